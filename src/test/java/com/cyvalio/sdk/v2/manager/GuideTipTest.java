package com.cyvalio.sdk.v2.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.cyvalio.backend.EventApi;
import com.cyvalio.backend.StubBackend;
import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;
import com.cyvalio.sdk.window.WindowManager2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** J20: a game event brings the backend's tip dialog; its button opens the tip's link and reports the click. */
@RunWith(RobolectricTestRunner.class)
public class GuideTipTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.cyvalio.base_url", backend.start());
        SdkApplication.init(app);
        WindowManager2.getInstance().removeAll();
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

    @Test
    public void eventTipButtonOpensItsLinkAndReportsTheClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> events = backend.api(EventApi.class).events;

        SdkManager.getInstance().onEvent(activity, "level_up", "{\"level\":2}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        assertEquals("GAME_EVENT", events.get(0).getString("a"));
        assertEquals("{\"level\":2}", events.get(0).getString("e"));
        Dialog tip = ShadowDialog.getLatestDialog();
        String guide = backend.url() + "/files/guide.html";
        Button open = tip.findViewById(ResUtil.getId(activity, "mqaw_md_negative"));
        assertEquals(guide, open.getText().toString());
        open.performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(guide, view.getDataString());
        waitFor(() -> events.size() == 2);
        assertEquals("TIP_DIALOG_CLICK", events.get(1).getString("d"));
        assertEquals("ok", events.get(1).getString("e"));
    }
}
