/*
 * Dialog button listener that closes the dialog and then passes the Intent fixed at construction
 * to MainActivity.startSettingsIntent.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class IntentDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final Intent intent;
	
	IntentDialogClickListener(MainActivity mainActivity, Intent it) {
		this.activity = mainActivity;
		this.intent = it;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which) {
		d.dismiss();
		MainActivity.startSettingsIntent(activity, intent);
	}
}
