// The start: runs the app under Robolectric against the API server replacement, from the launcher
// through auto-registration to the main screen, prints the texts on screen and writes a screenshot
// to target/screenshot.png.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import apiserver.ApiServer;
import org.galvovel.core.activity.AutoRegisterActivity;
import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import techbuzz.freshvpn.unlimited.R;

/**
 * Runs as one Robolectric test, callable from main, which prints each failure's trace and exits 1
 * if any. The test starts the API server, sets its port as proxy, drives SplashActivity via
 * AutoRegisterActivity to MainActivity, clicks continue, waits for a country text and a finished
 * layout, prints the visible texts (a showing dialog's too) and saves a PNG; server.stop runs even
 * on failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start();
        ApiServer.useProxy(server.port());
        try {
            AppHost host = new AppHost();
            host.launch(new Intent(host.application, SplashActivity.class));
            host.waitForActivity(AutoRegisterActivity.class);
            MainActivity main = host.waitForActivity(MainActivity.class);

            View continueButton = main.findViewById(R.id.btnCheckingContinue);
            host.waitUntil("the continue button", continueButton::isShown);
            continueButton.performClick();
            TextView country = (TextView) main.findViewById(R.id.textCountry);
            host.waitUntil("the main screen", () -> main.findViewById(R.id.connectWrapper).isShown()
                    && country.getText().length() > 0);
            View decor = main.getWindow().getDecorView();
            host.waitUntil("the layout", () -> !decor.isLayoutRequested());

            System.out.println("Texts on screen:");
            printTexts(decor);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                printTexts(dialog.getWindow().getDecorView());
            }
            screenshot(main, "target/screenshot.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
