/*
 * Redraws the lists on both smart-route pages after a selection change. Both fragments must have
 * created their views by then, because their adapters are read directly.
 */
package org.galvovel.core.activity;

final class AppListNotifyTask implements Runnable {
    final AppListRefreshListener owner;

    AppListNotifyTask(AppListRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SmartRoutePagerAdapter adapter = owner.activity.pagerAdapter;
        adapter.allAppsFragment.adapter.notifyDataSetChanged();
        adapter.mostUsedFragment.adapter.notifyDataSetChanged();
    }
}
