package org.galvovel.core.activity;

import android.content.Intent;

import java.lang.reflect.Field;

import apiserver.ApiServer;
import host.AppHost;
import org.galvovel.core.model.AppPreferences;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each test gets its own API server replacement as the proxy target, a fresh AppPreferences and a
 * host that plays the device's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTest {
    protected ApiServer server;
    protected AppHost host;

    @Before
    public final void startServer() throws Exception {
        server = ApiServer.start();
        ApiServer.useProxy(server.port());
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        host = new AppHost();
    }

    @After
    public final void stopServer() {
        server.stop();
    }

    /** Runs the app from the launcher through registration to the main screen. */
    protected final MainActivity startApp() throws Exception {
        host.launch(new Intent(host.application, SplashActivity.class));
        host.waitForActivity(AutoRegisterActivity.class);
        return host.waitForActivity(MainActivity.class);
    }
}
