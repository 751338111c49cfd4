package com.zenvolix.shenai.entity

/**
 * 加速度采样
 */
data class ACCs(
    var x: Int,
    var y: Int,
    var z: Int
)
