/*
 * Stand-in for the SDK's backend, user centre gifts and wallet: not the real server. Per account (the
 * caller's session, looked up through LoginApi): a red-bag balance to exchange, gift-bag rebates
 * (GiftBagCenter items, itemCount 1 = can be claimed), the codes of the activity gifts received,
 * coupons and exchange codes that add one, third-party bindings; and for everyone: the activity
 * gifts on offer (gifts), notices (the built-in ones open a page this backend serves at
 * /notice/N.html), customer-service items and the switches (sent with the init reply) that show
 * the centre's pages.
 */
package com.cyvalio.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftApi implements StubBackend.Api {

    /** One account's wallet and gifts. */
    public static class Wallet {
        public double balance = 10;
        public double exchanged;
        public final Set<String> rebatesClaimed = new HashSet<>();
        public final Map<String, String> giftCodes = new HashMap<>();
        public final List<JSONObject> coupons = new ArrayList<>();
        public final Map<Integer, String> bindings = new HashMap<>();
    }

    private final Map<String, Wallet> wallets = new HashMap<>();
    /** Exchange codes that can still be redeemed, each worth a coupon of that many yuan. */
    public final Map<String, Double> exchangeCodes = new HashMap<>();
    /** The activity gifts on offer: {id, name, imageUrl, shortDesc, requireType, description}, and status where not 1. */
    public final List<JSONObject> gifts = new ArrayList<>();
    public final List<JSONObject> notices = new ArrayList<>();
    public final List<JSONObject> customerService = new ArrayList<>();
    private StubBackend backend;

    public GiftApi() {
        try {
            switches.put("redBag", 1).put("notice", 1).put("mbag", 1).put("giftBag", 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        exchangeCodes.put("VIP888", 5.0);
        gifts.add(gift("g1"));
        gifts.add(gift("g2"));
        customerService.add(service("客服QQ", "1", "800800", "", "0"));
        customerService.add(service("客服电话", "2", "4008000000", "", "0"));
        customerService.add(service("官方社区", "3", "官方社区", "https://example.com/bbs", "0"));
    }

    public synchronized Wallet wallet(String userId) {
        return wallets.computeIfAbsent(userId == null ? "" : userId, k -> new Wallet());
    }

    private Wallet wallet(JSONObject request) {
        return wallet(backend.api(LoginApi.class).userId(request));
    }

    /** The user centre's pages this backend turns on, sent with the init reply. */
    public final JSONObject switches = new JSONObject();

    /** Adds the user-centre switches to an init reply. */
    public JSONObject addSwitches(JSONObject reply) throws Exception {
        return reply.put("Switches", switches);
    }

    @Override
    public void install(StubBackend b) {
        backend = b;
        notices.add(notice(1, "维护公告", "今晚 24:00 停服维护一小时"));
        notices.add(notice(2, "活动公告", "充值返利活动开启"));
        b.route("/giftbag/balance", r -> {
            Wallet w = wallet(r);
            JSONObject resp = new JSONObject().put("a", w.balance).put("b", w.exchanged).put("c", w.balance)
                    .put("d", w.balance + " 元");
            return StubBackend.result(0, "ok").put("GiftBagBalanceResp", resp);
        });
        b.route("/giftbag/exchange", r -> {
            Wallet w = wallet(r);
            double fee = Double.parseDouble(r.getJSONObject("GiftBagExchange").optString("a", "0"));
            if (fee <= 0 || fee > w.balance) {
                return StubBackend.result(1, "余额不足");
            }
            w.balance -= fee;
            w.exchanged += fee;
            return StubBackend.result(0, "兑换成功");
        });
        b.route("/giftbag/center", r -> {
            Wallet w = wallet(r);
            JSONArray items = new JSONArray();
            for (int level = 1; level <= 2; level++) {
                String id = "lv" + level;
                items.put(new JSONObject().put("a", "level").put("b", id).put("c", level * 10 + "级礼包")
                        .put("d", "角色达到" + level * 10 + "级").put("e", level + "元")
                        .put("f", w.rebatesClaimed.contains(id) ? 0 : 1).put("g", "领取"));
            }
            JSONObject bag = new JSONObject().put("a", "level").put("b", "等级礼包").put("c", "1").put("d", items);
            JSONObject center = new JSONObject().put("a", new JSONArray().put(bag)).put("b", "分享得红包")
                    .put("c", "每个礼包限领一次").put("d", "1. 达到等级可领取").put("e", "2. 红包可兑换")
                    .put("f", "3. 最终解释权归游戏所有");
            return StubBackend.result(0, "ok").put("GiftBagCenter", center);
        });
        b.route("/giftbag/rebate", r -> {
            Wallet w = wallet(r);
            String id = r.getJSONObject("GiftBagItem").optString("b");
            if (!w.rebatesClaimed.add(id)) {
                return StubBackend.result(1, "已领取");
            }
            w.balance += 1;
            return StubBackend.result(0, "领取成功");
        });
        b.route("/gift/list", r -> {
            Wallet w = wallet(r);
            JSONArray list = new JSONArray();
            for (JSONObject gift : gifts) {
                list.put(received(gift, w.giftCodes.get(gift.optString("id"))));
            }
            return StubBackend.result(0, "ok").put("Gifts", list);
        });
        b.route("/gift/receive", r -> {
            Wallet w = wallet(r);
            String id = r.getJSONObject("Gift").optString("id");
            JSONObject gift = null;
            for (JSONObject g : gifts) {
                if (id.equals(g.optString("id"))) {
                    gift = g;
                }
            }
            if (gift == null) {
                return StubBackend.result(1, "礼包不存在");
            }
            if (w.giftCodes.containsKey(id)) {
                return StubBackend.result(1, "礼包已领取");
            }
            w.giftCodes.put(id, "CODE-" + id + "-" + (w.giftCodes.size() + 1));
            return StubBackend.result(0, "领取成功").put("Gift", received(gift, w.giftCodes.get(id)));
        });
        b.route("/coupon/list", r -> {
            Wallet w = wallet(r);
            String status = r.getJSONObject("Coupon").optString("status", "0");
            JSONArray list = new JSONArray();
            double total = 0;
            for (JSONObject c : w.coupons) {
                if (status.equals(c.optString("status"))) {
                    list.put(c);
                }
                if ("0".equals(c.optString("status"))) {
                    total += c.optDouble("amount");
                }
            }
            return StubBackend.result(0, "ok").put("totalAmount", total + "元").put("helpUrl", "")
                    .put("Coupons", list);
        });
        b.route("/exchange_code", r -> {
            Wallet w = wallet(r);
            String code = r.getJSONObject("ExchangeCode").optString("a");
            Double amount;
            synchronized (exchangeCodes) {
                amount = exchangeCodes.remove(code);
            }
            if (amount == null) {
                return StubBackend.result(1, "兑换码无效或已使用")
                        .put("ExchangeCodeResp", new JSONObject().put("b", "兑换码无效或已使用"));
            }
            w.coupons.add(new JSONObject().put("id", code).put("title", amount + "元代金券").put("type", "")
                    .put("amount", amount).put("availableCount", 1).put("status", "0")
                    .put("description", "全场通用").put("limit", "无门槛"));
            return StubBackend.result(0, "兑换成功")
                    .put("ExchangeCodeResp", new JSONObject().put("a", code).put("b", "兑换成功，已放入钱包"));
        });
        b.route("/notices", r -> StubBackend.result(0, "ok")
                .put("NoticeResp", new JSONObject().put("a", new JSONArray(notices)).put("b", notices.size())));
        b.route("/bindings", r -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, String> e : wallet(r).bindings.entrySet()) {
                list.put(new JSONObject().put("a", e.getKey()).put("b", e.getValue()).put("c", e.getValue()));
            }
            return StubBackend.result(0, "ok").put("Bindings", list);
        });
        b.route("/bindings/bind", r -> {
            Wallet w = wallet(r);
            JSONObject bind = r.getJSONObject("Bind");
            int type = bind.optInt("bindType");
            if (bind.optInt("action") == 2) {
                w.bindings.remove(type);
            } else {
                String name = bind.optString("nickName");
                w.bindings.put(type, name.isEmpty() ? bind.optString("userName") : name);
            }
            return StubBackend.result(0, "ok");
        });
        b.route("/customer_service", r -> StubBackend.result(0, "ok")
                .put("CustomerServiceResp", new JSONObject().put("a", new JSONArray(customerService))));
    }

    private static JSONObject gift(String id) {
        try {
            return new JSONObject().put("id", id).put("name", "新手礼包" + id).put("imageUrl", "")
                    .put("shortDesc", "金币x100").put("requireType", "全部玩家").put("description", "新手礼包内容");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The gift as one account sees it: status 1 to receive (or the gift's own), 2 received with its code. */
    private static JSONObject received(JSONObject gift, String code) throws Exception {
        return new JSONObject(gift.toString()).put("status", code == null ? gift.optString("status", "1") : "2").put("code", code == null ? "" : code);
    }

    /** A notice whose page (title and content) this backend serves at /notice/N.html. */
    private JSONObject notice(int n, String title, String content) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + content + "</p></body></html>";
        backend.file("/notice/" + n + ".html", page.getBytes(StandardCharsets.UTF_8));
        try {
            return new JSONObject().put("a", title).put("b", content).put("g", backend.url() + "/notice/" + n + ".html")
                    .put("d", 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject service(String name, String type, String content, String url, String autoJump) {
        try {
            return new JSONObject().put("a", name).put("b", type).put("c", content).put("d", url).put("e", autoJump);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
