/*
 * Click listener that calls MainActivity.startGoogleSignIn with true, whatever the current sign-in
 * state.
 */
package org.galvovel.core.activity;

import android.view.View;

final class PurchaseClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	PurchaseClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(View v) {
		MainActivity.startGoogleSignIn(activity, true);
	}
}
