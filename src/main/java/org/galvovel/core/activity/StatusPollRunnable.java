/*
 * One poll of the connection wait in MainActivity. If the interstitial is loaded, it is shown and
 * showCheckingState follows 50 ms later. If more than checkingTime milliseconds have passed since
 * lastStartTime, the checking state is shown now. Otherwise statusRunnable is posted again after
 * 150 ms.
 */
package org.galvovel.core.activity;

import java.util.Calendar;

final class StatusPollRunnable implements Runnable {
    StatusPollRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.interstitialHolder.loaded) {
            this.activity.showInterstitialAd();
            this.activity.handler.postDelayed(new DelayedStatusPollRunnable(this), 50);
            return;
        }
        if (Calendar.getInstance().getTimeInMillis() - this.activity.lastStartTime > this.activity.checkingTime) {
            this.activity.showCheckingState();
            return;
        }
        this.activity.handler.postDelayed(this.activity.statusRunnable, 150);
    }

    final MainActivity activity;
}
