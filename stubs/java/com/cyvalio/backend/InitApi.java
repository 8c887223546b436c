/*
 * Stand-in for the SDK's backend, init area: not the real server. Answers "/init" (InitRequest,
 * with DevBase/DevExt/DevRun; with UpdateApi's update offer when on and ThirdLoginApi's third-party
 * settings and GiftApi's user-centre switches) and "/channel" (ChannelRequest).
 */
package com.cyvalio.backend;

public class InitApi implements StubBackend.Api {

    /** Tests set this to make init fail. */
    public volatile boolean refuseInit;

    @Override
    public void install(StubBackend backend) {
        backend.route("/init", request -> {
            if (refuseInit) {
                return StubBackend.result(1, "初始化被拒绝");
            }
            if (!request.has("DevBase") || !request.has("Init")) {
                return StubBackend.result(2, "缺少设备信息");
            }
            return backend.api(RealNameApi.class).addPoll(backend.api(ThirdLoginApi.class).addSettings(
                    backend.api(UpdateApi.class).addOffer(backend.api(GiftApi.class).addSwitches(StubBackend.result(0, "ok")))));
        });
        backend.route("/channel", request -> StubBackend.result(0, "ok"));
    }
}
