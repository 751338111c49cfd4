/*
 * Parcelable question pairing a name and value with a mutable isCheck flag. writeToParcel writes
 * name, value, then isCheck as 1 or 0, and Creator reads them back in that same order.
 */
package com.zenvolix.shenai.entity

import android.os.Parcel
import android.os.Parcelable

data class TongueQuestion(val name: String, val value: String,var isCheck:Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeInt(if(isCheck) 1 else 0) // 将 isCheck 写入包
    }

    class Creator : Parcelable.Creator<TongueQuestion> {
        override fun createFromParcel(parcel: Parcel): TongueQuestion {
            // Reads must follow the write order name, value, isCheck, or fields shift; !! throws
            // if a null string is read.
            val name = parcel.readString()!!
            val value = parcel.readString()!!
            val isCheck = parcel.readInt() != 0
            return TongueQuestion(name, value,isCheck) // 使用包中读取的值来创建对象
        }

        override fun newArray(size: Int): Array<TongueQuestion?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TongueQuestion> = Creator()
    }
}
