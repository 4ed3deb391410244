/*
 * Dialog button listener that only dismisses the dialog it belongs to, ignoring which button was
 * pressed.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	IgnoreDialogListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which) {
		d.dismiss();
	}
}
