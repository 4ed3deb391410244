/*
 * Runs on the UI thread after a failed APK download, closing any progress dialog and showing a
 * download-error toast.
 */
package org.galvovel.core.activity;

import android.widget.Toast;

import techbuzz.freshvpn.unlimited.R;

final class DownloadErrorRunnable implements Runnable {
    DownloadErrorRunnable(ApkDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.owner.progressDialog != null) {
            this.task.owner.progressDialog.dismiss();
            // The reference is cleared so that later code does not touch a dismissed dialog.
            this.task.owner.progressDialog = null;
        }
        Toast.makeText(this.task.owner.activity, R.string.download_error, Toast.LENGTH_LONG).show();
    }

    final ApkDownloadTask task;
}
