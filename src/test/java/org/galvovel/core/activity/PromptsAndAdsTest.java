/*
 * Checks the start-up prompts and the ads on the main screen. On a listed manufacturer the first
 * dialog opens that vendor's auto-start screen. Elsewhere it asks to ignore battery optimization
 * until the app is exempt. In either dialog, a don't-show-again control stores a skip flag. Ad
 * cases check that a free user gets a banner, a native ad and an interstitial, that failing first
 * units fall back to second ones, and that cleared ad flags load none. The failing-unit set is
 * static, so it is cleared after every test.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;
import java.util.stream.Collectors;

import org.galvovel.core.model.AppPreferences;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import techbuzz.freshvpn.unlimited.R;

public class PromptsAndAdsTest extends AppTest {

    @After
    public void clearFailingUnits() {
        MobileAds.failingUnits.clear();
    }

    private MainActivity relaunch() throws Exception {
        return host.launch(new Intent(host.application, MainActivity.class));
    }

    /**
     * Later assertSame checks on it show that a relaunch opened no new alert.
     */
    private static AlertDialog prompt() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The dialog's custom view holds the don't-show-again control as its first child.
     */
    private static void dontShowAgain(AlertDialog dialog) {
        ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0).performClick();
    }

    // the dialog hands the click on through the main looper
    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> hits() {
        // Each tracker hit is a map; only its "variable" entry is kept, in recorded order.
        return ShipApplication.getTracker().hits.stream().map(hit -> hit.get("variable")).collect(Collectors.toList());
    }

    @Test
    public void aListedVendorGetsItsAutoStartDialog() throws Exception {
        // Set before start, so the vendor dialog is chosen instead of the battery one.
        ShadowBuild.setManufacturer("HUAWEI");
        MainActivity main = startApp();
        AlertDialog dialog = prompt();
        assertEquals(main.getString(R.string.hua_wei_alert_title), shadowOf(dialog).getTitle().toString());
        assertEquals(main.getString(R.string.hua_wei_alert_msg, main.getString(R.string.app_name)),
                shadowOf(dialog).getMessage().toString());

        press(dialog);
        Intent vendor = shadowOf(host.application).getNextStartedActivity();
        // The vendor's startup control screen is opened by explicit component.
        assertEquals("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity",
                vendor.getComponent().flattenToShortString());
        assertTrue((vendor.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherVendorsGetTheBatteryDialogUntilExempt() throws Exception {
        MainActivity main = startApp();
        AlertDialog dialog = prompt();
        assertEquals(main.getString(R.string.battery_save_title), shadowOf(dialog).getTitle().toString());

        press(dialog);
        // The exemption request is started for a result on the main screen, with code 110 and this
        // package as its data URI.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(110, request.requestCode);
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", request.intent.getAction());
        assertEquals("package:" + main.getPackageName(), request.intent.getDataString());

        PowerManager power = (PowerManager) main.getSystemService(Context.POWER_SERVICE);
        // Once the app is exempt, a relaunch opens no new dialog, so the latest alert is still the
        // old one.
        shadowOf(power).setIgnoringBatteryOptimizations(main.getPackageName(), true);
        relaunch();
        assertSame(dialog, prompt());
    }

    @Test
    public void dontShowAgainSkipsEachPromptFromThenOn() throws Exception {
        MainActivity main = startApp();
        AlertDialog battery = prompt();
        dontShowAgain(battery);
        assertFalse(battery.isShowing());
        AppPreferences preferences = AppPreferences.getInstance(main);
        // The skip is kept in preferences, so it outlasts this screen.
        assertTrue(preferences.preferences.getBoolean("KEY_BATTERY_SAVE_SKIP", false));

        // Another listed manufacturer, so the next launch shows the vendor dialog even though the
        // battery one is skipped.
        ShadowBuild.setManufacturer("Xiaomi");
        relaunch();
        AlertDialog vendor = prompt();
        assertTrue(vendor.isShowing());
        dontShowAgain(vendor);
        assertFalse(vendor.isShowing());
        // The vendor dialog keeps its skip under a key of its own.
        assertTrue(preferences.preferences.getBoolean("KEY_HUA_WEI_ALERT_SKIP", false));

        // With both skips stored, neither a listed manufacturer nor another one brings a new
        // dialog.
        relaunch();
        assertSame(vendor, prompt());
        ShadowBuild.setManufacturer("Google");
        relaunch();
        assertSame(vendor, prompt());
    }

    @Test
    public void aSettingsScreenThatCannotOpenShowsAnError() throws Exception {
        // With activity checks on, the settings intents resolve to nothing, so each press fails to
        // open its screen.
        shadowOf(host.application).checkActivities(true);
        MainActivity main = startApp();
        press(prompt());
        assertEquals(main.getString(R.string.battery_save_error), ShadowToast.getTextOfLatestToast());
        // A failed open also stores the battery skip, so that dialog won't come back.
        assertTrue(AppPreferences.getInstance(main).preferences.getBoolean("KEY_BATTERY_SAVE_SKIP", false));

        // On a listed manufacturer, the failed vendor screen shows the same error, making two
        // toasts in all.
        ShadowBuild.setManufacturer("vivo");
        relaunch();
        press(prompt());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.battery_save_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFreeUserGetsTheBannerTheNativeAdAndTheInterstitial() throws Exception {
        MainActivity main = startApp();
        ViewGroup adWrapper = (ViewGroup) main.findViewById(R.id.ad_wrapper);
        AdView banner = (AdView) ((ViewGroup) main.findViewById(R.id.top_ad_wrapper)).getChildAt(0);
        // The banner is in the top wrapper as soon as the screen starts; its "Ad" text marks it
        // loaded.
        assertEquals("Ad", banner.getText().toString());
        // The native ad arrives later, as the wrapper's only child.
        host.waitUntil("the native ad", () -> adWrapper.getChildCount() == 1);
        UnifiedNativeAdView nativeAd = (UnifiedNativeAdView) adWrapper.getChildAt(0);
        assertEquals("Ad", nativeAd.getText().toString());
        // Both units report a load hit; the first units' names end in s1.
        host.waitUntil("the timing hits", () -> hits().contains("ad_load.native.s1") && hits().contains("ad_load.full.s1"));

        // Destroying the main screen must empty both ad views.
        host.front.pause().stop().destroy();
        assertEquals("", banner.getText().toString());
        assertEquals("", nativeAd.getText().toString());
    }

    @Test
    public void theFirstUnitsFailureLoadsTheSecondShownBeforeConnecting() throws Exception {
        // Both first units fail, so the native ad and the interstitial must come from the second
        // units.
        MobileAds.failingUnits.add(host.application.getString(R.string.admob_full_1));
        MobileAds.failingUnits.add(host.application.getString(R.string.admob_native_1));
        MainActivity main = startApp();
        ViewGroup adWrapper = (ViewGroup) main.findViewById(R.id.ad_wrapper);
        host.waitUntil("the second native ad", () -> adWrapper.getChildCount() == 1);
        host.waitUntil("the continue button", () -> main.checkingContinueButton.isShown() && main.serverList.size() > 0);
        // The two fallback hits are recorded first, native before full.
        assertEquals(List.of("ad_load.native.s2", "ad_load.full.s2"), hits().subList(0, 2));

        main.checkingContinueButton.performClick();
        TextView button = (TextView) main.findViewById(R.id.btnConnectCommon);
        // The second interstitial must be loaded before the tap.
        host.waitUntil("the second interstitial", () -> main.interstitialHolder.secondAd.isLoaded());
        button.performClick();
        // The tap uses up the loaded ad, and the button goes on to connecting.
        assertFalse(main.interstitialHolder.secondAd.isLoaded());
        assertEquals(main.getString(R.string.connect_button_connecting), button.getText().toString());
    }

    @Test
    public void clearedAdFlagsGetNoAds() throws Exception {
        MainActivity main = startApp();
        TextView country = (TextView) main.findViewById(R.id.textCountry);
        host.waitUntil("the locations", () -> country.getText().length() > 0);
        // later location loads would store the server's free user and ad flags again
        server.fail("/api/location.json", "down");
        AppPreferences preferences = AppPreferences.getInstance(main);
        // All three ad flags are cleared before the relaunch reads them.
        preferences.setTopAd(false);
        preferences.setNativeAd(false);
        preferences.setFullAd(false);
        assertNoAds(relaunch());
    }

    private void assertNoAds(MainActivity main) throws Exception {
        // The banner is checked at once, and the native ad and interstitial only once the checking
        // screen shows.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.top_ad_wrapper)).getChildCount());
        host.waitUntil("the checking screen", () -> main.checkingLayout.isShown() || main.checkingContinueLayout.isShown());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_wrapper)).getChildCount());
        assertFalse(main.interstitialHolder.loading || main.interstitialHolder.loaded);
    }
}
