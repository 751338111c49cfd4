/*
 * Holds one card of generic numbered values plus a raw JSON string in data. The typed getters
 * parse that string again on every access, each into its own record type. Nothing in the class
 * checks which getter fits the stored content. Malformed or mismatched JSON makes Gson throw
 * rather than return null. The getters typed Void? always return null.
 */
package com.zenvolix.shenai.entity

import com.zenvolix.shenai.tools.JsonKit
import com.google.gson.JsonParser

data class CardData(
    val uid: String?,//用户id
    val recordTime: Long,
    val value1: Double,
    val value2: Double,
    val value3: Double,
    val value4: String?,
    val value5: Int,
    val value6: String?,
    val value7: Int?,
    val value8: Int?,
    val data: String?,
    val analyseData: String?
) {
    /**
     * Parses data as a JSON array and maps each element to CardDataHr in a new list. Null data
     * gives null, "[]" gives an empty list, and a non-array payload throws.
     */
    val dataHr: ArrayList<CardDataHr>?
        get() = data?.let {
            val asJsonArray = JsonParser.parseString(data).asJsonArray
            val list = ArrayList<CardDataHr>()
            asJsonArray.forEach { e ->
                list.add(JsonKit.getInstance().fromJson(e, CardDataHr::class.java))
            }
            list
        }

    val dataSleep: ArrayList<CardDataSleep>?
        get() = data?.let {
            val asJsonArray = JsonParser.parseString(data).asJsonArray
            val list = ArrayList<CardDataSleep>()
            asJsonArray.forEach { e ->
                list.add(JsonKit.getInstance().fromJson(e, CardDataSleep::class.java))
            }
            list
        }


    val dataSpo2: ArrayList<CardDataSpo2>?
        get() = data?.let {
            val asJsonArray = JsonParser.parseString(data).asJsonArray
            val list = ArrayList<CardDataSpo2>()
            asJsonArray.forEach { e ->
                list.add(JsonKit.getInstance().fromJson(e, CardDataSpo2::class.java))
            }
            list
        }

    /**
     * Always null, whatever data holds.
     */
    val dataEcg: Void? //[ECG]
        get() = null

    /**
     * Unlike the list getters, this reads data as a single JSON object.
     */
    val dataStep: SportStatistics?
        get() = data?.let {
            JsonKit.getInstance().fromJson(data, SportStatistics::class.java)
        }

    val dataTemp: Void? //[体温]
        get() = null


    val dataPPG: Void?
        get() = null

    val dataSport: Void?
        get() = null

    val dataBs: Void?
        get() = null

    /**
     * Uses the same per-read array parsing as dataHr, so repeated reads build separate lists.
     */
    val dataStress: ArrayList<CardDataStress>?
        get() = data?.let {
            val asJsonArray = JsonParser.parseString(data).asJsonArray
            val list = ArrayList<CardDataStress>()
            asJsonArray.forEach { e ->
                list.add(JsonKit.getInstance().fromJson(e, CardDataStress::class.java))
            }
            list
        }

    /**
     * Uses the same array parsing, with each element read as a BloodPressure reading.
     */
    val dataBp: ArrayList<BloodPressure>?
        get() = data?.let {
            val asJsonArray = JsonParser.parseString(data).asJsonArray
            val list = ArrayList<BloodPressure>()
            asJsonArray.forEach { e ->
                list.add(JsonKit.getInstance().fromJson(e, BloodPressure::class.java))
            }
            list
        }

}
