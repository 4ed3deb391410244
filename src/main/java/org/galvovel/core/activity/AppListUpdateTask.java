/*
 * Carries the two lists built by AppListLoadTask to the UI thread and passes them to
 * applyAppLists.
 */
package org.galvovel.core.activity;

import java.util.List;

final class AppListUpdateTask implements Runnable {
    final AppListLoadTask owner;
    /**
     * Holds the allowed-package subset, which is passed first, ahead of the full list.
     */
    final List mostUsedApps;
    final List allApps;

    AppListUpdateTask(AppListLoadTask owner, List mostUsedApps, List allApps) {
        this.owner = owner;
        this.mostUsedApps = mostUsedApps;
        this.allApps = allApps;
    }

    @Override
    public final void run() {
        owner.activity.applyAppLists(mostUsedApps, allApps);
    }
}
