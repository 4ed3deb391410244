/*
 * Task that calls refreshUserState(false) on MainActivity when it is run or posted.
 */
package org.galvovel.core.activity;

final class MainRefreshRunnable implements Runnable {
	final MainActivity activity;
	
	MainRefreshRunnable(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void run() {
		activity.refreshUserState(false);
	}
}
