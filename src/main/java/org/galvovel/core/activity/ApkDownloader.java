/*
 * Starts an APK download for an activity. start shows a cancelable, indeterminate horizontal
 * progress dialog and runs ApkDownloadTask on a new background thread. The cancel listener and the
 * DownloadProgress helper each receive this instance, so they reach the shared dialog, handler and
 * URL through its fields. The Handler is bound to the looper of the thread that builds the
 * downloader, so construction must happen on a thread that has a looper, such as the UI thread.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import java.io.Closeable;

import techbuzz.freshvpn.unlimited.R;

public final class ApkDownloader {
    String url;

    Activity activity;
    Handler handler;
    org.galvovel.core.activity.DownloadProgress downloadProgress;

    ProgressDialog progressDialog;

    public ApkDownloader(Activity activity, String url) {
        handler = new Handler();
        downloadProgress = null;

        this.activity = activity;
        this.url = url;
    }

    /**
     * Null is ignored, and a failing close only prints its stack trace, so cleanup never throws
     * into the download code.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void start() {
        // A second start dismisses the previous dialog before replacing it, so this downloader
        // keeps one dialog on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(activity);
        downloadProgress = new org.galvovel.core.activity.DownloadProgress(this, progressDialog);

        progressDialog.setMessage(activity.getString(R.string.downloading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.show();

        // The download runs off the UI thread.
        new Thread(new ApkDownloadTask(this)).start();

    }

    /**
     * Simulates progress by posting a one-step increment to the dialog every 100 ms until quit()
     * is called. After 100 the bar wraps: 100 becomes 0 and is then set to 1.
     */
    private class DownloadProgress implements Runnable {
        private boolean quit;
        private ProgressDialog d;

        public DownloadProgress(ProgressDialog dialog) {
            quit = false;
            d = dialog;
        }

        public void run() {
            while (!quit) {
                handler.post(new Runnable() {
                    public void run() {
                        int old = d.getProgress();
                        if (old == 100) {
                            old = 0;
                        }
                        d.setProgress(1 + old);
                    }
                });

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop only if quit was already set; otherwise polling
                    // continues.
                    if (quit) {
                        break;
                    }
                }
            }
        }

        public void quit() {
            quit = true;
        }
    }

}
