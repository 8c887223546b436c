package com.cyvalio.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.cyvalio.backend.PayApi;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.sub.weixin.activity.MQAWWXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat app pay (23); WeChat's pay reply comes back as an Intent to MQAWWXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeixinAppPayTest {

    @Rule
    public final TestGame game = new TestGame();
    private final GamePay pay = new GamePay(game);

    /** Pays with WeChat up to the moment WeChat sends its reply with errCode; returns the order made. */
    private PayApi.Order payAndReply(PayApi payApi, int errCode) throws Exception {
        payApi.orders.clear();
        PayActivity screen = pay.open();
        pay.choose(screen, 0);
        // the order's reply reaches the panel, which opens WeChat with the prepay fields and closes the screen
        TestGame.waitFor(screen::isFinishing);
        // WeChat's reply, sent the way WeChat sends it to the game's wxapi entry
        Application app = RuntimeEnvironment.getApplication();
        PayResp reply = new PayResp();
        reply.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        reply.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        assertTrue(MMessageActV2.send(app, args));
        MQAWWXEntryActivity entry = Robolectric.buildActivity(MQAWWXEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(1, payApi.orders.size());
        return payApi.orders.values().iterator().next();
    }

    @Test
    public void weChatsPayReplyReachesTheGameAndTheBackend() throws Exception {
        PayApi payApi = pay.offer(23);

        PayApi.Order paid = payAndReply(payApi, 0);
        assertEquals("ok:支付成功", pay.result);
        TestGame.waitFor(() -> paid.status != null);
        assertEquals("0", paid.status);
        assertEquals("cb-1", paid.callbackInfo);

        PayApi.Order failed = payAndReply(payApi, -1);
        assertEquals("failed:支付失败", pay.result);
        TestGame.waitFor(() -> failed.status != null);
        assertEquals("-1", failed.status);

        PayApi.Order cancelled = payAndReply(payApi, -2);
        assertEquals("failed:支付失败", pay.result);
        TestGame.waitFor(() -> cancelled.status != null);
        assertEquals("-1", cancelled.status);
    }
}
