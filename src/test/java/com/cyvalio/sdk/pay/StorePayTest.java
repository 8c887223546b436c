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

import java.util.function.Function;

/** Alipay (13), Google Play (42) and Huawei (101) pay through the billing stand-in. */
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

    /** With only this pay type on offer: unpaid, the order's reported field is "-1" and the game hears the
     *  failure; paid, it is "0", the game hears success and the order carries the pay id. */
    private void unpaidThenPaid(int payId, Function<PayApi.Order, String> reported, String failure) throws Exception {
        payApi = pay.offer(payId);
        assertEquals("-1", reported.apply(payWith(false)));
        assertEquals(failure, pay.result);
        assertEquals("0", reported.apply(payWith(true)));
        assertEquals("ok:支付成功", pay.result);
        assertEquals(payId, payApi.orders.values().iterator().next().payId);
    }

    @Test
    public void alipayUnpaidFailsAndPaidSucceeds() throws Exception {
        unpaidThenPaid(13, order -> order.status, "failed:支付失败");
        assertEquals("cb-1", payApi.orders.values().iterator().next().callbackInfo);
    }

    @Test
    public void googlePlayUnpaidFailsAndPaidSucceeds() throws Exception {
        unpaidThenPaid(42, order -> order.code, "failed:支付失败 Google Play：未支付");
    }

    @Test
    public void huaweiUnpaidFailsAndPaidSucceeds() throws Exception {
        unpaidThenPaid(101, order -> order.code, "failed:支付失败 华为：未支付");
    }
}
