// Plays the host's part for the app under Robolectric, where nothing else does it: creates the
// app's services, hands VpnStateService's binder to bindService, delivers started services' intents
// as start commands, grants VPN consent, opens the activities the app starts and runs the main
// looper while background threads work. Used by the start (AppStart) and the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.galvovel.core.logic.CharonVpnService;
import org.galvovel.core.logic.VpnStateService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

public final class AppHost {
    // How long waitUntil waits, and the step in which it sleeps and moves the main looper's clock
    private static final long TIMEOUT_MS = 30000;
    private static final long STEP_MS = 20;

    public final Application application = RuntimeEnvironment.getApplication();
    public final ServiceController<VpnStateService> stateService = Robolectric.buildService(VpnStateService.class).create();
    public ServiceController<CharonVpnService> vpnService;
    // The activity in front
    public ActivityController<? extends Activity> front;
    private int startId;

    public AppHost() {
        // VpnService.prepare answers null: the user has consented
        ShadowVpnService.setPrepareResult(null);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, VpnStateService.class), stateService.get().onBind(null));
    }

    /**
     * Opens the intent's activity in front; the one before it is stopped, or destroyed once finished.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        if (front != null) {
            if (front.get().isFinishing()) front.pause().stop().destroy();
            else front.pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        front = controller;
        return controller.get();
    }

    /**
     * Waits until the app starts the activity, then opens it.
     */
    public <T extends Activity> T waitForActivity(Class<T> cls) throws Exception {
        waitUntil(cls.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(application).peekNextStartedActivity();
            return next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName());
        });
        return launch(shadowOf(application).getNextStartedActivity());
    }

    /**
     * Runs the main looper, in step with real time, and the started services until the condition
     * holds; fails after TIMEOUT_MS.
     */
    public void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (long waited = 0; !condition.getAsBoolean(); waited += STEP_MS) {
            if (waited > TIMEOUT_MS) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            startServices();
        }
    }

    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(CharonVpnService.class.getName())) {
                if (vpnService == null) vpnService = Robolectric.buildService(CharonVpnService.class, intent).create();
                vpnService.withIntent(intent).startCommand(0, ++startId);
            } else {
                stateService.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }
}
