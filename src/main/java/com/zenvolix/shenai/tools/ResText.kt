package com.zenvolix.shenai.tools

import androidx.core.content.ContextCompat
import com.zenvolix.shenai.common.CommonApp

/**
 * 通过应用上下文获取字符串
 */
fun forString(strRes: Int): String = CommonApp.obtain().getString(strRes)

/**
 * 通过应用上下文获取颜色
 */
fun forColor(colorRes: Int): Int = ContextCompat.getColor(CommonApp.obtain(), colorRes)
