/*
 * Holds one heart-rate-variability assessment and lets it pass through an Android Parcel.
 * writeToParcel and createFromParcel must handle the fields in exactly the same order. Each
 * nullable number is stored as an int flag followed by the value, and the value is written only
 * when the flag is 1. getRriList turns the JSON array text in rriValue into a list of ints.
 */
package com.zenvolix.shenai.entity

import android.os.Parcel
import android.os.Parcelable
import com.zenvolix.shenai.tools.JsonKit
import com.google.gson.JsonParser

data class HRVResult(
        val avgHeart: Double,
        val minHr: Double,
        val maxHr: Double,
        val gradeCode: Int,
        val assessTime: Long,
        val rriValue: String?,
        val avgHrv: Double,
        val pnn50: Double?,
        val pnn20: Double?,
        val hrvLF: Int?,
        val hrvHF: Int?,
        val hrvLFHF: Double?
) : Parcelable {
    /**
     * Parses rriValue as a JSON array and converts each element to Int through JsonKit. For
     * example, "[812,790]" gives [812, 790]. A null rriValue returns an empty list. Text that is
     * not a JSON array makes asJsonArray throw instead.
     */
    fun getRriList(): List<Int> {
        val raw = rriValue
        if (raw != null) {
            val jArr = JsonParser.parseString(raw).asJsonArray
            val list: MutableList<Int> = mutableListOf()
            jArr.forEach {
                list.add(JsonKit.getInstance().fromJson(it, Int::class.javaObjectType))
            }
            return list
        }
        return listOf()
    }

    companion object CREATOR : Parcelable.Creator<HRVResult> {
        override fun createFromParcel(parcel: Parcel): HRVResult {
            // Named arguments are evaluated in the order written, so the reads match writeToParcel
            // step by step. For each nullable field, the flag int is read first, and the value is
            // read only when the flag is nonzero.
            return HRVResult(
                    avgHeart = parcel.readDouble(),
                    minHr = parcel.readDouble(),
                    maxHr = parcel.readDouble(),
                    gradeCode = parcel.readInt(),
                    assessTime = parcel.readLong(),
                    rriValue = parcel.readString(),
                    avgHrv = parcel.readDouble(),
                    pnn50 = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    pnn20 = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    hrvLF = if (parcel.readInt() == 0) null else parcel.readInt(),
                    hrvHF = if (parcel.readInt() == 0) null else parcel.readInt(),
                    hrvLFHF = if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        /**
         * Lets the platform build typed arrays of HRVResult, with every slot starting as null.
         */
        override fun newArray(size: Int): Array<HRVResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeDouble(avgHeart)
        p.writeDouble(minHr);
        p.writeDouble(maxHr);
        p.writeInt(gradeCode);
        p.writeLong(assessTime)
        p.writeString(rriValue);
        p.writeDouble(avgHrv)

        // A flag of 0 means null and no value follows. A flag of 1 means the value comes next. The
        // same scheme repeats for pnn20, hrvLF, hrvHF and hrvLFHF.
        if (pnn50 == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            p.writeDouble(pnn50)
        }

        if (pnn20 == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            p.writeDouble(pnn20)
        }

        if (hrvLF == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            p.writeInt(hrvLF)
        }

        if (hrvHF == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            p.writeInt(hrvHF)
        }

        if (hrvLFHF == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            p.writeDouble(hrvLFHF)
        }
    }

}
