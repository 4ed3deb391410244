/*
 * Click listener that runs MainActivity.onDisconnectClicked for whichever view it is attached to.
 */
package org.galvovel.core.activity;

import android.view.View;

final class MainOptionClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	MainOptionClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(View v) {
		MainActivity.onDisconnectClicked(activity);
	}
}
