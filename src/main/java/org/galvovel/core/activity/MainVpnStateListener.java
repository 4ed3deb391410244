/*
 * Forwards every VPN state change notification to MainActivity.updateUiState so the screen follows
 * the service state.
 */
package org.galvovel.core.activity;

import org.galvovel.core.logic.VpnStateService;

final class MainVpnStateListener implements VpnStateService.VpnStateListener{
	final MainActivity activity;
	
	MainVpnStateListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void stateChanged() {
		activity.updateUiState();
	}
}
