/*
 * Chooses where the splash screen leads. Without a stored user it generates a username and opens
 * AutoRegisterActivity with it in I_USERNAME; otherwise it opens MainActivity. In both cases the
 * splash activity then finishes, so back does not return to it.
 */
package org.galvovel.core.activity;

import android.content.Intent;

import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.util.AppInfo;

final class SplashNavigateTask implements Runnable {
    final SplashActivity activity;

    SplashNavigateTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent;
        if (AppPreferences.getInstance(this.activity).getUser() == null) {
            String username = AppInfo.generateUsername(this.activity);
            intent = new Intent(this.activity, AutoRegisterActivity.class);
            intent.putExtra("I_USERNAME", username);
            this.activity.startActivity(intent);
        } else {
            intent = new Intent(this.activity, MainActivity.class);
            this.activity.startActivity(intent);
        }
        this.activity.finish();
    }
}
