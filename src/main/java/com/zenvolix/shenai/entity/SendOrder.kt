package com.zenvolix.shenai.entity

/**
 * Only id, btShow and clickIntent are non-null; every other field may be null.
 */
data class SendOrder(
    var id: Long,
    var title: String?,
    var content: String?,
    val startTime: Long?,
    val endTime: Long?,
    val btShow: Int,
    val clickIntent: Int,
    val corr: List<Corr>?
)
