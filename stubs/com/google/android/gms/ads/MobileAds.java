// Stand-in for AdMob's set-up call; the stand-in ads need none.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
