/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal.http

import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the call off the caller's thread; hands a result to onSuccess and returns the outcome. */
suspend fun <T> TapHttpCall<T>.enqueueResult(onSuccess: (T) -> Unit): Result<T> =
    withContext(Dispatchers.IO) { runCatching { execute() } }.onSuccess(onSuccess)
