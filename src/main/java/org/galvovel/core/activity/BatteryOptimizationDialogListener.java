/*
 * Positive action of the battery-optimization dialog. It closes the dialog, then asks the system
 * to exempt this package from battery optimization.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import techbuzz.freshvpn.unlimited.R;

final class BatteryOptimizationDialogListener implements DialogInterface.OnClickListener {
    BatteryOptimizationDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            String packageName = this.activity.getPackageName();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            // The outcome returns to the activity's onActivityResult under request code 110.
            this.activity.startActivityForResult(intent, 110);
        } catch (Exception e) {
            // If starting the intent throws, the user sees an error toast and the skip flag is
            // set.
            Toast.makeText(this.activity, R.string.battery_save_error, Toast.LENGTH_LONG).show();
            this.activity.appSettings.setBatterySaveSkip(true);
        }
    }

    final MainActivity activity;
}
