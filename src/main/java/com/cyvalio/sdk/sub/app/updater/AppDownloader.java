package com.cyvalio.sdk.sub.app.updater;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cyvalio.sdk.MqawFileProvider;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.a1.DownloadListener;
import com.cyvalio.sdk.sub.app.updater.http.HttpClient;

import java.io.File;

/**
 * Downloads the file of a DownloadRequest (GET with its headers) into the app's download folder
 * on a worker thread and reports to the DownloadListener on the main thread. One download at a
 * time: a start while one runs only reports onDownloading(true). A finished package goes on to the
 * system installer.
 */
public class AppDownloader {

    private static volatile boolean downloading;

    private final Activity activity;
    private final DownloadRequest request;
    private HttpClient httpClient;
    private DownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AppDownloader(Activity activity, DownloadRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public AppDownloader setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public AppDownloader setDownloadListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (downloading) {
            listener.onDownloading(true);
            return;
        }
        downloading = true;
        listener.onDownloading(false);
        listener.onStart(request.getUrl());
        new Thread(this::download).start();
    }

    private void download() {
        try {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = activity.getFilesDir();
            }
            dir.mkdirs();
            String name = request.getFileName();
            if (StringUtils.isEmpty(name)) {
                name = Uri.parse(request.getUrl()).getLastPathSegment();
            }
            final File file = new File(dir, StringUtils.isEmpty(name) ? "update.apk" : name);
            final int[] percent = {-1};
            httpClient.download(request.getUrl(), request.getHeaders(), file, (downloaded, total) -> {
                int now = total > 0 ? (int) (downloaded * 100 / total) : -1;
                boolean changed = now != percent[0];
                percent[0] = now;
                handler.post(() -> listener.onProgress((int) downloaded, (int) total, changed));
            });
            handler.post(() -> {
                listener.onFinish(file);
                install(file);
            });
        } catch (final Exception e) {
            handler.post(() -> listener.onError(e));
        } finally {
            downloading = false;
        }
    }

    /** Hands the package to the system installer, as a content URI of MqawFileProvider it may read. */
    private void install(File file) {
        Uri uri = MqawFileProvider.getUriForFile(activity, "com.cyvalio.sdk.mqaw.fileprovider", file);
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
