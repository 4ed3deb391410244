/*
 * Final step of NativeAdManager's fallback. A failure of the second loader is only logged, and a
 * success sends the time since loadStartTime to the tracker.
 */
package org.galvovel.core.activity.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;

import org.galvovel.core.activity.ShipApplication;

final class SecondNativeListener extends AdListener {
    final NativeAdManager manager;
    final Activity activity;

    SecondNativeListener(NativeAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.d("DemoTunnel", "native AD 2 fail to load: " + errorCode);
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        // Uses the same base, the manager's loadStartTime, as the first loader's listener; values
        // of zero or less are skipped.
        long loadTime = System.currentTimeMillis() - manager.loadStartTime;
        if (loadTime > 0) {
            ShipApplication.getTracker().send(new HitBuilders.TimingBuilder().setCategory("ad_load").setValue(loadTime).setVariable("ad_load.native.s2").build());
        }

    }

}
