/*
 * Collects pages of historical health data from the wearable SDK into the caller's list, then
 * resumes a coroutine. Each reply is JSON, and each entry of value.data_frame_list is turned into
 * a HealthDataItem with Gson. A reply whose funcName is finished resumes with true. An error code
 * or an empty reply resumes with false.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.entity.HealthDataItem
import com.zenvolix.shenai.tools.JsonKit
import com.zenvolix.shenai.tools.LogKit
import com.google.gson.JsonParser
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import org.json.JSONObject

internal class NormalDataResultCallback(
    private val healthDataItemList: MutableList<HealthDataItem>,
    private val continuation: Continuation<Boolean>
) : ResultCallback {

    override fun onResult(code: Int, data: Any?) {
        // An error code or the empty reply "null" carries no page to parse.
        if (code != 0 || data == null || data == "null") {
            continuation.resume(false)
            return
        }
        val dataObj = JSONObject(data.toString())
        val funcName = dataObj.getString("funcName")
        val dataFrameList = dataObj.getJSONObject("value").getString("data_frame_list")
        val jsonArray = JsonParser.parseString(dataFrameList).asJsonArray
        val newHealthItemList = ArrayList<HealthDataItem>()
        jsonArray.forEach {
            val healthDataItem = JsonKit.getInstance().fromJson(it, HealthDataItem::class.java)
            newHealthItemList.add(healthDataItem)
        }
        // Items are appended before the finished check, so the last page's items are kept too.
        // Earlier pages stay in the list even if a later reply fails.
        healthDataItemList.addAll(newHealthItemList)
        if (code == 0 && data != "null") {
            //后续会多次回调
            LogKit.d(
                "DeviceHwSyncWorker",
                "获取历史常规健康数据 size=${newHealthItemList.size} $funcName"
            )
            if (funcName == "finished") {
                continuation.resume(true)
            }
        } else {
            continuation.resume(false)
        }
    }

}
