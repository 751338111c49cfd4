/*
 * Stand-in for the RxHttp library (rxhttp.*): one request (GET with query parameters, or POST /
 * DELETE with a JSON body) against the default domain, with headers, cache mode and timeouts.
 */
package rxhttp.wrapper.param

import com.google.gson.Gson
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode
import java.io.IOException
import java.util.concurrent.TimeUnit

class RxHttp private constructor(
    val method: String,
    private val path: String,
    private val jsonBody: Boolean
) : BaseRxHttp() {

    private val params = LinkedHashMap<String, Any?>()
    private val headers = LinkedHashMap<String, String>()
    private var cacheMode: CacheMode = RxHttpPlugins.getCacheMode()
    private var connectTimeoutMs = 0L
    private var readTimeoutMs = 0L
    private var writeTimeoutMs = 0L
    private var eventListener: EventListener? = null

    fun add(key: String, value: Any?): RxHttp {
        params[key] = value
        return this
    }

    fun addAll(map: Map<String, Any?>): RxHttp {
        params.putAll(map)
        return this
    }

    fun addHeader(key: String, value: String): RxHttp {
        headers[key] = value
        return this
    }

    fun setCacheMode(mode: CacheMode): RxHttp {
        cacheMode = mode
        return this
    }

    fun connectTimeout(millis: Long): RxHttp {
        connectTimeoutMs = millis
        return this
    }

    fun readTimeout(millis: Long): RxHttp {
        readTimeoutMs = millis
        return this
    }

    fun writeTimeout(millis: Long): RxHttp {
        writeTimeoutMs = millis
        return this
    }

    /** Sees the call start and end (OkHttp's call events). */
    fun eventListener(listener: EventListener): RxHttp {
        eventListener = listener
        return this
    }

    /** The full address: a relative path is joined to the default domain. */
    val url: String
        get() {
            if (path.startsWith("http://") || path.startsWith("https://")) return path
            return RxHttpPlugins.getDefaultDomain().trimEnd('/') + "/" + path.trimStart('/')
        }

    override fun newCall(): Call {
        RxHttpPlugins.onParamAssembly(this)
        val builder = Request.Builder()
        headers.forEach { (k, v) -> builder.header(k, v) }
        val body = Gson().toJson(params)
        if (jsonBody) {
            builder.url(url).method(method, body.toRequestBody(JSON))
        } else {
            val httpUrl = url.toHttpUrl().newBuilder()
            params.forEach { (k, v) -> if (v != null) httpUrl.addQueryParameter(k, v.toString()) }
            builder.url(httpUrl.build()).method(method, null)
        }
        val request = builder.build()
        val client = RxHttpPlugins.getOkHttpClient().newBuilder()
        if (connectTimeoutMs > 0) client.connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
        if (readTimeoutMs > 0) client.readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
        if (writeTimeoutMs > 0) client.writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
        eventListener?.let { client.eventListener(it) }
        if (cacheMode != CacheMode.ONLY_NETWORK) {
            client.addInterceptor(CacheInterceptor(cacheMode, "$method ${request.url} $body"))
        }
        return client.build().newCall(request)
    }

    private class CacheInterceptor(val mode: CacheMode, val key: String) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val cache = RxHttpPlugins.getCache()
            if (mode == CacheMode.ONLY_CACHE) {
                val cached = cache.get(key) ?: throw IOException("no cached response for $key")
                return cachedResponse(chain.request(), cached)
            }
            val response = try {
                chain.proceed(chain.request())
            } catch (e: IOException) {
                val cached = cache.get(key) ?: throw e
                return cachedResponse(chain.request(), cached)
            }
            if (!response.isSuccessful) return response
            val text = response.body?.string() ?: ""
            cache.put(key, text)
            return response.newBuilder().body(text.toResponseBody(response.body?.contentType())).build()
        }

        private fun cachedResponse(request: Request, body: String) = Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("cache")
            .body(body.toResponseBody(JSON))
            .build()
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        @JvmStatic
        fun get(url: String) = RxHttp("GET", url, false)

        @JvmStatic
        fun postJson(url: String) = RxHttp("POST", url, true)

        @JvmStatic
        fun deleteJson(url: String) = RxHttp("DELETE", url, true)

        /**
         * Params go into the query string with no body here; RxHttp's deleteForm sends them as a
         * form body.
         */
        @JvmStatic
        fun deleteForm(url: String) = RxHttp("DELETE", url, false)
    }
}
