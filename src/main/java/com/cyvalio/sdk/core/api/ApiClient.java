package com.cyvalio.sdk.core.api;

import android.content.Context;

import com.cyvalio.sdk.core.config.ApiConfig;
import com.cyvalio.sdk.core.e0.ChannelRequest;
import com.cyvalio.sdk.core.e0.InitRequest;
import com.cyvalio.sdk.core.f0.ChannelResponse;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.DisplayInfo;
import com.cyvalio.sdk.core.info.InitResult;
import com.cyvalio.sdk.core.info.JsonEntity;
import com.cyvalio.sdk.core.info.RunInfo;
import com.cyvalio.sdk.core.log.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's calls to its backend. Each call POSTs one JSON object to ApiConfig.baseUrl + "/" +
 * path: DeviceInfo, DisplayInfo and RunInfo plus the call's own entities, each under its key.
 * The reply is one JSON object, read by the result class (the envelope's code and message, and
 * its entities under their keys). A failed exchange gives null. Called off the UI thread.
 */
public class ApiClient {

    public static Context appContext;
    private static ApiClient instance;

    private ApiClient(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public static ApiClient getClient(Context context) {
        return getInstance(context);
    }

    public static ApiClient get(Context context) {
        return getInstance(context);
    }

    public InitResult request(InitRequest request) {
        return post("init", new InitResult(), request);
    }

    public ChannelResponse request(ChannelRequest request) {
        return post("channel", new ChannelResponse(), request);
    }

    private <T extends AccountInfo> T post(String path, T result, JsonEntity... entities) {
        JSONObject reply = send(path, entities);
        if (reply == null) {
            return null;
        }
        result.parseJson(reply);
        return result;
    }

    private JSONObject send(String path, JsonEntity... entities) {
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            JsonEntity[] common = {new DeviceInfo(appContext), new DisplayInfo(appContext), new RunInfo()};
            for (JsonEntity entity : common) {
                body.put(entity.getKey(), entity.toJson());
            }
            for (JsonEntity entity : entities) {
                if (entity != null) {
                    body.put(entity.getKey(), entity.toJson());
                }
            }
            conn = (HttpURLConnection) new URL(ApiConfig.baseUrl + "/" + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("api " + path + ": HTTP " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return new JSONObject(buf.toString("UTF-8"));
        } catch (Exception e) {
            Logger.error("api " + path + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
