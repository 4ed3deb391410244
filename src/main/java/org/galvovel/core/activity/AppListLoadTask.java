/*
 * Builds the two app lists for SmartRouteActivity. It sorts the installed applications by label,
 * wraps each kept one in an AppItem, and also collects the items whose package is in the allowed
 * set. Both lists are handed to the UI thread through AppListUpdateTask, which calls
 * applyAppLists.
 */
package org.galvovel.core.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.galvovel.core.model.AppItem;
import org.galvovel.core.util.AppListUtils;

final class AppListLoadTask implements Runnable {
    final SmartRouteActivity activity;

    AppListLoadTask(SmartRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PackageManager pm = activity.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        // Sorting before the loop keeps both lists in label order, because items are appended in
        // iteration order.
        Collections.sort(apps, new AppLabelComparator(this, pm));
        
        List<AppItem> appItems = new ArrayList<>();
        List<AppItem> allowedApps = new ArrayList<>();
        Set<String> allowedPackages = AppListUtils.getAllowedPackages();
        
        Iterator<ApplicationInfo> it = apps.iterator();
        while (it.hasNext()) {
            ApplicationInfo info = it.next();
            String label = info.loadLabel(pm).toString();
            
            // Skip filtered apps whose label is only a package name
            if (activity.shouldSkipApp(info)) {
                // Both conditions must hold to skip an app. An app that shouldSkipApp flags but
                // that has a readable label such as "Camera" is kept. An unflagged app labelled
                // "com.example" is kept too.
                if (label.startsWith("com.") || label.startsWith("org.")) {
                    continue;
                }
            }
            
            AppItem item = new AppItem();
            item.info = info;
            item.label = label;
            appItems.add(item);
            
            // The same AppItem object goes into both lists, so a change made to an item in one
            // list is seen through the other.
            if (allowedPackages.contains(info.packageName)) {
                allowedApps.add(item);
            }
        }
        
        // allowedApps goes in the first slot and the full list in the second.
        activity.runOnUiThread(new AppListUpdateTask(this, allowedApps, appItems));
    }
}
