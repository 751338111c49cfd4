/*
 * Wraps a nullable list of ECG check records. Because HeartEcgRecord is an inner class, each
 * record instance holds a reference to its wrapper.
 */
package com.zenvolix.shenai.entity

data class HeartEcgRecordWrapper(
    val records: List<HeartEcgRecord>?,
) {
    inner class HeartEcgRecord(
        /**
         * 该条检测记录唯一标识
         */
        val duid: String?,
        /**
         * 检测结果
         */
        val ecgResult: Int,
        /**
         * 检测时间
         */
        val recordTime: Long,
        /**
         * 检测结果描述
         */
        val result: String,
        /**
         * 是否已解锁
         */
        val isUnlock: Int,
    )

}
