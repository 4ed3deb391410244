/*
 * Deferred task that starts CharonVpnService with the given location in the KEY_LOCATION extra. As
 * a Runnable, it can be posted to a handler and run later.
 */
package org.galvovel.core.activity;

import android.content.Intent;

import org.galvovel.core.logic.CharonVpnService;

final class ConnectLocationRunnable implements Runnable {
	final MainActivity activity;
	final String location;
	
	ConnectLocationRunnable(MainActivity mainActivity, String loc) {
		this.activity = mainActivity;
		this.location = loc;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent(activity, CharonVpnService.class);
		intent.putExtra("KEY_LOCATION", location);
		activity.startService(intent);
	}
}
