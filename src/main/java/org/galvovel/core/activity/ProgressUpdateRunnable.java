/*
 * Moves the download dialog from indeterminate to a 0–100 percent bar. For example, 2048 of 8192
 * bytes gives 25.
 */
package org.galvovel.core.activity;

final class ProgressUpdateRunnable implements Runnable {
    ProgressUpdateRunnable(DownloadProgress progress, int downloaded, int total) {
        this.progress = progress;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public final void run() {
        this.progress.dialog.setIndeterminate(false);
        this.progress.dialog.setMax(100);
        // The multiplication is done in double, so a large byte count times 100 cannot overflow
        // int.
        this.progress.dialog.setProgress((int) (this.downloaded * 100.0d / this.total));
    }

    final int downloaded;
    final DownloadProgress progress;
    final int total;
}
