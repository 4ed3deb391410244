/*
 * Handles a tap on the about screen's link by reading the saved version info; a URL containing
 * ".apk" anywhere, such as "app.apk?x=1", is downloaded in-app, and any other URL is opened.
 */
package org.galvovel.core.activity;

import android.view.View;

import org.galvovel.core.model.VersionInfo;

final class AboutLinkClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutLinkClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		VersionInfo vInfo = activity.preferences.getVersion();
		String link = vInfo.url;
		if (link.contains(".apk")) {
			new ApkDownloader(activity, link).start();
		} else {
			AboutActivity.openUrl(activity, link);
		}
	}
}
