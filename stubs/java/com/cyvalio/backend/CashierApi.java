/*
 * Stand-in for the SDK's backend, web cashier: not the real server. Serves a plain cashier page
 * for an order (PayApi's orders hand its address out as "wapUrl": PAGE?orderId=...) whose two
 * buttons record the result at "/cashier/result" and hand it to WebViewActivity's "jsBridge"
 * (onResult(code, message, result, data): "0" paid, "1" cancelled; data = the order id), and the
 * QR page "/qr/qrReturnHtml" that shows the Alipay link to scan.
 */
package com.cyvalio.backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CashierApi implements StubBackend.Api {

    public static final String PAGE = "/cashier.html";

    private static final String CASHIER = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>收银台</title></head><body><p id=\"order\"></p>"
            + "<button onclick=\"done(true)\">确认支付</button> <button onclick=\"done(false)\">取消</button>"
            + "<script>var orderId = new URLSearchParams(location.search).get('orderId');"
            + "document.getElementById('order').textContent = '订单 ' + orderId;"
            + "function done(paid) {"
            + " var x = new XMLHttpRequest(); x.open('POST', '/cashier/result', false);"
            + " x.send(JSON.stringify({orderId: orderId, result: paid ? 'success' : 'cancel'}));"
            + " jsBridge.onResult(paid ? '0' : '1', paid ? '支付成功' : '支付已取消', paid ? '0' : '-1', orderId);"
            + "}</script></body></html>";

    private static final String QR = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>扫码支付</title></head><body><p>请使用支付宝扫码支付</p><p id=\"url\"></p>"
            + "<script>document.getElementById('url').textContent ="
            + " new URLSearchParams(location.search).get('url');</script></body></html>";

    /** The result each order's cashier page recorded ("success" / "cancel"). */
    public final Map<String, String> results = new ConcurrentHashMap<>();

    @Override
    public void install(StubBackend backend) {
        backend.file(PAGE, CASHIER.getBytes(StandardCharsets.UTF_8));
        backend.file("/qr/qrReturnHtml", QR.getBytes(StandardCharsets.UTF_8));
        backend.route("/cashier/result", this::result);
    }

    private JSONObject result(JSONObject request) {
        results.put(request.optString("orderId"), request.optString("result"));
        return StubBackend.result(0, "");
    }
}
