/*
 * Exercises smart route, the per-app choice of which installed apps use the tunnel. Tests register
 * packages with the shadow package manager and open the route screen from the main screen or its
 * drawer. They tick rows on the all-apps and most-used pages, then return through leave, which
 * hands the route screen's result back to the main screen. Checks cover the saved allowed set, the
 * status label, the enable box and its hint, a connection that routes only the ticked apps, and
 * the run-count offer.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.galvovel.core.model.AppItem;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.model.AppPreferences;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import techbuzz.freshvpn.unlimited.R;

public class SmartRouteTest extends AppTest {

    /**
     * FLAG_SYSTEM marks a package that the app lists must leave out.
     */
    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(host.application.getPackageManager()).installPackage(info);
    }

    /** Finishes the front activity and brings the main screen back with its result. */
    private MainActivity leave(ActivityController<? extends Activity> mainController) {
        // Follows the platform's order: the leaving screen pauses, the main screen gets the
        // result, restarts and resumes, and only then is the left screen stopped and destroyed.
        // host.front is set back so later launches and waits use the main screen.
        Activity left = host.front.get();
        left.finish();
        host.front.pause();
        MainActivity main = (MainActivity) mainController.get();
        // The result is sent with the left screen's own intent and its result code.
        shadowOf(main).receiveResult(left.getIntent(), shadowOf(left).getResultCode(), null);
        mainController.restart().resume();
        host.front.stop().destroy();
        host.front = mainController;
        return main;
    }

    /** The row of the shown page whose label is given. */
    private View row(AppListFragment page, String label) {
        // Only rows already laid out are searched, so callers wait until the wanted row exists.
        ListView list = (ListView) page.getView().findViewById(R.id.list_app);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.txtName)).getText().toString())) return row;
        }
        return null;
    }

    private static String labels(AppListFragment page) {
        StringBuilder s = new StringBuilder();
        // Each label is followed by ';'; for example, "Bank;notes;" for two items, so order can be
        // matched with a regex.
        for (int i = 0; i < page.adapter.getCount(); i++) {
            s.append(((AppItem) page.adapter.getItem(i)).label).append(';');
        }
        return s.toString();
    }

    @Test
    public void tickingAndUntickingAppsChangesTheSavedAllowedApps() throws Exception {
        install("com.whatsapp", "WhatsApp", 0);
        install("com.example.notes", "notes", 0);
        install("com.example.bank", "Bank", 0);
        install("com.android.hidden", "com.android.hidden", ApplicationInfo.FLAG_SYSTEM);
        MainActivity main = startApp();
        ActivityController<? extends Activity> mainController = host.front;
        AppPreferences preferences = AppPreferences.getInstance(main);
        // The first package installed is allowed before the route screen ever opens.
        assertTrue(preferences.allowedApps.contains("com.whatsapp"));

        main.findViewById(R.id.smartRouteWrapper).performClick();
        SmartRouteActivity route = host.waitForActivity(SmartRouteActivity.class);
        SmartRoutePagerAdapter pages = route.pagerAdapter;
        host.waitUntil("the app lists", () -> pages.allAppsFragment.adapter.getCount() > 0);
        // Only that package is on the most-used page.
        assertEquals("WhatsApp;", labels(pages.mostUsedFragment));
        // Sorted by label without regard to case: "notes" falls between "Bank" and the third
        // label, which case-sensitive order would put after both. Other entries may come between.
        assertTrue(labels(pages.allAppsFragment).matches("Bank;(.*;)?notes;(.*;)?WhatsApp;"));
        // The system package is left out.
        assertFalse(labels(pages.allAppsFragment).contains("com.android.hidden"));
        Set<Object> listed = new HashSet<>();
        for (int i = 0; i < pages.allAppsFragment.adapter.getCount(); i++) {
            listed.add(((AppItem) pages.allAppsFragment.adapter.getItem(i)).info.packageName);
        }
        // Each listed app starts allowed: the allowed set equals the listed package names.
        assertEquals(listed, preferences.allowedApps);

        // The tab switch lays out the all-apps rows that row searches.
        route.allAppsTab.performClick();
        host.waitUntil("the rows", () -> row(pages.allAppsFragment, "notes") != null);
        CheckBox notes = (CheckBox) row(pages.allAppsFragment, "notes").findViewById(R.id.checkApp);
        CheckBox whatsApp = (CheckBox) row(pages.allAppsFragment, "WhatsApp").findViewById(R.id.checkApp);
        assertTrue(notes.isChecked());
        assertTrue(whatsApp.isChecked());
        // Unticking changes the allowed set at once, before the screen is left.
        notes.performClick();
        whatsApp.performClick();
        assertFalse(preferences.allowedApps.contains("com.example.notes"));
        assertFalse(preferences.allowedApps.contains("com.whatsapp"));
        route.mostUsedTab.performClick();
        // The most-used page shows the same app unticked, so both pages read one state.
        host.waitUntil("the most used page to follow", () -> row(pages.mostUsedFragment, "WhatsApp") != null
                && !((CheckBox) row(pages.mostUsedFragment, "WhatsApp").findViewById(R.id.checkApp)).isChecked());

        main = leave(mainController);
        // Saved as package names joined by "@@", so splitting gives the set back.
        String saved = preferences.preferences.getString("KEY_ALLOW_APPS", "");
        assertEquals(preferences.allowedApps, new HashSet<>(Arrays.asList(saved.split("@@"))));
        assertEquals(main.getString(R.string.smart_return_msg), ShadowToast.getTextOfLatestToast());
        TextView status = (TextView) main.findViewById(R.id.smartRouteStatus);
        // Still off, because the enable box was never ticked.
        assertEquals(main.getString(R.string.smart_route_off), status.getText().toString());
        // A fresh main screen reads the saved set, which still lacks the unticked app.
        host.launch(new Intent(main, MainActivity.class));
        assertFalse(preferences.allowedApps.contains("com.whatsapp"));
    }

    @Test
    public void enableOffShowsTheHintAndConnectingWithItOnRoutesTheTickedApps() throws Exception {
        install("org.telegram.messenger", "Telegram", 0);
        install("com.example.notes", "notes", 0);
        install("com.example.bank", "Bank", 0);
        MainActivity main = startApp();
        ActivityController<? extends Activity> mainController = host.front;
        AppPreferences preferences = AppPreferences.getInstance(main);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // The click at position 1 opens the smart route screen.
        drawer.performItemClick(main.drawerAdapter.getView(0, null, drawer), 1, 0);
        SmartRouteActivity route = host.waitForActivity(SmartRouteActivity.class);
        CheckBox enable = (CheckBox) route.findViewById(R.id.checkSmartRoute);
        // While smart route is off, the hint shows and the proxy is inactive; ticking enable hides
        // the hint and activates it.
        assertEquals(View.VISIBLE, route.hintView.getVisibility());
        assertFalse(preferences.isProxyActive());
        enable.performClick();
        assertEquals(View.GONE, route.hintView.getVisibility());
        assertTrue(preferences.isProxyActive());
        AppListFragment all = route.pagerAdapter.allAppsFragment;
        route.allAppsTab.performClick();
        host.waitUntil("the rows", () -> row(all, "notes") != null);
        ListView list = (ListView) all.getView().findViewById(R.id.list_app);
        // Unticks every checked row that is laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.checkApp);
            if (box.isChecked()) box.performClick();
        }

        main = leave(mainController);
        TextView status = (TextView) main.findViewById(R.id.smartRouteStatus);
        // With no app ticked, the status reads off even though enable is on.
        assertEquals(main.getString(R.string.smart_route_off), status.getText().toString());
        main.findViewById(R.id.smartRouteWrapper).performClick();
        route = host.waitForActivity(SmartRouteActivity.class);
        AppListFragment again = route.pagerAdapter.allAppsFragment;
        route.allAppsTab.performClick();
        host.waitUntil("the rows", () -> row(again, "notes") != null);
        // Two ticked apps on a fresh screen turn the status on, in its on colour.
        row(again, "notes").findViewById(R.id.checkApp).performClick();
        row(again, "Telegram").findViewById(R.id.checkApp).performClick();
        main = leave(mainController);
        assertEquals(main.getString(R.string.smart_route_on), status.getText().toString());
        assertEquals(main.getResources().getColor(R.color.main_smart_proxy_on), status.getCurrentTextColor());

        View proceed = main.findViewById(R.id.btnCheckingContinue);
        // Connecting works only after the checking phase, so its continue button is pressed first.
        host.waitUntil("the checking phase's end", proceed::isShown);
        proceed.performClick();
        main.findViewById(R.id.btnConnectCommon).performClick();
        MainActivity connecting = main;
        host.waitUntil("the connection", () -> connecting.vpnService.getState() == VpnStateService.State.CONNECTED);
        assertTrue(main.vpnService.isUsingSmartRoute());
        // The tunnel's log in the files directory names the routed app count; the two ticked apps
        // give "for 2 apps".
        String log = new String(Files.readAllBytes(new File(main.getFilesDir(), "charon.log").toPath()));
        assertTrue(log, log.contains("for 2 apps"));

        main.findViewById(R.id.smartRouteWrapper).performClick();
        route = host.waitForActivity(SmartRouteActivity.class);
        ((CheckBox) route.findViewById(R.id.checkSmartRoute)).performClick();
        // Unticking enable brings the hint back and turns the proxy off.
        assertEquals(View.VISIBLE, route.hintView.getVisibility());
        assertFalse(preferences.isProxyActive());
    }

    @Test
    public void everyFifthRunOffersSmartRouteWhileItIsInactive() throws Exception {
        // Run count 4 makes this start the fifth run, and the rated flag keeps the rate prompt
        // away; with smart route inactive, its offer shows.
        host.application.getSharedPreferences("ship_preference", Context.MODE_PRIVATE).edit()
                .putInt("KEY_RUN_COUNT", 4).putBoolean("KEY_RATED", true).commit();
        MainActivity main = startApp();
        AlertDialog dialog = null;
        // Several dialogs can show at start, so the offer is picked out by its message.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && main.getString(R.string.smart_route_message)
                    .equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) dialog = (AlertDialog) shown;
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitForActivity(SmartRouteActivity.class);
    }
}
