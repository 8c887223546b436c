/*
 * Stand-in for the SDK's backend, pay: not the real server. Keeps in memory the pay types on
 * offer, a balance and coupons per account (accounts are LoginApi's), the orders made and the
 * pay results the SDK reports. "/pay/types" answers "chargeLists" (Payment keys: a pay id,
 * b name, d type, e pay code, j note, l price; f product name, g balance limit flag) and
 * "coupons"; "/pay/order" makes an order for the caller ("Pay" a goods id, b goods name,
 * c game order id, f pay id, g the game's callback info, h amount; optional "Coupon" id) and, for balance pay (20), takes
 * the price after the coupon from the balance; "/pay/result" keeps the "PayResult" reported
 * (its status and code).
 */
package com.cyvalio.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayApi implements StubBackend.Api {

    /** One coupon of an account. */
    public static class Coupon {
        public String id;
        public String title;
        public String type = "";
        public double amount;
        public int count = 1;
    }

    /** One order made. */
    public static class Order {
        public String orderId;
        public String userId;
        public int payId;
        public double amount;
        public double paid;
        public String goodsId;
        public String cpOrderId;
        public String callbackInfo;
        public String couponId;
        /** The result the SDK reported ("PayResult" status), null until then. */
        public String status;
        /** The code the SDK reported with it ("PayResult" code). */
        public String code;
    }

    /** Pay ids offered, in order: test pay (21) and balance pay (20) unless changed. */
    public final List<Integer> payIds = new ArrayList<>(List.of(21, 20));
    public final Map<String, Double> balances = new ConcurrentHashMap<>();
    public final Map<String, List<Coupon>> coupons = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private StubBackend backend;
    private int nextOrder = 1;

    @Override
    public void install(StubBackend backend) {
        this.backend = backend;
        backend.route("/pay/types", this::types);
        backend.route("/pay/order", this::order);
        backend.route("/pay/result", this::result);
    }

    public Coupon addCoupon(String userId, String title, double amount) {
        Coupon c = new Coupon();
        c.id = "c" + (coupons.values().stream().mapToInt(List::size).sum() + 1);
        c.title = title;
        c.amount = amount;
        coupons.computeIfAbsent(userId, k -> new ArrayList<>()).add(c);
        return c;
    }

    private static String name(int payId) {
        return payId == 20 ? "余额支付" : payId == 21 ? "测试支付" : "支付方式" + payId;
    }

    private JSONObject types(JSONObject request) throws Exception {
        LoginApi.Account user = backend.api(LoginApi.class).user(request);
        if (user == null) {
            return StubBackend.result(1, "请先登录");
        }
        JSONObject pay = request.getJSONObject("Pay");
        JSONArray list = new JSONArray();
        for (int id : payIds) {
            JSONObject type = new JSONObject();
            type.put("a", id);
            type.put("b", name(id));
            type.put("d", id);
            type.put("e", String.valueOf(id));
            type.put("f", pay.optString("b"));
            type.put("l", pay.optDouble("h"));
            if (id == 20) {
                type.put("j", "余额：" + balances.getOrDefault(user.userId, 0.0) + "元");
            }
            list.put(type);
        }
        JSONArray couponList = new JSONArray();
        for (Coupon c : coupons.getOrDefault(user.userId, new ArrayList<>())) {
            couponList.put(new JSONObject().put("id", c.id).put("title", c.title).put("type", c.type)
                    .put("amount", c.amount).put("availableCount", c.count));
        }
        return StubBackend.result(0, "").put("chargeLists", list).put("coupons", couponList);
    }

    private synchronized JSONObject order(JSONObject request) throws Exception {
        LoginApi.Account user = backend.api(LoginApi.class).user(request);
        if (user == null) {
            return StubBackend.result(1, "请先登录");
        }
        JSONObject pay = request.getJSONObject("Pay");
        Order o = new Order();
        o.userId = user.userId;
        o.payId = pay.optInt("f");
        o.amount = pay.optDouble("h");
        o.goodsId = pay.optString("a");
        o.cpOrderId = pay.optString("c");
        o.callbackInfo = pay.optString("g");
        o.paid = o.amount;
        Coupon coupon = null;
        JSONObject sent = request.optJSONObject("Coupon");
        if (sent != null) {
            for (Coupon c : coupons.getOrDefault(user.userId, new ArrayList<>())) {
                if (c.id.equals(sent.optString("id")) && c.count > 0) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                return StubBackend.result(1, "优惠券不可用");
            }
            o.couponId = coupon.id;
            o.paid = Math.max(0, Math.round((o.amount - coupon.amount) * 100) / 100.0);
        }
        if (o.payId == 20) {
            double balance = balances.getOrDefault(user.userId, 0.0);
            if (balance < o.paid) {
                return StubBackend.result(1, "余额不足");
            }
            balances.put(user.userId, Math.round((balance - o.paid) * 100) / 100.0);
        }
        if (coupon != null) {
            coupon.count--;
        }
        o.orderId = "O" + (nextOrder++);
        orders.put(o.orderId, o);
        JSONObject data = new JSONObject().put("orderId", o.orderId).put("transId", o.orderId)
                .put("productId", o.goodsId).put("wapUrl", backend.url() + CashierApi.PAGE + "?orderId=" + o.orderId);
        if (o.payId == 23) {
            // WeChat app pay: the prepay fields the WeChat app is opened with
            data.put("appId", "wxstub").put("partnerId", "1900000001").put("prepayId", "wx" + o.orderId)
                    .put("nonceStr", "n" + o.orderId).put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("packageValue", "Sign=WXPay").put("sign", "stub-sign");
        }
        return StubBackend.result(0, "").put("data", data);
    }

    private JSONObject result(JSONObject request) throws Exception {
        JSONObject reported = request.getJSONObject("PayResult");
        Order o = orders.get(reported.optString("orderId"));
        if (o == null) {
            return StubBackend.result(1, "订单不存在");
        }
        o.status = reported.optString("status");
        o.code = reported.optString("code");
        return StubBackend.result(0, "");
    }
}
