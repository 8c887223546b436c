package com.cyvalio.sdk.pay;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.cyvalio.backend.PayApi;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;

import org.robolectric.Robolectric;

/** The game's pay call on a TestGame (6 yuan for 60 gems), what its PayResultListener heard, the pay screen. */
class GamePay {

    private final TestGame game;
    /** "ok:<data>" or "failed:<message>"; null until the listener is called. */
    String result;

    GamePay(TestGame game) {
        this.game = game;
    }

    /** Logs a player in with only this pay type on offer; returns the backend's pay side. */
    PayApi offer(int payId) throws InterruptedException {
        PayApi payApi = game.backend.api(PayApi.class);
        payApi.payIds.clear();
        payApi.payIds.add(payId);
        game.loggedIn();
        return payApi;
    }

    /** SdkManager.pay; returns the pay screen once it lists the pay types. */
    PayActivity open() throws InterruptedException {
        result = null;
        OrderInfo order = new OrderInfo();
        order.setGoodsID("gem6");
        order.setGoodsName("60钻石");
        order.setCpOrderID("cp-1");
        order.setCallBackInfo("cb-1");
        order.setCount(1);
        order.setAmount(6);
        RoleInfo role = new RoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        role.setVipLevel("0");
        SdkManager.getInstance().pay(game.activity, order, role, new PayResultListener() {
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
                shadowOf(game.activity).getNextStartedActivity()).setup().get();
        TestGame.waitFor(() -> screen.chargeLists != null);
        return screen;
    }

    /** Taps the row of a pay type (in the backend's order), then the pay button. */
    void choose(PayActivity screen, int row) {
        ListView types = screen.findViewById(ResUtil.getId(screen, "mqaw_typeLV"));
        types.getAdapter().getView(row, null, types)
                .findViewById(ResUtil.getId(screen, "mqaw_pay_type_Layout")).performClick();
        screen.findViewById(ResUtil.getId(screen, "mqaw_pay_type_paybtn")).performClick();
    }

    /** Taps the confirm button of the flow's panel and waits until the listener or a failure message answers. */
    void confirm(PayActivity screen) throws InterruptedException {
        tapConfirm(screen);
        waitForEnd();
    }

    /** Taps the confirm button of the flow's panel. */
    void tapConfirm(PayActivity screen) {
        screen.payPanel.findViewById(ResUtil.getId(screen, "mqaw_paydetail_confirm")).performClick();
    }

    /** Waits until the listener is called or the screen shows why the pay failed. */
    void waitForEnd() throws InterruptedException {
        TestGame.waitFor(() -> result != null || TestGame.shown(MessageDialog.class) != null);
    }

    /** Closes the failure message the screen shows; the listener hears it then. */
    void closeFailMessage() {
        TestGame.shown(MessageDialog.class).getConfirmButton().performClick();
    }
}
