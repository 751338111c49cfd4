package com.zenvolix.shenai.entity

/**
 * 一次测量过程中 所有ppg结果统计
 */
data class TotalPPGStatistic(
    val af: Int,
    val highRate: Int, //心率过快
    val irregular: Int, //心律不齐
    val lowRate: Int, //心率过慢
    val normal: Int,
    val prematureBeats: Int, //早搏

    val middlePrematureBeats:Int,//中频早搏
    val highPrematureBeats:Int,//高频早搏

    val minHr: Double,
    val maxHr: Double,
    val avgHeart: Double,
    val ppgCountStaticList: List<PpgCountItem>
)
