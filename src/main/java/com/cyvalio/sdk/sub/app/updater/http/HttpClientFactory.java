package com.cyvalio.sdk.sub.app.updater.http;

/**
 * The HTTP client AppDownloader downloads with.
 */
public class HttpClientFactory {

    public static HttpClient create() {
        return new HttpClient();
    }
}
