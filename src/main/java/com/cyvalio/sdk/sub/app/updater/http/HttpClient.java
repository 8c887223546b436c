/*
 * Opens an HttpURLConnection with the given headers and fails on any status other than 200. It
 * then streams the body into the file in 8 KB chunks, calling back after each chunk with bytes so
 * far and the reported length. The connection is disconnected on every path, including thrown
 * errors.
 */
package com.cyvalio.sdk.sub.app.updater.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one file by HTTP GET. Called off the UI thread.
 */
public class HttpClient {

    public interface ProgressCallback {
        void onProgress(long downloaded, long total);
    }

    public void download(String url, Map<String, String> headers, File file, ProgressCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts are in milliseconds: 10 s to connect and 20 s between reads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any code but 200, including 206, throws before the file is opened, so an existing
            // file is left as it was.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            // This is -1 when the server sends no length, and the callback then receives total -1.
            long total = conn.getContentLengthLong();
            long downloaded = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] b = new byte[8192];
                // Stops when read returns -1 at end of stream. The FileOutputStream above
                // overwrites any existing file.
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                    downloaded += n;
                    callback.onProgress(downloaded, total);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
