package org.galvovel.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of API request and answer bodies: Base64 of the UTF-8 text.
 */
public final class PayloadCodec {

    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String s) {
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
