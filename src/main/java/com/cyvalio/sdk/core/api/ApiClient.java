/*
 * Keeps one process-wide client, made by the first getInstance call, whose application context
 * every request uses to build the device and display entities. Each public call names a path and
 * hands its entities to post, which calls send and then lets an empty result object fill itself
 * from the reply. The text-returning order and pay-result calls use send directly. send builds the
 * body in a fixed order: the stored session JSON, then the three common entities, then the call's
 * own entities, skipping nulls. Any failure, from building the body to parsing the reply, comes
 * back as null.
 */
package com.cyvalio.sdk.core.api;

import android.content.Context;

import com.cyvalio.sdk.core.config.ApiConfig;
import com.cyvalio.sdk.core.event.EventRequest;
import com.cyvalio.sdk.core.event.EventResponse;
import com.cyvalio.sdk.core.e0.ChannelRequest;
import com.cyvalio.sdk.core.e0.InitRequest;
import com.cyvalio.sdk.core.f0.ChannelResponse;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.DisplayInfo;
import com.cyvalio.sdk.core.info.InitResult;
import com.cyvalio.sdk.core.info.JsonEntity;
import com.cyvalio.sdk.core.info.RunInfo;
import com.cyvalio.sdk.core.json.JsonUtil;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.message.RoleData;
import com.cyvalio.sdk.core.model.RealNameResult;
import com.cyvalio.sdk.core.request.QueryRequest;
import com.cyvalio.sdk.core.request.RealNameRequest;
import com.cyvalio.sdk.core.response.QueryResult;
import com.cyvalio.sdk.entity.RoleInfo;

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

    /**
     * Public and static, so other code can read it without an instance; the constructor stores the
     * application context, not the activity or context passed in.
     */
    public static Context appContext;
    private static ApiClient instance;

    private ApiClient(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling at once still create one client; the context passed on
     * any call after the first is ignored.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * getClient and get below are plain aliases of getInstance.
     */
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

    /** Sends the call; the result reads the reply itself (JsonUtil.fill), or null when nothing came back. */
    private <T> T post(String path, T result, JsonEntity... entities) {
        JSONObject reply = send(path, entities);
        // A null return means no JSON reply arrived (non-200 status, network or parse failure); a
        // reply that carries an error code still gives a filled, non-null object, so callers have
        // to check it.
        return reply == null ? null : JsonUtil.fill(result, reply);
    }

    private JSONObject send(String path, JsonEntity... entities) {
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            // These three are built anew on every call rather than cached, each from appContext
            // where it takes a context.
            JsonEntity[] common = {new DeviceInfo(appContext), new DisplayInfo(appContext), new RunInfo()};
            // The session goes in first; JSONObject.put keeps one value per key, so an entity with
            // the same key would replace it.
            body.put(com.cyvalio.sdk.core.info.SessionStore.TYPE_NAME, com.cyvalio.sdk.core.info.SessionStore.readSessionJson());
            for (JsonEntity entity : common) {
                body.put(entity.getKey(), entity.toJson());
            }
            // Call entities go last, so one whose getKey matches a common key replaces that common
            // value; null entities are left out, which is how optional arguments such as a captcha
            // or coupon are omitted.
            for (JsonEntity entity : entities) {
                if (entity != null) {
                    body.put(entity.getKey(), entity.toJson());
                }
            }
            // Plain concatenation: with baseUrl at its default empty value the URL is just
            // "/init", which has no protocol, so new URL throws MalformedURLException and the
            // catch returns null.
            conn = (HttpURLConnection) new URL(ApiConfig.baseUrl + "/" + path).openConnection();
            // 10 s to connect and 20 s to read; running out of either throws and ends in the
            // catch, giving null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // try-with-resources closes the stream, finishing the request body before the status
            // is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts; any other status, including other 2xx codes, is logged and returns
            // null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("api " + path + ": HTTP " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                // read returns -1 at end of stream, which ends the loop; the whole body is
                // gathered before any parsing.
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            // The reply must be a JSON object; an array or plain text throws JSONException,
            // handled below as a failure.
            return new JSONObject(buf.toString("UTF-8"));
        } catch (Exception e) {
            Logger.error("api " + path + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early non-200 return, so the connection is
            // released each time.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public EventResponse sendEvent(EventRequest request) {
        return post("event", new EventResponse(), request);
    }

    // Pay: the pay types and coupons for an order, making an order (the reply as
    // text: {"code", "message", "data": order}), reporting how a pay ended.
    public com.cyvalio.sdk.core.payment.PayOrder getPayTypes(com.cyvalio.sdk.core.payment.PayInfo order,
            com.cyvalio.sdk.core.info.OrderRequest role) {
        // role, like any entity passed to post, may be null and is then left out of the body.
        return post("pay/types", new com.cyvalio.sdk.core.payment.PayOrder(), order, role);
    }

    public String createOrder(com.cyvalio.sdk.core.payment.PayInfo order, com.cyvalio.sdk.core.info.OrderRequest role,
            JsonEntity extra, com.cyvalio.sdk.core.service.Coupon coupon) {
        // Skips the result-object step and returns reply.toString() for the caller to parse; null
        // still means the exchange failed. extra and coupon may be null.
        JSONObject reply = send("pay/order", order, role, extra, coupon);
        return reply == null ? null : reply.toString();
    }

    public com.cyvalio.sdk.core.model.OrderResponse createOrder(com.cyvalio.sdk.core.payment.PayInfo order,
            com.cyvalio.sdk.core.info.OrderRequest role, com.cyvalio.sdk.core.service.Coupon coupon) {
        // Same path as the text version, but without the extra entity, and the reply fills an
        // OrderResponse.
        return post("pay/order", new com.cyvalio.sdk.core.model.OrderResponse(), order, role, coupon);
    }

    public String requestOrder(com.cyvalio.sdk.core.payment.PayInfo order, com.cyvalio.sdk.core.info.OrderRequest role,
            JsonEntity extra, com.cyvalio.sdk.core.service.Coupon coupon) {
        // Alias of the text-returning createOrder.
        return createOrder(order, role, extra, coupon);
    }

    public String sendPayRequest(com.cyvalio.sdk.core.payment.PayInfo order, com.cyvalio.sdk.core.payment.ApiPayload result,
            com.cyvalio.sdk.core.payment.TelecomPayInfo telecom) {
        // Returns the raw reply text like createOrder; result and telecom may be null and are then
        // omitted.
        JSONObject reply = send("pay/result", order, result, telecom);
        return reply == null ? null : reply.toString();
    }

    public QueryResult query(QueryRequest request) {
        return post("query", new QueryResult(), request);
    }

    public RealNameResult submitRealName(String name, String idNumber) {
        // No check of the name or id number happens in this method; IdCardValidator can check the
        // number beforehand.
        return post("realname", new RealNameResult(), new RealNameRequest(name, idNumber));
    }

    public AccountInfo reportRoleInfo(RoleInfo roleInfo, String action) {
        return post("role", new AccountInfo(), new RoleData(roleInfo, action));
    }

    public com.cyvalio.sdk.core.response.LoginResponse login(com.cyvalio.sdk.core.request.LoginRequest request,
            com.cyvalio.sdk.core.info.ThirdUserInfo userInfo, com.cyvalio.sdk.core.info.CaptchaInfo captcha) {
        // Either userInfo or captcha may be null; send then leaves that key out of the body.
        return post("login", new com.cyvalio.sdk.core.response.LoginResponse(), request, userInfo, captcha);
    }

    // Register, SMS codes and password reset.
    public com.cyvalio.sdk.core.response.AccountResponse requestCaptcha(String account, String phone, String type,
            com.cyvalio.sdk.core.info.CaptchaInfo captcha) {
        // account, phone and type travel together in one CodeRequest, with the captcha beside it
        // under its own key.
        return post("sms", new com.cyvalio.sdk.core.response.AccountResponse(),
                new com.cyvalio.sdk.core.request.CodeRequest(account, phone, type), captcha);
    }

    public com.cyvalio.sdk.core.bean.AuthResult register(String account, String password, String code,
            com.cyvalio.sdk.core.info.CaptchaInfo captcha) {
        // The new account goes out as a LoginRequest of type SDK and channel SDK, with the code
        // second, an empty fourth argument and the password fifth.
        return post("register", new com.cyvalio.sdk.core.bean.AuthResult(), new com.cyvalio.sdk.core.request.LoginRequest(
                account, code, com.cyvalio.sdk.core.type.LoginType.SDK, "", password,
                com.cyvalio.sdk.core.type.ChannelType.SDK, true, false), captcha);
    }

    public com.cyvalio.sdk.core.model.PasswordResetResponse resetPassword(String phone, String code, String password) {
        // Reuses LoginRequest with the phone in the account position and type MOBILE; besides that
        // it differs from register's request only in its first boolean being false.
        return post("password/reset", new com.cyvalio.sdk.core.model.PasswordResetResponse(),
                new com.cyvalio.sdk.core.request.LoginRequest(phone, code, com.cyvalio.sdk.core.type.LoginType.MOBILE, "",
                        password, com.cyvalio.sdk.core.type.ChannelType.SDK, false, false));
    }

    // The customer-service list (PopupNoticeManager.showCustomerService, GiftApi's "/customer_service").
    public com.cyvalio.sdk.core.service.CustomerServiceResp fetchCustomerService() {
        // Sends no call entity, so the body holds only the session and the three common entities;
        // the same holds for the other no-argument calls below.
        return post("customer_service", new com.cyvalio.sdk.core.service.CustomerServiceResp());
    }

    // Gift bags, red-bag balance, rebates, coupons, exchange codes, notices, bindings.
    public com.cyvalio.sdk.core.service.GiftBagBalanceResp getGiftBagBalance() {
        return post("giftbag/balance", new com.cyvalio.sdk.core.service.GiftBagBalanceResp());
    }

    public AccountInfo exchange(com.cyvalio.sdk.core.service.GiftBagExchange exchange) {
        // Exchange, rebate, role report, password change and removal fill a general AccountInfo
        // rather than a call-specific reply type.
        return post("giftbag/exchange", new AccountInfo(), exchange);
    }

    public com.cyvalio.sdk.core.service.GiftBagCenter getGiftBagCenter() {
        return post("giftbag/center", new com.cyvalio.sdk.core.service.GiftBagCenter());
    }

    public AccountInfo redeemRebate(com.cyvalio.sdk.core.service.GiftBagItem item) {
        return post("giftbag/rebate", new AccountInfo(), item);
    }

    public com.cyvalio.sdk.core.service.GiftListResponse fetchGifts() {
        return post("gift/list", new com.cyvalio.sdk.core.service.GiftListResponse());
    }

    public com.cyvalio.sdk.core.model.GiftReceiveResult receiveGift(com.cyvalio.sdk.core.service.Gift gift) {
        return post("gift/receive", new com.cyvalio.sdk.core.model.GiftReceiveResult(), gift);
    }

    public com.cyvalio.sdk.core.service.CouponListResult getCouponList(com.cyvalio.sdk.core.service.Coupon coupon) {
        return post("coupon/list", new com.cyvalio.sdk.core.service.CouponListResult(), coupon);
    }

    public com.cyvalio.sdk.core.model.WrapperInfo exchangeCode(com.cyvalio.sdk.core.service.ExchangeCode code) {
        return post("exchange_code", new com.cyvalio.sdk.core.model.WrapperInfo(), code);
    }

    public com.cyvalio.sdk.core.service.NoticeResp requestNotices(com.cyvalio.sdk.core.service.NoticeRequest request) {
        return post("notices", new com.cyvalio.sdk.core.service.NoticeResp(), request);
    }

    public com.cyvalio.sdk.core.service.BindingList getBindingList() {
        return post("bindings", new com.cyvalio.sdk.core.service.BindingList());
    }

    // action and bindType as the bind page gives them; profile is the third-party account (null to unbind).
    public com.cyvalio.sdk.core.model.CombinedInfo bindThirdParty(String userId, String userName, String nickName,
            int action, int bindType, com.cyvalio.sdk.core.info.ThirdUserInfo profile) {
        // A null profile never reaches the body because send skips null entities.
        return post("bindings/bind", new com.cyvalio.sdk.core.model.CombinedInfo(),
                new com.cyvalio.sdk.core.request.BindRequest(userId, userName, nickName, action, bindType), profile);
    }

    // User centre: phone bind/unbind with an SMS code (action 1/2), password change, account removal.
    public com.cyvalio.sdk.core.model.CombinedInfo bindPhone(String userId, String phone, String code, int action,
            Integer type, com.cyvalio.sdk.core.info.ThirdUserInfo thirdUserInfo) {
        // Only the phone-related fields are set here; the password fields are left unset.
        com.cyvalio.sdk.core.request.AccountRequest r = new com.cyvalio.sdk.core.request.AccountRequest();
        r.userId = userId;
        r.phone = phone;
        r.code = code;
        r.action = action;
        r.type = type;
        return post("phone", new com.cyvalio.sdk.core.model.CombinedInfo(), r, thirdUserInfo);
    }

    public com.cyvalio.sdk.core.model.CombinedInfo unbindPhone(String userId, String phone, String code, int action,
            Integer type, com.cyvalio.sdk.core.info.ThirdUserInfo thirdUserInfo) {
        // Same request and path as bindPhone; only the action value the caller passes tells the
        // two apart.
        return bindPhone(userId, phone, code, action, type, thirdUserInfo);
    }

    public AccountInfo changePassword(String userId, String oldPassword, String newPassword) {
        // Only userId and the two passwords are set; the phone fields are left unset.
        com.cyvalio.sdk.core.request.AccountRequest r = new com.cyvalio.sdk.core.request.AccountRequest();
        r.userId = userId;
        r.oldPassword = oldPassword;
        r.newPassword = newPassword;
        return post("password/change", new AccountInfo(), r);
    }

    public AccountInfo destroyAccount() {
        // Sends no call entity, so the account to remove can only be known from the session and
        // common entities in the body.
        return post("account/destroy", new AccountInfo());
    }
}
