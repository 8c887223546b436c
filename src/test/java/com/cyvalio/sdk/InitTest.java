package com.cyvalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.cyvalio.backend.InitApi;
import com.cyvalio.backend.StubBackend;
import com.cyvalio.sdk.listener.InitSdkListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the Application step, then SdkManager.init against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private StubBackend backend;
    private String result;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0);
        Application app = RuntimeEnvironment.getApplication();
        // the game's setting: the backend's base URL in the SDK's config
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.cyvalio.base_url", backend.start());
        SdkApplication.init(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String init() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().init(activity, new InitSdkListener() {
            @Override
            public void onSuccess() {
                result = "ok";
            }

            @Override
            public void onFailed(String msg) {
                result = msg;
            }
        });
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result;
    }

    @Test
    public void initReachesTheBackendWithTheDeviceInfo() throws Exception {
        assertEquals("ok", init());
        assertEquals("/init", backend.lastPath);
        JSONObject device = backend.lastRequest.getJSONObject("DevBase");
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), device.getString("g"));
        assertTrue(backend.lastRequest.has("DevExt") && backend.lastRequest.has("DevRun"));
    }

    @Test
    public void refusedInitFails() throws Exception {
        backend.api(InitApi.class).refuseInit = true;
        assertEquals("SDK_INIT_FAILED", init());
    }

    @Test
    public void initFailsWhenTheBackendIsDown() throws Exception {
        backend.stop();
        assertEquals("SDK_INIT_FAILED", init());
    }

    @Test
    public void channelIsTheConfiguredDefaultAndTheDeviceIdIsKept() throws Exception {
        assertEquals("ok", init());
        assertEquals("1", SdkManager.getInstance().getChannelType());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String id = SdkManager.getInstance().getChannelId(activity);
        assertTrue(id.length() == 36);
        assertEquals(id, SdkManager.getInstance().getChannelId(activity));
    }
}
