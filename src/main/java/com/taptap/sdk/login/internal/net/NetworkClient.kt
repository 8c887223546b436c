/*
 * Runs the login network calls: loading the user's profile, exchanging an authorization code for
 * an access token, and refreshing the stored token. Two lazily built HTTP clients share the same
 * kind of signing handler but point at different hosts, one for the open API and one for the token
 * endpoint. Each host is chosen from regionType and TapTapKit.isRND(). Each public method builds
 * its parameters on the calling thread, then launches a coroutine in the shared companion scope.
 * That coroutine sends the request with backoff disabled, decodes the JSON body into the target
 * type and reports through the supplied callback or lambdas.
 */
package com.taptap.sdk.login.internal.net

import android.net.Uri
import android.os.Build
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.kit.internal.http.enqueueResult
import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpBackoff
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.internal.AccountManager
import com.taptap.sdk.login.internal.bean.Profile
import com.taptap.sdk.login.internal.util.CodeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.serializer

/**
 * clientId goes into every request; regionType 0 selects the .cn hosts and any other value selects
 * the .com hosts.
 */
class NetworkClient(private val clientId: String, private val regionType: Int) {
    /**
     * Built on first use, so openAPIDomain is read once for this client, while fetchProfile reads
     * the getter again for each request URL.
     */
    private val openAPIHttp: TapHttp by lazy {
        TapHttp.newBuilder("TapLogin", "4.5.1")
            .domain(openAPIDomain)
            .signHandler(TapSignLogin())
            .build()
    }

    /**
     * Used by both loginWithCode and refreshToken, which pass only a path, so the host comes from
     * the domain given here.
     */
    private val tokenHttp by lazy {
        TapHttp.newBuilder("TapLogin", "4.5.1")
            .domain(tokenDomain)
            .signHandler(TapSignLogin())
            .build()
    }

    /**
     * Recomputed on every read; for example regionType 0 with isRND() false gives the tapapis .cn
     * host, and regionType 1 gives the .com one.
     */
    private val openAPIDomain: String
        get() {
            return if (TapTapKit.isRND()) {
                if (regionType == 0) "open.api.xdrnd.cn" else "open.api.xdrnd.com"
            } else {
                if (regionType == 0) "open.tapapis.cn" else "open.tapapis.com"
            }
        }

    private val tokenDomain: String
        get() {
            return if (TapTapKit.isRND()) {
                if (regionType == 0) "oauth.api.xdrnd.cn" else "oauth.api.xdrnd.com"
            } else {
                if (regionType == 0) "accounts.tapapis.cn" else "accounts.tapapis.com"
            }
        }

    /**
     * Uses the full profile path only when the token's scopes contain public_profile, otherwise
     * the basic-info path. Every failure reaches callback.onFail as one generic exception after
     * the cause is logged.
     */
    fun fetchProfile(accessToken: AccessToken, callback: HttpCallback<Profile>) {
        val path = if (accessToken.scopes.contains("public_profile")) {
            "/account/profile/v1"
        } else {
            "/account/basic-info/v1"
        }

        loginNetworkScope.launch {
            // The absolute URL is built as a single string because that same string is both
            // requested and passed to CodeUtil for signing, so the signed value matches the
            // request.
            val requestUrl = Uri.Builder()
                .scheme("https")
                .authority(openAPIDomain)
                .path(path)
                .appendQueryParameter("client_id", clientId)
                .build()
                .toString()
            // The Authorization value is a MAC over this URL, GET, the token's kid and macKey. If
            // CodeUtil returns null, the header is still added with an empty value rather than
            // left out.
            val param =
                openAPIHttp.get(requestUrl)
                    .addHeader(
                        "Authorization",
                        CodeUtil.getAuthorization(
                            requestUrl,
                            "GET",
                            accessToken.kid,
                            accessToken.macKey
                        ) ?: ""
                    )
                    .retryBackoff(TapHttpBackoff.None())
            // The parser turns both a missing body and JSON that fails to decode into null; decode
            // errors are logged, not thrown.
            val call: TapHttpCall<Profile> =
                TapHttpCall(param, TapHttpParser.SdkDefaultParser { jsonObject ->
                    return@SdkDefaultParser jsonObject?.let {
                        try {
                            val json = TapJson.json
                            json.decodeFromJsonElement(json.serializersModule.serializer<Profile?>(), it)
                        } catch (e: Exception) {
                            TapLogger.loge("TapJson", throwable = e)
                            null
                        }
                    }
                }, TapHttpRetry.SdkDefault(param.backoffHandler))
            // A parsed Profile goes to onSuccess; any exception held by the result is logged and
            // replaced by a generic TapTapException.
            val errorOrNull = call.enqueueResult { callback.onSuccess(it) }.exceptionOrNull()
            errorOrNull?.apply {
                TapLogger.logd("TapHttp", this)
                callback.onFail(TapTapException("Fail to fetch profile"))
            }
        }
    }

    /**
     * Sends the code with grant_type authorization_code and a fixed redirect URI, together with
     * the caller's codeVerifier, to the token endpoint.
     */
    fun loginWithCode(
        code: String,
        codeVerifier: String,
        callback: TapTapCallback<AccessToken>
    ) {
        // device_id joins manufacturer and model with one space, so a manufacturer X and a model Y
        // give "X Y".
        val mapInfo = hashMapOf(
            "device_id" to Build.MANUFACTURER + " " + Build.MODEL,
            "uuid" to TapIdentifierUtil.installUUID
        )
        // If encoding fails, info is null here and is sent as an empty string through orEmpty
        // below.
        val info = try {
            val json = TapJson.json
            json.encodeToString(json.serializersModule.serializer<HashMap<String, String>>(), mapInfo)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
        val param = hashMapOf(
            "client_id" to clientId,
            "grant_type" to "authorization_code",
            "secret_type" to "hmac-sha-1",
            "code" to code,
            "redirect_uri" to "tapoauth://authorize",
            "code_verifier" to codeVerifier,
            "version" to "4.5.1",
            "platform" to "android",
            "info" to info.orEmpty()
        )
        loginNetworkScope.launch {
            val nParam = tokenHttp.postForm("/oauth2/v1/token", param)
                .retryBackoff(TapHttpBackoff.None())
            val call: TapHttpCall<AccessToken> =
                TapHttpCall(nParam, TapHttpParser.SdkDefaultParser { jsonObject ->
                    return@SdkDefaultParser jsonObject?.let {
                        try {
                            val json = TapJson.json
                            json.decodeFromJsonElement(json.serializersModule.serializer<AccessToken?>(), it)
                        } catch (e: Exception) {
                            TapLogger.loge("TapJson", throwable = e)
                            null
                        }
                    }
                }, TapHttpRetry.SdkDefault(nParam.backoffHandler))
            // Unlike fetchProfile, the cause is not logged here; the callback gets only the
            // generic message.
            val errorOrNull = call.enqueueResult { callback.onSuccess(it) }.exceptionOrNull()
            errorOrNull?.apply {
                callback.onFail(TapTapException("Fail to fetch token"))
            }
        }
    }

    /**
     * Returns at once when no account or token is stored, and in that case neither onSuccess nor
     * onFail is called.
     */
    fun refreshToken(onSuccess: (accessToken: AccessToken) -> Unit, onFail: (e: Throwable) -> Unit) {
        val accessToken = AccountManager.getAccount()?.accessToken ?: return
        val mapInfo = hashMapOf(
            "device_id" to Build.MANUFACTURER + " " + Build.MODEL,
            "uuid" to TapIdentifierUtil.installUUID
        )
        val info = try {
            val json = TapJson.json
            json.encodeToString(json.serializersModule.serializer<HashMap<String, String>>(), mapInfo)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
        // The current token is named by its kid with the hint access_token. No separate refresh
        // token is sent.
        val param = hashMapOf(
            "client_id" to clientId,
            "grant_type" to "refresh_token",
            "token" to accessToken.kid,
            "token_type_hint" to "access_token",
            "info" to info.orEmpty()
        )
        loginNetworkScope.launch {
            val nParam =
                tokenHttp.postForm("/oauth2/v1/token", param)
                    .retryBackoff(TapHttpBackoff.None())
            val call: TapHttpCall<AccessToken> = TapHttpCall(
                nParam,
                TapHttpParser.SdkDefaultParser { jsonObject ->
                    jsonObject?.let {
                        try {
                            val json = TapJson.json
                            json.decodeFromJsonElement(json.serializersModule.serializer<AccessToken?>(), it)
                        } catch (e: Exception) {
                            TapLogger.loge("TapJson", throwable = e)
                            null
                        }
                    }
                },
                TapHttpRetry.SdkDefault(nParam.backoffHandler)
            )
            // Unlike the other two methods, onFail receives the original throwable rather than a
            // wrapped message.
            val errorOrNull = call.enqueueResult { onSuccess(it) }.exceptionOrNull()
            errorOrNull?.apply {
                onFail(this)
            }
        }
    }

    /**
     * Kept in the companion, so every NetworkClient instance launches into this same scope, and
     * nothing in this class cancels it.
     */
    companion object {
        // Shared scope for all login requests; a failed request does not cancel the others
        private val loginNetworkScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
