/*
 * Downloads an APK from the owner's url into a file_cache folder under the app cache, then starts
 * installing it on the UI thread. The body is read in 4096-byte chunks. After each chunk, when the
 * owner has a DownloadProgress, a progress update is posted to its handler and the cancelled flag
 * is checked. At end of stream the file is closed and an InstallApkRunnable is posted. Any
 * exception is logged and, once both streams are closed, a DownloadErrorRunnable is posted. Run it
 * off the UI thread, because it blocks on network and file I/O.
 */
package org.galvovel.core.activity;

import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.ApiRequest;

final class ApkDownloadTask implements Runnable {
    ApkDownloadTask(ApkDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The folder is created on first use, so later downloads reuse it.
        File downloadDir = new File(this.owner.activity.getCacheDir(), "file_cache");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The current-millis name gives each download its own file, so an earlier download is not
        // overwritten.
        File apkFile = new File(downloadDir, System.currentTimeMillis() + ".apk");
        InputStream in = null;
        FileOutputStream fos = null;
        boolean failed = false;
        try {
            ApiRequest request = new ApiRequest();
            List<String> hosts = new ArrayList<>();
            hosts.add(this.owner.url);
            // The request's host list holds just the download url.
            request.hosts = hosts;
            ResponseBody responseBody = ApiClient.getResponseBody(request);
            in = responseBody.byteStream();
            fos = new FileOutputStream(apkFile);
            // This int is the total used for the percentage, so the progress math follows whatever
            // contentLength reports.
            int size = (int) responseBody.contentLength();
            byte[] buffer = new byte[4096];
            int total = 0;
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    // The output is closed before the install is posted, so the installer reads a
                    // complete file; closing again in finally does no harm.
                    fos.close();
                    this.owner.activity.runOnUiThread(new InstallApkRunnable(this.owner, apkFile));
                    break;
                }
                fos.write(buffer, 0, read);
                total += read;
                if (this.owner.downloadProgress != null) {
                    DownloadProgress progress = this.owner.downloadProgress;
                    if (progress.dialog != null) {
                        progress.owner.handler.post(new ProgressUpdateRunnable(progress, total, size));
                    }
                    // Cancellation is seen only between chunks, and a cancelled download exits
                    // without posting the install.
                    if (this.owner.downloadProgress.cancelled) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from the request, a read or a write marks failure, and a partly written
            // file is left in place.
            failed = true;
        } finally {
            ApkDownloader.closeQuietly(in);
            ApkDownloader.closeQuietly(fos);
        }
        // The error runnable is posted after finally, so both streams are already closed when the
        // user sees the message.
        if (failed) {
            this.owner.activity.runOnUiThread(new DownloadErrorRunnable(this));
        }
    }

    final ApkDownloader owner;
}
