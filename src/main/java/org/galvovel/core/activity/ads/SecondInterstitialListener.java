/*
 * Ends an InterstitialManager load cycle that fell back to the second unit. Failure leaves nothing
 * loaded. Success marks the ad ready and reports the time since loadFirstAd, which covers both
 * attempts.
 */
package org.galvovel.core.activity.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;

import org.galvovel.core.activity.ShipApplication;

final class SecondInterstitialListener extends AdListener {
    final InterstitialManager manager;
    final Activity activity;

    SecondInterstitialListener(InterstitialManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.d("DemoTunnel", "full AD 2 fail to load: " + errorCode);
        manager.loading = false;
        // Either outcome of the fallback ends the cycle; no third unit is tried, and nothing is loaded.
        manager.loaded = false;
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        Log.d("DemoTunnel", "full AD 2 loaded");
        manager.loading = false;
        manager.loaded = true;
        // Measured from the first unit's start, so this includes the failed first attempt.
        // Example: started at 1000 ms, first failed at 1400, second loaded at 2100 gives 1100.
        long loadTime = System.currentTimeMillis() - manager.loadStartTime;
        if (loadTime > 0) {
            ShipApplication.getTracker().send(new HitBuilders.TimingBuilder().setCategory("ad_load").setValue(loadTime).setVariable("ad_load.full.s2").build());
        }
    }
}
