/*
 * Logs to logcat at four levels. When save is true, the line is also appended to a per-day file
 * under GlobalVar's logPath. save is synchronized on LogKit, so lines from different threads are
 * never interleaved within the file.
 */
package com.zenvolix.shenai.tools

import android.util.Log
import com.zenvolix.shenai.common.GlobalVar
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志工具，save为true时同时写入日志文件
 */
object LogKit {

    fun d(tag: String, msg: String, save: Boolean = false) {
        Log.d(tag, msg)
        if (save) save("D", tag, msg)
    }

    fun i(tag: String, msg: String, save: Boolean = false) {
        Log.i(tag, msg)
        if (save) save("I", tag, msg)
    }

    fun w(tag: String, msg: String, save: Boolean = false) {
        Log.w(tag, msg)
        if (save) save("W", tag, msg)
    }

    fun e(tag: String, msg: String, save: Boolean = false) {
        Log.e(tag, msg)
        if (save) save("E", tag, msg)
    }

    /**
     * 按天写入 logPath 下的日志文件
     */
    @Synchronized
    private fun save(level: String, tag: String, msg: String) {
        try {
            val now = Date()
            val dir = File(GlobalVar.obtain().logPath)
            dir.mkdirs()
            // One file per day, named in yyyy-MM-dd form in the device's time zone. The same Date
            // is used for the file name and the line time, so the two always agree.
            val file = File(dir, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log")
            // Each line holds the time down to milliseconds, the level letter, the tag and the
            // message.
            file.appendText("${SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)} $level/$tag: $msg\n")
        } catch (e: Exception) {
            // Write failures go straight to Log rather than back through LogKit, so the caller
            // never sees an exception and save does not call itself.
            Log.e("LogKit", "save log failed: ${e.message}")
        }
    }
}
