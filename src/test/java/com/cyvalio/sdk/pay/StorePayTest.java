package com.cyvalio.sdk.pay;

import static org.junit.Assert.assertEquals;

import com.cyvalio.backend.PayApi;
import com.cyvalio.billing.StoreBilling;
import com.cyvalio.sdk.TestGame;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16 part 3: Alipay (13), Google Play (42) and Huawei (101) pay through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StorePayTest {

    @Rule
    public final TestGame game = new TestGame();
    private final GamePay pay = new GamePay(game);
    private PayApi payApi;

    @After
    public void tearDown() {
        StoreBilling.paid = false;
    }

    /** Logs in with only this pay type on offer. */
    private void offer(int payId) throws Exception {
        payApi = game.backend.api(PayApi.class);
        payApi.payIds.clear();
        payApi.payIds.add(payId);
        game.loggedIn();
    }

    /** Pays 6 yuan, the billing service answering paid or not; returns the order once its result is reported. */
    private PayApi.Order payWith(boolean paid) throws Exception {
        StoreBilling.paid = paid;
        payApi.orders.clear();
        PayActivity screen = pay.open();
        pay.choose(screen, 0);
        if (screen.payPanel != null) {
            pay.confirm(screen);
        } else {
            pay.waitForEnd();
        }
        if (pay.result == null) {
            pay.closeFailMessage();
        }
        PayApi.Order order = payApi.orders.values().iterator().next();
        TestGame.waitFor(() -> order.code != null);
        return order;
    }

    @Test
    public void alipayUnpaidFailsAndPaidSucceeds() throws Exception {
        offer(13);
        assertEquals("-1", payWith(false).status);
        assertEquals("failed:支付失败", pay.result);
        assertEquals("0", payWith(true).status);
        assertEquals("ok:支付成功", pay.result);
    }

    @Test
    public void googlePlayUnpaidFailsAndPaidSucceeds() throws Exception {
        offer(42);
        assertEquals("-1", payWith(false).code);
        assertEquals("failed:支付失败 Google Play：未支付", pay.result);
        assertEquals("0", payWith(true).code);
        assertEquals("ok:支付成功", pay.result);
    }

    @Test
    public void huaweiUnpaidFailsAndPaidSucceeds() throws Exception {
        offer(101);
        assertEquals("-1", payWith(false).code);
        assertEquals("failed:支付失败 华为：未支付", pay.result);
        assertEquals("0", payWith(true).code);
        assertEquals("ok:支付成功", pay.result);
    }
}
