package com.zenvolix.shenai.entity

/**
 * 待下发的医嘱
 */
data class OrderResult2(
    var id: Long?,
    var medicalRecordVoList: List<OrderResult>?,
    var msgTitle: String?,
    var msgContent: String?
)
