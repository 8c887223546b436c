/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal.http.call

import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.http.TapHttpRequest
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.json.JsonObject

class TapHttpCall<T>(
    private val request: TapHttpRequest,
    private val parser: TapHttpParser<T>,
    private val retry: TapHttpRetry
) {
    /** Sends the request (again while retry allows), then parses the reply; blocks. */
    fun execute(): T {
        var attempt = 0
        while (true) {
            try {
                val body = request.execute()
                val json = runCatching { TapJson.json.parseToJsonElement(body) as? JsonObject }.getOrNull()
                return parser.parse(json) ?: throw TapTapException("Unexpected reply: ")
            } catch (e: Exception) {
                val delay = retry.delayMillis(++attempt, e)
                if (delay < 0) throw e
                Thread.sleep(delay)
            }
        }
    }
}
