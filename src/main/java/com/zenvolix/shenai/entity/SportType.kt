/*
 * Maps each sport code to its display name and picture. FREE_SPORT uses code 0.
 */
package com.zenvolix.shenai.entity

import com.zenvolix.shenai.R

/**
 * 运动记录的运动类型（code为手表的运动类型编号）
 */
enum class SportType(val code: Int, val sportName: CharSequence, val imgRes: Int) {
    RUN_OUTDOOR(258, "户外跑步", R.mipmap.img_run_outdoor),
    RIDING_OUTDOOR(259, "户外骑行", R.mipmap.img_riding_outdoor),
    SWIMMING(262, "游泳", R.mipmap.img_swiming),
    RUN_INDOOR(264, "室内跑步", R.mipmap.img_run_indoor),
    RIDING_INDOOR(265, "室内单车", R.mipmap.img_riding_indoor),
    ROPE_SKIPPING(283, "跳绳", R.mipmap.img_rope_skipping),
    FREE_SPORT(0, "自由训练", R.mipmap.img_sport_record),
}
