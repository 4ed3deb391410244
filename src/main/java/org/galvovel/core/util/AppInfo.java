/*
 * Static lookups of this package's version from the PackageManager and of device facts from Build,
 * plus a random username maker.
 */
package org.galvovel.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.UUID;

/**
 * Facts about this app and the device, sent with API requests.
 */
public final class AppInfo {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // A failed lookup makes getVersionCode give 0 and getVersionName give "".
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    /**
     * A new random username for auto-registration, different on every call.
     */
    public static String generateUsername(Context context) {
        // A UUID without hyphens is 32 hex digits; "u" plus the first 15 gives a 16-character
        // name.
        return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 15);
    }
}
