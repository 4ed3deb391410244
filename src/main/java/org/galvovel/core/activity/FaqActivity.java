/*
 * Sends the signed-in user's credentials and device details to the FAQ endpoint. The activity is
 * its own ResponseCallback and renders the returned NoticeVo content as HTML in the WebView. An
 * unsuccessful result and a transport error both go through onError, which hides the spinner and
 * shows a toast.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.NoticeVo;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.AppInfo;
import org.galvovel.core.util.DeviceInfo;

import techbuzz.freshvpn.unlimited.R;

/**
 * Shows the FAQ page the server sends; the loading indicator stays until FaqWebViewClient reports
 * the page finished or failed.
 */
public class FaqActivity extends AppBaseActivity implements ResponseCallback {

    private WebView webView;
    private View loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity);

        webView = (WebView) findViewById(R.id.webFaq);
        loading = findViewById(R.id.progressFaq);
        // Set before the request starts, so the client is in place whenever the response arrives.
        webView.setWebViewClient(new FaqWebViewClient(this));

        AppPreferences preferences = AppPreferences.getInstance(this);
        // getUser() must return a user here, because its fields are read below without a null
        // check.
        UserVo user = preferences.getUser();
        ApiRequest req = new ApiRequest();
        req.hosts = preferences.getApiHosts();
        req.path = "/api/faq.json";
        req.addParam("username", user.username);
        req.addParam("password", user.password);
        req.addParam("signInUsername", user.signInUsername);
        req.addParam("signInPassword", user.signInPassword);
        req.addParam("loginType", user.loginType + "");
        req.addParam("platform", "a");
        req.addParam("channel", DeviceInfo.getChannel(this));
        req.addParam("alias", DeviceInfo.getAlias(this));
        req.addParam("appVersionCode", String.valueOf(AppInfo.getVersionCode(this)));

        ApiClient.executeAsync(req, this);
    }

    @Override
    public void onResponse(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            // Loads inline HTML with a null base URL. The cast expects a successful FAQ result to
            // carry a NoticeVo in data.
            webView.loadDataWithBaseURL(null, ((NoticeVo) apiResult.data).content, "text/html", "UTF-8", null);
            return;
        }
        // An unsuccessful answer is handled exactly like a network failure, so the user sees the
        // same toast.
        onError();
    }

    @Override
    public void onError() {
        hideLoading();
        Toast.makeText(this, R.string.loading_error_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called here only on errors; on success the spinner stays until the web view's client reports
     * back.
     */
    final void hideLoading() {
        loading.setVisibility(View.GONE);
    }
}
