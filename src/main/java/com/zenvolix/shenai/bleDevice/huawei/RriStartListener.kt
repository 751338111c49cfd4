/*
 * Collects real-time RR-interval data for a coroutine. Each onChange batch is parsed from JSON
 * into RRI and appended to the caller-owned rriList, and the values of its quality-100 entries go
 * to rriList2. onResult logs the code and resumes the coroutine with whether that code equals
 * 100000.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.entity.RRI
import com.zenvolix.shenai.tools.LogKit
import com.google.gson.Gson
import com.altania.iwearkit.data.store.HiRealTimeListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 回调 rri 实时数据
 */
class RriStartListener(
    private val rriList: MutableList<RRI>,
    private val rriList2: MutableList<Int>,
    private val susCallBack: Continuation<Boolean>
) : HiRealTimeListener {

    override fun onChange(code: Int, data: String?) {
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 开始rri onChange ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 开始rri onChange ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        // A null data becomes the text "null", which Gson parses to null, and that batch is then
        // skipped.
        val rri = Gson().fromJson(data.toString(), RRI::class.java) ?: return
        // The whole batch is kept, even when none of its entries qualifies below.
        rriList.add(rri)

        rri.rri_list.forEach {
            // Only rri_sqi exactly 100 passes; for example, sqi values 100, 80 and 100 add two
            // values to rriList2.
            if (it.rri_sqi == 100) {//合格数据
                rriList2.add(it.rri_value)
            }
        }

    }

    override fun onResult(code: Int) {
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 开始rri onResult ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 开始rri onResult ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:", true)
        }
        // Only code 100000 gives true; any other code, 0 included, resumes with false.
        susCallBack.resume(code == 100000)
    }

}
