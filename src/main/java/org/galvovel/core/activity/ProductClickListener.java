/*
 * Opens the product screen with request code 106 for a signed-in user. Otherwise it starts Google
 * sign-in with the flag true.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;

import org.galvovel.core.model.UserVo;

final class ProductClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	ProductClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(View v) {
		UserVo user = activity.appSettings.getUser();

		if (user.isSignedIn()) {
			Intent intent = new Intent(activity, ProductActivity.class);
			activity.startActivityForResult(intent, 106);
			// The early return keeps a signed-in user from also being sent to sign-in.
			return;
		}

		MainActivity.startGoogleSignIn(activity, true);
	}
}
