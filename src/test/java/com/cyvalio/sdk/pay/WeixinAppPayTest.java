package com.cyvalio.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.cyvalio.backend.LoginApi;
import com.cyvalio.backend.PayApi;
import com.cyvalio.backend.StubBackend;
import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.sub.weixin.activity.MQAWWXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** J16 part 3: WeChat app pay (23); WeChat's pay reply comes back through MQAWWXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeixinAppPayTest {

    private StubBackend backend;
    private String result;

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

    @Test
    public void weChatsPayReplyReachesTheGameAndTheBackend() throws Exception {
        backend = new StubBackend(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.cyvalio.base_url", backend.start());
        SdkApplication.init(app);
        PayApi payApi = backend.api(PayApi.class);
        payApi.payIds.clear();
        payApi.payIds.add(23);
        LoginApi login = backend.api(LoginApi.class);
        ApiClient.getInstance(app);
        new SessionStore().fromJson(login.session(login.addAccount("player1", "secret1")));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OrderInfo order = new OrderInfo();
        order.setGoodsID("gem6");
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
        screen.payPanel.findViewById(ResUtil.getId(screen, "mqaw_paydetail_confirm")).performClick();
        waitFor(() -> !payApi.orders.isEmpty());
        // the order's reply reaches the panel, which opens WeChat with the prepay fields
        int[] idles = {0};
        waitFor(() -> idles[0]++ > 25);

        PayResp reply = new PayResp();
        reply.errCode = 0;
        Robolectric.buildActivity(MQAWWXEntryActivity.class).setup().get().onResp(reply);
        assertEquals("ok:支付成功", result);
        PayApi.Order made = payApi.orders.values().iterator().next();
        waitFor(() -> made.status != null);
        assertEquals("0", made.status);
    }
}
