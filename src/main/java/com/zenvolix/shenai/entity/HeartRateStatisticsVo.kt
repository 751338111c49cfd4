/*
 * Holds one heart-rate statistic as three mutable strings: title, value and unit.
 */
package com.zenvolix.shenai.entity

data class HeartRateStatisticsVo(
    var title: String,
    var value: String,
    var unit: String
) {
}
