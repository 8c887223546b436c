/*
 * Drives SdkManager.init through the TestGame rule and checks the answer the game's
 * InitSdkListener gets. Each case also looks at what the backend saw or at the channel values the
 * SDK keeps. On success the answer is "init". On a refusal, an empty reply message or a stopped
 * backend, it is "init failed SDK_INIT_FAILED".
 */
package com.cyvalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvalio.backend.InitApi;
import com.cyvalio.backend.StubBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application step, then SdkManager.init against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /**
     * Runs TestGame's before() and after() around every test. These start a fresh backend as the
     * SDK's base URL, clear the window queue, and stop the backend afterwards.
     */
    @Rule
    public final TestGame game = new TestGame();

    @Test
    public void initReachesTheBackendWithTheDeviceInfo() throws Exception {
        assertEquals("init", game.init());
        assertEquals("/init", game.backend.lastPath);
        // The request's "DevBase" object carries the app's package name under "g".
        JSONObject device = game.backend.lastRequest.getJSONObject("DevBase");
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), device.getString("g"));
        assertTrue(game.backend.lastRequest.has("DevExt") && game.backend.lastRequest.has("DevRun"));
    }

    @Test
    public void refusedInitFails() throws Exception {
        // Sets the backend's own refusal switch for init. The failure text does not come from the
        // backend.
        game.backend.api(InitApi.class).refuseInit = true;
        assertEquals("init failed SDK_INIT_FAILED", game.init());
    }

    @Test
    public void refusedInitWithoutAMessageFails() throws Exception {
        // Replaces the "/init" handler with a result of code 1 and an empty message. The game
        // still gets SDK_INIT_FAILED.
        game.backend.route("/init", request -> StubBackend.result(1, ""));
        assertEquals("init failed SDK_INIT_FAILED", game.init());
    }

    @Test
    public void initFailsWhenTheBackendIsDown() throws Exception {
        // With the backend stopped, the request cannot connect. TestGame.init waits up to 10 s for
        // the failure event.
        game.backend.stop();
        assertEquals("init failed SDK_INIT_FAILED", game.init());
    }

    @Test
    public void channelIsTheConfiguredDefaultAndTheFirstInitCarriesTheDeviceId() throws Exception {
        assertEquals("init", game.init());
        // Taken before the calls below, from the request that init sent.
        String sent = game.backend.lastRequest.getJSONObject("DevBase").getString("a");
        assertEquals("1", SdkManager.getInstance().getChannelType());
        String id = SdkManager.getInstance().getChannelId(game.activity);
        // The channel id is 36 characters long and equals the "a" value the first init sent in
        // DevBase.
        assertTrue(id.length() == 36);
        assertEquals(sent, id);
    }
}
