/*
 * Sends named events with the user id, app version and timestamp to the event log endpoint. It is
 * a singleton that stays inert until init supplies the Application. Each call builds the body
 * immediately and uploads it on an IO coroutine, logging the outcome.
 */
package com.zenvolix.shenai.event

import android.app.Application
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.PackageKit
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import rxhttp.toAwait
import rxhttp.tryAwait

/**
 * 事件日志：上报到 /event/log/v1
 */
class LogEventKit private constructor() {

    /**
     * SupervisorJob keeps one failed upload from cancelling the others on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun logEvent(name: String, params: Map<String, String>) {
        // Before init is called, events are silently dropped.
        val app = application ?: return
        // The body is built on the caller's thread, so uid reflects the user at call time.
        val body = hashMapOf<String, Any?>(
            "event" to name,
            "params" to params,
            "uid" to UserMMKV.user?.uid,
            "appVersion" to PackageKit.versionCode(app),
            "time" to System.currentTimeMillis()
        )
        scope.launch {
            val result = postRequest("/event/log/v1", body)
                .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType))
                .tryAwait { LogKit.e(TAG, "upload event $name failed: ${it.message}") }
            LogKit.d(TAG, "upload event $name: ${result?.code}")
        }
    }

    companion object {
        private const val TAG = "LogEventKit"
        private val instance = LogEventKit()

        fun obtain(): LogEventKit = instance
    }
}
