// Stand-in for a Facebook Audience Network banner: a plain blue-grey strip of the banner's height
// that reads "Ad" once loaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFD0D8E8);
        setTextColor(Color.DKGRAY);
        setHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
        setText("Ad");
    }

    public void destroy() {
        setText("");
    }
}
