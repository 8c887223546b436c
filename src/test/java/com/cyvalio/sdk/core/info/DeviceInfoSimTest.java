/*
 * Gives the app READ_PHONE_STATE and a SIM serial number, then builds DeviceInfo with and without
 * Config.collectDeviceIds. The serial is sent under "k" only when that flag is true. Without the
 * flag, "k" is an empty string even though the permission and the number are both present.
 */
package com.cyvalio.sdk.core.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyvalio.sdk.core.config.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With consent to collect device ids, the SIM's ids go into the device info requests carry. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoSimTest {

    /**
     * Config.collectDeviceIds is static and outlives the test. Turning it off again keeps later
     * tests from sending device ids.
     */
    @After
    public void tearDown() {
        Config.collectDeviceIds = false;
    }

    @Test
    public void simIdsAreSentOnlyWithConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted and the serial set, only the consent flag decides what "k"
        // holds.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("89860000000000000001");

        assertEquals("", new DeviceInfo(app).toJson().getString("k"));
        Config.collectDeviceIds = true;
        assertEquals("89860000000000000001", new DeviceInfo(app).toJson().getString("k"));
    }
}
