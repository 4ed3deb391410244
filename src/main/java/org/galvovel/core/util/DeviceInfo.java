package org.galvovel.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.UUID;

import org.galvovel.core.model.AppPreferences;

import techbuzz.freshvpn.unlimited.R;

/**
 * Install facts sent with API requests, and the VPN engine's last log line.
 */
public final class DeviceInfo {

    /**
     * The channel the server gave the user (KEY_CHANNEL), else the one this build ships with.
     */
    public static String getChannel(Context context) {
        String channel = AppPreferences.getInstance(context).preferences.getString("KEY_CHANNEL", null);
        return StringUtils.isNotEmpty(channel) ? channel : context.getString(R.string.channel);
    }

    /**
     * The device's ANDROID_ID, or, where there is none, a random id made once and stored.
     */
    public static String getAlias(Context context) {
        String alias = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isNotEmpty(alias)) return alias;
        SharedPreferences preferences = AppPreferences.getInstance(context).preferences;
        alias = preferences.getString("KEY_ALIAS", null);
        if (alias == null) {
            alias = UUID.randomUUID().toString();
            preferences.edit().putString("KEY_ALIAS", alias).commit();
        }
        return alias;
    }

    /**
     * The last line of the engine log charon.log, or null when there is none.
     */
    public static String getLastError(Context context) {
        File log = new File(context.getFilesDir(), "charon.log");
        if (!log.exists()) return null;
        String last = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(log))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                last = line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return last;
    }

    /**
     * Two decimals, 4.99 as "4.99"; a missing price gives "".
     */
    public static String formatPrice(Double price) {
        return price == null ? "" : String.format(Locale.US, "%.2f", price);
    }
}
