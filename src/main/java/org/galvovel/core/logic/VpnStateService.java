/*
 * Keeps the VPN state and error for bound screens and mirrors them in an ongoing notification. The
 * tunnel service calls setState from any thread; a change is stored in volatile fields and
 * notifyTask is posted to the main looper, which calls each registered listener and then rebuilds
 * the notification. Screens bind through LocalBinder to read the state, register listeners and
 * call disconnect, which is forwarded to charonService once that field is set. The notification
 * appears only after a start command carrying INIT_SHOW_NOTIFY, and onDestroy cancels it.
 */
package org.galvovel.core.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.activity.VpnDialogActivity;

import techbuzz.freshvpn.unlimited.R;

/**
 * Holds the VPN state and error for the screens. CharonVpnService reports into it through
 * setState; listeners and the notification are updated on the main thread.
 */
public class VpnStateService extends Service {
    /**
     * Boolean extra of the start intent; when true, it switches the notification on for the life
     * of this instance.
     */
    public static final String INIT_SHOW_NOTIFY = "INIT_SHOW_NOTIFY";
    private static final String CHANNEL_ID = "vpn_state";
    private static final int NOTIFY_ID = 1;

    public enum State {
        DISABLED, CONNECTING, CONNECTED, DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR, VIP_EXPIRED, ACQUIRE_FAIL
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    /**
     * getService returns this same instance, so bound screens read and change its state directly.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Uses the main looper, so listener calls and notification updates from setState run on the
     * main thread whichever thread reported the change.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Touched on the main thread only.
    private final List<VpnStateListener> listeners = new ArrayList<VpnStateListener>();
    /**
     * Volatile, so main-thread readers see values written by setState on another thread without
     * taking the lock.
     */
    private volatile State state = State.DISABLED;
    private volatile ErrorState error = ErrorState.NO_ERROR;
    /**
     * Written in onStartCommand and read in updateNotification, both on the main thread; while
     * false, no notification is posted.
     */
    private boolean showNotify;
    volatile boolean smartRoute;
    /**
     * Set by CharonVpnService once it is bound, so disconnect can reach the tunnel.
     */
    volatile CharonVpnService charonService;

    /**
     * Posted once for each change in setState; several quick changes queue several runs, and each
     * run reads the latest state and error, not the values of its own change.
     */
    private final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            for (VpnStateListener listener : listeners) {
                listener.stateChanged();
            }
            updateNotification();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the intent is null, and the notification is not switched on.
        if (intent != null && intent.getBooleanExtra(INIT_SHOW_NOTIFY, false)) {
            showNotify = true;
            updateNotification();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops a queued notifyTask, so no listener call or notify comes after the cancel below.
        handler.removeCallbacks(notifyTask);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
        super.onDestroy();
    }

    public void registerListener(VpnStateListener listener) {
        // Registering the same listener twice keeps one entry, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return error;
    }

    public boolean isUsingSmartRoute() {
        return smartRoute;
    }

    public void disconnect() {
        // Read once into a local so the check and the call see the same value; before the tunnel
        // service sets the field, disconnect does nothing.
        CharonVpnService service = charonService;
        if (service != null) {
            service.disconnect();
        }
    }

    /**
     * Clears the error silently, so the screen that drew it is not redrawn.
     */
    public void clearVipExpiredState() {
        // Only VIP_EXPIRED is cleared. Nothing is posted, so the notification keeps showing
        // vpn_error until the next setState.
        if (error == ErrorState.VIP_EXPIRED) {
            error = ErrorState.NO_ERROR;
        }
    }

    /**
     * Synchronized so the compare and both writes form one step, and concurrent callers cannot
     * leave state and error from different calls.
     */
    synchronized void setState(State state, ErrorState error) {
        // Repeating the current pair, e.g. CONNECTED with NO_ERROR while already connected, posts
        // nothing.
        if (this.state != state || this.error != error) {
            this.state = state;
            this.error = error;
            handler.post(notifyTask);
        }
    }

    private void updateNotification() {
        if (!showNotify) return;

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notifications need a channel from API 26; creating an existing channel id again updates
        // it rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.vpn_notify_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        int text;
        // An error takes precedence: CONNECTED with AUTH_FAILED shows vpn_error. With no error,
        // DISABLED falls through to vpn_idle.
        if (error != ErrorState.NO_ERROR) {
            text = R.string.vpn_error;
        } else if (state == State.CONNECTED) {
            text = R.string.vpn_connected;
        } else if (state == State.CONNECTING) {
            text = R.string.vpn_connecting;
        } else if (state == State.DISCONNECTING) {
            text = R.string.vpn_disconnecting;
        } else {
            text = R.string.vpn_idle;
        }

        // The first action reads connect only while DISABLED and disconnect in every other state,
        // CONNECTING included.
        builder.setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(text))
                .setOngoing(true)
                .addAction(0, getString(state == State.DISABLED ? R.string.vpn_notify_connect : R.string.vpn_notify_disconnect),
                        dialogIntent("NOTIFY_ACTION_CONNECT_BTN", 1))
                .addAction(0, getString(R.string.vpn_notify_reconnect), dialogIntent("NOTIFY_ACTION_CONNECT_ICON", 2));
        manager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Request codes 1 and 2 keep the two PendingIntents apart; with one code they would match, and
     * FLAG_UPDATE_CURRENT would give both the last action string.
     */
    private PendingIntent dialogIntent(String action, int requestCode) {
        Intent intent = new Intent(this, VpnDialogActivity.class);
        intent.putExtra("NOTIFY_ACTION_KEY", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
