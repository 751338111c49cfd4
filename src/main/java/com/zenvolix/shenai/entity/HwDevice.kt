/*
 * Describes a device by name, mac and rssi, and implements Parcelable by hand.
 */
package com.zenvolix.shenai.entity

import android.os.Parcel
import android.os.Parcelable

data class HwDevice(
    val deviceName: String,
    val mac: String,
    val rssi: Int
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written in the same order that createFromParcel reads them: name, then mac, then
     * rssi.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceName)
        parcel.writeString(mac)
        parcel.writeInt(rssi)
    }

    class Creator : Parcelable.Creator<HwDevice> {
        override fun createFromParcel(parcel: Parcel) = HwDevice(
            deviceName = parcel.readString()!!,
            mac = parcel.readString()!!,
            rssi = parcel.readInt()
        )

        override fun newArray(size: Int): Array<HwDevice?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HwDevice> = Creator()
    }
}
