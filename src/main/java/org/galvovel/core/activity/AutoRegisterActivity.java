/*
 * Builds a register request from the stored API hosts, the I_USERNAME extra and device and app
 * details, and sends it asynchronously. retry() serves both the first attempt from onCreate and
 * later attempts from the retry button. Before each send it shows the loading panel and hides the
 * retry panel.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.util.AppInfo;
import org.galvovel.core.util.DeviceInfo;

import techbuzz.freshvpn.unlimited.R;

/**
 * Registers the generated username given under I_USERNAME; AutoRegisterCallback opens the main
 * screen on success, or shows the retry panel with the reason.
 */
public class AutoRegisterActivity extends AppBaseActivity {

    View loadingLayout;
    View retryLayout;
    TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_register_activity);

        loadingLayout = findViewById(R.id.loadingLayout);
        retryLayout = findViewById(R.id.retryLayout);
        messageText = (TextView) findViewById(R.id.textMessage);
        findViewById(R.id.btnRetry).setOnClickListener(new AutoRegisterClickListener(this));

        // The first attempt starts at once, with the loading panel showing.
        retry();
    }

    /**
     * Each call builds a fresh ApiRequest and a fresh AutoRegisterCallback, so one attempt carries
     * nothing over from an earlier one.
     */
    final void retry() {
        loadingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);

        ApiRequest req = new ApiRequest();
        req.hosts = AppPreferences.getInstance(this).getApiHosts();
        req.path = "/api/register.json";
        // getStringExtra gives null when the I_USERNAME extra is missing.
        req.addParam("username", getIntent().getStringExtra("I_USERNAME"));
        req.addParam("platform", "a");
        req.addParam("channel", DeviceInfo.getChannel(this));
        req.addParam("alias", DeviceInfo.getAlias(this));
        req.addParam("appVersionCode", String.valueOf(AppInfo.getVersionCode(this)));

        // The callback later runs on the main thread, through the handler ApiClient made at
        // application start.
        ApiClient.executeAsync(req, new AutoRegisterCallback(this));
    }
}
