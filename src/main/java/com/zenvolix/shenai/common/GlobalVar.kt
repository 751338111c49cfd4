/*
 * Process-wide singleton that hands out three MMKV stores, each opened on first access, and
 * directory paths. MMKV must be initialized before any store is touched. Every path getter calls
 * dir, which runs mkdirs and returns the absolute path, so the directory is created on each read
 * if it is absent.
 */
package com.zenvolix.shenai.common

import android.os.Environment
import com.tencent.mmkv.MMKV
import java.io.File

/**
 * 全局变量：存储与目录
 */
class GlobalVar private constructor() {

    /**
     * 当前用户的存储，退出登录时清空
     */
    val userMMKV: MMKV by lazy { MMKV.mmkvWithID("user") }

    /**
     * 设备配置的存储
     */
    val deviceMMKV: MMKV by lazy { MMKV.mmkvWithID("device") }

    /**
     * 应用配置的存储，退出登录时保留
     */
    val appMMKV: MMKV by lazy { MMKV.mmkvWithID("app_config") }

    /**
     * 屏幕宽度px
     */
    val screenWith: Int
        get() = CommonApp.obtain().resources.displayMetrics.widthPixels

    /**
     * 图片缓存目录
     */
    val imgCachePath: String
        get() = dir(File(CommonApp.obtain().cacheDir, "img"))

    /**
     * 下载目录，以分隔符结尾
     */
    val downloadPath: String
        get() {
            val app = CommonApp.obtain()
            // getExternalFilesDir returns null when shared storage is unavailable. In that case
            // the downloads go under the internal files directory instead.
            val base = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: File(app.filesDir, "download")
            // Only this path ends with a separator, so a file name can be appended directly, for
            // example base + "/" + "a.pdf".
            return dir(base) + File.separator
        }

    /**
     * 日志目录
     */
    val logPath: String
        get() = dir(File(CommonApp.obtain().filesDir, "log"))

    private fun dir(file: File): String {
        file.mkdirs()
        return file.absolutePath
    }

    companion object {
        /**
         * lazy is synchronized by default, so every thread gets the same instance.
         */
        private val instance by lazy { GlobalVar() }

        fun obtain(): GlobalVar = instance
    }
}
