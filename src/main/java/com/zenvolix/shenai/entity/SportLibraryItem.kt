package com.zenvolix.shenai.entity

/**
 * 运动库的一项；sportIntensity为 VERY_LOW_GRADE 到 HIGH_GRADE，sportTime为分钟
 */
data class SportLibraryItem(
    val duid: String,
    val picture: String?,
    val sportName: String?,
    val sportIntensity: String?,
    val sportTime: Int?,
    val pid: Long
)
