/*
 * Keeps the allowed-apps set in AppListAdapter's preferences in step with one row's checkbox, then
 * notifies the adapter's selection listener if one is set.
 */
package org.galvovel.core.activity.adapter;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.CheckBox;


final class AppClickListener implements View.OnClickListener {
    final AppListAdapter owner;
    final ApplicationInfo appInfo;

    AppClickListener(AppListAdapter owner, ApplicationInfo appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(View view) {
        // The view is cast to CheckBox, and a CheckBox toggles before onClick runs, so isChecked
        // is the new state.
        if (((CheckBox) view).isChecked()) {
            owner.settings.allowedApps.add(appInfo.packageName);
        } else {
            owner.settings.allowedApps.remove(appInfo.packageName);
        }
        if (owner.listener != null) {
            owner.listener.onSelectionChanged();
        }
    }
}
