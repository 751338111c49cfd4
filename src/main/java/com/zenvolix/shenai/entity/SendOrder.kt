package com.zenvolix.shenai.entity

/**
 * One doctor's order in the file sent to the watch. Only orderId, btShow and clickIntent are
 * non-null; times are in seconds.
 */
data class SendOrder(
    var orderId: Long,
    var title: String?,
    var content: String?,
    val strat: Long?,
    val end: Long?,
    val btShow: Int,
    val clickIntent: Int,
    val packageName: String?,
    val corr: List<Corr>? = null
)
