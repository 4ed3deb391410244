/*
 * Commands arrive in onStartCommand as intent extras and are held in pendingCommand until the
 * binding to VpnStateService completes. handleCommand then dispatches each one to fake mode,
 * disconnect or connect. Network and engine work runs on a single-thread executor, so connect and
 * disconnect work runs in the order it was submitted. State changes go to stateService from
 * whichever thread reaches them. establish() ends each attempt by setting CONNECTED or DISABLED
 * and scheduling a log through ErrorHelper with the main-thread handler.
 */
package org.galvovel.core.logic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ErrorHelper;
import org.galvovel.core.exception.NoHostAvailableException;
import org.galvovel.core.exception.ParseFailedException;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.GatewayVo;
import org.galvovel.core.model.GeoVo;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.AppInfo;
import org.galvovel.core.util.DeviceInfo;

import vpnengine.VpnEngine;

/**
 * Acquires a gateway for a location from the API and brings the tunnel up through the engine.
 * It binds to VpnStateService, reports every state there, and queues a command that arrives
 * before the binding.
 */
public class CharonVpnService extends VpnService implements ServiceConnection {
    /**
     * The acquire answer's status when the user's VIP time has expired.
     */
    private static final int STATUS_VIP_EXPIRED = 99;

    /**
     * A single thread, so a disconnect queued after a connect waits until establish() returns.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * A main-looper handler, passed to ErrorHelper.scheduleLog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VpnEngine engine;
    private VpnStateService stateService;
    /**
     * Holds only the newest command: a second command that arrives before binding replaces the
     * first.
     */
    private Intent pendingCommand;

    @Override
    public void onCreate() {
        super.onCreate();
        engine = new VpnEngine(this);
        // BIND_AUTO_CREATE creates the state service if needed. stateService is filled later and
        // asynchronously, in onServiceConnected.
        bindService(new Intent(this, VpnStateService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored.
        if (intent != null) {
            if (stateService == null) {
                pendingCommand = intent;
            } else {
                handleCommand(intent);
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // without a new start request.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdown() refuses new tasks but lets tasks already queued run.
        worker.shutdown();
        engine.down();
        if (stateService != null) {
            // Cleared first, so the state service no longer refers to this destroyed instance.
            stateService.charonService = null;
            // Reports DISABLED but keeps the last error state.
            stateService.setState(VpnStateService.State.DISABLED, stateService.getErrorState());
        }
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for the in-process LocalBinder that VpnStateService returns.
        stateService = ((VpnStateService.LocalBinder) binder).getService();
        stateService.charonService = this;
        if (pendingCommand != null) {
            // Run only once the binding exists, so handleCommand can rely on stateService being
            // set.
            handleCommand(pendingCommand);
            pendingCommand = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // From here on, onStartCommand queues commands again until the service is bound anew.
        stateService = null;
    }

    private void handleCommand(Intent intent) {
        // A start-only intent just brings the service and its binding up.
        if (intent.getBooleanExtra("KEY_START_ONLY", false)) return;

        if (intent.getBooleanExtra("KEY_FAKE_MODE", false)) {
            // Shown as connected, with no tunnel behind it.
            stateService.smartRoute = false;
            stateService.setState(VpnStateService.State.CONNECTED, VpnStateService.ErrorState.NO_ERROR);
            return;
        }

        // The toggle extra disconnects from any state other than DISABLED, including CONNECTING.
        // From DISABLED it falls through and connects.
        if (intent.getBooleanExtra("KEY_CONNECT_OR_DISCONNECT", false)
                && stateService.getState() != VpnStateService.State.DISABLED) {
            disconnect();
            return;
        }

        String location = intent.getStringExtra("KEY_LOCATION");
        // KEY_RECONNECT overrides any KEY_LOCATION with the stored current location.
        if (intent.getBooleanExtra("KEY_RECONNECT", false)) {
            location = AppPreferences.getInstance(this).getCurrentLocation();
        }
        // With no location, for example a toggle from DISABLED with neither extra, the state is
        // left unchanged.
        if (location != null) {
            connect(location);
        }
    }

    private void connect(final String location) {
        // CONNECTING is reported on the calling thread before the work is queued, so the state
        // changes at once.
        stateService.setState(VpnStateService.State.CONNECTING, VpnStateService.ErrorState.NO_ERROR);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                establish(location);
            }
        });
    }

    void disconnect() {
        // Returns early when the service is unbound or already DISABLED.
        if (stateService == null || stateService.getState() == VpnStateService.State.DISABLED) return;

        stateService.setState(VpnStateService.State.DISCONNECTING, VpnStateService.ErrorState.NO_ERROR);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Queued after any pending establish(), so a tunnel that establish() raised is
                // taken down as well.
                engine.down();
                stateService.setState(VpnStateService.State.DISABLED, VpnStateService.ErrorState.NO_ERROR);
            }
        });
    }

    /**
     * Runs on the worker thread: acquire, then the engine. A reconnect drops the old tunnel first.
     */
    private void establish(String location) {
        engine.down();
        AppPreferences pref = AppPreferences.getInstance(this);
        UserVo user = pref.getUser();
        String host = null;
        // Starts as ACQUIRE_FAIL, so a null user, a caught API exception, or an answer with no
        // GeoVo or no gateways all end as DISABLED with that error.
        VpnStateService.ErrorState error = VpnStateService.ErrorState.ACQUIRE_FAIL;
        if (user != null) {
            ApiRequest request = new ApiRequest();
            request.hosts = pref.getApiHosts();
            request.path = "/api/acquire.json";
            request.addParam("username", user.username);
            request.addParam("password", user.password);
            request.addParam("signInUsername", user.signInUsername);
            request.addParam("signInPassword", user.signInPassword);
            request.addParam("loginType", user.loginType + "");
            request.addParam("location", location);
            request.addParam("platform", "a");
            request.addParam("channel", DeviceInfo.getChannel(this));
            request.addParam("alias", DeviceInfo.getAlias(this));
            request.addParam("appVersionCode", String.valueOf(AppInfo.getVersionCode(this)));
            try {
                ApiResult result = ApiClient.execute(request);
                // Checked before isSuccess, so status 99 decides the outcome whatever else the
                // answer holds.
                if (result.status == STATUS_VIP_EXPIRED) {
                    error = VpnStateService.ErrorState.VIP_EXPIRED;
                } else if (result.isSuccess() && result.data instanceof GeoVo
                        && ((GeoVo) result.data).gateways.size() > 0) {
                    GeoVo geo = (GeoVo) result.data;
                    // commit() writes synchronously, here on the worker thread.
                    pref.preferences.edit().putString("KEY_USER_IP", geo.userIp).commit();
                    List relayHosts = new ArrayList();
                    for (Object gateway : geo.relayGateways) {
                        relayHosts.add(((GatewayVo) gateway).host);
                    }
                    pref.addApiGateways(relayHosts);

                    // Only the first gateway is used; the size check above guarantees that one
                    // exists.
                    host = ((GatewayVo) geo.gateways.get(0)).host;
                    boolean smartRoute = pref.isProxyActive();
                    // toArray copies the synchronized allowed-app set under its lock
                    int status = engine.up(host, user.username, user.password,
                            smartRoute ? new HashSet(Arrays.asList(pref.allowedApps.toArray())) : null);
                    // Set once engine.up has returned, whatever status it returned.
                    stateService.smartRoute = smartRoute;
                    // Only UP yields NO_ERROR, and so CONNECTED below. LOOKUP_ERROR and every
                    // other status end as DISABLED with their own error.
                    error = status == VpnEngine.UP ? VpnStateService.ErrorState.NO_ERROR
                            : status == VpnEngine.LOOKUP_ERROR ? VpnStateService.ErrorState.LOOKUP_FAILED
                            : VpnStateService.ErrorState.GENERIC_ERROR;
                }
            } catch (NoHostAvailableException e) {
                // Both API exceptions keep ACQUIRE_FAIL and a null host.
                e.printStackTrace();
            } catch (ParseFailedException e) {
                e.printStackTrace();
            }
        }

        // Every path through the code above reaches this line, so an attempt that completes ends
        // either CONNECTED or DISABLED.
        stateService.setState(error == VpnStateService.ErrorState.NO_ERROR
                ? VpnStateService.State.CONNECTED : VpnStateService.State.DISABLED, error);
        // host stays null unless acquire returned gateways. The 1 or 0 argument records success or
        // failure.
        ErrorHelper.scheduleLog(this, handler, pref, host, error == VpnStateService.ErrorState.NO_ERROR ? 1 : 0,
                ErrorHelper.errorToCode(error, this));
    }
}
