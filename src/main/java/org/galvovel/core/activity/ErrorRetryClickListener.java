/*
 * Click listener that re-runs MainActivity.onConnectClicked, the same path as a normal connect
 * click.
 */
package org.galvovel.core.activity;

import android.view.View;

final class ErrorRetryClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	ErrorRetryClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(View v) {
		MainActivity.onConnectClicked(activity);
	}
}
