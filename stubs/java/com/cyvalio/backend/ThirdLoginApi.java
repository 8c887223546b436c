/*
 * Stand-in for the SDK's backend, third-party login settings: not the real server. Adds to the init
 * reply the third-party SDKs on offer ("ThirdSdkStatus": a type code, "4" carrier one-key login or
 * "5" WeChat, c app id, d app key) and the login ways shown on the login screen ("LoginWays", by
 * the same codes). None is on offer until a test or the example offers it. A login with an outside
 * account (TapTap, WeChat, carrier, Google ...) is LoginApi's: it finds or creates the account
 * linked to the login type and the outside id.
 */
package com.cyvalio.backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdLoginApi implements StubBackend.Api {

    private final JSONArray sdks = new JSONArray();
    private final JSONObject ways = new JSONObject();

    @Override
    public void install(StubBackend backend) {
    }

    /** Offers a third-party SDK and its login way from the next init on. */
    public synchronized void offer(String code, String appId, String appKey) throws Exception {
        sdks.put(new JSONObject().put("a", code).put("c", appId).put("d", appKey));
        ways.put(code, "");
    }

    /** The init reply with the offered SDKs and login ways added. */
    public synchronized JSONObject addSettings(JSONObject reply) throws Exception {
        return reply.put("ThirdSdkStatus", sdks).put("LoginWays", ways);
    }
}
