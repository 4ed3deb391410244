/*
 * Listener for the switch in the battery dialog. It stores the checked state as the battery-save
 * skip setting and closes the dialog if one is showing.
 */
package org.galvovel.core.activity;

import android.widget.CompoundButton;

final class VpnSwitchListener implements CompoundButton.OnCheckedChangeListener {
    VpnSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.appSettings.setBatterySaveSkip(isChecked);
        if (this.activity.batteryDialog != null) {
            this.activity.batteryDialog.dismiss();
        }
    }

    final MainActivity activity;
}
