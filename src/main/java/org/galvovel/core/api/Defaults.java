package org.galvovel.core.api;

public final class Defaults {
    public static int sequence;
    public static int version = 1;
}
