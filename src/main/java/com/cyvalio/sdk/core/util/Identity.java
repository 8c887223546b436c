package com.cyvalio.sdk.core.util;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.settings.RuntimeState;

import java.util.UUID;

/** The id that ties the SDK's reports of one run together (RunInfo sends it as RuntimeState.identity). */
public class Identity {

    public static String generate() {
        return System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    /** The current identity; one is made and kept when none was sent yet. */
    public static String getTraceId() {
        if (StringUtils.isEmpty(RuntimeState.identity)) {
            RuntimeState.identity = generate();
        }
        return RuntimeState.identity;
    }
}
