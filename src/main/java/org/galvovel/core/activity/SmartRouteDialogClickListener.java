/*
 * Dialog button listener that closes the dialog first and then opens SmartRouteActivity for a
 * result under SMART_REQUEST_CODE. Unlike SmartRouteClickListener, it performs no API level check.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class SmartRouteDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	SmartRouteDialogClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		Intent intent = new Intent(activity, SmartRouteActivity.class);
		activity.startActivityForResult(intent, MainActivity.SMART_REQUEST_CODE);
	}
}
