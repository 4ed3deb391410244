package org.galvovel.core.model;

import android.content.pm.ApplicationInfo;

/**
 * One installed app in the smart route lists.
 */
public final class AppItem {
    public ApplicationInfo info;
    public String label;
}
