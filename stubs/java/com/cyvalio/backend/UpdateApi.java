/*
 * Stand-in for the SDK's backend, app-update area: not the real server. Serves a new game
 * package at /files/update.apk, and when offerUpdate is set, the init reply offers it under
 * "Extra" {downloadUrl, updateContent, updateType, market}.
 */
package com.cyvalio.backend;

import org.json.JSONObject;

public class UpdateApi implements StubBackend.Api {

    /** The package's bytes (a stand-in, not an installable app). */
    public static final byte[] PACKAGE = new byte[64 * 1024];

    /** Tests and the example set this to offer the update. */
    public volatile boolean offerUpdate;
    /** "taptap" sends the player to the TapTap store instead of downloading. */
    public volatile String market = "";
    /** 2 = forced (no cancel button). */
    public volatile int updateType = 1;

    private StubBackend backend;

    @Override
    public void install(StubBackend backend) {
        this.backend = backend;
        backend.file("/files/update.apk", PACKAGE);
    }

    /** Adds the update offer to an init reply when one is on. */
    public JSONObject addOffer(JSONObject reply) throws Exception {
        if (offerUpdate) {
            JSONObject extra = new JSONObject();
            extra.put("downloadUrl", backend.url() + "/files/update.apk");
            extra.put("updateContent", "<b>新版本 2.0</b><br>修复了一些问题");
            extra.put("updateType", updateType);
            extra.put("market", market);
            reply.put("Extra", extra);
        }
        return reply;
    }
}
