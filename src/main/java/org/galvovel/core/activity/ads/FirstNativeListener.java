/*
 * Handles results for NativeAdManager's first loader. A failure starts the second loader as a
 * fallback. A success only records load time, because the ad itself is delivered to the
 * NativeAdLoadedListener set on the loader.
 */
package org.galvovel.core.activity.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.HitBuilders;

import org.galvovel.core.activity.ShipApplication;

final class FirstNativeListener extends AdListener {
    final NativeAdManager manager;
    final Activity activity;

    FirstNativeListener(NativeAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.d("DemoTunnel", "native AD 1 fail to load: " + errorCode);
        // fall back to the second native unit
        Log.d("DemoTunnel", "native AD 2 start to load");
        manager.secondLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        // Timed from the manager's loadStartTime; values of zero or less are not reported.
        long loadTime = System.currentTimeMillis() - manager.loadStartTime;
        if (loadTime > 0) {
            ShipApplication.getTracker().send(new HitBuilders.TimingBuilder().setCategory("ad_load").setValue(loadTime).setVariable("ad_load.native.s1").build());
        }

    }

}
