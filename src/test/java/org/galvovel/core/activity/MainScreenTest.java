/*
 * Covers the main screen's server-driven parts: retrying a failed location load, the notice, the
 * update badge and APK download, About and its link, share and rate in the drawer, the run-count
 * prompts, and the FAQ page. Helpers read labels, tap drawer entries by string id, find a shown
 * alert by title and await the next started activity. Tests change stored preferences or the test
 * server and then relaunch, so the new values are read when the screen is created.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import apiserver.ApiServer;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.VersionInfo;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import techbuzz.freshvpn.unlimited.R;

public class MainScreenTest extends AppTest {

    /**
     * Read through the application context, so the helper needs no activity.
     */
    private AppPreferences app() {
        return AppPreferences.getInstance(host.application);
    }

    private MainActivity loaded() throws Exception {
        MainActivity main = startApp();
        host.waitUntil("the locations", () -> text(main, R.id.textCountry).length() > 0);
        return main;
    }

    /**
     * A fresh main screen runs its start-up checks again, such as the update and run-count
     * dialogs.
     */
    private MainActivity relaunch() throws Exception {
        return host.launch(new Intent(host.application, MainActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Drawer items are the string ids themselves, so the position is found by value. Every
     * matching position is clicked, not only the first.
     */
    private static void tapDrawer(MainActivity main, int item) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (Integer.valueOf(item).equals(drawer.getItemAtPosition(i))) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
    }

    /** The showing alert dialog whose title is the string, or null. */
    private AlertDialog dialog(int title, String... more) {
        // The title is the string followed by the extra parts with no separator; for example, the
        // update title plus " 9.9".
        String wanted = host.application.getString(title) + String.join("", more);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only alerts still showing count, so dismissed dialogs left in the shadow's list are
            // skipped.
            if (d.isShowing() && d instanceof AlertDialog && wanted.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private Intent started() throws Exception {
        // The start can come from a callback after the click, so it is awaited before being taken
        // off the queue.
        host.waitUntil("a started activity", () -> shadowOf(host.application).peekNextStartedActivity() != null);
        return shadowOf(host.application).getNextStartedActivity();
    }

    @Test
    public void aFailedLocationLoadOffersRetryAndTheNoticeFollowsTheServer() throws Exception {
        server.fail("/api/location.json", "down");
        MainActivity main = startApp();
        host.waitUntil("the retry panel", () -> main.retryWrapper.getVisibility() == View.VISIBLE);
        server.fail("/api/location.json", null);
        main.findViewById(R.id.btn_retry).performClick();
        // The retry click switches to the loading view at once, before the request answers.
        assertEquals(View.VISIBLE, main.loadingWrapper.getVisibility());
        host.waitUntil("the locations", () -> main.mainWrapper.getVisibility() == View.VISIBLE);
        assertEquals("Welcome! Free servers are available in every location.", main.noticeText.getText().toString());
        assertEquals(View.VISIBLE, main.noticeWrapper.getVisibility());

        // After the server's notice is cleared, a result under request code 106 must lead the
        // screen to hide the notice.
        server.setNotice(null);
        main.onActivityResult(106, Activity.RESULT_OK, null);
        host.waitUntil("the notice to go", () -> main.noticeWrapper.getVisibility() == View.GONE);
    }

    @Test
    public void aNewerVersionBadgesAboutAndItsDialogDownloadsTheApk() throws Exception {
        server.setVersion(99, "9.9");
        MainActivity first = loaded();
        // On the launch that first learns of 9.9, no update dialog shows; only the title and the
        // About entry are badged.
        assertNull(dialog(R.string.new_version_title, " 9.9"));
        assertTrue(first.getActionBar().getTitle() instanceof Spanned);
        // About is the last drawer entry, built from the adapter at count minus one.
        View about = first.drawerAdapter.getView(first.drawerAdapter.getCount() - 1, null, null);
        assertEquals(View.VISIBLE, about.findViewById(R.id.imgDot).getVisibility());

        // The next launch shows the update dialog for the stored newer version.
        relaunch();
        dialog(R.string.new_version_title, " 9.9").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file is BLOCK_SIZE bytes long, the whole body the server sends.
        assertEquals(ApiServer.BLOCK_SIZE, new File(install.getData().getPath()).length());
        // kept in the app's own folder, where no other app can replace it before the install
        assertTrue(install.getData().getPath().startsWith(host.application.getCacheDir().getPath()));
        assertTrue(install.getData().getPath().endsWith(".apk"));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog of the download is dismissed once the install starts.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
    }

    @Test
    public void aboutShowsTheVersionAndItsLinkOpensThePageOrFailsToDownload() throws Exception {
        tapDrawer(loaded(), R.string.menu_about);
        AboutActivity about = host.waitForActivity(AboutActivity.class);
        assertEquals("Version 1.0", text(about, R.id.textVersion));
        assertEquals(View.GONE, about.findViewById(R.id.textUpdate).getVisibility());

        // Version 2.0 is newer than the installed 1.0, so About shows its update line.
        VersionInfo version = new VersionInfo(new JSONObject().put("version", 2).put("versionName", "2.0"));
        version.url = "http://update.example/notes.html";
        app().preferences.edit().putString("KEY_VERSION", version.toJson()).commit();
        AboutActivity newer = host.launch(new Intent(host.application, AboutActivity.class));
        assertEquals(newer.getString(R.string.about_new_version, "2.0"), text(newer, R.id.textUpdate));
        newer.findViewById(R.id.textUpdate).performClick();
        // A page link is opened as a view intent on that URI.
        assertEquals(Uri.parse(version.url), started().getData());

        // An .apk link is downloaded instead, and this one doesn't exist on the server.
        version.url = "http://update.example/missing.apk";
        app().preferences.edit().putString("KEY_VERSION", version.toJson()).commit();
        newer.findViewById(R.id.textUpdate).performClick();
        // The failed download reports through a toast, which arrives after the request.
        host.waitUntil("the error", () -> newer.getString(R.string.download_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void drawerShareAndRateOpenTheirDialogs() throws Exception {
        MainActivity main = loaded();
        tapDrawer(main, R.string.menu_share);
        dialog(R.string.share_to_friend).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The share dialog starts a chooser, so the share intent itself is inside its
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
        // Confirming stores the shared flag that the run-count prompts read.
        assertTrue(app().preferences.getBoolean("KEY_SHARED", false));

        tapDrawer(main, R.string.menu_rate);
        dialog(R.string.rate_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), started().getDataString());
        assertTrue(app().preferences.getBoolean("KEY_RATED", false));

        // with neither a store app nor a browser, a toast tells
        shadowOf(host.application).checkActivities(true);
        MainActivity.openMarket(main);
        assertEquals(main.getString(R.string.can_not_launch_market), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyFifthRunUpToTheSixtiethAsksToRateElseToShare() throws Exception {
        loaded();
        // With 4 stored, the relaunch is the fifth run; the app isn't rated yet, so rate is asked
        // and share is not.
        app().preferences.edit().putInt("KEY_RUN_COUNT", 4).commit();
        relaunch();
        assertNull(dialog(R.string.share_to_friend));
        dialog(R.string.rate_title).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Smart route is switched on so that its own offer, which shows only while it is inactive,
        // stays out of this run.
        app().setSmartProxyEnable(true);
        // Rated already, so run 60 gets the share prompt instead.
        app().preferences.edit().putBoolean("KEY_RATED", true).putInt("KEY_RUN_COUNT", 59).commit();
        relaunch();
        dialog(R.string.share_to_friend).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Run 65 is past sixty, so no rate prompt shows even though the app is unrated again.
        app().preferences.edit().putBoolean("KEY_RATED", false).putInt("KEY_RUN_COUNT", 64).commit();
        relaunch();
        assertNull(dialog(R.string.rate_title));
    }

    @Test
    public void faqShowsTheServersPageOrAnError() throws Exception {
        tapDrawer(loaded(), R.string.menu_faq);
        FaqActivity faq = host.waitForActivity(FaqActivity.class);
        WebView web = (WebView) faq.findViewById(R.id.webFaq);
        // The FAQ body from the server is loaded as data with a base URL, so the first such load
        // marks its arrival.
        host.waitUntil("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>Is the VPN free?</h3>"));
        View progress = faq.findViewById(R.id.progressFaq);
        assertTrue(progress.isShown());
        // The progress view stays until the page-finished callback, invoked by hand here.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertFalse(progress.isShown());

        server.fail("/api/faq.json", "down");
        FaqActivity failed = host.launch(new Intent(host.application, FaqActivity.class));
        // On a failed FAQ request, the progress view is hidden and a toast shows the loading
        // error.
        host.waitUntil("the error", () -> !failed.findViewById(R.id.progressFaq).isShown());
        assertEquals(failed.getString(R.string.loading_error_msg), ShadowToast.getTextOfLatestToast());
    }
}
