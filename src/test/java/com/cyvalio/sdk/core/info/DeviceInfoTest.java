/*
 * Checks that ChannelUtil.getDeviceInfo gives a non-empty id that stays the same across calls, and
 * that DeviceInfo.toJson puts that id under "a" and "1" under "f". Robolectric supplies the
 * application context that both calls need.
 */
package com.cyvalio.sdk.core.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.cyvalio.sdk.core.util.ChannelUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device part of every request: channel settings from the manifest, the kept device id. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void carriesManifestChannelAndKeptDeviceId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String deviceId = ChannelUtil.getDeviceInfo(context);
        assertFalse(deviceId.isEmpty());
        // A second call must return the same id, so a generated id has to be kept rather than made
        // anew on each call.
        assertEquals(deviceId, ChannelUtil.getDeviceInfo(context));

        JSONObject json = new DeviceInfo(context).toJson();
        assertEquals("1", json.getString("f"));
        assertEquals(deviceId, json.getString("a"));
    }
}
