package com.zenvolix.shenai.tools

/**
 * 四舍五入保留scale位小数，null按0处理
 */
fun Double?.round(scale: Int): String = round(this, scale)
