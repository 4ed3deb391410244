/*
 * Exercises the location screen reached from the main screen. Choosing a row stores its code and
 * updates the main screen's label, flag and menu icon. The speed test scores only the stored
 * locations. While connected, both ways in refuse with a toast, and a stopped server makes the
 * speed test toast its error. Each test first calls showMain, and flags are compared by the fill
 * colour of their drawables.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import apiserver.ApiServer;
import org.galvovel.core.activity.ui.ConnectButton;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.LocationVo;
import org.galvovel.core.util.FlagProvider;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import techbuzz.freshvpn.unlimited.R;

public class LocationTest extends AppTest {
    /**
     * Set by showMain, which each test calls first.
     */
    private MainActivity main;

    /** Starts the app and waits until the main screen shows its locations with the service bound. */
    private void showMain() throws Exception {
        main = startApp();
        TextView country = (TextView) main.findViewById(R.id.textCountry);
        // The bound service is awaited as well, since later steps such as connecting use it.
        host.waitUntil("the locations", () -> country.getText().length() > 0 && main.vpnService != null);
    }

    /**
     * Casts to GradientDrawable, so any other flag drawable fails here with ClassCastException.
     */
    private static int colour(Drawable flag) {
        return ((GradientDrawable) flag).getColor().getDefaultColor();
    }

    @Test
    public void selectingALocationStoresItAndTheMainScreenShowsIt() throws Exception {
        showMain();
        // Kept because host.front moves to the location screen, and this controller is needed to
        // bring the main screen back.
        ActivityController<? extends Activity> mainController = host.front;
        main.findViewById(R.id.selectLocation).performClick();
        LocationActivity screen = host.waitForActivity(LocationActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listLocation);
        host.waitUntil("the rows", () -> list.getChildCount() == 4);
        assertEquals("Germany", ((TextView) list.getChildAt(1).findViewById(R.id.textName)).getText().toString());
        // The first row, the current location, starts out selected.
        assertTrue(list.getChildAt(0).findViewById(R.id.itemWrap).isSelected());
        int germany = colour(FlagProvider.getFlag("DE"));
        assertEquals(germany, colour(((ImageView) list.getChildAt(1).findViewById(R.id.imgFlag)).getDrawable()));

        list.getChildAt(1).findViewById(R.id.itemWrap).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The stored code is lower case, while the flag lookup above uses upper case.
        assertEquals("de", AppPreferences.getInstance(main).getCurrentLocation());

        // Replays the return by hand: the finished location screen is torn down, the main screen
        // restarts, gets the result under request code 109, then resumes.
        host.front.pause().stop().destroy();
        mainController.restart();
        main.onActivityResult(109, Activity.RESULT_OK, null);
        mainController.resume();
        assertEquals("Germany", ((TextView) main.findViewById(R.id.textCountry)).getText().toString());
        assertEquals(germany, colour(((ImageView) main.findViewById(R.id.imgActionFlag)).getDrawable()));
        // The menu icon updates after the label, so it is polled.
        host.waitUntil("the menu flag", () ->
                colour(shadowOf(main).getOptionsMenu().findItem(R.id.menu_flag).getIcon()) == germany);
    }

    @Test
    public void theSpeedTestScoresListedLocationsFromTheBytesReadAndLeavesOthersAlone() throws Exception {
        showMain();
        AppPreferences preferences = AppPreferences.getInstance(main);
        List listed = preferences.getLocationList();
        listed.remove(0); // the server still sends "us", first, which the screen then does not list
        // The shortened list is written back as JSON under the key the location screen reads,
        // leaving three entries.
        preferences.preferences.edit().putString("KEY_LOCATION_LIST", LocationVo.toJsonArray(listed)).commit();
        // Taken before the screen opens, so the elapsed time bounds every download.
        long start = System.nanoTime();
        shadowOf(main).clickMenuItem(R.id.menu_flag);
        LocationActivity screen = host.waitForActivity(LocationActivity.class);
        host.waitUntil("the scores", () -> screen.locations.stream().allMatch(l -> ((LocationVo) l).score > 0));
        // Floor for any score, as bytes per millisecond: each download of BLOCK_SIZE bytes ended
        // within the elapsed time. For example, 1000 bytes in at most 50 ms gives at least 20.
        double fewest = ApiServer.BLOCK_SIZE / ((System.nanoTime() - start) / 1e6);
        for (Object location : screen.locations) assertTrue(((LocationVo) location).score >= fewest);
        // Only the three stored locations are listed and scored.
        assertEquals(3, screen.locations.size());
    }

    @Test
    public void whileConnectedTheRowAndTheMenuAskToDisconnectFirst() throws Exception {
        showMain();
        ConnectButton button = (ConnectButton) main.findViewById(R.id.btnConnectCommon);
        // The connect button appears only after the checking phase's continue button is pressed.
        host.waitUntil("the continue button", () -> main.checkingContinueButton.isShown());
        main.checkingContinueButton.performClick();
        host.waitUntil("the idle connect button", () -> button.isShown());
        button.performClick();
        host.waitUntil("connected", () -> button.getText().toString().equals(main.getString(R.string.connect_button_connected)));
        while (shadowOf(host.application).getNextStartedActivity() != null) ;

        main.findViewById(R.id.selectLocation).performClick();
        assertEquals(main.getString(R.string.disconnect_first), ShadowToast.getTextOfLatestToast());
        // Cleared so the menu tap must raise its own toast.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.menu_flag);
        assertEquals(main.getString(R.string.disconnect_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.application).getNextStartedActivity());
    }

    @Test
    public void aFailedSpeedTestRequestShowsItsToast() throws Exception {
        showMain();
        // With the server stopped, the speed test requests of the location screen fail.
        server.stop();
        main.findViewById(R.id.selectLocation).performClick();
        host.waitForActivity(LocationActivity.class);
        // Polled because the toast comes from the failed request's callback; the fixed text is
        // compared as it stands.
        host.waitUntil("the toast", () -> "\u7f51\u7edc\u5f02\u5e38\uff0c\u6d4b\u8bd5\u5931\u8d25".equals(ShadowToast.getTextOfLatestToast()));
    }
}
