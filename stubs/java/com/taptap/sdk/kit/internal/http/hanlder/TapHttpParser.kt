/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal.http.hanlder

import kotlinx.serialization.json.JsonObject

/** Turns a reply's JSON object (null when the body is empty or not an object) into the result. */
abstract class TapHttpParser<T> {

    abstract fun parse(json: JsonObject?): T?

    class SdkDefaultParser<T>(private val block: (JsonObject?) -> T?) : TapHttpParser<T>() {
        override fun parse(json: JsonObject?): T? = block(json)
    }
}
