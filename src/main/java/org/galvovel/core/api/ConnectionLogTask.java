/*
 * Reports one connection attempt to /api/connectionLog.json, sending the stored user's
 * credentials, app and device details, the given IP, and the status and error code passed in.
 * ErrorHelper.scheduleLog posts it to a Handler with a 4 second delay, and run hands the request
 * to ApiClient.executeAsync without a callback.
 */
package org.galvovel.core.api;

import android.content.Context;

import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.AppInfo;
import org.galvovel.core.util.DeviceInfo;

final class ConnectionLogTask implements Runnable {

    final AppPreferences session;
    private final Context context;
    private final String ip;
    private final int status;
    private final int errorCode;

    ConnectionLogTask(Context context, AppPreferences session, String ip, int status, int errorCode) {
        this.context = context;
        this.session = session;
        this.ip = ip;
        this.status = status;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The user is read from the preferences instance for the context, not from session; with
        // no stored user nothing is sent.
        UserVo user = AppPreferences.getInstance(context).getUser();
        if (user == null) return;

        ApiRequest request = new ApiRequest();
        request.hosts = session.getApiHosts();
        request.path = "/api/connectionLog.json";

        request.addParam("username", user.username);
        request.addParam("password", user.password);
        request.addParam("signInUsername", user.signInUsername);
        request.addParam("signInPassword", user.signInPassword);
        // addParam drops null values, so absent credential fields are omitted instead of being
        // sent empty.
        request.addParam("loginType", user.loginType + "");
        // Falls back to an empty string when no user IP is stored; that empty value is still sent,
        // since only nulls are dropped.
        request.addParam("userIp", session.preferences.getString("KEY_USER_IP", ""));
        request.addParam("ip", ip);
        request.addParam("platform", "a");
        request.addParam("alias", DeviceInfo.getAlias(context));
        request.addParam("channel", DeviceInfo.getChannel(context));
        request.addParam("appVersionCode", AppInfo.getVersionCode(context) + "");
        request.addParam("appVersion", AppInfo.getVersionName(context));
        request.addParam("androidVersion", AppInfo.getAndroidVersion() + "");
        request.addParam("manufacturer", AppInfo.getManufacturer());
        request.addParam("model", AppInfo.getModel());
        request.addParam("display", AppInfo.getDisplay());
        request.addParam("status", String.valueOf(status));
        request.addParam("errorCode", String.valueOf(errorCode));

        // Passing a null callback makes DelayedRequest skip the main handler entirely, so the
        // server reply is discarded.
        ApiClient.executeAsync(request, null);
    }
}
