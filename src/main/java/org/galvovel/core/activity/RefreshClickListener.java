/*
 * Click listener that calls MainActivity.signOut for the view it is attached to.
 */
package org.galvovel.core.activity;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	RefreshClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(View v) {
		MainActivity.signOut(activity);
	}
}
