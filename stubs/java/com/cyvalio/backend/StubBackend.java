/*
 * Stand-in for the SDK's backend (sign-in and billing service): not the real server. A plain
 * in-memory HTTP server on 127.0.0.1 that answers ApiClient's calls. Wire format: POST
 * <baseUrl>/<path>, body one JSON object holding each sent entity under its key ("DevBase",
 * "DevExt", "DevRun", then the call's own); reply one JSON object {"code":int,"message":..} plus
 * the result entities under their keys. Each area (InitApi, LoginApi, PayApi...) is its own
 * class that registers its paths through route(); adding one is one add(...) line here.
 */
package com.cyvalio.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubBackend {

    /** One path's answer: reads the request body, returns the reply. */
    public interface Route {
        JSONObject handle(JSONObject request) throws Exception;
    }

    /** One area of the backend; registers its routes when added. */
    public interface Api {
        void install(StubBackend backend);
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<Class<?>, Api> apis = new HashMap<>();
    /** The last request received, for tests to look at. */
    public volatile String lastPath;
    public volatile JSONObject lastRequest;

    public StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        add(new InitApi());
        add(new LoginApi());
        add(new SmsApi());
        add(new RealNameApi());
        add(new RoleApi());
        add(new EventApi());
        add(new UpdateApi());
        add(new PayApi());
        add(new CashierApi());
        add(new ThirdLoginApi());
        add(new UserCentreApi());
        add(new GiftApi());
    }

    private void add(Api api) {
        apis.put(api.getClass(), api);
        api.install(this);
    }

    public <T extends Api> T api(Class<T> type) {
        return type.cast(apis.get(type));
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves data to a GET of path (a file to download). */
    public void file(String path, byte[] data) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data);
            }
        });
    }

    /** Starts serving; returns the base URL to put in the SDK's config. */
    public String start() {
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        int status = 200;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            lastPath = path;
            lastRequest = request;
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                reply = result(404, "no such call: " + path);
            } else {
                reply = route.handle(request);
            }
        } catch (Exception e) {
            status = 500;
            reply = result(500, String.valueOf(e));
        }
        System.out.println("[backend] " + path + " -> " + reply);
        send(exchange, status, reply);
    }

    /** Writes the JSON reply with its status (also TapTapServer's). */
    static void send(HttpExchange exchange, int status, JSONObject reply) throws IOException {
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply envelope: {"code":code,"message":message}. */
    public static JSONObject result(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
