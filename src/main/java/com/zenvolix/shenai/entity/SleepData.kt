/*
 * Pairs a non-null Int errCode with three nullable lists of ErrCodeArr, StatusInDayArr and
 * StatusInMinuteArr records.
 */
package com.zenvolix.shenai.entity

data class SleepData(
    var errCode: Int,
    var errCodeArr: List<ErrCodeArr>?,
    var statusInDayArr: List<StatusInDayArr>?,
    var statusInMinuteArr: List<StatusInMinuteArr>?
)
