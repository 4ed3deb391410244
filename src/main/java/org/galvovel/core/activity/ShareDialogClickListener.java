/*
 * Share-dialog button listener that offers the stored text through a plain-text ACTION_SEND
 * chooser titled with the share menu string. It then records KEY_SHARED as true and dismisses the
 * dialog.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import techbuzz.freshvpn.unlimited.R;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final String shareText;
	
	ShareDialogClickListener(MainActivity mainActivity, String share) {
		this.activity = mainActivity;
		this.shareText = share;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		// The chooser lists apps that accept text/plain. The flag below is saved whether or not
		// the user finishes sharing.
		activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.menu_share)));
		SharedPreferences.Editor editor = activity.appSettings.preferences.edit();
		editor.putBoolean("KEY_SHARED", true);
		// commit() stores the flag synchronously.
		editor.commit();
		dialog.dismiss();
	}
}
