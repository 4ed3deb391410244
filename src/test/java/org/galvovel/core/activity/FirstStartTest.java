/*
 * Drives the app's first launch against the test API server. One case lets registration succeed
 * and checks the locations and free status on the main screen. Another makes registration refuse
 * and then succeed on retry. A third points the app at a local page server whose HTML reply can't
 * be read as an API answer. Every case waits on visible state, because loading happens after the
 * launch returns.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.LocationVo;
import org.junit.Test;

import techbuzz.freshvpn.unlimited.R;

public class FirstStartTest extends AppTest {

    @Test
    public void registersThenShowsTheServersLocations() throws Exception {
        MainActivity main = startApp();
        TextView country = (TextView) main.findViewById(R.id.textCountry);
        // The country label stays empty until the locations arrive, so non-empty text marks the
        // end of loading.
        host.waitUntil("the locations", () -> country.getText().length() > 0);

        AppPreferences preferences = AppPreferences.getInstance(main);
        assertEquals(0, preferences.getUser().vipType);
        assertEquals(4, main.serverList.size());
        assertEquals("United States", country.getText().toString());
        // The label shows the first server, so its name must match element 0 of the list.
        assertEquals(((LocationVo) main.serverList.get(0)).name, country.getText().toString());
        assertEquals("Free", ((TextView) main.findViewById(R.id.vipStatusTxt)).getText().toString());
    }

    @Test
    public void aRefusedRegistrationShowsItsMessageAndRetries() throws Exception {
        server.fail("/api/register.json", "Registration is closed");
        host.launch(new Intent(host.application, SplashActivity.class));
        AutoRegisterActivity register = host.waitForActivity(AutoRegisterActivity.class);
        host.waitUntil("the retry panel", () -> register.retryLayout.isShown());
        assertEquals("Registration is closed", register.messageText.getText().toString());
        // Once the retry panel shows, the loading view must be gone.
        assertEquals(View.GONE, register.loadingLayout.getVisibility());

        // Null clears the failure, so the retry click succeeds and the flow reaches the main
        // screen.
        server.fail("/api/register.json", null);
        register.findViewById(R.id.btnRetry).performClick();
        host.waitForActivity(MainActivity.class);
    }

    @Test
    public void aPageInPlaceOfTheApiAnswerShowsTheNetworkError() throws Exception {
        // Port 0 lets the system pick any free loopback port, which is read back for the proxy
        // below.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            byte[] html = "<html>Please sign in</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        ApiServer.useProxy(page.getAddress().getPort());
        try {
            host.launch(new Intent(host.application, SplashActivity.class));
            AutoRegisterActivity register = host.waitForActivity(AutoRegisterActivity.class);
            host.waitUntil("the retry panel", () -> register.retryLayout.isShown());
            // A readable 200 reply that isn't a valid answer gets the same network error text as a
            // failed request.
            assertEquals(register.getString(R.string.network_error_retry), register.messageText.getText().toString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            page.stop(0);
        }
    }
}
