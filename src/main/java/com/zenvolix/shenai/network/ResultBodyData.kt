package com.zenvolix.shenai.network

/**
 * 接口返回的统一结构 {code, msg, data}，code为200表示成功
 */
data class ResultBodyData<T>(
    val code: Int,
    val msg: String?,
    val data: T?
)
