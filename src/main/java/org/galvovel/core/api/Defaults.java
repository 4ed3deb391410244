/*
 * Shared login type values: default starts at 0, Google at 1; both are mutable.
 */
package org.galvovel.core.api;

public final class Defaults {
    public static int defaultLoginType;
    public static int googleLoginType = 1;
}
