/*
 * Converts between millisecond timestamps and text with SimpleDateFormat, using the default locale
 * and time zone, and sets the time of day on a Calendar. A new formatter is created for every
 * call, so no formatter instance is shared between threads.
 */
package com.zenvolix.shenai.tools

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 时间工具
 */
object TimeKit {

    /**
     * 毫秒时间戳按格式转字符串
     */
    fun toPatternString(time: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(time)

    /**
     * Only the calendar's instant is used; its own time zone is ignored in favor of the default
     * one.
     */
    fun toPatternString(calendar: Calendar, pattern: String): String =
        toPatternString(calendar.timeInMillis, pattern)

    /**
     * The member extension would compile to the same JVM signature as toPatternString(Long,
     * String), so it needs a different JVM name.
     */
    @JvmName("toPatternStringExt")
    fun Long.toPatternString(pattern: String): String = toPatternString(this, pattern)

    /**
     * 按格式解析时间字符串为毫秒时间戳
     */
    fun changeTimeToStamp(time: String, pattern: String): Long =
        SimpleDateFormat(pattern, Locale.getDefault()).parse(time)?.time ?: 0L

    /**
     * 设置时分秒毫秒，日期不变
     */
    fun setTime(calendar: Calendar, hour: Int, minute: Int, second: Int, millisecond: Int) {
        // Uses the 0 to 23 hour field. For example, passing 0, 0, 0, 0 moves the calendar to the
        // start of its day.
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        calendar.set(Calendar.MILLISECOND, millisecond)
    }
}

/**
 * 毫秒时间戳按格式转字符串
 */
fun Long.toPatternString(pattern: String): String = TimeKit.toPatternString(this, pattern)
