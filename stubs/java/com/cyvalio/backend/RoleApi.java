/*
 * Stand-in for the SDK's backend, role reports: not the real server. "/role" stores each reported
 * "role" (a serverId, b serverName, c roleName, d roleId, e roleLevel, f vipLevel, g action).
 */
package com.cyvalio.backend;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoleApi implements StubBackend.Api {

    /** Every role report received, in order. */
    public final List<JSONObject> roles = new CopyOnWriteArrayList<>();

    @Override
    public void install(StubBackend backend) {
        backend.route("/role", request -> {
            roles.add(request.getJSONObject("role"));
            return StubBackend.result(0, "ok");
        });
    }
}
