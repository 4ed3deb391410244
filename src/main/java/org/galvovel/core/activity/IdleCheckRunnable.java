/*
 * One poll of the splash wait in MainActivity. If the interstitial is loaded, finishChecking is
 * posted 50 ms later. If more than splashTime milliseconds have passed since lastTickTime,
 * checking finishes now. Otherwise tickRunnable is posted again after 150 ms.
 */
package org.galvovel.core.activity;

import java.util.Calendar;

final class IdleCheckRunnable implements Runnable {
    IdleCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.interstitialHolder.loaded) {
            this.activity.handler.postDelayed(new DelayedIdleCheckRunnable(this), 50);
            return;
        }
        // For example, with splashTime 3000 this branch is reached after roughly twenty polls 150
        // ms apart.
        if (Calendar.getInstance().getTimeInMillis() - this.activity.lastTickTime > this.activity.splashTime) {
            MainActivity.finishChecking(this.activity);
            return;
        }
        this.activity.handler.postDelayed(this.activity.tickRunnable, 150);
    }

    final MainActivity activity;
}
