package com.cyvalio.sdk.common.utils;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.info.SdkConfig;

public class DensityUtils {

    /** Resource id for a name written as in code, "R.type.name". */
    public static int getResId(Context context, String rName) {
        return ResUtil.getResId(context, rName);
    }

    public static int getAnimId(Context context, String name) {
        return ResUtil.getAnimId(context, name);
    }

    /** Records the user's answer on the agreement page ("1" agreed, "0" refused) in the SDK settings. */
    public static void setAgreementCheck(Context context, String key, String value) {
        SdkConfig.save(context, key, value);
    }
}
