/*
 * Handles results for InterstitialManager's first interstitial unit. Success ends the load cycle
 * as loaded and reports the time since loadFirstAd to the analytics tracker. Failure hands the
 * same cycle to the second unit, whose listener ends it.
 */
package org.galvovel.core.activity.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.HitBuilders;

import org.galvovel.core.activity.ShipApplication;

final class FirstInterstitialListener extends AdListener {
    final InterstitialManager manager;
    final Activity activity;

    FirstInterstitialListener(InterstitialManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.d("DemoTunnel", "full AD 1 fail to load: " + errorCode);

        // fall back to the second interstitial unit
        Log.d("DemoTunnel", "full AD 2 start to load");
        // loading stays true here, so the cycle still counts as loading while the fallback
        // runs.
        manager.secondAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        Log.d("DemoTunnel", "full AD 1 loaded");
        manager.loading = false;
        manager.loaded = true;

        // Elapsed milliseconds since loadFirstAd stamped loadStartTime. A zero or negative value,
        // as from a clock change, is not sent.
        long loadTime = System.currentTimeMillis() - manager.loadStartTime;
        if (loadTime > 0) {
            ShipApplication.getTracker()
                    .send(new HitBuilders.TimingBuilder().setCategory("ad_load").setValue(loadTime).setVariable("ad_load.full.s1").build());
        }
    }
}
