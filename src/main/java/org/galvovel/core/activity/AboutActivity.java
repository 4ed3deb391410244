/*
 * Reads the stored VersionInfo from AppPreferences and compares its version number with the
 * installed version code. Only a strictly greater number makes the update text visible and gives
 * it a click listener that holds this activity.
 */
package org.galvovel.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.VersionInfo;
import org.galvovel.core.util.AppInfo;

import techbuzz.freshvpn.unlimited.R;

/**
 * Shows the app's version and, when the server named a newer one, a link that downloads it.
 */
public class AboutActivity extends AppBaseActivity {

    AppPreferences preferences;

    /**
     * Static, with the activity passed in, so it can be called without an instance. If no
     * installed app can open the URL, a short toast is shown instead of the exception escaping.
     */
    static void openUrl(AboutActivity activity, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        preferences = AppPreferences.getInstance(this);
        TextView versionText = (TextView) findViewById(R.id.textVersion);
        versionText.setText(getString(R.string.about_version, AppInfo.getVersionName(this)));

        VersionInfo ver = preferences.getVersion();
        // A null VersionInfo leaves the update text untouched. Equal numbers also leave it
        // untouched: stored 12 and installed 12 fail the greater-than test.
        if (ver != null && ver.version > AppInfo.getVersionCode(this)) {
            TextView updateText = (TextView) findViewById(R.id.textUpdate);
            updateText.setText(getString(R.string.about_new_version, ver.versionName));
            updateText.setVisibility(View.VISIBLE);
            updateText.setOnClickListener(new AboutLinkClickListener(this));
        }
    }
}
