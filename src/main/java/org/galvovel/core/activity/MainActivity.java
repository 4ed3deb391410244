/*
 * Runs the main VPN screen. On create it sends the user to AutoRegisterActivity when no user is
 * stored; otherwise it builds the drawer, header, connect panel, ads and startup prompts, then
 * starts and binds VpnStateService. Service state reaches the screen through vpnStateListener and
 * updateUiState, which pick the idle, connecting, connected, disconnecting or error view and swap
 * the connect button's click listener to match. Locations go from fetchLocations through
 * updateServerList into the shared serverList, are saved to preferences, and are read by
 * pickLocation when startVpn connects. Helper listeners and runnables call back through the static
 * methods and package-private fields, and the runnables run on the shared handler.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.galvovel.core.activity.ads.InterstitialManager;
import org.galvovel.core.activity.ads.NativeAdManager;
import org.galvovel.core.activity.adapter.DrawerListener;
import org.galvovel.core.activity.adapter.DrawerMenuAdapter;
import org.galvovel.core.activity.billing.BillingListener;
import org.galvovel.core.activity.billing.VpnStateMonitor;
import org.galvovel.core.activity.ui.ConnectButton;
import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;
import org.galvovel.core.util.AppInfo;
import org.galvovel.core.util.Clock;
import org.galvovel.core.util.DeviceInfo;
import org.galvovel.core.util.FlagProvider;
import org.galvovel.core.util.StringUtils;
import org.galvovel.core.logic.CharonVpnService;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.LocationVo;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.model.VersionInfo;

import techbuzz.freshvpn.unlimited.R;

public class MainActivity extends AppBaseActivity implements DrawerListener {

    /**
     * Only finishChecking reads this flag. While it is false, users whose vipType is not 1 get the
     * continue screen once. The flag is then set, and onCreate clears it again for each new
     * instance.
     */
    boolean checkingShown = false;
    /**
     * Stays true from onCreate until the end of the first onStart, so showCheckingState is skipped
     * on the launch start and runs only on later starts.
     */
    private boolean firstStart = false;
    // Set once onCreate has bound VpnStateService, which onDestroy then unbinds
    private boolean serviceBound = false;

    private ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    DrawerMenuAdapter drawerAdapter;
    private ListView drawerList;

    View splashLayout;
    View checkingLayout;
    View checkingContinueLayout;
    Button checkingContinueButton;

    LinearLayout loadingWrapper;
    LinearLayout mainWrapper;
    LinearLayout retryWrapper;
    View connectWrapper;
    private ViewGroup topAdWrapper;
    private ViewGroup adWrapper;

    private View smartRouteWrapper;
    TextView noticeText;
    View noticeWrapper;

    private Button purchaseButton;
    private TextView vipStatusText;
    private LinearLayout selectLocationView;

    private ImageView flagImage;
    private TextView countryText;

    private TextView smartRouteStatus;
    private TextView statusText;

    TextView vipTimerText;
    private ConnectButton connectButton;

    private String selectedLocation;

    /**
     * Raw synchronized list of LocationVo, shared by updateServerList (writer) and pickLocation,
     * updateSelectedLocation and onCreateOptionsMenu (readers). contains and indexOf go through
     * LocationVo's equals.
     */
    List serverList = Collections.synchronizedList(new ArrayList<LocationVo>());
    
    private Animation connectAnimation;
    VpnStateService vpnService;
    /**
     * Both callbacks hold this activity, so service events are applied to this instance's views.
     */
    private final ServiceConnection serviceConnection = new VpnServiceConnection(this);
    VpnStateService.VpnStateListener vpnStateListener = new MainVpnStateListener(this);
    /**
     * Created during activity construction on the main thread, so every runnable posted here
     * touches views on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * colorOn is used only by the connected view; every other state paints the status text with
     * colorOff.
     */
    private int colorOn;
    private int colorOff;

    AppPreferences appSettings;
    private AdView topAdView;
    private NativeAdManager nativeAdLoader;

    InterstitialManager interstitialHolder;

    /**
     * Both values are set by updateLimits. Free users (vipType 0) get the values stored in
     * preferences, and any other tier gets 1500 and 10.
     */
    int splashTime = 0;
    int checkingTime = 0;
    private int screenHeightDp;
    /**
     * Built at the end of onCreate with billingListener. That field is initialized at
     * construction, so it is not null here even though it is declared further down.
     */
    VpnStateMonitor billingHelper;

    /**
     * Tears down any connection. The connect button is rebound so a tap connects again through
     * onConnectClicked.
     */
    private void showErrorState() 
    {
        if (vpnService != null) vpnService.disconnect();

        statusText.setText(R.string.vpn_error);
        statusText.setTextColor(colorOff);
        connectButton.showError();
        stopConnectAnimation();

        connectButton.setOnClickListener(new ReloadClickListener(this));
    }

    private ImageView headerIcon;
    GoogleSignInClient googleSignInClient;
    private SignInButton signInButton;
    private TextView signOutText;
    private View loginWrapper;
    private View logoutWrapper;
    private TextView headerUsername;
    private TextView headerVipStatus;
    private TextView headerVipTime;

    /**
     * Request code for the VpnService consent screen. onActivityResult retries startVpn when it
     * returns RESULT_OK.
     */
    private static final int VPN_REQUEST_CODE = 103;
    /**
     * Used for LocationActivity. When that result comes back, the options menu is rebuilt so the
     * flag icon follows the new choice.
     */
    static final int LOCATION_REQUEST_CODE = 109;
    static final int SMART_REQUEST_CODE = 108;

    private ProgressDialog progressDialog;
    private AlertDialog upgradeDialog;
    private AlertDialog smartRouteDialog;
    AlertDialog huaweiAlertDialog;
    AlertDialog batteryDialog;
    private AlertDialog shareDialog;
    private AlertDialog rateDialog;

    /**
     * Set after the first upgrade dialog, so this instance shows it at most once even though
     * showUpdateDialog is called again.
     */
    private boolean upgradeShown = false;

    /**
     * Shows the new-version dialog only when isUpdateAvailable finds a stored VersionInfo newer
     * than the installed build. Any earlier dialog is dismissed before the field is replaced, so
     * no stale window is left. The title is the new_version_title string, a space and versionName;
     * with versionName "2.1" that gives "<new_version_title> 2.1". The description becomes the
     * message.
     */
    final void showUpdateDialog() {

        if (upgradeShown) return;

        if (isUpdateAvailable()) {
            if (upgradeDialog != null) {
                upgradeDialog.dismiss();
                upgradeDialog = null;
            }

            final VersionInfo ver = appSettings.getVersion();
            final Resources resources = getResources();
            final String title = resources.getString(R.string.new_version_title) + " " + ver.versionName;
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title).setMessage(ver.description);
            // The positive listener gets the VersionInfo so it can act on this exact release;
            // cancel goes to a separate listener.
            builder.setPositiveButton(R.string.upgrade, new UpdateDialogClickListener(this, ver));
            builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
            upgradeDialog = builder.show();
            upgradeShown = true;
        }
    }

    /**
     * Builds a non-cancelable rating prompt, so the user must pick a button. The reference is kept
     * so onDestroy can dismiss it.
     */
    private void showRateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rate_title).setMessage(R.string.rate_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.menu_rate, new RateDialogClickListener(this));
        builder.setNegativeButton(R.string.cancel, new CloseDialogListener(this));
        rateDialog = builder.show();
    }

    /**
     * Non-cancelable share prompt. The share_content text is resolved here and handed to the
     * positive listener.
     */
    private void showShareDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.share_to_friend).setMessage(R.string.share_msg);
        builder.setCancelable(false);
        final String text = getString(R.string.share_content);
        builder.setPositiveButton(R.string.menu_share, new ShareDialogClickListener(this, text));
        builder.setNegativeButton(R.string.cancel, new IgnoreDialogListener(this));
        shareDialog = builder.show();
    }

    /**
     * Compares the stored VersionInfo.version with the installed versionCode and switches the
     * drawer's About badge to match. For example, stored 42 against installed 40 gives true with
     * the badge on; stored 40, or no stored version, gives false with the badge off. Any exception
     * returns false and leaves the badge as it was.
     */
    private boolean isUpdateAvailable() {
        try {
            final PackageManager pm = getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            final int currentVersionCode = pi.versionCode;

            final VersionInfo ver = appSettings.getVersion();

            if (ver != null && ver.version > currentVersionCode) {
                drawerAdapter.setAboutBadge(true);
                return true;
            } else {
                drawerAdapter.setAboutBadge(false);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasUserData() {
        final UserVo user = appSettings.getUser();
        if (user == null) {
            return false;
        }
        return false;
    }

    /**
     * With an update available, the title is the app name as one span covering its full length,
     * colored with text_new_version_indicator and set in bold. Otherwise it is the plain app name.
     * Nothing changes when there is no action bar.
     */
    final void updateActionBarTitle() {
        final boolean hasNew = isUpdateAvailable();
        hasUserData();
        final ActionBar actionBar = getSupportActionBar();
        if (hasNew) {
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.app_name));
                String appName = getString(R.string.app_name);
                final Spannable title = new SpannableString(appName);
                final int color = getResources().getColor(R.color.text_new_version_indicator);
                title.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                actionBar.setTitle(title);
            }
        } else {
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.app_name));
            }
        }
    }

    /**
     * Static so helper callbacks can reach it. Exactly one of the loading, retry and main wrappers
     * is left visible.
     */
    static void showRetryWrapper(MainActivity activity) {
        activity.loadingWrapper.setVisibility(View.GONE);
        activity.retryWrapper.setVisibility(View.VISIBLE);
        activity.mainWrapper.setVisibility(View.GONE);
    }

    /**
     * Starts CharonVpnService with the KEY_FAKE_MODE extra set.
     */
    static void startFakeMode(MainActivity activity) {
        final Intent intent = new Intent(activity, CharonVpnService.class);
        intent.putExtra("KEY_FAKE_MODE", true);
        activity.startService(intent);
    }

    /**
     * When KEY_FAKE_MODE is true in preferences, the real connect path is skipped. The service is
     * started with KEY_START_ONLY, the connecting view is shown, and FakeConnectRunnable runs 2500
     * ms later. Otherwise startVpn runs only when a user is stored; with no user the tap does
     * nothing.
     */
    static void onConnectClicked(MainActivity activity) {
        if (activity.appSettings.preferences.getBoolean("KEY_FAKE_MODE", false)) {
            final Intent intent = new Intent(activity, CharonVpnService.class);
            intent.putExtra("KEY_START_ONLY", true);
            activity.startService(intent);
            activity.showConnectingState();
            activity.handler.postDelayed(new FakeConnectRunnable(activity), 2500);
            return;
        }
        if (activity.appSettings.getUser() != null) {
            activity.startVpn();
        }
    }

    /**
     * Needs interstitialHolder to be set, which loadInterstitialAd does in onCreate. A loaded
     * interstitial is shown before the service is told to disconnect. Without a bound service only
     * the ad step happens.
     */
    static void onDisconnectClicked(MainActivity activity) {
        if (activity.interstitialHolder.loaded) {
            activity.showInterstitialAd();
        }
        if (activity.vpnService != null) {
            activity.vpnService.disconnect();
        }
    }

    /**
     * Tries the store app through a market: URI first. If no activity handles it, the https store
     * page is tried, and if that also fails a short toast is shown.
     */
    static void openMarket(MainActivity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(activity.getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Used when the activity comes back to the front: it shows the action bar, swaps the splash
     * for the drawer and stops the splash status poll. The checking layout replaces the connect
     * panel, and ConnectionCheckRunnable and tickRunnable both start 50 ms later. lastTickTime is
     * stamped just before tickRunnable is posted, so its timing starts from this moment.
     */
    final void showCheckingState() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        splashLayout.setVisibility(View.GONE);
        drawerLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacks(statusRunnable);

        checkingLayout.setVisibility(View.VISIBLE);
        connectWrapper.setVisibility(View.GONE);
        handler.postDelayed(new ConnectionCheckRunnable(this), 50);

        lastTickTime = Calendar.getInstance().getTimeInMillis();
        handler.postDelayed(tickRunnable, 50);
    }

    /**
     * Saves the remaining amount and the start time that timeLeftUpdater reads. Any pending copy
     * of the updater is removed before the new post, so only one countdown stays queued.
     */
    private void startCountdown(long timeLeft) {
        startTimeLeft = timeLeft;
        startTime = Clock.now();
        handler.removeCallbacks(timeLeftUpdater);
        handler.post(timeLeftUpdater);
    }

    /**
     * Hides the spinner that startGoogleSignIn opened. getResult throws ApiException when sign-in
     * failed, which leads to a toast and a header redraw. On success with a stored user, the
     * account ID token and the device credentials are sent to the googleSignIn endpoint, and
     * AccountRefreshCallback gets the isRefreshToken flag. The photo URL is saved even when no
     * user is stored. A null account only redraws the header.
     */
    private void handleGoogleSignIn(Task completedTask, final boolean isRefreshToken) {
        try {
            hideLoading();
            GoogleSignInAccount account = (GoogleSignInAccount) completedTask.getResult(ApiException.class);
            if (account != null) {
                final UserVo user = appSettings.getUser();
                if (user != null) {
                    showLoading();
                    final ApiRequest req = new ApiRequest();
                    req.hosts = appSettings.getApiHosts();
                    req.path = "/api/googleSignIn.json";
                    req.addParam("username", user.username);
                    req.addParam("password", user.password);
                    req.addParam("idToken", account.getIdToken());
                    req.addParam("platform", "a");
                    req.addParam("channel", DeviceInfo.getChannel(this));
                    req.addParam("alias", DeviceInfo.getAlias(this));
                    req.addParam("appVersionCode", String.valueOf(AppInfo.getVersionCode(this)));

                    ApiClient.executeAsync(req, new AccountRefreshCallback(this, isRefreshToken));
                }
                if (account.getPhotoUrl() != null)
                    appSettings.setUserPhoto(account.getPhotoUrl().toString());
            } else {
                updateHeader(appSettings.getUser());
            }
        } catch (ApiException e) {
            Log.d("GeckoVPN", "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(this, R.string.google_sign_in_fail, Toast.LENGTH_LONG).show();
            updateHeader(appSettings.getUser());
        }
    }

    /**
     * Posts instead of calling directly, so the connect step runs after the current message and
     * after the connecting view set by connectWithLocation.
     */
    private void postConnectLocation(String location) {
        handler.post(new ConnectLocationRunnable(this, location));
    }

    /**
     * Both are written together by startCountdown and read by timeLeftUpdater; startTime comes
     * from Clock.now.
     */
    long startTimeLeft = 0;
    long startTime = 0;
    private Runnable timeLeftUpdater = new TimeLeftUpdater(this);

    /**
     * Merges fresh data into serverList. An incoming entry equal to one already in the list
     * updates that object in place (location, country, name, info, locale) and keeps it; otherwise
     * the incoming object is added. Entries missing from the input are dropped, and the order
     * follows the input. Example: a list of [A, B] with input [B', C] becomes [B updated from B',
     * C].
     */
    void updateServerList(final List locations) {
        List list = new ArrayList();
        for (LocationVo location : (List<LocationVo>) locations) {
            int index = serverList.indexOf(location);
            LocationVo one = null;
            if (index != -1) one = (LocationVo) serverList.get(index);
            if (one != null) {
                one.location = location.location;
                one.country = location.country;
                one.name = location.name;
                one.info = location.info;
                one.locale = location.locale;
                list.add(one);
            } else {
                list.add(location);
            }
        }
        // The list is cleared and refilled in place instead of being swapped, so every holder of
        // serverList sees the new contents.
        serverList.clear();
        serverList.addAll(list);

        // Only a non-empty result is saved as JSON, with a synchronous commit. Empty input empties
        // the list in memory but keeps the last saved list.
        if (serverList.size() > 0) {
            SharedPreferences.Editor editor = appSettings.preferences.edit();
            editor.putString("KEY_LOCATION_LIST", LocationVo.toJsonArray(serverList));
            editor.commit();
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK. Any exception, not just a missing activity, ends in the
     * battery_save_error toast, because vendor settings screens may not exist or may refuse to
     * open.
     */
    static void startSettingsIntent(MainActivity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.battery_save_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs a stored user, since its fields are read without a null check. The purchase token, SKU
     * and order id go to the payment endpoint with both credential pairs, and
     * PurchaseApplyCallback gets the purchase to finish the flow.
     */
    static void applyGooglePayment(MainActivity activity, Purchase purchase) {
        final UserVo user = activity.appSettings.getUser();
        final ApiRequest req = new ApiRequest();
        req.hosts = activity.appSettings.getApiHosts();
        req.path = "/api/payment/applyGooglePayment.json";
        req.addParam("username", user.username);
        req.addParam("password", user.password);
        req.addParam("signInUsername", user.signInUsername);
        req.addParam("signInPassword", user.signInPassword);
        req.addParam("token", purchase.getPurchaseToken());
        req.addParam("productId", purchase.getSku());
        req.addParam("orderId", purchase.getOrderId());

        ApiClient.executeAsync(req, new PurchaseApplyCallback(activity, purchase));
    }

    /**
     * Opens any URL in an external viewer. It reuses the can_not_launch_market toast when no app
     * handles the URI.
     */
    static void openUrl(MainActivity activity, String url) {
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The result arrives under 112 for a refresh and 111 otherwise; onActivityResult hands it to
     * handleGoogleSignIn with isRefreshToken to match.
     */
    static void startGoogleSignIn(MainActivity activity, boolean refreshToken) {
        // The spinner stays up until handleGoogleSignIn hides it once the result comes back.
        activity.showLoading();
        activity.startActivityForResult(activity.googleSignInClient.getSignInIntent(), refreshToken ? 112 : 111);
    }

    /**
     * vipType 0 takes both durations from preferences; every other vipType gets the fixed 1500 and
     * 10.
     */
    private void updateLimits(final UserVo user) {
        splashTime = user.vipType == 0 ? appSettings.getSplashTime() : 1500;
        checkingTime = user.vipType == 0 ? appSettings.getCheckingTime() : 10;
    }

    /**
     * Reads the user again from the AppPreferences singleton and does nothing when none is stored.
     * With showLoading set, the loading wrapper covers the screen until MainLoadCallback answers.
     * Otherwise the main wrapper stays visible while locations refresh in the background.
     */
    void refreshUserState(boolean showLoading) {
        final UserVo user = AppPreferences.getInstance(this).getUser();
        if (user != null) {
            updateVipStatus(user);
            if (showLoading)
                showLoadingWrapper();
            else
                showMainWrapper();
            fetchLocations(showLoading);
        }
    }

    /**
     * A signed-in user gets the logout section, the saved photo (loaded with Glide when the URL is
     * not empty and the icon view exists) and a status line picked by vipType. 0 is free with no
     * end time, 2 is trial with the end time, and any other value is VIP with the end time. A null
     * or signed-out user gets the login section.
     */
    private void updateHeader(final UserVo user) {
        if (user != null && user.isSignedIn()) {
            loginWrapper.setVisibility(View.GONE);
            logoutWrapper.setVisibility(View.VISIBLE);
            final String url = appSettings.getUserPhoto();
            if (StringUtils.isNotEmpty(url)) {
                if (headerIcon != null)
                    Glide.with(this).load(url).into(headerIcon);
            }
            if (user.vipType == 0) {
                headerUsername.setText(user.email);
                headerVipStatus.setText(R.string.vip_status_free);
                headerVipTime.setVisibility(View.GONE);
            } else if (user.vipType == 2) {
                headerUsername.setText(user.email);
                headerVipStatus.setText(R.string.vip_status_vip_trial);
                headerVipTime.setVisibility(View.VISIBLE);
                headerVipTime.setText(user.formatVipEndTime());
            } else {
                headerUsername.setText(user.email);
                headerVipStatus.setText(R.string.vip_status_vip);
                headerVipTime.setVisibility(View.VISIBLE);
                headerVipTime.setText(user.formatVipEndTime());
            }
        } else {
            loginWrapper.setVisibility(View.VISIBLE);
            logoutWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Sends both credential pairs, loginType, platform "a", channel, alias and version code to the
     * location endpoint. MainLoadCallback gets showWrapper so it knows which wrapper to reveal. No
     * request is made without a stored user.
     */
    private void fetchLocations(final boolean showWrapper) {
        final UserVo user = appSettings.getUser();
        if (user == null) return;

        final ApiRequest req = new ApiRequest();
        req.hosts = appSettings.getApiHosts();
        req.path = "/api/location.json";
        req.addParam("username", user.username);
        req.addParam("password", user.password);
        req.addParam("signInUsername", user.signInUsername);
        req.addParam("signInPassword", user.signInPassword);
        req.addParam("loginType", user.loginType + "");
        req.addParam("platform", "a");
        req.addParam("channel", DeviceInfo.getChannel(this));
        req.addParam("alias", DeviceInfo.getAlias(this));
        req.addParam("appVersionCode", String.valueOf(AppInfo.getVersionCode(this)));

        ApiClient.executeAsync(req, new MainLoadCallback(this, showWrapper));
    }

    /**
     * The user must not be null. Limits and header are refreshed first. Free users have the
     * countdown stopped and fixed timer text; trial and VIP users start the countdown from
     * remainingSeconds, which replaces any countdown already queued.
     */
    void updateVipStatus(final UserVo user) {
        updateLimits(user);
        updateHeader(user);
        if (user.vipType == 0) {
            vipStatusText.setText(R.string.vip_status_free);
            vipTimerText.setText(R.string.vip_timer_free);
            cancelCountdown();
        } else if (user.vipType == 2) {
            vipStatusText.setText(R.string.vip_status_vip_trial);
            startCountdown(user.remainingSeconds());
        } else {
            vipStatusText.setText(R.string.vip_status_vip);
            startCountdown(user.remainingSeconds());
        }
    }

    /**
     * Any visible spinner is dismissed first, so only one exists. The new dialog is indeterminate
     * and not cancelable, so it stays until hideLoading or onDestroy removes it.
     */
    final void showLoading() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.loading), true, false);
    }

    final void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * The top ad wrapper is hidden along with both checking layouts when the connect panel
     * appears.
     */
    final void showConnectPanel() {
        topAdWrapper.setVisibility(View.GONE);
        checkingLayout.setVisibility(View.GONE);
        checkingContinueLayout.setVisibility(View.GONE);
        connectWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Passing the activity ties the completion listener to its lifecycle, so
     * SignOutCompleteListener is not called after the activity stops.
     */
    static void signOut(MainActivity activity) {
        activity.googleSignInClient.signOut().addOnCompleteListener(activity, new SignOutCompleteListener(activity));
    }

    /**
     * Returns early while the current holder is loading or loaded, so a pending or ready ad is not
     * thrown away. Otherwise a new holder always replaces the old one, but the first ad starts
     * loading only when full-screen ads are enabled and the user is free. A stored user is
     * required.
     */
    final void loadInterstitialAd() {
        if (interstitialHolder != null && (interstitialHolder.loading || interstitialHolder.loaded)) {
            return;
        }
        final UserVo user = appSettings.getUser();
        interstitialHolder = new InterstitialManager(this);
        if (appSettings.isFullAd() && user.vipType == 0) {
            interstitialHolder.loadFirstAd();
        }
    }

    /**
     * Shows ads only to free users. firstAd is preferred and secondAd is the fallback.
     */
    final void showInterstitialAd() {
        if (interstitialHolder != null && interstitialHolder.loaded && appSettings.getUser().vipType == 0) {
            final InterstitialManager holder = interstitialHolder;
            try {
                InterstitialAd ad;
                if (holder.firstAd.isLoaded()) {
                    Log.d("GeckoVPN", "full AD 1 to show");
                    ad = holder.firstAd;
                } else {
                    // The finally block still runs on this early return, so the flags are reset
                    // even when neither ad was shown.
                    if (!holder.secondAd.isLoaded()) {
                        return;
                    }
                    Log.d("GeckoVPN", "full AD 2 to show");
                    ad = holder.secondAd;
                }
                ad.show();
            } finally {
                // the loaded ad is used up, allow a new load
                holder.loading = false;
                holder.loaded = false;
            }
        }
    }

    /**
     * Drawer menu callbacks, wired through drawerAdapter.listener in onCreate.
     */
    @Override
    public final void onShareSelected() {
        showShareDialog();
    }

    @Override
    public final void onRateSelected() {
        showRateDialog();
    }

    /**
     * Dispatches on request code. After VPN consent with RESULT_OK, startVpn is called again and
     * now gets a null prepare intent, so it connects. Code 107 with RESULT_OK relaunches this
     * activity with CLEAR_TOP and finishes the current one. The location result rebuilds the
     * options menu so the flag icon is recomputed. Codes 111 and 112 unpack the sign-in task and
     * differ only in the refresh flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VPN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                startVpn();
            }
        } else if (requestCode == 104) {
            updateActionBarTitle();
        } else if (requestCode == SMART_REQUEST_CODE) {
            Toast.makeText(this, R.string.smart_return_msg, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 105) {
            updateActionBarTitle();
            refreshUserState(true);
        } else if (requestCode == 106) {
            if (resultCode == Activity.RESULT_OK) refreshUserState(true);
        } else if (requestCode == 107) {
            if (resultCode == Activity.RESULT_OK) {
                final Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == LOCATION_REQUEST_CODE) {
            invalidateOptionsMenu();
        } else if (requestCode == 111) {
            final Task task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(task, false);
        } else if (requestCode == 112) {
            final Task task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(task, true);
        }
    }

    /**
     * An open drawer is closed first, so back does not leave the screen while the menu is showing.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList, true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // refresh the drawer toggle's indicator before syncing it
        if (!drawerToggle.hasCustomUpIndicator) {
            drawerToggle.homeAsUpIndicator = drawerToggle.getThemeUpIndicator();
        }
        drawerToggle.syncState();
    }

    /**
     * Redirects to registration when no user is stored. Otherwise it builds the whole screen and
     * ends by starting and binding the state service and the splash status poll.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the coming onStart as the first one, so it does not replay the checking screen on
        // top of the splash.
        firstStart = true;
        appSettings = AppPreferences.getInstance(this);

        checkingShown = false;

        UserVo user = appSettings.getUser();

        // With no stored user, a generated username is passed to AutoRegisterActivity and this
        // instance finishes before any view is set up. onDestroy relies on its null checks for
        // that case.
        if (user == null) {
            String username = AppInfo.generateUsername(this);

            Intent intent = new Intent(this, AutoRegisterActivity.class);
            intent.putExtra("I_USERNAME", username);
            startActivity(intent);
            finish();
            return;
        }
        // Limits are set before any timing runnable is posted, because they depend on the user's
        // tier.
        updateLimits(user);

        setContentView(R.layout.main_activity);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        splashLayout = findViewById(R.id.splashLayout);
        checkingLayout = findViewById(R.id.checkingLayout);
        checkingContinueLayout = findViewById(R.id.checkingContinueLayout);
        checkingContinueButton = (Button) findViewById(R.id.btnCheckingContinue);

        // The action bar stays hidden during the splash; showCheckingState and finishChecking show
        // it again.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        screenHeightDp = getResources().getConfiguration().screenHeightDp;
        Log.d("GeckoVPN", "screenHeight:" + screenHeightDp);

        // The allowed-apps list is loaded once per install. The KEY_ALLOW_INIT flag is committed
        // right after so later launches skip it.
        if (!appSettings.preferences.getBoolean("KEY_ALLOW_INIT", false)) {
            appSettings.loadAllowedApps();
            SharedPreferences.Editor edit = appSettings.preferences.edit();
            edit.putBoolean("KEY_ALLOW_INIT", true);
            edit.commit();
        }

        connectAnimation = AnimationUtils.loadAnimation(this, R.anim.connect_loading);
        // The connect animation repeats until stopConnectAnimation clears it, which covers the
        // whole connecting or disconnecting phase.
        connectAnimation.setRepeatCount(Animation.INFINITE);
        colorOn = getResources().getColor(R.color.main_status_on);
        colorOff = getResources().getColor(R.color.main_status_off);

        drawerToggle = new DrawerToggle(this, this, drawerLayout, R.string.app_name, R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);

        drawerList = (ListView) findViewById(R.id.left_drawer);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View mHeader = inflater.inflate(R.layout.drawer_header, null);
        headerIcon = (ImageView) mHeader.findViewById(R.id.header_icon2);
        // The header view is added before setAdapter, because older ListView versions reject
        // headers added after an adapter is set.
        drawerList.addHeaderView(mHeader);

        drawerAdapter = new DrawerMenuAdapter(this);
        drawerAdapter.listener = this;

        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new MainMenuItemClickListener(this));

        signInButton = (SignInButton) findViewById(R.id.signInBtn);
        signInButton.setOnClickListener(new PurchaseClickListener(this));

        signOutText = (TextView) findViewById(R.id.signOutTxt);
        signOutText.setOnClickListener(new RefreshClickListener(this));

        loginWrapper = findViewById(R.id.header_login_wrapper);
        logoutWrapper = findViewById(R.id.header_logout_wrapper);
        headerUsername = (TextView) findViewById(R.id.headerUsernameTxt);
        headerVipStatus = (TextView) findViewById(R.id.headerVipStatusTxt);
        headerVipTime = (TextView) findViewById(R.id.headerVipTimeTxt);

        // The ID token is requested with server_client_id so handleGoogleSignIn can forward it to
        // the server. Email and profile data feed the drawer header.
        final GoogleSignInOptions gso = new GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.server_client_id))
            .requestEmail()
            .requestProfile()
            .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Header and server list are first drawn from stored data, so the screen has content
        // before the network refresh ends.
        updateHeader(appSettings.getUser());
        updateServerList(appSettings.getLocationList());

        loadingWrapper = (LinearLayout) findViewById(R.id.loading_wrapper);
        mainWrapper = (LinearLayout) findViewById(R.id.main_wrapper);
        retryWrapper = (LinearLayout) findViewById(R.id.retry_wrapper);

        connectWrapper = findViewById(R.id.connectWrapper);

        flagImage = (ImageView) findViewById(R.id.imgActionFlag);
        countryText = (TextView) findViewById(R.id.textCountry);
        statusText = (TextView) findViewById(R.id.textStatus);
        smartRouteStatus = (TextView) findViewById(R.id.smartRouteStatus);
        vipStatusText = (TextView) findViewById(R.id.vipStatusTxt);
        vipTimerText = (TextView) findViewById(R.id.vipTimerTxt);
        connectButton = (ConnectButton) findViewById(R.id.btnConnectCommon);
        selectLocationView = (LinearLayout) findViewById(R.id.selectLocation);
        selectLocationView.setOnClickListener(new LocationClickListener(this));
        purchaseButton = (Button) findViewById(R.id.btnPurchase);
        purchaseButton.setOnClickListener(new ProductClickListener(this));
        noticeText = (TextView) findViewById(R.id.txtNotice);
        noticeWrapper = findViewById(R.id.txtNoticeWrapper);
        smartRouteWrapper = findViewById(R.id.smartRouteWrapper);
        smartRouteWrapper.setOnClickListener(new SmartRouteClickListener(this));

        {
            // The launch counter is committed synchronously. Prompts appear on runs 5, 10, … 60
            // only; run 65 gets none. At most one prompt shows per run, in order of priority:
            // rating if not rated yet, then smart route on Lollipop or later when the proxy is
            // off, then sharing if not shared yet.
            int count = appSettings.preferences.getInt("KEY_RUN_COUNT", 0) + 1;
            final SharedPreferences.Editor edit = appSettings.preferences.edit();
            edit.putInt("KEY_RUN_COUNT", count);
            edit.commit();
            // prompt on every fifth run, up to the 60th
            if (count <= 60 && count % 5 == 0) {
                boolean shown = false;
                if (!appSettings.preferences.getBoolean("KEY_RATED", false)) {
                    shown = true;
                    showRateDialog();
                }
                if (!shown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!appSettings.isProxyActive()) {
                        shown = true;
                        // The smart-route branch counts as shown even when a smart-route dialog is
                        // already visible, so the share prompt is skipped too.
                        if (smartRouteDialog == null || !smartRouteDialog.isShowing()) {
                            if (smartRouteDialog != null) {
                                smartRouteDialog.dismiss();
                                smartRouteDialog = null;
                            }
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.smart_route).setMessage(R.string.smart_route_message);
                            builder.setPositiveButton(R.string.smart_route_set, new SmartRouteDialogClickListener(this));
                            builder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
                            smartRouteDialog = builder.show();
                        }
                    }
                }
                if (!shown && !appSettings.preferences.getBoolean("KEY_SHARED", false)) {
                    showShareDialog();
                }
            }
        }

        topAdWrapper = (ViewGroup) findViewById(R.id.top_ad_wrapper);
        adWrapper = (ViewGroup) findViewById(R.id.ad_wrapper);

        {
            // The top banner is added only when KEY_TOP_AD (true by default) is set and the user
            // is free.
            if (appSettings.preferences.getBoolean("KEY_TOP_AD", true) && appSettings.getUser().vipType == 0) {
                String id = getResources().getString(R.string.facebook_top_1);
                topAdView = new AdView(this, id, AdSize.BANNER_HEIGHT_50);
                topAdWrapper.addView(topAdView);
                topAdView.loadAd();
            }
        }

        {
            // The native ad manager is always created, so onDestroy can release its ads. The first
            // load, stamped with loadStartTime, starts only when KEY_NATIVE_AD (true by default)
            // is set and the user is free.
            nativeAdLoader = new NativeAdManager(this, adWrapper);
            if (appSettings.preferences.getBoolean("KEY_NATIVE_AD", true) && appSettings.getUser().vipType == 0) {
                Log.d("GeckoVPN", "native AD 1 start to load");
                nativeAdLoader.loadStartTime = System.currentTimeMillis();
                nativeAdLoader.firstLoader.loadAd(new AdRequest.Builder().build());
            }
        }

        loadInterstitialAd();
        // With no current location stored, the loading wrapper covers the screen until locations
        // arrive. Otherwise the main panel shows right away.
        refreshUserState(appSettings.getCurrentLocation() == null);
        updateActionBarTitle();
        showUpdateDialog();

        // The lowercased manufacturer is matched against five substrings. Each match picks a
        // vendor settings component and its own message, and the first vendor needs a different
        // screen from API 26 (O) on.
        final String manufacturer = AppInfo.getManufacturer().toLowerCase();
        final boolean alert = manufacturer.contains("huawei") || manufacturer.contains("xiaomi") || 
            manufacturer.contains("vivo") || manufacturer.contains("oppo") || manufacturer.contains("samsung");
        int alert_msg = R.string.battery_save_msg;

        if (alert) {
            String className = null;
            String packageName = null;
            if (huaweiAlertDialog != null) {
                huaweiAlertDialog.dismiss();
                huaweiAlertDialog = null;
            }
            // The vendor alert is skipped for good once KEY_HUA_WEI_ALERT_SKIP is set; the
            // checkbox listener below is attached for the "don't show again" option.
            if (!appSettings.preferences.getBoolean("KEY_HUA_WEI_ALERT_SKIP", false)) {
                if (manufacturer.contains("huawei")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        packageName = "com.huawei.systemmanager";
                        className = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";
                    } else {
                        packageName = "com.huawei.systemmanager";
                        className = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
                    }
                    alert_msg = R.string.hua_wei_alert_msg;
                } else if (manufacturer.contains("xiaomi")) {
                    packageName = "com.miui.powerkeeper";
                    className = "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity";
                    alert_msg = R.string.xiaomi_alert_msg;
                } else if (manufacturer.contains("vivo")) {
                    packageName = "com.iqoo.secure";
                    className = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
                    alert_msg = R.string.vivo_alert_msg;
                } else if (manufacturer.contains("oppo")) {
                    packageName = "com.coloros.oppoguardelf";
                    className = "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity";
                    alert_msg = R.string.oppo_alert_msg;
                } else if (manufacturer.contains("samsung")) {
                    packageName = "com.samsung.android.sm_cn";
                    className = "com.samsung.android.sm.ui.ram.AutoRunActivity";
                    alert_msg = R.string.samsung_alert_msg;
                }
                final Intent intent = new Intent();
                if (packageName != null)
                    intent.setClassName(packageName, className);
                else
                    intent.setAction(Settings.ACTION_SETTINGS);

                final android.support.v7.widget.AppCompatCheckBox cb = new android.support.v7.widget.AppCompatCheckBox(this);
                cb.setText(R.string.battery_alert_dont_show_again);
                cb.setLeft(20);
                cb.setOnCheckedChangeListener(new HuaweiAlertCheckListener(this));

                final RelativeLayout layout = new RelativeLayout(this);
                layout.setPadding(50, 50, 0, 0);
                layout.addView(cb);
                // The dialog is not cancelable, and its message puts the app name into the chosen
                // vendor string.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.hua_wei_alert_title)
                    .setMessage(String
                            .format(getString(alert_msg), getString(R.string.app_name)))
                    .setView(layout)
                    .setPositiveButton(R.string.hua_wei_go_set,
                            new IntentDialogClickListener(this, intent))
                    .setCancelable(false);
                huaweiAlertDialog = builder.show();
            }
        } else {
            // Devices that match none of the five get the general battery prompt instead, unless
            // KEY_BATTERY_SAVE_SKIP is set.
            final boolean hasAlert = shouldShowBatteryAlert();
            if (hasAlert && !appSettings.preferences.getBoolean("KEY_BATTERY_SAVE_SKIP", false)) {
                if (batteryDialog != null) {
                    batteryDialog.dismiss();
                    batteryDialog = null;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.battery_save_title);
                builder.setMessage(R.string.battery_save_msg);

                final android.support.v7.widget.AppCompatCheckBox cb = new android.support.v7.widget.AppCompatCheckBox(this);
                cb.setText(R.string.battery_save_dont_show_again);
                cb.setLeft(20);
                cb.setOnCheckedChangeListener(new VpnSwitchListener(this));

                final RelativeLayout layout = new RelativeLayout(this);
                layout.setPadding(50, 50, 0, 0);
                layout.addView(cb);
                builder.setView(layout);
                builder.setPositiveButton(R.string.battery_save_go, new BatteryOptimizationDialogListener(this));
                builder.setCancelable(false);
                batteryDialog = builder.show();
            }
        }

        // The service is started with INIT_SHOW_NOTIFY and then bound through the application
        // context. onDestroy unbinds through the same context, which unbinding requires.
        final Context context = getApplicationContext();
        final Intent intent = new Intent(context, VpnStateService.class);
        intent.putExtra(VpnStateService.INIT_SHOW_NOTIFY, true);
        context.startService(intent);
        context.bindService(new Intent(context, VpnStateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;

        // lastStartTime is stamped before statusRunnable is first posted 150 ms later, so the
        // splash timing starts here.
        lastStartTime = Calendar.getInstance().getTimeInMillis();
        handler.postDelayed(statusRunnable, 150);

        billingHelper = new VpnStateMonitor(this, billingListener);
    }

    /**
     * From API 23 (M) on, returns true while the app is not exempt from battery optimizations.
     * Older versions, or any exception, also return true.
     */
    private boolean shouldShowBatteryAlert() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                return !powerManager.isIgnoringBatteryOptimizations(getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private BillingListener billingListener = new MainBillingListener(this);

    /**
     * The flag icon comes from the country of the entry whose location equals pickLocation's
     * result. The loop does not break, so the last match wins. With no selection or no match, an
     * empty string is passed to FlagProvider.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem item = menu.findItem(R.id.menu_flag);
        if (item != null) {
            String selected = pickLocation();
            String country = "";
            if (selected != null) {
                for (LocationVo location : (List<LocationVo>) serverList) {
                    if (location.location.equals(selected)) {
                        country = location.country;
                    }
                }
            }
            item.setIcon(FlagProvider.getMenuFlag(country));
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dialogs are dismissed before the window goes away. The state listener is removed from the
     * service, and the binding is released whether or not the connection delivered the service.
     */
    @Override
    public void onDestroy() 
    {
        // The banner and every native ad view are destroyed, and the list is emptied before the
        // activity goes away.
        if (topAdView != null)
            topAdView.destroy();
        if (nativeAdLoader != null) {
            for (UnifiedNativeAdView view : (List<UnifiedNativeAdView>) nativeAdLoader.ads) {
                view.destroy();
            }
            nativeAdLoader.ads.clear();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (rateDialog != null) {
            rateDialog.dismiss();
            rateDialog = null;
        }
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
        if (smartRouteDialog != null) {
            smartRouteDialog.dismiss();
            smartRouteDialog = null;
        }
        if (huaweiAlertDialog != null) {
            huaweiAlertDialog.dismiss();
            huaweiAlertDialog = null;
        }
        if (batteryDialog != null) {
            batteryDialog.dismiss();
            batteryDialog = null;
        }
        hideLoading();
        super.onDestroy();
        if (vpnService != null) 
        {
            vpnService.unregisterListener(vpnStateListener);
        }
        // serviceBound is false when onCreate redirected early, so unbindService is not called for
        // a binding that was never made.
        if (serviceBound) {
            getApplicationContext().unbindService(serviceConnection);
        }
    }

    /**
     * When the drawer indicator is enabled, the home item toggles the drawer. The flag item opens
     * LocationActivity only while a bound service reports DISABLED; other states get a
     * disconnect-first toast, and with no bound service nothing happens.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // the home button opens or closes the drawer
        boolean handled;
        if (item != null && item.getItemId() == android.R.id.home && drawerToggle.drawerIndicatorEnabled) {
            drawerToggle.toggle();
            handled = true;
        } else {
            handled = false;
        }
        if (handled) return true;
        if (item.getItemId() == R.id.menu_flag && vpnService != null) {
            if (vpnService.getState() == VpnStateService.State.DISABLED) {
                Intent intent = new Intent(this, LocationActivity.class);
                startActivityForResult(intent, LOCATION_REQUEST_CODE);
            } else
                Toast.makeText(this, R.string.disconnect_first, Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the countdown while the screen is hidden; onResume restarts it through
     * updateVipStatus.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelCountdown();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Redraws tier, header and countdown each time the screen returns. This needs a stored user.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateVipStatus(appSettings.getUser());
    }

    /**
     * lastStartTime is set before statusRunnable is posted and lastTickTime before tickRunnable.
     * Each runnable reads its own timestamp.
     */
    long lastStartTime = 0;
    long lastTickTime = 0;
    Runnable statusRunnable = new StatusPollRunnable(this);
    Runnable tickRunnable = new IdleCheckRunnable(this);

    /**
     * Guards startConnectAnimation so an animation already running is not restarted when the view
     * state is refreshed again.
     */
    private boolean animating = false;

    private void cancelCountdown() {
        handler.removeCallbacks(timeLeftUpdater);
    }

    /**
     * On later starts the checking screen is shown again. The listener is registered and the view
     * synced only when the service is already bound, and the location views are refreshed every
     * time.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!firstStart) {
            showCheckingState();
        }

        if (vpnService != null) {
            vpnService.registerListener(vpnStateListener);
            updateUiState();
        }
        updateSelectedLocation();

        firstStart = false;
    }

    /**
     * Shows only the main wrapper; showRetryWrapper and showLoadingWrapper are its counterparts.
     */
    final void showMainWrapper() {
        loadingWrapper.setVisibility(View.GONE);
        retryWrapper.setVisibility(View.GONE);
        mainWrapper.setVisibility(View.VISIBLE);
    }

    private void showLoadingWrapper() {
        loadingWrapper.setVisibility(View.VISIBLE);
        retryWrapper.setVisibility(View.GONE);
        mainWrapper.setVisibility(View.GONE);
    }

    /**
     * Returns without change when there are no locations. Entries are matched by display name
     * against the stored current name, not by location key, and the first match sets the country
     * text and flag. With no match the views stay as they were.
     */
    final void updateSelectedLocation() {
        if (pickLocation() == null) return;
        final String selected = appSettings.getCurrentLocationName();
        for (Object object : serverList) {
            final LocationVo location = (LocationVo) object;
            final String name = location.name;
            if (name.equals(selected)) {
                countryText.setText(name);
                flagImage.setImageDrawable(FlagProvider.getFlag(location.country));
                break;
            }
        }
    }

    /**
     * Uses pickLocation and toasts when nothing is available. A non-null prepare intent means
     * consent is still needed, so the consent screen opens and the connect resumes from
     * onActivityResult. If prepare throws, the device is reported as unsupported. A loaded
     * interstitial is shown before connecting.
     */
    final void startVpn() {
        selectedLocation = pickLocation();
        if (selectedLocation != null) {
            try {
                Intent intent = VpnService.prepare(this);
                if (intent != null) {
                    startActivityForResult(intent, VPN_REQUEST_CODE);
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_vpn_support, Toast.LENGTH_LONG).show();
                return;
            }
            if (interstitialHolder.loaded) showInterstitialAd();
            connectWithLocation();
        } else {
            Toast.makeText(this, R.string.select_location_first, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops both splash pollers and shows the action bar. Users whose vipType is not 1, trial
     * users included, get the continue screen once per instance through checkingShown. Everyone
     * else, or a second call, goes straight to the connect panel.
     */
    static void finishChecking(MainActivity activity) {
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        activity.splashLayout.setVisibility(View.GONE);
        activity.drawerLayout.setVisibility(View.VISIBLE);
        activity.handler.removeCallbacks(activity.statusRunnable);
        activity.handler.removeCallbacks(activity.tickRunnable);
        if (activity.appSettings.getUser().vipType != 1 && !activity.checkingShown) {
            activity.checkingLayout.setVisibility(View.GONE);
            activity.checkingContinueLayout.setVisibility(View.VISIBLE);
            activity.connectWrapper.setVisibility(View.GONE);
            activity.checkingShown = true;
            activity.checkingContinueButton.setOnClickListener(new MainClickListener(activity));
            return;
        }
        activity.showConnectPanel();
    }

    /**
     * The connecting view is set first and the connect step is posted after it. During that time
     * the button has no click listener, so repeated taps are ignored.
     */
    private void connectWithLocation() {
        showConnectingState();
        postConnectLocation(selectedLocation);
    }

    /**
     * Returns the stored current location if serverList has an entry for it. Otherwise it returns
     * the first entry's location without saving it, and null on an empty list. Example: stored "x"
     * is not in [a, b], so the result is a's location.
     */
    private String pickLocation() {
        final String location = appSettings.getCurrentLocation();
        LocationVo one = new LocationVo();
        one.location = location;

        if (serverList.contains(one)) return location;
        if (serverList.size() > 0) {
            LocationVo item = (LocationVo) serverList.get(0);
            return item.location;
        }
        return null;
    }

    /**
     * vpnService must be bound, since it is dereferenced. The smart route label follows the proxy
     * preference, and the service state picks the view; a state the switch does not list leaves
     * the view as it was. A reported error runs showErrorState afterwards, so it overrides the
     * state view and its button listener.
     */
    final void updateUiState() {
        if (appSettings.isProxyActive()) {
            smartRouteStatus.setText(R.string.smart_route_on);
            smartRouteStatus.setTextColor(getResources().getColor(R.color.main_smart_proxy_on));
        } else {
            smartRouteStatus.setText(R.string.smart_route_off);
            smartRouteStatus.setTextColor(getResources().getColor(R.color.main_smart_proxy_off));
        }

        final VpnStateService.State state = vpnService.getState();
        final VpnStateService.ErrorState error = vpnService.getErrorState();

        switch (state) {
            case CONNECTED:
                if (vpnService.isUsingSmartRoute()) {
                    showConnectedState();
                } else {
                    showConnectedState();
                }
                break;
            case DISCONNECTING:
                showDisconnectingState();
                break;
            case CONNECTING:
                showConnectingState();
                break;
            case DISABLED:
                showIdleState();
                break;
        }

        if (error != VpnStateService.ErrorState.NO_ERROR) {
            showErrorState();
            // The expired-tier error is cleared in the service, so the next update does not show
            // it again.
            if (error == VpnStateService.ErrorState.VIP_EXPIRED) {
                if (vpnService != null) vpnService.clearVipExpiredState();
            } else if (error == VpnStateService.ErrorState.GENERIC_ERROR) {
                final String lastErr = DeviceInfo.getLastError(this);
                // A TUN failure found in the last saved error text gets its own toast on top of
                // the error view.
                if (lastErr != null && lastErr.contains("failed to build TUN device")) {
                    Toast.makeText(this, R.string.tun_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Starts the animation only when none is running. The flag is cleared by stopConnectAnimation.
     */
    private void startConnectAnimation() {
        if (!animating) {
            animating = true;
            connectButton.startAnimation(connectAnimation);
        }
    }

    private void stopConnectAnimation() {
        animating = false;
        connectButton.clearAnimation();
    }

    /**
     * Idle view: off-colored status, idle button, no animation, and a retry listener so a tap
     * starts a new connect.
     */
    private void showIdleState() {
        statusText.setText(R.string.vpn_idle);
        statusText.setTextColor(colorOff);
        connectButton.showIdle();
        stopConnectAnimation();

        connectButton.setOnClickListener(new ErrorRetryClickListener(this));
    }

    /**
     * Clearing the listener leaves the button doing nothing while a connect is in progress.
     */
    final void showConnectingState() {
        statusText.setText(R.string.vpn_connecting);
        statusText.setTextColor(colorOff);
        connectButton.showConnecting();
        startConnectAnimation();

        connectButton.setOnClickListener(null);
    }

    /**
     * Connected view: the only state with the on color. The options listener handles taps while
     * connected.
     */
    private void showConnectedState() {
        statusText.setText(R.string.vpn_connected);
        statusText.setTextColor(colorOn);
        connectButton.showConnected();
        stopConnectAnimation();

        connectButton.setOnClickListener(new MainOptionClickListener(this));
    }

    /**
     * Like the connecting view, taps do nothing and the animation runs until the service reports
     * the next state.
     */
    private void showDisconnectingState() {
        statusText.setText(R.string.vpn_disconnecting);
        statusText.setTextColor(colorOff);
        connectButton.showDisconnecting();
        startConnectAnimation();

        connectButton.setOnClickListener(null);
    }
}
