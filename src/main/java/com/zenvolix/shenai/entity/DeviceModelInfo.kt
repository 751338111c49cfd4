/*
 * Holds one device record as a read-only data class whose equality, hashing, copy and toString
 * cover every field.
 */
package com.zenvolix.shenai.entity

/**
 * All text fields may be null; online, state, voiceRemain and wearState are non-null Ints with no
 * defaults.
 */
data class DeviceModelInfo(
    val batchId: String?,
    val createTime: String?,
    val deptName: String?,
    val deviceAlias: String?,
    val deviceIntroduce: String?,
    val deviceModel: String?,
    val deviceName: String?,
    val duid: String?,
    val factoryName: String?,
    val gprsRemain: String?,
    val helpLink: String?,
    val iccid: String?,
    val iconPath: String?,
    val nickName: String?,
    val number: String?,
    val online: Int,
    val phone: String?,
    val picturePath: String?,
    val product: String?,
    val protocolMode: String?,
    val state: Int,
    val supplierDuid: String?,
    val type: String?,
    val uid: String?,
    val userName: String?,
    val uuid: String?,
    val voiceRemain: Int,
    val wearState: Int,
    val deviceModelDuid: String?
)
