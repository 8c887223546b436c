/*
 * Stand-in for the TapTap account server: not the real server. A plain in-memory HTTP server on
 * 127.0.0.1 answering the two calls the TapTap SDK stand-in makes: POST /oauth2/v1/token (form;
 * grant_type authorization_code: a code is good once; refresh_token: token = a kid it issued) and
 * GET /account/profile/v1 (Authorization: MAC id="<kid>",...). One TapTap user per device (the
 * uuid in the form's info). Tests start it and point TapHttp.serverUrl at start()'s URL.
 */
package com.cyvalio.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TapTapServer {

    private final HttpServer server;
    private final Set<String> usedCodes = new HashSet<>();
    /** device uuid -> profile; kid -> profile. */
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();

    public TapTapServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth2/v1/token", ex -> serve(ex, true));
        server.createContext("/account/profile/v1", ex -> serve(ex, false));
    }

    /** Starts serving; returns the URL to put in TapHttp.serverUrl. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex, boolean token) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            reply = token ? token(form(StubBackend.read(ex.getRequestBody()))) : profile(ex.getRequestHeaders().getFirst("Authorization"));
            if (reply == null) {
                status = token ? 400 : 401;
                reply = new JSONObject().put("error", token ? "invalid_grant" : "invalid_token");
            }
        } catch (Exception e) {
            status = 500;
            reply = new JSONObject();
        }
        System.out.println("[taptap] " + ex.getRequestURI().getPath() + " -> " + status + " " + reply);
        StubBackend.send(ex, status, reply);
    }

    private synchronized JSONObject token(Map<String, String> form) throws Exception {
        JSONObject user;
        if ("authorization_code".equals(form.get("grant_type"))) {
            String code = form.get("code");
            // An authorization code passes here whenever it is non-empty and not used before, and
            // code_verifier and client_id are only checked for being present; a real OAuth 2.0
            // server with PKCE accepts only a code it issued to that client and checks the
            // verifier against the code challenge.
            if (isEmpty(code) || isEmpty(form.get("code_verifier")) || isEmpty(form.get("client_id")) || !usedCodes.add(code)) {
                return null;
            }
            String info = form.get("info");
            String device = isEmpty(info) ? code : new JSONObject(info).optString("uuid", code);
            user = users.get(device);
            if (user == null) {
                int n = users.size() + 1;
                user = new JSONObject().put("openid", "tap-open-" + n).put("unionid", "tap-union-" + n)
                        .put("name", "TapTap玩家" + n).put("avatar", "");
                users.put(device, user);
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            user = tokens.remove(String.valueOf(form.get("token")));
            if (user == null) {
                return null;
            }
        } else {
            return null;
        }
        String kid = UUID.randomUUID().toString();
        tokens.put(kid, user);
        return new JSONObject().put("kid", kid).put("tokenType", "mac")
                .put("macKey", UUID.randomUUID().toString()).put("macAlgorithm", "hmac-sha-1")
                .put("scopes", new JSONArray().put("public_profile"));
    }

    private synchronized JSONObject profile(String authorization) {
        // Only the id in the MAC header is read, and the issued macKey never checks a signature,
        // unlike the MAC access authentication scheme, where the server verifies the request's
        // mac.
        Matcher m = Pattern.compile("^MAC id=\"([^\"]+)\"").matcher(authorization == null ? "" : authorization);
        return m.find() ? tokens.get(m.group(1)) : null;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
