package org.galvovel.core.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Location flags: a plain solid shape whose colour follows the country code, so each country keeps
 * its own colour.
 */
public final class FlagProvider {

    public static Drawable getFlag(String country) {
        return create(country, 48, 32);
    }

    public static Drawable getMenuFlag(String country) {
        return create(country, 36, 24);
    }

    private static Drawable create(String country, int width, int height) {
        int hue = Math.abs(String.valueOf(country).hashCode() % 360);
        GradientDrawable flag = new GradientDrawable();
        flag.setColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.85f}));
        flag.setSize(width, height);
        return flag;
    }
}
