/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.login.internal.util;

import android.util.Base64;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CodeUtil {

    /**
     * The Authorization header of a request made with a MAC token: id, timestamp, nonce and the
     * HMAC-SHA1 (key macKey) of "ts\nnonce\nMETHOD\npath?query\nhost\nport\n\n". Null if the URL
     * can't be read.
     */
    public static String getAuthorization(String url, String method, String kid, String macKey) {
        try {
            URI uri = new URI(url);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String nonce = UUID.randomUUID().toString().substring(0, 8);
            int port = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
            String path = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            String text = ts + "\n" + nonce + "\n" + method + "\n" + path + "\n" + uri.getHost() + "\n" + port + "\n\n";
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(macKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sig = Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return "MAC id=\"" + kid + "\",ts=\"" + ts + "\",nonce=\"" + nonce + "\",mac=\"" + sig + "\"";
        } catch (Exception e) {
            return null;
        }
    }
}
