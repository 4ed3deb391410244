/*
 * Click listener that re-enters MainActivity.onConnectClicked, the same action
 * ErrorRetryClickListener performs.
 */
package org.galvovel.core.activity;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	ReloadClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(View v) {
		MainActivity.onConnectClicked(activity);
	}
}
