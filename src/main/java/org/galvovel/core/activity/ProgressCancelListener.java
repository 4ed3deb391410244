package org.galvovel.core.activity;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ApkDownloader owner;

    ProgressCancelListener(ApkDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // This only sets the download task's flag; the task has to check it to stop.
        owner.downloadTask.cancelled = true;
        dialog.dismiss();
    }
}
