package com.zenvolix.shenai.entity

import com.zenvolix.shenai.tools.TimeKit

/**
 * @param imei 设备imei
 * @param supplierDuid 厂家
 * @param deviceModelDuid 设备型号
 * @param protocolMode 设备类型
 * @param mac mac地址
 * @param state 状态（0.空置,1.聚合,2.分摊,3.好友聚合设备）
 * @param online 在线状态，0 离线  1在线
 * @param electric 电量
 * @param sos  是否开启求助服务
 */
data class DeviceInfoData (
    val imei: String,
    val supplierDuid: String?,
    val deviceModelDuid: String,
    val protocolMode: Int,
    val mac: String?,
    val state: Int,
    val lon: Double?,
    val lat: Double?,
    val batchId: String?,
    val number: String?,
    val online: Int,
    val electric: Int,
    val phl: String?,
    val sos: String?,
    val updateTime: String?,
) {
    /**
     * Parses updateTime as local wall-clock text in "yyyy-MM-dd HH:mm:ss" form, for example
     * "2020-01-01 08:00:00".
     */
    val updateTimeInMillis: Long
        get() {
            // A missing update time yields 0, so it sorts as the oldest possible value instead of
            // throwing.
            val timeString = updateTime ?: return 0L
            return TimeKit.changeTimeToStamp(
                timeString,
                "yyyy-MM-dd HH:mm:ss"
            )
        }
}
