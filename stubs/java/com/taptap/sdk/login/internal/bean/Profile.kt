/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.login.internal.bean

import kotlinx.serialization.Serializable

@Serializable
class Profile(
    val openid: String,
    val unionid: String = "",
    val name: String = "",
    val avatar: String = ""
)
