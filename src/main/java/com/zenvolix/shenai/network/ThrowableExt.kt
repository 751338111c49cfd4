package com.zenvolix.shenai.network

/**
 * 异常转为提示文字
 */
fun Throwable.getErrorMsg(): String = getErrorMsg(this)
