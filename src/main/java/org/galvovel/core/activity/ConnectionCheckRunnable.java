/*
 * Posted task that starts loading the activity's interstitial ad.
 */
package org.galvovel.core.activity;

final class ConnectionCheckRunnable implements Runnable {
    ConnectionCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadInterstitialAd();
    }

    final MainActivity activity;
}
