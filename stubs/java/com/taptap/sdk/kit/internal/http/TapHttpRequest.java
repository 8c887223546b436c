/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal.http;

import com.taptap.sdk.kit.internal.http.hanlder.TapHttpBackoff;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class TapHttpRequest {

    private final TapHttp http;
    private final String method;
    private final String url;
    private final Map<String, String> form;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private TapHttpBackoff backoffHandler = new TapHttpBackoff.None();

    TapHttpRequest(TapHttp http, String method, String url, Map<String, String> form) {
        this.http = http;
        this.method = method;
        this.url = url;
        this.form = form;
    }

    public TapHttpRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public TapHttpRequest retryBackoff(TapHttpBackoff backoff) {
        backoffHandler = backoff;
        return this;
    }

    public TapHttpBackoff getBackoffHandler() {
        return backoffHandler;
    }

    /** Sends the request; returns the reply body, or throws with the status and body of a refused one. */
    public String execute() throws IOException {
        if (http.sign != null) {
            http.sign.sign(this);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(http.route(url)).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("User-Agent", http.userAgent);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        try {
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> f : form.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(f.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(f.getValue(), "UTF-8"));
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String reply = in == null ? "" : read(in);
            if (status >= 400) {
                throw new IOException("HTTP " + status + ": " + reply);
            }
            return reply;
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = is.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
