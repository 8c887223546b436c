/*
 * Stand-in for the SDK's backend, after-login checks: not the real server. Holds, per user id
 * (the caller, found through LoginApi), the dialog the server asks for: 1 limited (exit),
 * 2 real-name wanted (OK + real-name), 3 real-name required (exit + real-name), 101/102 server
 * messages. LoginApi puts it in the login reply through addDialog; "/query" (the status poll)
 * answers it; "/realname" stores the submitted name and id number and clears a real-name flag
 * (2/3). LoginApi's sessions tell from realNames whether the account has given its real name.
 */
package com.cyvalio.backend;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RealNameApi implements StubBackend.Api {

    /** The status poll's pause (ms) that /init hands out (addPoll). */
    public volatile long pollInterval = 60000;
    /** The dialog type each flagged user id gets. */
    public final Map<String, Integer> dialogs = new ConcurrentHashMap<>();
    /** Submitted real names per user id: {name, idNumber}. */
    public final Map<String, JSONObject> realNames = new ConcurrentHashMap<>();

    private StubBackend backend;

    @Override
    public void install(StubBackend backend) {
        this.backend = backend;
        backend.route("/query", request ->
                addDialog(backend.api(LoginApi.class).userId(request), StubBackend.result(0, "ok")));
        backend.route("/realname", request -> {
            JSONObject realName = request.optJSONObject("RealName");
            if (realName == null || realName.optString("name").isEmpty() || realName.optString("idNumber").isEmpty()) {
                return StubBackend.result(1, "请填写姓名和身份证号");
            }
            String userId = backend.api(LoginApi.class).userId(request);
            if (userId == null) {
                return StubBackend.result(2, "请先登录");
            }
            realNames.put(userId, realName);
            Integer type = dialogs.get(userId);
            if (type != null && (type == 2 || type == 3)) {
                dialogs.remove(userId);
            }
            return StubBackend.result(0, "实名认证成功");
        });
    }

    /** Puts the user's dialog (dialogType, dialogText) into a reply. */
    public JSONObject addDialog(String userId, JSONObject reply) throws Exception {
        Integer type = userId == null ? null : dialogs.get(userId);
        if (type != null) {
            reply.put("dialogType", type);
            reply.put("dialogText", type == 1 ? "您的账号已被限制登录" : type <= 3 ? "根据国家规定，游戏用户需要进行实名认证" : "系统消息");
        }
        return reply;
    }

    /** Puts the poll's pause into the init reply. */
    public JSONObject addPoll(JSONObject reply) throws Exception {
        return reply.put("pollInterval", pollInterval);
    }
}
