/*
 * Drives the pay screen through the GamePay helper and checks two sides of each payment: the
 * result string the game gets in pay.result, and what the backend's PayApi records in its orders,
 * balances and coupons. Each test opens the screen, chooses a pay type by its list index,
 * confirms, then asserts. The order status can reach the backend after the game has its result, so
 * tests poll it with TestGame.waitFor.
 */
package com.cyvalio.sdk.pay;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyvalio.backend.PayApi;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay screen with test pay (21), balance pay (20) and coupons. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public final TestGame game = new TestGame();
    private final GamePay pay = new GamePay(game);
    private PayApi payApi;
    private String userId;

    /**
     * JUnit runs this after the rule has set up the game, so the backend and a logged-in user
     * exist here; each test keys balances and coupons by this user.
     */
    @Before
    public void setUp() throws Exception {
        payApi = game.backend.api(PayApi.class);
        userId = game.loggedIn().userId;
    }

    @Test
    public void testPayReachesOnSuccessAndItsResultIsReported() throws Exception {
        PayActivity screen = pay.open();
        pay.choose(screen, 0);
        pay.confirm(screen);
        assertEquals("ok:支付成功", pay.result);
        PayApi.Order order = payApi.orders.values().iterator().next();
        assertEquals(21, order.payId);
        assertEquals(userId, order.userId);
        // The status may not be set yet when the game already has its result, so it is polled
        // rather than read at once.
        TestGame.waitFor(() -> order.status != null);
        assertEquals("success", order.status);
    }

    @Test
    public void balancePayLowersTheBalanceAndFailsAboveIt() throws Exception {
        payApi.balances.put(userId, 10.0);
        PayActivity screen = pay.open();
        pay.choose(screen, 1);
        pay.confirm(screen);
        assertEquals("ok:支付成功", pay.result);
        // 10 less the 6 paid leaves 4; the second payment of 6 is more than that, so the balance
        // must stay at 4.
        assertEquals(4.0, payApi.balances.get(userId), 0.001);

        screen = pay.open();
        pay.choose(screen, 1);
        pay.confirm(screen);
        // When the payment fails, the result is only reported after the failure message is closed.
        pay.closeFailMessage();
        assertEquals("failed:余额不足", pay.result);
        assertEquals(4.0, payApi.balances.get(userId), 0.001);
    }

    @Test
    public void theBestCouponLowersThePrice() throws Exception {
        payApi.balances.put(userId, 10.0);
        payApi.addCoupon(userId, "新人券", 2);
        PayApi.Coupon best = payApi.addCoupon(userId, "满减券", 5);
        PayActivity screen = pay.open();
        // Of the coupons worth 2 and 5, the 5 is applied, so the 6 price shows as 1.0 on the
        // button and the balance goes from 10 to 9.
        assertEquals("确认支付:\uffe51.0", ((TextView) screen.findViewById(
                ResUtil.getId(screen, "mqaw_pay_type_paybtn"))).getText().toString());
        pay.choose(screen, 1);
        pay.confirm(screen);
        assertEquals("ok:支付成功", pay.result);
        assertEquals(9.0, payApi.balances.get(userId), 0.001);
        assertEquals(0, best.count);
    }

    @Test
    public void payingAgainAfterClosingThePanelTakesTheCouponOffOnce() throws Exception {
        payApi.balances.put(userId, 10.0);
        payApi.addCoupon(userId, "满减券", 5);
        PayActivity screen = pay.open();
        pay.choose(screen, 0);
        screen.payPanel.cancel();
        pay.choose(screen, 0);
        pay.confirm(screen);
        assertEquals("ok:支付成功", pay.result);
        assertEquals(21, payApi.orders.values().iterator().next().payId);
        assertEquals(10.0, payApi.balances.get(userId), 0.001);
    }

    @Test
    public void leavingThePayScreenFails() throws Exception {
        PayActivity screen = pay.open();
        screen.findViewById(ResUtil.getId(screen, "mqaw_account_base_back")).performClick();
        assertEquals("failed:操作已取消", pay.result);
    }
}
