package org.galvovel.core.activity;

import java.util.List;

final class AppListUpdateTask implements Runnable {
    final AppListLoadTask owner;
    final List apps;
    final List selectedApps;

    AppListUpdateTask(AppListLoadTask owner, List apps, List selectedApps) {
        this.owner = owner;
        this.apps = apps;
        this.selectedApps = selectedApps;
    }

    /**
     * Runs on the UI thread and passes both lists on in the order received.
     */
    @Override
    public final void run() {
        owner.activity.applyAppLists(apps, selectedApps);
    }
}
