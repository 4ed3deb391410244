/*
 * Loads the stored location list into a LocationListAdapter and starts a dedicated HandlerThread.
 * It then asks the API for speed-test data, and LocationTestCallback handles the answer.
 * measureSpeed drains a download stream, posts a NotifyAdapterRunnable to the UI thread and
 * returns the rate. onDestroy stops the thread.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.galvovel.core.activity.adapter.LocationListAdapter;
import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.LocationVo;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.AppInfo;
import org.galvovel.core.util.DeviceInfo;

import techbuzz.freshvpn.unlimited.R;

/**
 * Lists the stored locations; a tap selects one and returns RESULT_OK. The speed tests run one
 * after another on the handler's own thread.
 */
public class LocationActivity extends AppBaseActivity {

    /**
     * Static and reassigned by every onCreate, so all instances share the value set most recently.
     */
    static AppPreferences preferences;
    List locations;
    LocationListAdapter adapter;
    Handler handler;
    private HandlerThread speedTestThread;

    /**
     * Reads the whole stream and returns its speed in bytes per millisecond (about KB/s).
     */
    static double measureSpeed(LocationActivity activity, InputStream stream, LocationVo location) throws IOException {
        long start = System.nanoTime();
        // A long count, so streams larger than 2 GB do not overflow.
        long total = 0;
        byte[] buffer = new byte[8192];
        try {
            int count;
            while ((count = stream.read(buffer)) != -1) {
                total += count;
            }
        } finally {
            // Closed in finally, so a read error still releases the stream before the IOException
            // propagates.
            stream.close();
        }
        // Elapsed nanoseconds, at least 1 so the division below never divides by zero, converted
        // to milliseconds. For example, 250,000,000 ns becomes 250.0 ms.
        double time = Math.max(1, System.nanoTime() - start) / 1e6;
        // The adapter refresh is posted to the UI thread because this method runs on whatever
        // thread calls it, such as the speed-test thread.
        activity.runOnUiThread(new NotifyAdapterRunnable(activity));
        // Bytes per millisecond. For example, 1,000,000 bytes over 250.0 ms gives 4000.0.
        return total / time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);

        preferences = AppPreferences.getInstance(this);
        locations = preferences.getLocationList();
        adapter = new LocationListAdapter(this, locations, new LocationSelectCallback(this));
        ((ListView) findViewById(R.id.listLocation)).setAdapter(adapter);

        speedTestThread = new HandlerThread("SpeedTest");
        speedTestThread.start();
        // Runnables posted to this handler run on speedTestThread's looper, one at a time and off
        // the main thread.
        handler = new Handler(speedTestThread.getLooper());

        UserVo user = preferences.getUser();
        ApiRequest req = new ApiRequest();
        req.hosts = preferences.getApiHosts();
        req.path = "/api/speedTestData.json";
        req.addParam("username", user.username);
        req.addParam("password", user.password);
        req.addParam("signInUsername", user.signInUsername);
        req.addParam("signInPassword", user.signInPassword);
        req.addParam("loginType", user.loginType + "");
        req.addParam("platform", "a");
        req.addParam("channel", DeviceInfo.getChannel(this));
        req.addParam("alias", DeviceInfo.getAlias(this));
        req.addParam("appVersionCode", String.valueOf(AppInfo.getVersionCode(this)));

        ApiClient.executeAsync(req, new LocationTestCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit() discards messages still queued, so tests not yet started never run after the
        // screen closes. A test already running finishes.
        speedTestThread.quit();
    }
}
