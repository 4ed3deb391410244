/*
 * Null-safe emptiness test: null and "" both give false.
 */
package org.galvovel.core.util;

public final class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
