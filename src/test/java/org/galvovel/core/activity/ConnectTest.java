/*
 * Exercises connecting, failing and disconnecting through the main screen's connect button and the
 * state notification's actions, checking button text, status text and colour, the stored
 * preferences, the engine's last log line and the connection logs the server records.
 * openConnectPanel must run first in each test that uses main, button or status. failsWith counts
 * the logs before a tap, so each failure is matched to the one new log it adds.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import com.google.android.gms.ads.InterstitialAd;

import org.galvovel.core.activity.ui.ConnectButton;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.DeviceInfo;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import techbuzz.freshvpn.unlimited.R;
import vpnengine.VpnEngine;

public class ConnectTest extends AppTest {
    private MainActivity main;
    private ConnectButton button;
    private TextView status;

    /** Starts the app and opens the connect panel the way a user does. */
    private void openConnectPanel() throws Exception {
        main = startApp();
        button = (ConnectButton) main.findViewById(R.id.btnConnectCommon);
        status = (TextView) main.findViewById(R.id.textStatus);
        // The continue button only helps once locations are loaded, so both conditions are
        // awaited.
        host.waitUntil("the continue button", () -> main.checkingContinueButton.isShown() && main.serverList.size() > 0);
        main.checkingContinueButton.performClick();
        // A click listener marks the button as ready in its idle state.
        host.waitUntil("the idle connect button", () -> button.isShown() && button.hasOnClickListeners());
    }

    private boolean shows(int word) {
        return button.getText().toString().equals(main.getString(word));
    }

    @Test
    public void connectsToTheSelectedLocationThenDisconnects() throws Exception {
        openConnectPanel();
        host.waitUntil("the interstitial", () -> main.interstitialHolder.loaded);
        InterstitialAd ad = main.interstitialHolder.firstAd;
        // A non-null prepare result makes the app ask for VPN consent; it is reset to null so the
        // later prepare call reports consent as already given.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        button.performClick();
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        assertTrue(shows(R.string.connect_button_connecting));
        // Connecting shows the loaded interstitial, so that ad is no longer loaded.
        assertFalse(ad.isLoaded());

        host.waitUntil("connected", () -> shows(R.string.connect_button_connected));
        assertEquals(main.getString(R.string.vpn_connected), status.getText().toString());
        assertEquals(main.getColor(R.color.main_status_on), status.getCurrentTextColor());
        UserVo user = AppPreferences.getInstance(main).getUser();
        // The acquire request sends the selected location, the stored user's credentials and
        // platform "a".
        JSONObject acquire = server.requests.get("/api/acquire.json");
        assertEquals("us", acquire.getString("location"));
        assertEquals(user.username, acquire.getString("username"));
        assertEquals(user.password, acquire.getString("password"));
        assertEquals("a", acquire.getString("platform"));
        AppPreferences preferences = AppPreferences.getInstance(main);
        assertEquals("127.0.0.1", preferences.preferences.getString("KEY_USER_IP", null));
        assertEquals("relay1.example", preferences.preferences.getString("KEY_API_GATEWAY", null));
        // The engine's last log line shows the tunnel came up for all apps, which means smart
        // route was off.
        assertEquals("tunnel up to 127.0.0.1 for all apps", DeviceInfo.getLastError(main));

        // One connection log arrives after connecting, with status "1" and error code "0".
        host.waitUntil("the connection log", () -> server.connectionLogs.size() == 1);
        JSONObject log = server.connectionLogs.get(0);
        assertEquals("localhost", log.getString("ip"));
        assertEquals("1", log.getString("status"));
        assertEquals("0", log.getString("errorCode"));

        button.performClick();
        host.waitUntil("idle again", () -> shows(R.string.connect_button_idle));
        assertEquals(main.getString(R.string.vpn_idle), status.getText().toString());
        // After disconnecting, the engine log's last line becomes "tunnel down".
        assertEquals("tunnel down", DeviceInfo.getLastError(main));
    }

    /** Taps connect, waits for the error view and the connection log, and checks the log's code. */
    private void failsWith(int code) throws Exception {
        int logs = server.connectionLogs.size();
        button.performClick();
        // The log and the error view can arrive in either order, so both are awaited together.
        host.waitUntil("error " + code, () -> server.connectionLogs.size() > logs && shows(R.string.connect_button_error));
        assertEquals(main.getString(R.string.vpn_error), status.getText().toString());
        assertEquals(String.valueOf(code), server.connectionLogs.get(logs).getString("errorCode"));
    }

    @Test
    public void eachFailureShowsTheErrorViewAndLogsItsCode() throws Exception {
        openConnectPanel();
        // Expected codes: 100 for an acquire failure message, 99 for the VIP expired answer, 3 for
        // a gateway host that does not resolve, 97 when the tun device fails.
        server.fail("/api/acquire.json", "No gateway available");
        failsWith(100);
        server.fail("/api/acquire.json", "VIP expired", 99);
        failsWith(99);
        // The VIP expired failure leaves NO_ERROR in the service afterwards, while the view still
        // showed the error.
        assertEquals(VpnStateService.ErrorState.NO_ERROR, main.vpnService.getErrorState());
        server.fail("/api/acquire.json", null);
        server.setGateway("us", "gateway.invalid");
        failsWith(3);
        server.setGateway("us", "localhost");
        VpnEngine.failTunDevice = true;
        // The finally resets the static flag so later tests get a working tun device even if this
        // step fails.
        try {
            failsWith(97);
        } finally {
            VpnEngine.failTunDevice = false;
        }
        assertEquals(main.getString(R.string.tun_error), ShadowToast.getTextOfLatestToast());

        // With no locations left, a tap only shows the select-location toast.
        main.serverList.clear();
        button.performClick();
        assertEquals(main.getString(R.string.select_location_first), ShadowToast.getTextOfLatestToast());
    }

    private List<Notification> notifications() {
        // Reads notifications from the service instance the host keeps, the one that posted them.
        return shadowOf((NotificationManager) host.stateService.get().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private Notification.Action action(int index) {
        return notifications().get(0).actions[index];
    }

    private void tap(Notification.Action action) throws Exception {
        // Launches the activity intent saved inside the action's PendingIntent, as tapping it
        // would.
        host.launch(shadowOf(action.actionIntent).getSavedIntent());
    }

    private boolean offers(int title) {
        return action(0).title.toString().equals(main.getString(title));
    }

    @Test
    public void notificationActionsConnectDisconnectAndReconnect() throws Exception {
        // Before any location is loaded, the notification's connect action only shows the
        // select-location toast.
        host.launch(new Intent(host.application, VpnDialogActivity.class)
                .putExtra("NOTIFY_ACTION_KEY", "NOTIFY_ACTION_CONNECT_BTN"));
        assertEquals(host.application.getString(R.string.select_location_first), ShadowToast.getTextOfLatestToast());

        openConnectPanel();
        host.waitUntil("the notification", () -> notifications().size() > 0);
        // Action 0 carries NOTIFY_ACTION_CONNECT_BTN to VpnDialogActivity; action 1 is reconnect.
        Intent toggle = shadowOf(action(0).actionIntent).getSavedIntent();
        assertEquals(VpnDialogActivity.class.getName(), toggle.getComponent().getClassName());
        assertEquals("NOTIFY_ACTION_CONNECT_BTN", toggle.getStringExtra("NOTIFY_ACTION_KEY"));
        tap(action(0));
        host.waitUntil("connected", () -> offers(R.string.vpn_notify_disconnect));
        // Reconnect shows its toast, then a second connection log with code "0" arrives.
        tap(action(1));
        assertEquals(main.getString(R.string.vpn_reconnect_msg), ShadowToast.getTextOfLatestToast());
        host.waitUntil("connected again", () -> server.connectionLogs.size() == 2 && offers(R.string.vpn_notify_disconnect));
        assertEquals("0", server.connectionLogs.get(1).getString("errorCode"));
        tap(action(0));
        // After a disconnect the first action offers connect again.
        host.waitUntil("disconnected", () -> offers(R.string.vpn_notify_connect));
    }

    @Test
    public void aDestroyedMainScreenNoLongerFollowsOrHoldsTheService() throws Exception {
        openConnectPanel();
        host.waitUntil("the notification", () -> notifications().size() > 0);
        main.finish();
        tap(action(0));
        host.waitUntil("connected", () -> offers(R.string.vpn_notify_disconnect));
        // The finished screen no longer follows the state, so its button stays idle while the
        // service is connected.
        assertTrue(shows(R.string.connect_button_idle));

        // destroyed before the service was delivered, the screen still unbinds
        shadowOf(host.application).declareComponentUnbindable(new ComponentName(host.application, VpnStateService.class));
        host.launch(new Intent(host.application, MainActivity.class));
        int bound = shadowOf(host.application).getBoundServiceConnections().size();
        host.front.pause().stop().destroy();
        // Destroying that screen still removes its connection, one fewer than while it was open.
        assertEquals(bound - 1, shadowOf(host.application).getBoundServiceConnections().size());
    }

    @Test
    public void fakeModeShowsConnectedWithoutATunnel() throws Exception {
        openConnectPanel();
        // With KEY_FAKE_MODE set, connecting shows the connected text without a tunnel.
        AppPreferences.getInstance(main).preferences.edit().putBoolean("KEY_FAKE_MODE", true).commit();
        button.performClick();
        assertTrue(shows(R.string.connect_button_connecting));
        host.waitUntil("connected", () -> shows(R.string.connect_button_connected));
        // No acquire request is sent and the engine writes no log.
        assertNull(server.requests.get("/api/acquire.json"));
        assertNull(DeviceInfo.getLastError(main));
    }
}
