// Stand-in for AdMob's native ad view: a plain grey box that reads "Ad" while it holds an ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class UnifiedNativeAdView extends TextView {
    public UnifiedNativeAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE0E0E0);
        setTextColor(Color.DKGRAY);
        setMinHeight((int) (80 * getResources().getDisplayMetrics().density));
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        setText("Ad");
    }

    public void destroy() {
        setText("");
    }
}
