package com.cyvalio.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.cyvalio.backend.CashierApi;
import com.cyvalio.backend.PayApi;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.bridge.JsBridge;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web pay type (10) pays on the backend's cashier page through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    @Rule
    public final TestGame game = new TestGame();
    private final GamePay pay = new GamePay(game);
    private PayApi payApi;
    /** A link a pay page opens in the wallet app. */
    private static final String APP_LINK = "intent://pay?orderId=O1#Intent;scheme=alipays;package=com.example.wallet;end";

    @Before
    public void setUp() throws Exception {
        payApi = pay.offer(10);
    }

    /** The game pays 6 yuan with the web pay type; returns the page WebViewActivity opened. */
    private WebViewActivity payOnPage() throws InterruptedException {
        PayActivity screen = pay.open();
        pay.choose(screen, 0);
        Intent[] page = new Intent[1];
        TestGame.waitFor(() -> (page[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(WebViewActivity.class, page[0]).setup().get();
    }

    private WebView webView(WebViewActivity page) {
        return page.findViewById(ResUtil.getId(page, "mqaw_pay_wv"));
    }

    /** The page goes to url, as its WebView hands the navigation to the page's client. */
    private boolean follow(WebViewActivity page, String url) {
        return shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), url);
    }

    private JsBridge bridge(WebViewActivity page) {
        return (JsBridge) shadowOf(webView(page)).getJavascriptInterface("jsBridge");
    }

    @Test
    public void theCashierPagesSuccessReachesTheGameAndTheBackend() throws Exception {
        WebViewActivity page = payOnPage();
        PayApi.Order order = payApi.orders.values().iterator().next();
        assertEquals(game.backend.url() + CashierApi.PAGE + "?orderId=" + order.orderId,
                shadowOf(webView(page)).getLastLoadedUrl());
        // what the page's pay button does once the payment is made
        bridge(page).onResult("0", "支付成功", "0", order.orderId);
        assertEquals("ok:支付成功", pay.result);
        TestGame.waitFor(() -> order.status != null);
        assertEquals("0", order.status);
        assertEquals("cp-1", order.cpOrderId);
    }

    @Test
    public void anOrderTheBackendRefusesFailsWithItsMessage() throws Exception {
        PayApi.Coupon coupon = payApi.addCoupon(game.accounts.findByName("player1").userId, "满减券", 2);
        PayActivity screen = pay.open();
        coupon.count = 0;
        pay.choose(screen, 0);
        pay.waitForEnd();
        pay.closeFailMessage();
        assertEquals("failed:优惠券不可用", pay.result);
    }

    /** The page follows an app link: the app opens as from a browser, and on a device with an app store and
     *  without the app, its store page opens and the page stays. */
    private void appLinkOpensTheAppOrItsStorePage(WebViewActivity page) {
        follow(page, APP_LINK);
        assertTrue(shadowOf(page).getNextStartedActivity().hasCategory(Intent.CATEGORY_BROWSABLE));
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("market");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(store, details);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(follow(page, APP_LINK));
        assertEquals("market://details?id=com.example.wallet", shadowOf(page).getNextStartedActivity().getDataString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void anAppLinkOpensAsFromABrowserAndAMissingAppItsStorePage() throws Exception {
        appLinkOpensTheAppOrItsStorePage(payOnPage());
    }

    @Test
    public void onTheWapPageAnAppLinkOpensAsFromABrowserAndAMissingAppItsStorePage() throws Exception {
        payApi.payIds.set(0, 11);
        appLinkOpensTheAppOrItsStorePage(payOnPage());
    }

    @Test
    public void cancelOnThePageAndBackFail() throws Exception {
        bridge(payOnPage()).onResult("1", "支付已取消", "-1", "");
        assertEquals("failed:支付失败", pay.result);
        PayApi.Order order = payApi.orders.values().iterator().next();
        TestGame.waitFor(() -> order.status != null);
        assertEquals("-1", order.status);

        payOnPage().onBackPressed();
        assertEquals("failed:支付失败", pay.result);
    }
}
