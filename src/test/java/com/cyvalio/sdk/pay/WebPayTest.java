package com.cyvalio.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvalio.backend.CashierApi;
import com.cyvalio.backend.LoginApi;
import com.cyvalio.backend.PayApi;
import com.cyvalio.backend.StubBackend;
import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.bridge.JsBridge;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** J16 part 2: a web pay type (10) pays on the backend's cashier page through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    private StubBackend backend;
    private PayApi payApi;
    private String result;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.cyvalio.base_url", backend.start());
        SdkApplication.init(app);
        payApi = backend.api(PayApi.class);
        payApi.payIds.clear();
        payApi.payIds.add(10);
        LoginApi login = backend.api(LoginApi.class);
        ApiClient.getInstance(app);
        new SessionStore().fromJson(login.session(login.addAccount("player1", "secret1")));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The game pays 6 yuan with the web pay type; returns the page WebViewActivity opened. */
    private WebViewActivity payOnPage() throws InterruptedException {
        result = null;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OrderInfo order = new OrderInfo();
        order.setGoodsID("gem6");
        order.setGoodsName("60钻石");
        order.setCpOrderID("cp-1");
        order.setCount(1);
        order.setAmount(6);
        RoleInfo role = new RoleInfo();
        role.setServerID("s1");
        role.setGameRoleID("r1");
        SdkManager.getInstance().pay(game, order, role, new PayResultListener() {
            @Override
            public void onSuccess(String data) {
                result = "ok:" + data;
            }

            @Override
            public void onFailed(String message) {
                result = "failed:" + message;
            }
        });
        PayActivity screen = Robolectric.buildActivity(PayActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.chargeLists != null);
        ListView types = (ListView) screen.findViewById(ResUtil.getId(screen, "mqaw_typeLV"));
        types.getAdapter().getView(0, null, types)
                .findViewById(ResUtil.getId(screen, "mqaw_pay_type_Layout")).performClick();
        screen.findViewById(ResUtil.getId(screen, "mqaw_pay_type_paybtn")).performClick();
        Intent[] page = new Intent[1];
        waitFor(() -> (page[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(WebViewActivity.class, page[0]).setup().get();
    }

    private WebView webView(WebViewActivity page) {
        return page.findViewById(ResUtil.getId(page, "mqaw_pay_wv"));
    }

    @Test
    public void theCashierPagesSuccessReachesTheGameAndTheBackend() throws Exception {
        WebViewActivity page = payOnPage();
        PayApi.Order order = payApi.orders.values().iterator().next();
        assertEquals(backend.url() + CashierApi.PAGE + "?orderId=" + order.orderId,
                shadowOf(webView(page)).getLastLoadedUrl());
        // what the page's pay button does once the payment is made
        ((JsBridge) shadowOf(webView(page)).getJavascriptInterface("jsBridge"))
                .onResult("0", "支付成功", "0", order.orderId);
        assertEquals("ok:支付成功", result);
        waitFor(() -> order.status != null);
        assertEquals("0", order.status);
    }

    @Test
    public void cancelOnThePageAndBackFail() throws Exception {
        WebViewActivity page = payOnPage();
        ((JsBridge) shadowOf(webView(page)).getJavascriptInterface("jsBridge"))
                .onResult("1", "支付已取消", "-1", "");
        assertEquals("failed:支付失败", result);
        PayApi.Order order = payApi.orders.values().iterator().next();
        waitFor(() -> order.status != null);
        assertEquals("-1", order.status);

        payOnPage().onBackPressed();
        assertEquals("failed:支付失败", result);
    }
}
