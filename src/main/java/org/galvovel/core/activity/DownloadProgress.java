/*
 * Shared state between a running download and its progress dialog. The download thread reads
 * cancelled after each chunk and posts updates only while dialog is non-null.
 */
package org.galvovel.core.activity;

import android.app.ProgressDialog;

final class DownloadProgress {
    DownloadProgress(ApkDownloader owner, ProgressDialog dialog) {
        this.owner = owner;
        this.cancelled = false;
        this.dialog = dialog;
    }

    boolean cancelled;
    ProgressDialog dialog;
    final ApkDownloader owner;
}
