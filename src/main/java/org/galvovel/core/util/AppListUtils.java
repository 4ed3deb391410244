package org.galvovel.core.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The well-known apps that smart route sends through the VPN by default.
 */
public final class AppListUtils {

    public static Set<String> getAllowedPackages() {
        return new HashSet<>(Arrays.asList(
                "com.android.chrome",
                "com.google.android.youtube",
                "com.google.android.gm",
                "com.facebook.katana",
                "com.facebook.orca",
                "com.instagram.android",
                "com.whatsapp",
                "com.twitter.android",
                "org.telegram.messenger",
                "com.snapchat.android",
                "com.netflix.mediaclient"));
    }

    public static Set<String> getInstalledApps() {
        return getAllowedPackages();
    }
}
