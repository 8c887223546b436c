/*
 * Builds DeviceInfo twice for the same app and reads its JSON, before and after the phone flag
 * (ConfigKeys.mobileKey) is saved as "1". The saved oaId and SdkConfig.version appear in both.
 * "ah" turns from "0" to "1", and the "e" entry appears only with the flag.
 */
package com.cyvalio.sdk.core.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvalio.sdk.core.appconfig.ConfigKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device part of a request: the saved oaId, and network details only with the phone flag. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectTest {

    @Test
    public void collectsNetworkOnlyWithThePhoneFlag() {
        Application app = RuntimeEnvironment.getApplication();
        // Saved before DeviceInfo is built, which reads it into "y".
        SdkConfig.save(app, "oaId", "oaid-1");

        JSONObject plain = new DeviceInfo(app).toJson();
        assertEquals("oaid-1", plain.optString("y"));
        assertEquals(SdkConfig.version, plain.optInt("h"));
        assertEquals("0", plain.optString("ah"));
        assertFalse(plain.has("e"));

        // A new DeviceInfo is needed: the flag is read when one is built.
        SdkConfig.save(app, ConfigKeys.mobileKey, "1");
        JSONObject withPhone = new DeviceInfo(app).toJson();
        assertEquals("1", withPhone.optString("ah"));
        assertTrue(withPhone.has("e"));
    }
}
