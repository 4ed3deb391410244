/*
 * Turns a selection change reported by an app list adapter into an AppListNotifyTask. The task is
 * queued on the activity's handler rather than run inline.
 */
package org.galvovel.core.activity;

import org.galvovel.core.activity.adapter.SelectionListener;

final class AppListRefreshListener implements SelectionListener {
    final SmartRouteActivity activity;

    AppListRefreshListener(SmartRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged() {
        activity.handler.post(new AppListNotifyTask(this));
    }
}
