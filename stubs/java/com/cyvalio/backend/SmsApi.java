/*
 * Stand-in for the SDK's backend, SMS codes, register and password reset: not the real server.
 * "/sms" takes "Code" {account, phone, type} and keeps a new 6-digit code for the phone in
 * LoginApi's codes (printed to the log; a newer code makes the older one stale; a reset code,
 * type "2", only for a phone that has an account). "/register" takes "Login" {a account,
 * e password}: a taken name is refused, else the account is made and logged in. "/password/reset"
 * takes "Login" {a phone, b code, e new password} and answers "User" {userName, password, userId}.
 * A code is used up by the login or reset it passes.
 */
package com.cyvalio.backend;

import org.json.JSONObject;

import java.util.Random;

public class SmsApi implements StubBackend.Api {

    private final Random random = new Random();
    private LoginApi accounts;

    @Override
    public void install(StubBackend backend) {
        accounts = backend.api(LoginApi.class);
        backend.route("/sms", this::sms);
        backend.route("/register", this::register);
        backend.route("/password/reset", this::reset);
    }

    private JSONObject sms(JSONObject request) {
        JSONObject req = request.optJSONObject("Code");
        String phone = req == null ? "" : req.optString("phone");
        if (!phone.matches("1\\d{10}")) {
            return StubBackend.result(1, "手机号格式错误");
        }
        if ("2".equals(req.optString("type")) && accounts.findByPhone(phone) == null) {
            return StubBackend.result(1, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        accounts.codes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return StubBackend.result(0, "验证码已发送");
    }

    private JSONObject register(JSONObject request) throws Exception {
        JSONObject req = request.getJSONObject("Login");
        String name = req.optString("a");
        String password = req.optString("e");
        if (name.isEmpty() || password.isEmpty()) {
            return StubBackend.result(1, "请输入账号和密码");
        }
        synchronized (accounts) {
            if (accounts.findByName(name) != null) {
                return StubBackend.result(1, "该账号已被注册");
            }
            return accounts.session(accounts.addAccount(name, password));
        }
    }

    private JSONObject reset(JSONObject request) throws Exception {
        JSONObject req = request.getJSONObject("Login");
        String phone = req.optString("a");
        String code = req.optString("b");
        if (code.isEmpty() || !code.equals(accounts.codes.get(phone))) {
            return StubBackend.result(1, "验证码错误");
        }
        LoginApi.Account a = accounts.findByPhone(phone);
        if (a == null) {
            return StubBackend.result(1, "该手机号未注册");
        }
        accounts.codes.remove(phone);
        a.password = req.optString("e");
        JSONObject user = new JSONObject();
        user.put("userName", a.name);
        user.put("password", a.password);
        user.put("userId", a.userId);
        JSONObject reply = StubBackend.result(0, "密码重置成功");
        reply.put("User", user);
        return reply;
    }
}
