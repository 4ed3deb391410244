/*
 * Handles the auto-register response for AutoRegisterActivity. On success it stores the returned
 * ad settings, user, channel, products and timings in AppPreferences, then opens MainActivity and
 * finishes the register screen. On a failed result or a network error it hides the loading view
 * and shows the retry layout with a message.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.LiteConfigVo;
import org.galvovel.core.model.UserVo;

import techbuzz.freshvpn.unlimited.R;

final class AutoRegisterCallback implements ResponseCallback {
    AutoRegisterCallback(AutoRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            // The data is cast to LiteConfigVo, and user must be non-null because user.channel is
            // read below.
            LiteConfigVo data = (LiteConfigVo) apiResult.data;
            UserVo user = data.user;
            AppPreferences pref = AppPreferences.getInstance(this.activity);
            pref.setTopAd(data.topAd);
            pref.setNativeAd(data.nativeAd);
            pref.setFullAd(data.fullAd);
            pref.saveUser(user);
            pref.setChannel(user.channel);
            pref.setProductList(data.products);
            pref.setSplashTime(data.splashTime);
            pref.setCheckingTime(data.checkingTime);
            Intent intent = new Intent(this.activity, MainActivity.class);
            this.activity.startActivity(intent);
            // The register screen is finished, so Back from MainActivity does not return to it.
            this.activity.finish();
            return;
        }
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.retryLayout.setVisibility(View.VISIBLE);
        // A failed result shows the server's error message, while onError below shows a fixed
        // network-error string.
        this.activity.messageText.setText(apiResult.getErrorMessage());
    }

    @Override
    public final void onError() {
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.retryLayout.setVisibility(View.VISIBLE);
        this.activity.messageText.setText(R.string.network_error_retry);
    }

    final AutoRegisterActivity activity;
}
