/*
 * Stores the checkbox state as the KEY_HUA_WEI_ALERT_SKIP flag and closes MainActivity's alert
 * dialog.
 */
package org.galvovel.core.activity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class HuaweiAlertCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivity activity;
	
	HuaweiAlertCheckListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = activity.appSettings.preferences.edit();
		editor.putBoolean("KEY_HUA_WEI_ALERT_SKIP", isChecked);
		// apply() writes asynchronously, so the click does not wait on disk.
		editor.apply();

		// Both checking and unchecking close the dialog when it exists.
		if (activity.huaweiAlertDialog != null) {
			activity.huaweiAlertDialog.dismiss();
		}
	}
}
