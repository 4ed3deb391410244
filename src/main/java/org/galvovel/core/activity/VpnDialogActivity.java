/*
 * Obtains the user's VPN consent and then starts the VPN services for the action passed in the
 * NOTIFY_ACTION_KEY extra. onCreate calls VpnService.prepare. If consent is still needed, the
 * system consent screen is shown and onActivityResult connects only on RESULT_OK. Otherwise
 * connectVpn runs immediately. The activity finishes after either path, and also after any
 * exception.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.widget.Toast;

import org.galvovel.core.logic.CharonVpnService;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.model.AppPreferences;

import techbuzz.freshvpn.unlimited.R;

public class VpnDialogActivity extends AppBaseActivity {
    private String action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vpn_dialog);

        Intent intent = getIntent();
        // Without an intent there is no action to perform, so the activity closes at once.
        if (intent == null) {
            finish();
            return;
        }

        try {
            action = intent.getStringExtra("NOTIFY_ACTION_KEY");

            // prepare returns null when this app already holds VPN consent, and otherwise returns
            // the system consent Intent.
            Intent request = VpnService.prepare(this);
            if (request != null) {
                startActivityForResult(request, 103);
            } else {
                connectVpn();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void connectVpn() {
        AppPreferences preferences = AppPreferences.getInstance(this);
        String location = preferences.getCurrentLocation();
        // A null or empty saved location stops here with a toast, and no service is started.
        if (location == null || location.length() == 0) {
            Toast.makeText(this, R.string.select_location_first, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent vpnService = new Intent(this, VpnStateService.class);
        // The state service is started for every action, including a null or unknown one, which
        // starts nothing else.
        startService(vpnService);

        // The connect-button action passes the location and a true connect flag. The icon action
        // shows a toast and requests a reconnect without passing a location.
        if ("NOTIFY_ACTION_CONNECT_BTN".equals(action)) {
            Intent charonService = new Intent(this, CharonVpnService.class);
            charonService.putExtra("KEY_LOCATION", location);
            charonService.putExtra("KEY_CONNECT_OR_DISCONNECT", true);
            startService(charonService);
        } else if ("NOTIFY_ACTION_CONNECT_ICON".equals(action)) {
            Toast.makeText(this, R.string.vpn_reconnect_msg, Toast.LENGTH_SHORT).show();
            Intent charonService = new Intent(this, CharonVpnService.class);
            charonService.putExtra("KEY_RECONNECT", true);
            startService(charonService);
        }

    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        // Another request code or denied consent skips connecting; the activity finishes in every
        // case.
        if (code == 103) {
            if (resultCode == Activity.RESULT_OK) {
                connectVpn();
            }
        }

        finish();
    }

}
