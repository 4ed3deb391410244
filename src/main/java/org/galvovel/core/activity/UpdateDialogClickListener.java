package org.galvovel.core.activity;

import android.content.DialogInterface;

import org.galvovel.core.model.VersionInfo;

final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final VersionInfo item;
	
	UpdateDialogClickListener(MainActivity mainActivity, VersionInfo versionInfo) {
		this.activity = mainActivity;
		this.item = versionInfo;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (item.url.contains(".apk")) {
			new ApkDownloader(activity, item.url).start();
		} else {
			MainActivity.openUrl(activity, item.url);
		}
	}
}
