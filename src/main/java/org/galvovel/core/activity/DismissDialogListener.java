/*
 * Dialog button listener that only dismisses its dialog; the which argument does not change the
 * outcome.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	DismissDialogListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which) {
		d.dismiss();
	}
}
