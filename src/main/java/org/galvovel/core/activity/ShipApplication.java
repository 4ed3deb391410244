package org.galvovel.core.activity;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import org.galvovel.core.api.ApiClient;

public class ShipApplication extends Application {

    private static Tracker tracker;

    public static Tracker getTracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Async API callbacks are delivered through the handler made here, on the main thread.
        ApiClient.initHandler();
        tracker = new Tracker();
    }
}
