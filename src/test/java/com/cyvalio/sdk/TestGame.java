package com.cyvalio.sdk;

import static org.junit.Assert.assertEquals;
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
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.login.views.AccountLoginDialog;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.window.WindowManager2;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test set-up shared by the job tests: the stand-in backend as the SDK's base URL, the Application step, a game
 * Activity with the game's login and logout listeners (their calls land in {@link #events}), and the clicks and
 * waits the tests drive the SDK's screens with.
 */
public class TestGame extends ExternalResource {

    public StubBackend backend;
    public LoginApi accounts;
    public Activity activity;
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** The game's login listener, registered by before(); its calls land in {@link #events}. */
    public final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            events.add("login " + userInfo.userId);
        }

        @Override
        public void onFailed(String message) {
            events.add("failed " + message);
        }
    };

    /** The app's meta-data bundle (the game's settings the SDK reads), of this test's Application. */
    public static Bundle meta() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    @Override
    protected void before() throws Exception {
        backend = new StubBackend(0);
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = meta();
        meta.putString("com.cyvalio.base_url", backend.start());
        // the game asks for no phone permissions, and the device id is known: straight to login
        meta.putInt("mqaw_not_apply_permission", 1);
        SdkConfig.save(app, "oaId", "test-oaid");
        SdkApplication.init(app);
        accounts = backend.api(LoginApi.class);
        // one Application per real run; Robolectric gives each test a new one, ApiClient keeps the first
        ApiClient.appContext = app;
        // nor a device id cached by an earlier test, in the SDK or the ad service: each test is a new install
        Config.deviceId = "";
        AdService.start(app, "", false);
        // the click guard (ChannelUtil.canClick) keeps an earlier test's last click; each test's clock starts anew
        Field lastClick = ChannelUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listen();
        // the SDK's window queue is one for the run: no window an earlier test queued comes up in this one
        WindowManager2.getInstance().removeAll();
    }

    /** The game's login and logout listeners; a game registers them after init, which picks their module. */
    private void listen() {
        SdkManager.getInstance().setLoginListener(loginListener);
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                events.add("logout");
            }

            @Override
            public void onFailed(String message) {
                events.add("logout failed " + message);
            }
        });
    }

    @Override
    protected void after() {
        // nor does one of this test's windows come up in the next
        WindowManager2.getInstance().removeAll();
        backend.stop();
    }

    /** The game's SdkManager.init, to its answer: "init" or "init failed <message>". */
    public String init() throws InterruptedException {
        int before = events.size();
        SdkManager.getInstance().init(activity, new InitSdkListener() {
            @Override
            public void onSuccess() {
                events.add("init");
            }

            @Override
            public void onFailed(String message) {
                events.add("init failed " + message);
            }
        });
        listen();
        waitFor(() -> events.size() > before);
        return events.remove(before);
    }

    /** The topmost showing dialog of the type, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** Runs the main looper until the backend's reply has been handled (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String toastAfter(Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(ResUtil.getId(activity, name));
    }

    /** Types into the screen's text field (an MqawEditText or a QGEditText) of that name. */
    public void type(Dialog dialog, String name, String text) {
        View field = view(dialog, name);
        if (field instanceof QGEditText) {
            ((QGEditText) field).setText(text);
        } else {
            ((MqawEditText) field).setText(text);
        }
    }

    public void click(Dialog dialog, String name) {
        // past the click guard (ChannelUtil.canClick) of the previous click
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view(dialog, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the activity's view of that name (no wait for the click guard first). */
    public void click(Activity screen, String name) {
        screen.findViewById(ResUtil.getId(screen, name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The centre as SdkManager.openUserManagementCenter starts it. */
    public Activity openCentre() {
        SdkManager.getInstance().openUserManagementCenter(activity);
        return startedCentre();
    }

    /** The user centre the game's activity was last asked to start, created and shown. */
    public Activity startedCentre() {
        return Robolectric.buildActivity(ManagementCenterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** SdkManager.login up to the login screen, its agreement box ticked. */
    public AccountLoginDialog loginScreen() {
        SdkManager.getInstance().login(activity);
        AccountLoginDialog dialog = shown(AccountLoginDialog.class);
        ((CheckBox) view(dialog, "mqaw_login_agreement_check")).setChecked(true);
        return dialog;
    }

    /** Types account and password on the account frame of the login screen (the phone frame comes first with
     *  no saved account) and taps login. */
    public AccountLoginDialog passwordLogin(String account, String password) {
        AccountLoginDialog dialog = loginScreen();
        if (view(dialog, "mqaw_account_login").getVisibility() == View.VISIBLE) {
            click(dialog, "mqaw_account_login");
        }
        type(dialog, "mqaw_ed_account", account);
        type(dialog, "mqaw_ed_password", password);
        click(dialog, "mqaw_btn_login");
        return dialog;
    }

    /** A new account on the backend, logged in through the login screen; returns it. */
    public LoginApi.Account loggedIn() throws InterruptedException {
        return logIn(accounts.addAccount("player1", "secret1"));
    }

    /** The backend's account logged in with its password through the login screen; returns it. */
    public LoginApi.Account logIn(LoginApi.Account account) throws InterruptedException {
        int before = events.size();
        passwordLogin(account.name, account.password);
        waitFor(() -> events.size() > before);
        assertEquals("login " + account.userId, events.get(before));
        return account;
    }
}
