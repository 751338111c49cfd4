package com.zenvolix.shenai.entity

import com.zenvolix.shenai.R

// PPG result levels, keyed by result code, with display title and label color
enum class PpgLevel(val code: Int, val title:String, val color: Int) {
    /**
     * Codes are not in ascending order; look levels up by code, not by ordinal or sort.
     */
    UNKNOWN(59999, "噪声", R.color.text_4),
     NORMAL(60000, "未见异常", R.color.label_normal),
    PRE_PULSE_HIGH(68001, "疑似早搏高风险", R.color.label_warning2),
    PRE_PULSE_MED(68002, "疑似早搏中风险", R.color.label_warning2),
    SUS_PULSE(68204, "疑似早搏", R.color.label_warning2),
    SUS_AF(69001, "疑似房颤", R.color.label_warning2),
    HIGH(61001, "心率过高", R.color.label_high),
    LOW(61002, "心率过低", R.color.label_low),
    ARR(71001, "不规则心律", R.color.label_arr),
    /**
     * UNCLEAR shares text_4 with UNKNOWN, so the two render in the same color.
     */
    UNCLEAR(62000, "不明确", R.color.text_4);
}
