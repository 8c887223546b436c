/* Stand-in for the ad/attribution service the sub helper reports to: not the real service; it keeps what it is told in memory. */
package com.cyvalio.adservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdService {

    /** Every call in order, e.g. "init:channel", "event:register:SDK". */
    public static final List<String> events = new ArrayList<>();
    private static String deviceId = "";

    public static synchronized void init(Context context, String channel, String appKey) {
        events.add("init:" + channel);
    }

    /** Starts reporting for this device, when the user has agreed to it. */
    public static synchronized void start(Context context, String deviceId, boolean agreed) {
        AdService.deviceId = deviceId;
        events.add("start:" + agreed);
    }

    public static synchronized void onEvent(String name, String... values) {
        events.add("event:" + name + ":" + String.join(",", values));
    }

    /** The id the service knows this device by; "" before start. */
    public static synchronized String getDeviceId() {
        return deviceId;
    }
}
