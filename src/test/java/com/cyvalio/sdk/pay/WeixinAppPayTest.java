package com.cyvalio.sdk.pay;

import static org.junit.Assert.assertEquals;

import com.cyvalio.backend.PayApi;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.sub.weixin.activity.MQAWWXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16 part 3: WeChat app pay (23); WeChat's pay reply comes back through MQAWWXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeixinAppPayTest {

    @Rule
    public final TestGame game = new TestGame();
    private final GamePay pay = new GamePay(game);

    /** Pays with WeChat up to the moment WeChat answers with errCode; returns the order made. */
    private PayApi.Order payAndReply(PayApi payApi, int errCode) throws Exception {
        payApi.orders.clear();
        PayActivity screen = pay.open();
        pay.choose(screen, 0);
        pay.tapConfirm(screen);
        // the order's reply reaches the panel, which opens WeChat with the prepay fields and closes the screen
        TestGame.waitFor(screen::isFinishing);
        PayResp reply = new PayResp();
        reply.errCode = errCode;
        Robolectric.buildActivity(MQAWWXEntryActivity.class).setup().get().onResp(reply);
        return payApi.orders.values().iterator().next();
    }

    @Test
    public void weChatsPayReplyReachesTheGameAndTheBackend() throws Exception {
        PayApi payApi = pay.offer(23);

        PayApi.Order paid = payAndReply(payApi, 0);
        assertEquals("ok:支付成功", pay.result);
        TestGame.waitFor(() -> paid.status != null);
        assertEquals("0", paid.status);

        PayApi.Order failed = payAndReply(payApi, -1);
        assertEquals("failed:支付失败", pay.result);
        TestGame.waitFor(() -> failed.status != null);
        assertEquals("-1", failed.status);

        payAndReply(payApi, -2);
        assertEquals("failed:支付失败", pay.result);
    }
}
