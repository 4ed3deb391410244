package org.galvovel.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The well-known apps that smart route shows as most used, and the installed apps it sends through
 * the VPN by default.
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

    /**
     * The installed apps that the smart route screen lists: system apps labelled by their package
     * name are left out.
     */
    public static Set<String> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Set<String> apps = new HashSet<>();
        for (ApplicationInfo info : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                String label = info.loadLabel(pm).toString();
                if (label.startsWith("com.") || label.startsWith("org.")) {
                    continue;
                }
            }
            apps.add(info.packageName);
        }
        return apps;
    }
}
