package org.galvovel.core.activity;

import android.app.ProgressDialog;

final class DownloadProgress {
    private DownloadProgress(ApkDownloader owner, ProgressDialog dialog) {
        this.owner = owner;
        this.cancelled = false;
        this.dialog = dialog;
    }

    DownloadProgress(ApkDownloader owner, ProgressDialog dialog, byte b) {
        this(owner, dialog);
    }

    boolean cancelled;
    ProgressDialog dialog;
    final ApkDownloader owner;
}
