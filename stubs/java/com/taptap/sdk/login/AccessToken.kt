/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.login

import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.Serializable

/** A MAC token: kid names it, macKey signs the requests made with it (CodeUtil). */
@Serializable
class AccessToken(
    val kid: String,
    val tokenType: String = "mac",
    val macKey: String,
    val macAlgorithm: String = "hmac-sha-1",
    val scopes: Set<String> = emptySet()
) {
    /** The token as its JSON text. */
    override fun toString(): String = TapJson.json.encodeToString(serializer(), this)
}
