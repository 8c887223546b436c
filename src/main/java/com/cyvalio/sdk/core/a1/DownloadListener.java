package com.cyvalio.sdk.core.a1;

import java.io.File;

/**
 * What AppDownloader tells of one download, on the main thread: whether one is already running
 * (onDownloading(true), and nothing more) or not (onDownloading(false), then onStart), the bytes
 * so far out of the total, and the end: the file, an error, or a cancel.
 */
public interface DownloadListener {

    void onStart(String url);

    void onDownloading(boolean isDownloading);

    void onProgress(int progress, int total, boolean isChanged);

    void onFinish(File file);

    void onError(Exception e);

    void onCancel();
}
