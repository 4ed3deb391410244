package org.galvovel.core.activity.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Shows a loaded native ad in the manager's container and keeps its view in the manager's ads, so
 * MainActivity can destroy it.
 */
final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final NativeAdManager manager;

    NativeAdLoadedListener(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        UnifiedNativeAdView view = new UnifiedNativeAdView(manager.activity);
        view.setNativeAd(ad);
        manager.container.addView(view);
        manager.ads.add(view);
    }
}
