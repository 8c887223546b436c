/*
 * Stand-in for the SDK's backend, user centre: not the real server. All calls need a logged-in
 * caller (the "Session" access token, through LoginApi). "/phone" takes "Account" {phone, code,
 * action 1 bind / 2 unbind}: the SMS code sent to that phone (LoginApi's codes) must match; a
 * phone bound to another account is refused; unbinding the phone of an account that has no
 * password gives it one, handed back under "Extra" {userName, password, flag "1"}. A bind hands
 * back the "Session" with the phone as its user name, an unbind the "Session" with the account's name.
 * "/password/change" takes "Account" {userId (id or name), oldPassword, newPassword}.
 * "/account/destroy" removes the caller's account.
 */
package com.cyvalio.backend;

import org.json.JSONObject;

import java.util.UUID;

public class UserCentreApi implements StubBackend.Api {

    private LoginApi accounts;

    @Override
    public void install(StubBackend backend) {
        accounts = backend.api(LoginApi.class);
        backend.route("/phone", this::phone);
        backend.route("/password/change", this::password);
        backend.route("/account/destroy", this::destroy);
    }

    private JSONObject phone(JSONObject request) throws Exception {
        LoginApi.Account a = accounts.user(request);
        if (a == null) {
            return StubBackend.result(1, "登录已失效，请重新登录");
        }
        JSONObject req = request.getJSONObject("Account");
        String phone = req.optString("phone");
        if (!req.optString("code").equals(accounts.codes.get(phone))) {
            return StubBackend.result(1, "验证码错误");
        }
        accounts.codes.remove(phone);
        if (req.optInt("action") == 2) {
            if (!phone.equals(a.phone)) {
                return StubBackend.result(1, "该手机号不是当前绑定的手机号");
            }
            a.phone = "";
            // the account's own name again as the stored user name: the account page shows "bind"
            JSONObject reply = StubBackend.result(0, "解绑成功")
                    .put("Session", accounts.session(a).getJSONObject("Session"));
            if (a.password.isEmpty()) {
                a.password = UUID.randomUUID().toString().substring(0, 8);
                JSONObject extra = new JSONObject();
                extra.put("userName", a.name);
                extra.put("password", a.password);
                extra.put("flag", "1");
                reply.put("Extra", extra);
            }
            return reply;
        }
        LoginApi.Account owner = accounts.findByPhone(phone);
        if (owner != null && owner != a) {
            return StubBackend.result(1, "该手机号已绑定其他账号");
        }
        a.phone = phone;
        // the SDK takes a stored user name of a phone's length as "bound" (its account page)
        JSONObject session = accounts.session(a).getJSONObject("Session").put("d", phone);
        return StubBackend.result(0, "绑定成功").put("Session", session);
    }

    private JSONObject password(JSONObject request) throws Exception {
        LoginApi.Account a = accounts.user(request);
        if (a == null) {
            return StubBackend.result(1, "登录已失效，请重新登录");
        }
        JSONObject req = request.getJSONObject("Account");
        LoginApi.Account target = accounts.findById(req.optString("userId"));
        if (target == null) {
            target = accounts.findByName(req.optString("userId"));
        }
        if (target != a) {
            return StubBackend.result(1, "账号错误");
        }
        if (!a.password.equals(req.optString("oldPassword"))) {
            return StubBackend.result(1, "原密码错误");
        }
        a.password = req.optString("newPassword");
        return StubBackend.result(0, "密码修改成功");
    }

    private JSONObject destroy(JSONObject request) {
        LoginApi.Account a = accounts.user(request);
        if (a == null) {
            return StubBackend.result(1, "登录已失效，请重新登录");
        }
        accounts.remove(a);
        return StubBackend.result(0, "账号已注销");
    }
}
