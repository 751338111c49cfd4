/*
 * Small stand-alone helpers: MD5 hashing, HALF_UP decimal rounding, a compact large-number format,
 * view visibility, a start-side drawable, the Bluetooth runtime permission list, a null-tolerant
 * job check and JSON serialization through JsonKit. Example: formatLargeNum(15360) calls
 * round(1.536, 1), which gives 1.5万.
 */
package com.zenvolix.shenai.tools

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Job
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest

/**
 * 32位小写MD5
 */
fun String.toMD5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }

/**
 * 四舍五入保留scale位小数，null按0处理
 */
fun round(value: Double?, scale: Int): String =
    BigDecimal.valueOf(value ?: 0.0).setScale(scale, RoundingMode.HALF_UP).toPlainString()

fun Int?.isNullOrZero(): Boolean = this == null || this == 0

/**
 * 一万及以上显示为x.x万
 */
fun formatLargeNum(num: Int): String =
    if (num >= 10000) "${round(num / 10000.0, 1)}万" else num.toString()

/**
 * GONE also removes the view from layout, unlike INVISIBLE.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * 设置文字左侧图标
 */
fun TextView.setCompoundDrawable(drawableRes: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    // The relative variant puts the icon on the start side, so it moves to the right in RTL
    // layouts.
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
}

/**
 * 蓝牙扫描与连接需要的运行时权限
 */
val blePermissions: List<String>
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // Android 12 and later use the dedicated Bluetooth permissions; earlier versions need fine
        // location to scan for devices.
        listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        listOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

/**
 * A null job counts as not running, and so does a completed or cancelled one.
 */
val Job?.isRunning: Boolean
    get() = this?.isActive == true

/**
 * obj序列化为json
 */
fun Any.parseToJson(): String = JsonKit.parseToJson(this)
