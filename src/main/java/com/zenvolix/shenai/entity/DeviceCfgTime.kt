package com.zenvolix.shenai.entity

/**
 * 设备健康数据上传时间配置、用户基本信息和用户个人配置
 */
@Deprecated("需使用智循的数据格式")
data class DeviceCfgTime(
    var healthSyncTime:HealthSyncTime,
    var userBasic: UserBasic?,
    var userConfig: YzUserConfig
)
