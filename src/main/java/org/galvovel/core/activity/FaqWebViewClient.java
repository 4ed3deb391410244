/*
 * WebView client for the FAQ page. It hides the activity's loading indicator when the page
 * finishes, and also when a load error occurs, where it adds a short error toast.
 */
package org.galvovel.core.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import techbuzz.freshvpn.unlimited.R;

final class FaqWebViewClient extends WebViewClient {
    FaqWebViewClient(FaqActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.activity.hideLoading();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Loading is hidden on error too, so the indicator does not stay visible after a failed
        // load.
        this.activity.hideLoading();
        Toast.makeText(this.activity, R.string.loading_error_msg, Toast.LENGTH_SHORT).show();
    }

    final FaqActivity activity;
}
