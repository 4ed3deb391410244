// Stand-in for AdMob's set-up call; the stand-in ads need none.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class MobileAds {
    /** Test-facing: the ad units whose loads fail (no fill). */
    public static final Set<String> failingUnits = new HashSet<>();

    public static void initialize(Context context, String appId) {
    }
}
