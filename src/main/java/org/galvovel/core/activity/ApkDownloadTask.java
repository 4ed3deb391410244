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
        File apk = new File(this.owner.activity.getCacheDir(), "file_cache");
        if (!apk.exists()) {
            apk.mkdirs();
        }
        File apkFile = new File(apk, System.currentTimeMillis() + ".apk");
        InputStream in = null;
        FileOutputStream fos = null;
        boolean failed = false;
        try {
            ApiRequest request = new ApiRequest();
            List<String> hosts = new ArrayList<>();
            hosts.add(this.owner.url);
            request.hosts = hosts;
            ResponseBody responseBody = ApiClient.getResponseBody(request);
            in = responseBody.byteStream();
            fos = new FileOutputStream(apkFile);
            int size = (int) responseBody.contentLength();
            byte[] buffer = new byte[4096];
            int total = 0;
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    fos.close();
                    this.owner.activity.runOnUiThread(new InstallApkRunnable(this.owner, apkFile));
                    break;
                }
                fos.write(buffer, 0, read);
                total += read;
                if (this.owner.downloadTask != null) {
                    DownloadProgress progress = this.owner.downloadTask;
                    if (progress.dialog != null) {
                        progress.owner.handler.post(new ProgressUpdateRunnable(progress, total, size));
                    }
                    if (this.owner.downloadTask.cancelled) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            ApkDownloader.closeQuietly(this.owner, in);
            ApkDownloader.closeQuietly(this.owner, fos);
        }
        if (failed) {
            this.owner.activity.runOnUiThread(new DownloadErrorRunnable(this));
        }
    }

    final ApkDownloader owner;
}
