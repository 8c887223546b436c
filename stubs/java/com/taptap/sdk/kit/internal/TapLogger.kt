/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal

import android.util.Log
import com.taptap.sdk.core.TapTapSdk

object TapLogger {

    fun loge(tag: String, throwable: Throwable? = null) {
        Log.e(tag, throwable?.message.orEmpty(), throwable)
    }

    /** Logged only when the game turned the SDK's log on (TapTapSdkOptions.setEnableLog). */
    fun logd(tag: String, throwable: Throwable) {
        if (TapTapSdk.getOptions()?.enableLog == true) {
            Log.d(tag, throwable.message.orEmpty(), throwable)
        }
    }
}
