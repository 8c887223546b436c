/*
 * Points TapHttp.serverUrl at a local TapTapServer for each test and resets it afterwards. The
 * client answers through callbacks, so each callback drops its result into a bounded queue. That
 * result is a token, profile or exception, or the string "cancel". The test polls the queue with a
 * ten-second limit. It trades a code for an AccessToken, reads the profile with that token, and
 * checks that the same code fails a second time.
 */
package com.taptap.sdk.login.internal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvalio.backend.TapTapServer;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.kit.internal.http.TapHttp;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.internal.bean.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** NetworkClient trades a one-time code for a MAC token, then reads the profile with it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private TapTapServer server;
    /**
     * Holds four results at most; add throws IllegalStateException if a fifth arrives before any
     * is taken.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        server = new TapTapServer();
        TapHttp.serverUrl = server.start();
    }

    @After
    public void tearDown() {
        TapHttp.serverUrl = null;
        server.stop();
    }

    /**
     * Returns whatever the callback produced for this code, or null if nothing came within ten
     * seconds.
     */
    private Object token(NetworkClient client, String code) throws InterruptedException {
        client.loginWithCode(code, "verifier", new TapTapCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                results.add(token);
            }

            @Override
            public void onFail(TapTapException e) {
                results.add(e);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void codeBuysTokenOnceAndTokenReadsProfile() throws Exception {
        NetworkClient client = new NetworkClient("client-1", 0);
        // The cast throws ClassCastException if the exchange failed or was cancelled instead.
        AccessToken token = (AccessToken) token(client, "code-1");
        assertTrue(token.getScopes().contains("public_profile"));

        // Reads the profile with the token just obtained; the result comes through the same queue.
        client.fetchProfile(token, new HttpCallback<Profile>() {
            @Override
            public void onSuccess(Profile profile) {
                results.add(profile);
            }

            @Override
            public void onFail(TapTapException e) {
                results.add(e);
            }
        });
        assertEquals("tap-open-1", ((Profile) results.poll(10, TimeUnit.SECONDS)).getOpenid());

        // Reusing the same code now reaches onFail, and the test checks the failure's message.
        Object again = token(client, "code-1");
        assertEquals("Fail to fetch token", ((TapTapException) again).getMessage());
    }
}
