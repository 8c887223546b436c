package com.cyvalio.sdk.sub.app.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.backend.StubBackend;
import com.cyvalio.backend.UpdateApi;
import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.listener.InitSdkListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/** J22: the backend's update offer at login → update dialog → the download with progress to its end. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private StubBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.cyvalio.base_url", backend.start());
        SdkApplication.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The shown MaterialDialog with this title, or null. */
    private Dialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(ResUtil.getId(activity, "mqaw_md_title"));
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    private void click(Dialog d, String button) {
        d.findViewById(ResUtil.getId(activity, button)).performClick();
    }

    @Test
    public void offeredUpdateDownloadsWithProgress() throws Exception {
        backend.api(UpdateApi.class).offerUpdate = true;
        boolean[] initDone = {false};
        SdkManager.getInstance().init(activity, new InitSdkListener() {
            @Override
            public void onSuccess() {
                initDone[0] = true;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        waitFor(() -> initDone[0]);

        SdkManager.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        if (dialog("权限申请列表") != null) {
            click(dialog("权限申请列表"), "mqaw_md_positive");
        }
        waitFor(() -> dialog("发现新版本") != null);
        click(dialog("发现新版本"), "mqaw_md_positive");

        waitFor(() -> dialog("版本更新") != null);
        Dialog download = dialog("版本更新");
        TextView content = download.findViewById(ResUtil.getId(activity, "mqaw_md_content"));
        waitFor(() -> "下载完成".equals(content.getText().toString()));
        ProgressBar progress = download.findViewById(ResUtil.getId(activity, "mqaw_md_progress"));
        assertEquals(UpdateApi.PACKAGE.length, progress.getMax());
        assertEquals(UpdateApi.PACKAGE.length, progress.getProgress());
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertEquals(UpdateApi.PACKAGE.length, apk.length());
    }
}
