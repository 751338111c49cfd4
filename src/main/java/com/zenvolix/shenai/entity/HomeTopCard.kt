/*
 * Holds one home-page health record and turns its disease status text into a list of items. The
 * diseaseDailyStatus string is read as a JSON array, and each element becomes a HomeTopCardItem
 * through JsonKit. The getter keeps no cache, so each read of diseaseDailyList parses the text
 * again.
 */
package com.zenvolix.shenai.entity

import com.zenvolix.shenai.tools.JsonKit
import com.google.gson.JsonParser

data class HomeTopCard(
        val createTime: String?,
        val createUserUid: String?,
        val date: String?,
        val diseaseDailyStatus: String?,
        val duid: String?,
        val healthAdvice: String?,
        val healthStatus: Int,
        val pid: Long,
        val uid: String?,
        val version: Int
) {

    val diseaseDailyList: List<HomeTopCardItem>
        get() {
            // Null or empty text gives an empty list and is never parsed.
            return if (diseaseDailyStatus.isNullOrEmpty()) {
                listOf()
            } else {
                val jsonElement = JsonParser.parseString(diseaseDailyStatus)
                // Gson throws here if the top-level JSON is not an array.
                val jsonArray = jsonElement.asJsonArray
                val data = arrayListOf<HomeTopCardItem>()
                for (item in jsonArray) {
                    val itemData =
                            JsonKit.getInstance().fromJson<HomeTopCardItem>(
                                    item,
                                    HomeTopCardItem::class.java
                            )
                    data.add(itemData)
                }
                return data
            }
        }

}
