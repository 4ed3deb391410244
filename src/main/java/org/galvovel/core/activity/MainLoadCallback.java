/*
 * Handles the app-configuration response for MainActivity. On success it refreshes the server list
 * and the chosen location, then saves the user. It writes the activity and version info to
 * preferences and stores the product and ad settings. Finally it reveals the main screen and any
 * notice. On failure, and only when retries are enabled, it shows the retry area and wires its
 * button to RetryClickListener, which calls refreshUserState(true).
 */
package org.galvovel.core.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import org.galvovel.core.api.ApiResult;
import org.galvovel.core.api.ResponseCallback;
import org.galvovel.core.model.ActivityVo;
import org.galvovel.core.model.AppConfigVo;
import org.galvovel.core.model.VersionInfo;

import techbuzz.freshvpn.unlimited.R;

final class MainLoadCallback implements ResponseCallback {
    final MainActivity activity;
    /**
     * When false, errors leave the screen as it was and no retry area is shown.
     */
    private boolean retryEnabled;

    public MainLoadCallback(MainActivity activity, boolean retryEnabled) {
        this.activity = activity;
        this.retryEnabled = retryEnabled;
    }

    /**
     * Shows the retry area before attaching the listener. Calling this again replaces the earlier
     * listener rather than adding a second one.
     */
    private void setupRetryButton() {
        MainActivity.showRetryWrapper(activity);
        ((Button) activity.findViewById(R.id.btn_retry)).setOnClickListener(
                new RetryClickListener(this));
    }

    @Override
    public final void onError() {
        if (retryEnabled) {
            setupRetryButton();
        }
    }

    @Override
    public final void onResponse(ApiResult result) {
        // Without a stored user the whole response is ignored, success or failure, so not even the
        // retry button appears.
        if (activity.appSettings.getUser() == null) {
            return;
        }
        
        if (result.isSuccess()) {
            AppConfigVo config = (AppConfigVo) result.data;
            activity.updateServerList(config.locations);
            activity.appSettings.selectLocation(activity.serverList);
            activity.updateSelectedLocation();
            activity.invalidateOptionsMenu();
            
            activity.appSettings.saveUser(config.user);

            // Store the activity info, or clear it when none was sent
            ActivityVo activityVo = config.activity;
            SharedPreferences.Editor editor = activity.appSettings.preferences.edit();
            if (activityVo != null) {
                editor.putString("KEY_ACTIVITY", activityVo.toJson());
            } else {
                editor.remove("KEY_ACTIVITY");
            }
            // commit writes synchronously before returning. The activity key and the version key
            // each use their own editor, so each is committed separately.
            editor.commit();

            activity.appSettings.setProductList(config.products);

            // Store the version info, or clear it when none was sent
            VersionInfo versionInfo = config.version;
            SharedPreferences.Editor versionEditor = activity.appSettings.preferences.edit();
            if (versionInfo != null) {
                versionEditor.putString("KEY_VERSION", versionInfo.toJson());
            } else {
                versionEditor.remove("KEY_VERSION");
            }
            versionEditor.commit();

            activity.appSettings.setFullAd(config.fullAd);
            activity.appSettings.setNativeAd(config.nativeAd);
            activity.appSettings.setTopAd(config.topAd);
            activity.appSettings.setSplashTime(config.splashTime);
            activity.appSettings.setCheckingTime(config.checkingTime);
            
            activity.updateSelectedLocation();
            activity.updateActionBarTitle();
            activity.showMainWrapper();
            
            String notice = config.notice;
            // An empty notice is treated like null, and the notice bar is hidden. Otherwise the
            // text is set before the bar is made visible and slides down.
            if (notice == null || notice.length() <= 0) {
                activity.noticeWrapper.setVisibility(View.GONE);
            } else {
                activity.noticeText.setText(notice);
                activity.noticeWrapper.setVisibility(View.VISIBLE);
                Animation slideDown = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
                activity.noticeWrapper.startAnimation(slideDown);
            }
        } else if (retryEnabled) {
            setupRetryButton();
        }
    }
}
