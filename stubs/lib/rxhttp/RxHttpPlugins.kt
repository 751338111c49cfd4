/*
 * Stand-in for the RxHttp library (rxhttp.*): the global settings every request reads (the OkHttp
 * client, the default domain, the response cache and a hook that sees each request before it is
 * sent).
 */
package rxhttp

import okhttp3.OkHttpClient
import rxhttp.wrapper.cache.CacheManager
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.RxHttp
import java.io.File

object RxHttpPlugins {
    private var okClient: OkHttpClient? = null
    private var cache: CacheManager? = null
    private var cacheMode: CacheMode = CacheMode.ONLY_NETWORK
    private var domain: () -> String = { "" }
    private var onParamAssembly: ((RxHttp) -> Unit)? = null

    fun init(client: OkHttpClient): RxHttpPlugins {
        okClient = client
        return this
    }

    fun getOkHttpClient(): OkHttpClient = okClient ?: OkHttpClient().also { okClient = it }

    /** The domain a relative path is resolved against, read when each request is built. */
    fun setDefaultDomain(domain: () -> String): RxHttpPlugins {
        this.domain = domain
        return this
    }

    fun getDefaultDomain(): String = domain()

    fun setCache(directory: File, maxSize: Long, mode: CacheMode): RxHttpPlugins {
        cache = CacheManager(directory, maxSize)
        cacheMode = mode
        return this
    }

    fun getCache(): CacheManager =
        cache ?: throw IllegalStateException("RxHttpPlugins.setCache was not called")

    fun getCacheMode(): CacheMode = cacheMode

    fun setOnParamAssembly(onParamAssembly: (RxHttp) -> Unit): RxHttpPlugins {
        this.onParamAssembly = onParamAssembly
        return this
    }

    internal fun onParamAssembly(param: RxHttp) {
        onParamAssembly?.invoke(param)
    }
}
