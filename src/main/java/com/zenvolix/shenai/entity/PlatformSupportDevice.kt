/*
 * Describes a device model and, once bound, its identifiers, and can travel through a Parcel.
 * Writing and reading must keep one fixed order: the seventeen strings in constructor order, then
 * state as an int.
 */
package com.zenvolix.shenai.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 平台支持的设备型号，绑定后带上mac、sn等；state为1表示已绑定
 */
data class PlatformSupportDevice(
    val protocolMode: String? = null,
    val alias: String? = null,
    val deviceAlias: String? = null,
    val product: String? = null,
    val type: String? = null,
    val name: String? = null,
    val deviceName: String? = null,
    val deviceIntroduce: String? = null,
    val deviceDuid: String? = null,
    val deviceModelDuid: String? = null,
    val deviceModel: String? = null,
    val mac: String? = null,
    val sn: String? = null,
    val uuid: String? = null,
    val imei: String? = null,
    val picturePath: String? = null,
    val iconPath: String? = null,
    val state: Int = 0
) : Parcelable {

    /**
     * This is recomputed from product on every access and is not written to the parcel.
     */
    val isHwSeries: Boolean
        get() = isHwSeries(product)

    /**
     * The reads must match the order in writeToParcel exactly. Adding a field means inserting it
     * at the same position in both places.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(
            protocolMode, alias, deviceAlias, product, type, name, deviceName, deviceIntroduce,
            deviceDuid, deviceModelDuid, deviceModel, mac, sn, uuid, imei, picturePath, iconPath
        ).forEach { parcel.writeString(it) }
        // state is written last, matching the final readInt in the parcel constructor.
        parcel.writeInt(state)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so Java sees a static CREATOR field, which the Parcelable
     * contract requires.
     */
    companion object CREATOR : Parcelable.Creator<PlatformSupportDevice> {
        override fun createFromParcel(parcel: Parcel) = PlatformSupportDevice(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PlatformSupportDevice>(size)
    }
}
