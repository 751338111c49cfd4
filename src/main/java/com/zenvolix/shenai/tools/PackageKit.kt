/*
 * Reads the app's own version code and version name from PackageManager.
 */
package com.zenvolix.shenai.tools

import android.content.Context
import android.os.Build
import com.zenvolix.shenai.common.CommonApp

/**
 * 应用版本信息
 */
object PackageKit {
    fun versionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // From API 28, longVersionCode is read, which also carries the major version in its upper
        // 32 bits; earlier versions only have the int versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
        else @Suppress("DEPRECATION") info.versionCode.toLong()
    }

    fun appVersion(): String {
        val context = CommonApp.obtain()
        // A missing versionName becomes an empty string.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
