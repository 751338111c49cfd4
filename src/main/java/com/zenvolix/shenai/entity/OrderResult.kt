/*
 * Only content, endTime, startTime and title may be null; both times are strings.
 */
package com.zenvolix.shenai.entity

data class OrderResult(
    val id: Long,
    val btShow: Boolean,//是否展示按钮
    val clickIntent: Int,
    val content: String?,
    val corr: List<Corr>,
    val endTime: String?,
    val startTime: String?,
    val title: String?
)
