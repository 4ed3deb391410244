/*
 * Rate-dialog button listener that opens the app market, records KEY_RATED as true and dismisses
 * the dialog.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	RateDialogClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainActivity.openMarket(activity);
		SharedPreferences.Editor editor = activity.appSettings.preferences.edit();
		editor.putBoolean("KEY_RATED", true);
		// commit() writes synchronously, so the flag is stored before the dialog closes.
		editor.commit();
		dialog.dismiss();
	}
}
