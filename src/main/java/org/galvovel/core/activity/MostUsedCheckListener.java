/*
 * Click handler for the smart-proxy checkbox. It reads the box's state after the click, saves it
 * as the smart-proxy setting, and shows the hint view only while the setting is off.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.widget.CheckBox;

final class MostUsedCheckListener implements View.OnClickListener {
    final SmartRouteActivity activity;

    MostUsedCheckListener(SmartRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The listener must be attached only to a CheckBox, because any other view fails this
        // cast.
        CheckBox checkbox = (CheckBox) v;
        if (checkbox.isChecked()) {
            activity.appPreferences.setSmartProxyEnable(true);
            activity.hintView.setVisibility(View.GONE);
        } else {
            activity.appPreferences.setSmartProxyEnable(false);
            activity.hintView.setVisibility(View.VISIBLE);
        }
    }
}
