/*
 * Sets up the shared OkHttp client and RxHttp defaults: the base address, 15-second timeouts, a
 * disk cache, and headers added to every request.
 */
package com.zenvolix.shenai.network

import android.content.pm.PackageManager
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.mmkv.UserMMKV
import okhttp3.OkHttpClient
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 网络请求配置
 */
object HttpKit {

    /**
     * 系统属性或清单meta-data中此名称的值替换 Api.Url.BASE_URL
     */
    const val BASE_URL_SETTING = "shenai.api.base_url"

    /**
     * 10 MiB, that is 10485760 bytes.
     */
    private const val CACHE_SIZE = 10L * 1024 * 1024

    fun initHttpConfig() {
        val app = CommonApp.obtain()
        // A system property wins over manifest meta-data; an empty or missing value keeps the
        // built-in BASE_URL.
        val configured = System.getProperty(BASE_URL_SETTING)
            ?: app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(BASE_URL_SETTING)
        if (!configured.isNullOrEmpty()) {
            Api.Url.BASE_URL = configured
        }
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
        // setOnParamAssembly runs for each request, so lang and country follow the current default
        // locale, for example zh and CN.
        RxHttpPlugins.init(client)
            // 相对路径在发请求时按当前的 BASE_URL 拼接
            .setDefaultDomain { Api.Url.BASE_URL }
            .setCache(File(app.cacheDir, "RxHttpCache"), CACHE_SIZE, CacheMode.ONLY_NETWORK)
            .setOnParamAssembly { param ->
                param.addHeader("lang", getCurrentLanguage())
                param.addHeader("country", getCurrentCountry())
                // token and uid are sent only while a user is stored and each value is non-null,
                // so requests made before login carry neither.
                UserMMKV.user?.let { user ->
                    user.token?.let { param.addHeader("token", it) }
                    user.uid?.let { param.addHeader("uid", it) }
                }
            }
    }

    fun getCurrentCountry(): String = Locale.getDefault().country

    fun getCurrentLanguage(): String = Locale.getDefault().language
}
