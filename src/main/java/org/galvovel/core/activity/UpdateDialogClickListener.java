/*
 * Update-dialog button listener that dismisses the dialog and then downloads or opens the version
 * URL.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;

import org.galvovel.core.model.VersionInfo;

final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final VersionInfo versionInfo;
	
	UpdateDialogClickListener(MainActivity mainActivity, VersionInfo versionInfo) {
		this.activity = mainActivity;
		this.versionInfo = versionInfo;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A URL containing ".apk", such as one ending in "app.apk", goes to ApkDownloader; any
		// other URL goes to MainActivity.openUrl.
		if (versionInfo.url.contains(".apk")) {
			new ApkDownloader(activity, versionInfo.url).start();
		} else {
			MainActivity.openUrl(activity, versionInfo.url);
		}
	}
}
