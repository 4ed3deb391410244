/*
 * Opens the location picker only while the VPN state service reports DISABLED. In any other state
 * it shows a short toast asking the user to disconnect first.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.galvovel.core.logic.VpnStateService;

import techbuzz.freshvpn.unlimited.R;

final class LocationClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	LocationClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public final void onClick(View v) {
        // While vpnService is null, the tap is ignored with no feedback.
        if (activity.vpnService != null) {
            if (activity.vpnService.getState() == VpnStateService.State.DISABLED) {
                Intent intent = new Intent(activity, LocationActivity.class);
                // The chosen location returns to MainActivity's onActivityResult under
                // LOCATION_REQUEST_CODE.
                activity.startActivityForResult(intent, MainActivity.LOCATION_REQUEST_CODE);
            } else {
                Toast.makeText(
                        activity,
                        R.string.disconnect_first,
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
	}
}
