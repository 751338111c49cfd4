/*
 * Describes a bound device: its name, image paths, IMEI and integer type.
 */
package com.zenvolix.shenai.entity

data class BindDevice(
    val deviceName: String?,
    val iconPath: String?,
    val imei: String?,
    val picturePath: String?,/*设备图片*/
    val deviceType: Int
)
