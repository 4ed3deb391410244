/*
 * Opens SmartRouteActivity for a result under SMART_REQUEST_CODE, but only on Android 5.0 (API 21)
 * or newer. On older versions the tap does nothing.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

final class SmartRouteClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	SmartRouteClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Intent intent = new Intent(activity, SmartRouteActivity.class);
			activity.startActivityForResult(intent, MainActivity.SMART_REQUEST_CODE);
		}
	}
}
