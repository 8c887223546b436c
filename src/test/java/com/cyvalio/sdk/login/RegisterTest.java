package com.cyvalio.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.cyvalio.adservice.AdService;
import com.cyvalio.backend.LoginApi;
import com.cyvalio.backend.StubBackend;
import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.account.AccountManager2;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.payui.PaySuccessDialog;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.login.views.AccountLoginDialog;
import com.cyvalio.sdk.login.views.FindPasswordDialog;
import com.cyvalio.sdk.login.views.LoginDialog2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** J05 register, J06 phone + SMS code login, J07 find password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String PHONE = "13800138000";

    private StubBackend backend;
    private LoginApi accounts;
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0);
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("com.cyvalio.base_url", backend.start());
        meta.putInt("mqaw_not_apply_permission", 1);
        SdkConfig.save(app, "oaId", "test-oaid");
        SdkApplication.init(app);
        accounts = backend.api(LoginApi.class);
        // one Application per real run; Robolectric gives each test a new one, ApiClient keeps the first
        ApiClient.appContext = app;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the click guard (ChannelUtil.canClick) keeps an earlier test's last click; each test's clock starts anew
        Field lastClick = ChannelUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                events.add("login " + userInfo.userId);
            }

            @Override
            public void onFailed(String message) {
                events.add("failed " + message);
            }
        });
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                events.add("logout");
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String toastAfter(Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(Dialog dialog, String name, String text) {
        ((MqawEditText) dialog.findViewById(ResUtil.getId(activity, name))).setText(text);
    }

    private void click(Dialog dialog, String name) {
        // past the click guard (ChannelUtil.canClick) of the previous click
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(ResUtil.getId(activity, name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AccountLoginDialog loginScreen() {
        SdkManager.getInstance().login(activity);
        AccountLoginDialog dialog = shown(AccountLoginDialog.class);
        ((CheckBox) dialog.findViewById(ResUtil.getId(activity, "mqaw_login_agreement_check"))).setChecked(true);
        return dialog;
    }

    private LoginDialog2 registerScreen(String account, String password) {
        click(loginScreen(), "mqaw_txt_register_now");
        LoginDialog2 register = shown(LoginDialog2.class);
        type(register, "mqaw_register_username", account);
        type(register, "mqaw_register_password", password);
        ((CheckBox) register.findViewById(ResUtil.getId(activity, "mqaw_regist_agreement_check"))).setChecked(true);
        return register;
    }

    private void passwordLogin(String account, String password) {
        AccountLoginDialog dialog = loginScreen();
        type(dialog, "mqaw_ed_account", account);
        type(dialog, "mqaw_ed_password", password);
        click(dialog, "mqaw_btn_login");
    }

    /** Asks for a code on the phone frame / find-password screen (countdown on); returns the code sent. */
    private String requestCode(Dialog dialog) throws InterruptedException {
        type(dialog, "mqaw_ed_phone", PHONE);
        View button = dialog.findViewById(ResUtil.getId(activity, "mqaw_btn_get_identifying_code"));
        click(dialog, "mqaw_btn_get_identifying_code");
        waitFor(() -> !button.isEnabled());
        assertFalse(ShadowToast.getTextOfLatestToast(), button.isEnabled());
        return accounts.codes.get(PHONE);
    }

    @Test
    public void registerLogsInAndTheNewAccountLogsInAgain() throws Exception {
        LoginDialog2 register = registerScreen("newbie1", "pass123");
        click(register, "mqaw_register");
        waitFor(() -> !events.isEmpty());
        LoginApi.Account created = accounts.findByName("newbie1");
        assertEquals("login " + created.userId, events.get(0));
        assertFalse(register.isShowing());
        assertEquals("newbie1", new AccountManager2(activity).getAccounts().get(0).accountName);
        assertTrue(AdService.events.contains("event:register:SDK,newbie1"));

        SdkManager.getInstance().logout(activity);
        passwordLogin("newbie1", "pass123");
        waitFor(() -> events.size() > 2);
        assertEquals("login " + created.userId, events.get(2));
    }

    @Test
    public void aTakenNameIsRefused() throws Exception {
        accounts.addAccount("player1", "secret1");
        LoginDialog2 register = registerScreen("player1", "other12");
        assertEquals("该账号已被注册", toastAfter(() -> click(register, "mqaw_register")));
        assertTrue(register.isShowing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void phoneCodeLoginTakesTheRightCodeOnly() throws Exception {
        AccountLoginDialog dialog = loginScreen();
        click(dialog, "mqaw_phone_login");
        String code = requestCode(dialog);

        type(dialog, "mqaw_ed_identifying_code", code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfter(() -> click(dialog, "mqaw_btn_login")));
        assertTrue(events.isEmpty());

        type(dialog, "mqaw_ed_identifying_code", code);
        click(dialog, "mqaw_btn_login");
        waitFor(() -> !events.isEmpty());
        assertEquals("login " + accounts.findByPhone(PHONE).userId, events.get(0));
    }

    @Test
    public void aResetPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        accounts.addAccount("player1", "secret1").phone = PHONE;
        click(loginScreen(), "mqaw_txt_find_password");
        FindPasswordDialog find = shown(FindPasswordDialog.class);
        type(find, "mqaw_ed_identifying_code", requestCode(find));
        type(find, "mqaw_ed_password", "newpass1");
        click(find, "mqaw_btn_confirm");
        waitFor(() -> shown(PaySuccessDialog.class) != null);
        PaySuccessDialog done = shown(PaySuccessDialog.class);
        assertEquals("newpass1", accounts.findByName("player1").password);
        assertNull(accounts.codes.get(PHONE));
        click(done, "mqaw_paysuccess_comfirm");
        assertFalse(find.isShowing());
        assertNotNull(shown(AccountLoginDialog.class));

        assertEquals("账号或密码错误", toastAfter(() -> passwordLogin("player1", "secret1")));
        passwordLogin("player1", "newpass1");
        waitFor(() -> !events.isEmpty());
        assertEquals("login " + accounts.findByName("player1").userId, events.get(0));
    }
}
