/*
 * Binds MainActivity to VpnStateService. On connect it stores the service, registers the
 * activity's state listener and refreshes the UI. On disconnect it clears the reference.
 */
package org.galvovel.core.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.galvovel.core.logic.VpnStateService;

final class VpnServiceConnection implements ServiceConnection {
    VpnServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast to LocalBinder only works for a binder returned by a service in this process.
        this.activity.vpnService = ((VpnStateService.LocalBinder) iBinder).getService();
        this.activity.vpnService.registerListener(this.activity.vpnStateListener);
        // The listener is registered before the UI refresh, so state changes from then on reach
        // the activity.
        this.activity.updateUiState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.activity.vpnService = null;
    }

    final MainActivity activity;
}
