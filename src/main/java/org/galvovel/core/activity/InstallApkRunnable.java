/*
 * Runs on the UI thread once the APK file is complete. It closes the progress dialog and opens the
 * file with the package-archive MIME type so that the system installer handles it.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class InstallApkRunnable implements Runnable {
    InstallApkRunnable(ApkDownloader owner, File apkFile) {
        this.owner = owner;
        this.apkFile = apkFile;
    }

    @Override
    public final void run() {
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(this.apkFile), "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.activity.startActivity(intent);
    }

    final File apkFile;
    final ApkDownloader owner;
}
