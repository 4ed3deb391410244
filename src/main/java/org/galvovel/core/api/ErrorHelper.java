package org.galvovel.core.api;

import android.content.Context;
import android.os.Handler;

import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.util.DeviceInfo;

/**
 * Static helpers for error code translation and connection-log dispatch.
 */
public final class ErrorHelper {

    /**
     * Maps a VPN state error to a numeric error code.
     */
    public static int errorToCode(VpnStateService.ErrorState error, Context context) {
        switch (error) {
            case NO_ERROR:
                return 0;
            case AUTH_FAILED:
                return 1;
            case PEER_AUTH_FAILED:
                return 2;
            case LOOKUP_FAILED:
                return 3;
            case VIP_EXPIRED:
                return 99;
            case ACQUIRE_FAIL:
                return 100;
            case UNREACHABLE:
                return 4;
            case GENERIC_ERROR:
                String lastError = DeviceInfo.getLastError(context);
                return lastError != null && lastError.contains("failed to build TUN device") ? 97 : 98;
            default:
                return 98;
        }
    }

    /**
     * Sends a connection log entry after a short delay.
     */
    public static void scheduleLog(Context ctx, Handler handler, AppPreferences pref, String ip, int status, int errorCode) {
        handler.postDelayed(new ConnectionLogTask(ctx, pref, ip, status, errorCode), 4000);
    }
}
