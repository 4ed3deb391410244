// Stand-in for an AdMob native ad; the stand-in's ads have blank content.
package com.google.android.gms.ads.formats;

public final class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
