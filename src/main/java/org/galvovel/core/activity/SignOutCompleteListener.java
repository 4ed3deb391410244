/*
 * Runs when the sign-out task completes, whatever its outcome, and resets the stored user. Sign-in
 * credentials, email and VIP fields are cleared, the login type goes back to the default, and the
 * photo is removed.
 */
package org.galvovel.core.activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.galvovel.core.api.Defaults;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.UserVo;

final class SignOutCompleteListener implements OnCompleteListener {
	final MainActivity activity;
	
	SignOutCompleteListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onComplete(Task task) {
		AppPreferences preferences = activity.appSettings;
		UserVo user = preferences.getUser();
		user.signInUsername = null;
		user.signInPassword = null;
		user.loginType = Defaults.defaultLoginType;
		user.vipType = 0;
		user.vipEndSec = 0L;
		user.vipRemainSec = 0L;
		user.email = null;
		// The user is saved before the VIP display and the user state are refreshed, so later
		// reads of the stored user see the cleared fields.
		preferences.saveUser(user);
		preferences.setUserPhoto(null);
		activity.updateVipStatus(user);
		activity.refreshUserState(true);
	}
}
