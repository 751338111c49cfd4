package com.zenvolix.shenai.entity

/**
 * Each entry pairs a type key with a letter code. Letters are not unique: SPORT_SINGLE shares "a"
 * with BP, so a letter alone does not identify one entry.
 */
object RequestMeasureDataType {
    val BP = "bp" to "a"//血压
    val BS = "bs" to "b"//血糖
    val SLEEP = "sleep" to "c"//睡眠
    val SLEEP_APNEA = "sleep_apnea" to "d"//睡眠
    val SLEEP_STANDARD = "sleep_standard" to "e"//睡眠
    val SPO2H = "spo2" to "f"//血氧
    val RESPIRATORY = "respiratory" to "g"//呼吸
    val SLEEP_HYPOXIA = "sleep_hypoxia" to "h"//睡眠
    val CARDIAC_LOAD = "cardiac_load" to "i"//心脏负荷
    val SLEEP_GESTURE = "sleep_gesture" to "j"//离床
    val HEART_RATE = "heart_rate" to "k"//心率
    val HEART_PPG = "heart_ppg" to "l"//心率
    val HEART_HRV = "heart_hrv" to "m"//心率
    val HEART_ECG = "heart_ecg" to "n"//心电图
    val TW = "tw" to "o"//体温
    val SPORT = "sport" to "p"//运动
    val SPORT_SINGLE = "yz_sport_single" to "a"//单项运动过程
    val WEIGHT = "weight" to "q" //体重
    val BMI = "bmi" to "r" //bmi
    val BF = "bf" to "s"  //体脂
    val VO2 = "vo2" to "t"  //vo2max
    val STRESS = "stress" to "u"  //体压
}
