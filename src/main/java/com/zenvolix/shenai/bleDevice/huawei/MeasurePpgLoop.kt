/*
 * Runs one timed PPG measurement on the watch. It opens an RRI stream and waits for its first
 * callback, then opens a sensor stream whose callback appends PPG samples to a local list. After a
 * 3 s warm-up it ticks once a second for duration ticks and stops early if RRI samples stop
 * arriving. It then stops the measurement, keeps the newest 4600 green2 values and uploads them
 * with the RRI times. Both callbacks keep writing to lists captured here while the coroutine reads
 * them, and each exit posts a status code to measurePpgState.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.entity.MeasureData
import com.zenvolix.shenai.entity.PPGs
import com.zenvolix.shenai.entity.RRI
import com.zenvolix.shenai.entity.Sensor
import com.zenvolix.shenai.tools.LogKit
import com.google.gson.Gson
import com.altania.iwearkit.data.store.HiHealthDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun CoroutineScope.measurePpgLoop(duration: Int) {
    // Starting at -1 makes the first stall check at tick 0 pass even if no RRI sample has arrived
    // yet.
    var lastRriSize = -1
    val rriList = ArrayList<Int>()
    val rriTimeList = ArrayList<Int>()
    var rriStarted = false
    // The result is true only if the first callback's code maps to success, and the callback stays
    // registered afterwards, filling rriList and rriTimeList for the loop below.
    val rriStart = suspendCoroutine<Boolean> { sus ->
        HiHealthDataStore.startReadingRri(CommonApp.obtain()) { code, data ->
            if (DeviceHwSetKit.getFlagToMsg(code).first) {
                LogKit.d(
                    code::class.java.simpleName,
                    "回调 rri数据 ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data",
                    false
                )
                // Resumes on the first result only; later frames only add samples.
                if (!rriStarted) {
                    rriStarted = true
                    sus.resume(true)
                }
            } else {
                LogKit.e(
                    code::class.java.simpleName,
                    "回调 rri数据 ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data",
                    false
                )
                if (!rriStarted) {
                    rriStarted = true
                    sus.resume(false)
                }
            }
            // The watch sends each RRI frame as JSON {rri_time, rri_list:[{rri_value, rri_sqi}]}.
            val rri = runCatching { Gson().fromJson(data as? String, RRI::class.java) }.getOrNull()
            // Only the first entry of each frame is kept, so each valid frame adds exactly one
            // value to both lists and keeps them the same length.
            rri?.rri_list?.firstOrNull()?.let {
                rriList.add(it.rri_value)//只有一个默认
                rriTimeList.add(rri.rri_time.toInt())//只有一个默认
            }
        }
    }
    //rri测量开启失败
    if (!rriStart) {
        // This path returns before the sensor stream is opened and without calling stopMeasurePpg.
        DeviceHwSetKit.measurePpgState.postValue(133)
        LogKit.e(this::class.java.simpleName, "开启rri测量失败", true)
        return
    }
    delay(200)
    val ppgs = ArrayList<PPGs>()
    var offset = 300
    // This call does not suspend, so samples arrive in the callback while the coroutine sleeps
    // below.
    HiHealthDataStore.startReadingAtrial(CommonApp.obtain(), 12) { code, data ->
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(
                code::class.java.simpleName,
                "回调 sensor数据 ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data",
                false
            )
        } else {
            LogKit.e(
                code::class.java.simpleName,
                "回调 sensor数据 ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data",
                false
            )
        }
        // The open acknowledgement is not sensor JSON and is skipped.
        val sensor = runCatching { Gson().fromJson(data as? String, Sensor::class.java) }.getOrNull()
            ?: return@startReadingAtrial
        //刚开始开启的时候 需要忽略前面300个ppg数据
        if (offset >= 0) {
            // The frame that takes offset below zero is also dropped: with 25-sample frames, 300
            // reaches 0 after 12 frames and the 13th makes it -25, so 325 samples are skipped.
            offset -= sensor.ppgs?.size ?: 0
            return@startReadingAtrial
        }
        DeviceHwSetKit.ppgSensorState.postValue(sensor)
        sensor.ppgs?.also {
            ppgs.addAll(it)
        }
    }
    //延迟3s后开始循环监测
    delay(3000)
    repeat(duration) {
        delay(1000)
        DeviceHwSetKit.measurePpgState.postValue(131)
        // The check runs on ticks 0, 5, 10 and so on. If rriList has not grown since the previous
        // check, the measurement stops with 133 and nothing is uploaded.
        if (it % 5 == 0) {
            LogKit.d(
                javaClass.simpleName,
                "sensor数据测量 循环监测:$it ppgSize:${ppgs.size} rriSize:${rriList.size}",
                true
            )
            if (rriList.size <= lastRriSize) {
                LogKit.d(
                    javaClass.simpleName,
                    "sensor数据测量 rri无数据了:$it",
                    true
                )
                DeviceHwSetKit.measurePpgState.postValue(133)
                DeviceHwSetKit.stopMeasurePpg(true, false, "rri无数据了")
                return
            }
            lastRriSize = rriList.size
        }
    }
    // ppg不足4600个时 每缺一个延迟10ms 再多等1s
    val needDataNum = 4600 - ppgs.size
    if (needDataNum > 0) {
        // For example, with 4000 samples collected, 600 are missing, so the wait is 7000 ms, and
        // the sensor callback can still add samples during it.
        val delayTime = needDataNum.times(10L)
        delay(delayTime + 1000)
    }
    DeviceHwSetKit.stopMeasurePpg(false, false, "正常的结束测量")
    val resultData = ppgs.map { it.green2 }.toMutableList()
    // The oldest values are dropped from the front, so 4700 samples lose their first 100. Fewer
    // than 4600 are sent as they are.
    if (resultData.size > 4600) {
        repeat(resultData.size - 4600) {
            resultData.removeFirst()
        }
    }
    LogKit.d(
        this::class.java.simpleName,
        "开始上报ppg数据Size:${resultData.size}",
        true
    )
    //最后一次性判断上传是否成功
    val isUpSuccess = if (resultData.isEmpty()) {
        false
    } else {
        LogKit.d(
            this::class.java.simpleName,
            "实际上报ppg数据Size:${resultData.size}",
            true
        )
        val ppgSources = ArrayList<MeasureData>().apply {
            val recordId = System.currentTimeMillis()
            val dataJson = Gson().toJson(resultData)
            val rriTimeJson = Gson().toJson(rriTimeList)
            this.add(
                MeasureData(
                    type = 2,
                    ppgValue = dataJson,
                    timeRriArr = rriTimeJson,
                    timestamp = recordId,
                    ppgFrequency = 100.0
                )
            )
        }
        // The record carries the RRI times with the green2 samples.
        DeviceHwSetKit.uploadPPG(ppgSources)
    }
    LogKit.d(this::class.java.simpleName, "ppg数据上报结果isOk:$isUpSuccess", true)
    if (!isUpSuccess) {
        DeviceHwSetKit.measurePpgState.postValue(135)
        return
    }
    DeviceHwSetKit.measurePpgState.postValue(132)
    //延迟100ms
    delay(100)
    DeviceHwSetKit.measurePpgState.postValue(130)
    // The last posted sensor value is reposted with its first and third constructor fields set to
    // null and its second kept, or null is posted if nothing was posted yet.
    DeviceHwSetKit.ppgSensorState.postValue(DeviceHwSetKit.ppgSensorState.value?.let { it.copy(null, it.component2(), null) })
}
