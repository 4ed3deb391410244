/*
 * Orders ApplicationInfo entries by display label, ignoring case, for the sort in AppListLoadTask.
 */
package org.galvovel.core.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

final class AppLabelComparator implements Comparator {
    final AppListLoadTask owner;
    final PackageManager manager;

    AppLabelComparator(AppListLoadTask owner, PackageManager manager) {
        this.owner = owner;
        this.manager = manager;
    }

    @Override
    public final int compare(Object first, Object second) {
        ApplicationInfo info1 = (ApplicationInfo) first;
        ApplicationInfo info2 = (ApplicationInfo) second;
        String label1 = info1.loadLabel(manager).toString();
        String label2 = info2.loadLabel(manager).toString();
        // Both labels are lowercased before comparing, so "Maps" and "browser" compare as "maps"
        // and "browser", and browser sorts first. A plain compareTo would put every uppercase
        // initial ahead of lowercase ones.
        return label1.toLowerCase().compareTo(label2.toLowerCase());
    }
}
