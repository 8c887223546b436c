/*
 * Stand-in for the SDK's backend, accounts and login: not the real server. Keeps accounts (name,
 * password, phone) and sessions in memory. "/login" takes "Login" {a account or phone, b SMS
 * code, c login type, d saved login token, e password} and answers with the "Session" the SDK
 * stores (a userId, b access token, c refresh token = the saved login token, d user name,
 * e login type, h phone, i "true" once RealNameApi holds the account's real name, else "false",
 * j 1 / 0 the same, n the account's Alipay account) and "Auth" {userId, token, channelCode,
 * notice}. Logins: by password; by saved token (auto login); by phone and SMS code (the code kept
 * in codes, a new phone gets an account); by a carrier token (type 8: the phone FlyVerify issued
 * it for, a new phone gets an account; a token it did not issue is refused); by an outside
 * account (ThirdUserInfo, created on first use). Other areas find the caller with user(request)
 * or look users up by id/token/name.
 */
package com.cyvalio.backend;

import cn.fly.verify.FlyVerify;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginApi implements StubBackend.Api {

    /** One account. */
    public static class Account {
        public String userId;
        public String name;
        public String password;
        public String phone = "";
        /** The saved login token (auto login); the access token of the current session. */
        public String refreshToken;
        public String accessToken;
        public int loginType = 1;
        /** The bound Alipay account ("" for none): the red-bag exchange and rebate claim ask for one. */
        public String alipay = "";
    }

    private static final int MOBILE = 2;
    private static final int ONE_KEY = 8;

    private final Map<String, Account> byId = new ConcurrentHashMap<>();
    /** SMS codes sent, per phone number (the SMS area puts them here). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The notice page URL the login reply hands out ("" for none). */
    public volatile String notice = "";
    private StubBackend backend;
    private int nextId = 10001;

    @Override
    public void install(StubBackend backend) {
        this.backend = backend;
        backend.route("/login", this::login);
    }

    public synchronized Account addAccount(String name, String password) {
        Account a = new Account();
        a.userId = String.valueOf(nextId++);
        a.name = name;
        a.password = password;
        byId.put(a.userId, a);
        return a;
    }

    public void remove(Account a) {
        byId.remove(a.userId);
    }

    public Account findById(String userId) {
        return userId == null ? null : byId.get(userId);
    }

    public Account findByName(String name) {
        for (Account a : byId.values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    public Account findByPhone(String phone) {
        for (Account a : byId.values()) {
            if (!phone.isEmpty() && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose access or saved login token this is. */
    public Account findByToken(String token) {
        for (Account a : byId.values()) {
            if (token != null && !token.isEmpty() && (token.equals(a.accessToken) || token.equals(a.refreshToken))) {
                return a;
            }
        }
        return null;
    }

    /** The logged-in caller of a request (its "Session" access token), or null. */
    public Account user(JSONObject request) {
        JSONObject session = request.optJSONObject("Session");
        return session == null ? null : findByToken(session.optString("b"));
    }

    /** The caller's user id, or null when the request's session belongs to no one. */
    public String userId(JSONObject request) {
        Account a = user(request);
        return a == null ? null : a.userId;
    }

    private JSONObject login(JSONObject request) throws Exception {
        JSONObject login = request.getJSONObject("Login");
        String account = login.optString("a");
        String token = login.optString("d");
        String password = login.optString("e");
        int type = login.optInt("c", 1);
        Account a;
        if (type == MOBILE && !login.optString("b").isEmpty()) {
            if (!login.optString("b").equals(codes.get(account))) {
                return StubBackend.result(1, "验证码错误");
            }
            codes.remove(account);
            a = phoneAccount(account);
        } else if (request.has("ThirdUserInfo") && type == ONE_KEY) {
            // the carrier's tokens (MobileUserLoginSdk's JSON): the carrier tells the phone they stand for
            String phone = token.startsWith("{") ? FlyVerify.phoneOf(new JSONObject(token).optString("token")) : null;
            if (phone == null) {
                return StubBackend.result(1, "本机号码认证失败，请使用其他方式登录");
            }
            a = phoneAccount(phone);
        } else if (request.has("ThirdUserInfo") && type != 1 && type != MOBILE) {
            // the channel's token comes as the token, or (sub-SDK mode, sub.LoginManager) as the password
            if (token.isEmpty() && password.isEmpty()) {
                return StubBackend.result(1, "第三方登录失败");
            }
            a = findByName(type + ":" + account);
            if (a == null) {
                a = addAccount(type + ":" + account, "");
            }
        } else if (password.isEmpty() && !token.isEmpty()) {
            a = findByToken(token);
            if (a == null || !token.equals(a.refreshToken)) {
                return StubBackend.result(1, "登录已失效，请重新登录");
            }
        } else {
            a = findByName(account);
            if (a == null) {
                a = findByPhone(account);
            }
            if (a == null || a.password.isEmpty() || !a.password.equals(password)) {
                return StubBackend.result(1, "账号或密码错误");
            }
        }
        a.loginType = type;
        return session(a);
    }

    /** The phone's account; a new phone gets one. */
    private Account phoneAccount(String phone) {
        Account a = findByPhone(phone);
        if (a == null) {
            a = addAccount(phone, "");
            a.phone = phone;
        }
        return a;
    }

    /** A logged-in reply for the account: a new session, with any dialog the account is flagged for. */
    public JSONObject session(Account a) throws Exception {
        a.accessToken = UUID.randomUUID().toString().replace("-", "");
        if (a.refreshToken == null) {
            a.refreshToken = UUID.randomUUID().toString().replace("-", "");
        }
        JSONObject session = new JSONObject();
        session.put("a", a.userId);
        session.put("b", a.accessToken);
        session.put("c", a.refreshToken);
        session.put("d", a.name);
        session.put("e", a.loginType);
        session.put("f", a.name);
        session.put("h", a.phone);
        boolean realName = backend.api(RealNameApi.class).realNames.containsKey(a.userId);
        session.put("i", realName ? "true" : "false");
        session.put("j", realName ? 1 : 0);
        session.put("n", a.alipay);
        session.put("l", (int) (System.currentTimeMillis() / 1000) + 30 * 24 * 3600);
        JSONObject auth = new JSONObject();
        auth.put("userId", a.userId);
        auth.put("token", a.refreshToken);
        auth.put("channelCode", 1);
        auth.put("notice", notice);
        JSONObject reply = StubBackend.result(0, "登录成功");
        reply.put("Session", session);
        reply.put("Auth", auth);
        return backend.api(RealNameApi.class).addDialog(a.userId, reply);
    }
}
