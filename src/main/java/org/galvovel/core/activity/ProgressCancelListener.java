package org.galvovel.core.activity;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ApkDownloader owner;

    ProgressCancelListener(ApkDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // This only sets the download progress's cancelled flag; the download task has to check it
        // to stop.
        owner.downloadProgress.cancelled = true;
        dialog.dismiss();
    }
}
