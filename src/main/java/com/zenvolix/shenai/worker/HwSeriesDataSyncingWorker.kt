/*
 * Turns watch health records into batch uploads for a background WorkManager job and tracks, per
 * data type, the time up to which data has been uploaded. checkSynchronizationTime reads a stored
 * per-type timestamp and turns it into a (start, end) window in epoch seconds, limited to a set
 * range. buildSleepRecord groups sleep segments by the date of waking, folds each group into a
 * StandardSleep with a per-minute sleep line, adds naps as separate entries and passes everything
 * to batchCommit. batchCommit posts the list to the upload endpoint and, only when a result comes
 * back, writes the caller's timestamp into that type's stored key, which checkSynchronizationTime
 * reads back for every type except sleep_standard. The date grouping reuses one Calendar field, so
 * those calls must not overlap on one instance.
 */
package com.zenvolix.shenai.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.entity.HwHealthData
import com.zenvolix.shenai.entity.HwSleep
import com.zenvolix.shenai.entity.MeasureData
import com.zenvolix.shenai.entity.StandardSleep
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.push.NotificationHelper
import com.zenvolix.shenai.tools.JsonKit
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.TimeKit
import com.zenvolix.shenai.tools.forString
import com.google.gson.Gson
import java.util.Calendar
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.tryAwait

/**
 * Coroutine-based WorkManager worker whose per-instance state is the reusable Calendar and the
 * fixed notification id.
 */
class HwSeriesDataSyncingWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    private val dataTypeArray = arrayOf("fitness", "spo2", "heartRate")
    /**
     * Scratch calendar that judgeTimeBelongToWhichDate changes on every call, so concurrent date
     * lookups on one instance would overwrite each other's fields.
     */
    private val tempCalendarForCalculator: Calendar = Calendar.getInstance()
    /**
     * Constant id handed to NotificationHelper, so this worker's notification is always posted
     * under the same id.
     */
    private val notificationId: Int = 14000

    /**
     * Returns (start, end) in epoch seconds for a type key; an unknown key starts from 0 and so
     * takes the no-record path.
     */
    private fun checkSynchronizationTime(syncTimeType: String): Pair<Long, Long> {
        var lastTime: Long = when (syncTimeType) {
            "sport" -> DeviceConfigMMKV.hwSyncTimestampSport
            "heart_rate" -> DeviceConfigMMKV.hwSyncTimestampHeartRate
            "spo2" -> DeviceConfigMMKV.hwSyncTimestampSpo2h
            "tw" -> DeviceConfigMMKV.hwSyncTimestampTW
            "bp" -> DeviceConfigMMKV.hwSyncTimestampBP
            "heart_ecg" -> DeviceConfigMMKV.hwSyncTimestampEcg
            "sleep_standard" -> DeviceConfigMMKV.hwSyncTimestampSleep
            "heart_rest" -> DeviceConfigMMKV.hwSyncTimestampHrRest
            else -> 0L
        }
        // Despite the name, this is the current time in epoch seconds and becomes the window end;
        // stored timestamps are compared with it as seconds.
        val duration = System.currentTimeMillis() / 1000
        if (syncTimeType == "sleep_standard") {
            // Sleep ignores the stored time and always looks back 30 hours (108000 s), e.g. now =
            // 200000 gives (92000, 200000).
            return (duration - 30 * 60 * 60).to(duration)
        }
        if (lastTime <= 0L) {
            LogKit.i(
                javaClass.simpleName,
                "WorkManager同步Hw手表数据,无记录的同步时间数据"
                , true
            )
            // With no stored time the window starts 23 hours (82800 s) back.
            lastTime = duration - 23 * 60 * 60
        }
        // The gap is computed once, so after the no-record reset it is 82800 and neither check
        // below fires; each later check sees the gap from before the other's reset.
        val durationTime = duration - lastTime
        // A gap of a day or more is cut to 23 hours, e.g. last = now - 90000 becomes last = now -
        // 82800.
        if (durationTime >= 24 * 60 * 60) {
            LogKit.i(
                javaClass.simpleName,
                "WorkManager同步Hw手表数据,同步时间差距超过24小时$durationTime"
                , true
            )
            lastTime = duration - 23 * 60 * 60
        }
        // A gap of 60 s or less, including a stored time in the future (negative gap), widens the
        // window to the last 120 s.
        if (durationTime <= 60) {
            LogKit.i(
                javaClass.simpleName,
                "WorkManager同步Hw手表数据,同步时间差距太短$durationTime"
                , true
            )
            lastTime = duration - 2 * 60
        }
        LogKit.i(
            javaClass.simpleName,
            "WorkManager同步Hw手表数据,$syncTimeType" +
                    "上次同步时间$lastTime -当前时间$duration = ${duration - lastTime}"
            , true
        )
        return lastTime.to(duration)
    }

    override suspend fun doWork(): Result {
        val result = Result.failure()
        return result
    }

    /**
     * The timestamp plays no part in the grouping; it is only handed to batchCommit, which stores
     * it as the sleep sync time if the upload returns a result.
     */
    private suspend fun buildSleepRecord(hwData: HwHealthData<HwSleep>, timestamp: Long) {
        val measureList = mutableListOf<MeasureData>()
        hwData.dataList?.let { sleepList ->
            //按照起床日期对睡眠进行分组
            sleepList
                .groupBy {
                    // wakeupTime is in seconds and is converted to ms for the date rule, so a
                    // wake-up before noon counts for the previous date.
                    judgeTimeBelongToWhichDate(it.wakeupTime.toLong() * 1000)
                }
                .forEach { (_, sleepList) ->
                    val standardSleep = StandardSleep(dataSource = 0)
                    // Collects naps found in the current segment; it is emptied after each
                    // segment, so every nap is added once.
                    val napSleepList = mutableListOf<StandardSleep>()
                    // Sorting by fall-asleep time lets the gap filler below compare each segment
                    // with the end of the earlier ones.
                    sleepList.sortedBy {
                        it.fallAsleepTime
                    }.forEach { itemSleep ->
                        val startTime = itemSleep.fallAsleepTime * 1000L
                        val endTime = itemSleep.wakeupTime * 1000L
                        var wakeUpScore = 0L
                        var remSleepT = 0L
                        var shallowSleepT = 0L
                        var deepSleepT = 0L
                        // One character per minute of detail: 9 for unknown or other states, 0
                        // light, 3 REM, 1 deep, 2 awake, and none for naps. Example: light 30 then
                        // deep 20 gives thirty 0s and twenty 1s, with 1800 s light and 1200 s
                        // deep.
                        val sleepLineBuilder = StringBuilder()
                        itemSleep.sleepDetail?.forEach {
                            when (it.sleepState) {
                                0 -> {//未知
                                    repeat(it.duration) {
                                        sleepLineBuilder.append("9")
                                    }
                                }
                                1 -> {//浅度睡眠
                                    // Detail durations are minutes; the per-stage totals are kept
                                    // in seconds.
                                    val duration = it.duration * 60
                                    shallowSleepT += duration
                                    repeat(it.duration) {
                                        sleepLineBuilder.append("0")
                                    }
                                }
                                2 -> {//REM
                                    val duration = it.duration * 60
                                    remSleepT += duration
                                    repeat(it.duration) {
                                        sleepLineBuilder.append("3")
                                    }
                                }
                                3 -> {//深度睡眠
                                    val duration = it.duration * 60
                                    deepSleepT += duration
                                    repeat(it.duration) {
                                        sleepLineBuilder.append("1")
                                    }
                                }
                                4 -> {//清醒
                                    val duration = it.duration * 60
                                    wakeUpScore += duration
                                    repeat(it.duration) {
                                        sleepLineBuilder.append("2")
                                    }
                                }
                                5 -> {//午睡
                                    // Each nap becomes its own record with dataSource 1, running
                                    // from the detail startTime in seconds for its duration, e.g.
                                    // start 1000 and 20 minutes gives sleepUp (1000 + 1200) * 1000
                                    // ms.
                                    val duration = it.duration * 60
                                    napSleepList.add(
                                        StandardSleep(
                                            sleepDown = it.startTime * 1000L,
                                            sleepUp = (it.startTime + it.duration * 60) * 1000L,
                                            sleepDate = TimeKit.toPatternString(endTime, "yyyy-MM-dd"),
                                            dataSource = 1,
                                            napSleepTime = duration
                                        )
                                    )
                                }
                                else -> {
                                    repeat(it.duration) {
                                        sleepLineBuilder.append("9")
                                    }
                                }
                            }
                        }
                        //全是午睡,则不计算在晚上睡眠里面
                        if (itemSleep.sleepDetail.isNullOrEmpty() || itemSleep.sleepDetail.all { it.sleepState == 5 }) {
                        } else {
                            //补算期间多长睡眠时间
                            val recordBuilder = StringBuilder()
                            //跟上一个睡眠段有时间误差
                            val gaps =
                                if (standardSleep.sleepUp == 0L || startTime <= standardSleep.sleepUp) {
                                    // There is no gap when nothing has been added yet or when the
                                    // segment overlaps or touches the previous end.
                                    0
                                } else {
                                    ((startTime - standardSleep.sleepUp)).div(1000).div(60)
                                        .toInt()
                                }
                            // The gap in whole minutes is filled with 9s ahead of this segment's
                            // line, e.g. previous end 02:00 and next start 02:15 gives fifteen 9s,
                            // which keeps the line at one character per minute.
                            if (gaps > 0) {
                                repeat(gaps) {
                                    recordBuilder.append("9")
                                }
                            }
                            // sleepDown keeps the earliest start of the group, and sleepUp below
                            // keeps the latest end.
                            if (standardSleep.sleepDown == 0L) {
                                standardSleep.sleepDown = startTime
                            } else if (standardSleep.sleepDown > startTime) {//取最小
                                standardSleep.sleepDown = startTime
                            }
                            // The total is end minus start in seconds, so awake and unknown
                            // minutes count too.
                            standardSleep.totalSleepTime += ((endTime - startTime) / 1000).toInt()
                            standardSleep.lightSleepTime += shallowSleepT.toInt()
                            standardSleep.deepSleepTime += deepSleepT.toInt()
                            standardSleep.remSleepTime += remSleepT.toInt()
                            standardSleep.wakeTime += wakeUpScore.toInt()
                            standardSleep.recordTime = endTime
                            standardSleep.sleepDate = TimeKit.toPatternString(endTime, "yyyy-MM-dd")
                            // Score fields are overwritten, so the latest segment in fall-asleep
                            // order wins.
                            standardSleep.sleepScore = itemSleep.sleepScore
                            standardSleep.lightSleepTimeScore = itemSleep.deepSleepPart
                            if (standardSleep.sleepUp == 0L) {
                                standardSleep.sleepUp = endTime
                            } else {
                                //取最大
                                if (standardSleep.sleepUp < endTime) {
                                    standardSleep.sleepUp = endTime
                                }
                            }
                            // sleepLine is appended across all night segments of the group.
                            standardSleep.sleepLine += recordBuilder.toString() + sleepLineBuilder.toString()
                            // The record is serialized right after each segment, so it holds the
                            // group's totals so far; a group with two night segments yields two
                            // entries, the second covering both.
                            measureList.add(
                                MeasureData(
                                    measure_data = JsonKit.parseToJson(standardSleep),
                                    measureTime = standardSleep.recordTime
                                )
                            )
                        }
                        // Naps are added even when the segment's night part was skipped.
                        if (napSleepList.isNotEmpty()) {
                            napSleepList.forEach { nap ->
                                measureList.add(
                                    MeasureData(
                                        measure_data = JsonKit.parseToJson(nap),
                                        measureTime = nap.napSleepUp
                                    )
                                )
                            }
                            napSleepList.clear()
                        }
                    }
                }
        }
        // When no records were built, nothing is uploaded and no sync time is stored.
        if (measureList.isNotEmpty()) {
            batchCommit(data = measureList, measureType = "sleep_standard", timestamp)
        }
    }

    /**
     * 上传记录离散性数据
     */
    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun batchCommit(
        data: List<MeasureData>,
        measureType: String,
        currentTime: Long
    ): Boolean {
        // Returns false without a request for an empty type or list, or when no user or uid is
        // stored.
        if (measureType.isEmpty() || data.isEmpty()) return false
        val loginUser = UserMMKV.user ?: return false
        val uid = loginUser.uid ?: return false

        // heart_rest is sent to the server as heart_rate but keeps its own stored timestamp below.
        val measureItemType = when (measureType) {
            "heart_rest" -> "heart_rate"
            else -> measureType
        }

        // The request body holds the record list, the type, a fixed series tag, the uid and the
        // stored device identifiers, which may be null.
        HashMap<String, Any?>().also {
            it["measureDataList"] = data
            it["measureItemType"] = measureItemType
            it["series"] = "huawei"
            it["uid"] = uid
            it["deviceModelDuid"] = DeviceConfigMMKV.deviceInfo?.deviceDuid
            it["deviceUuid"] = DeviceConfigMMKV.deviceInfo?.uuid
        }.let {
            // Connect, read and write timeouts are 30000 ms each; tryAwait yields null instead of
            // throwing, and a null result counts as a failed upload.
            postRequest("/measure/uploadBatch", it)
                .connectTimeout(30000)
                .readTimeout(30000)
                .writeTimeout(30000)
                .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType))
                .tryAwait()
                .let { result ->
                    LogKit.i(
                        javaClass.simpleName,
                        "WorkManager同步Hw手表数据 服务端上报 $measureType 结果:" + (result != null).toString() + "  内容:${Gson().toJson(data)}"
                        , true
                    )
                    //更新本地缓存同步时间
                    if (result != null) when (measureType) {
                        "bp" -> DeviceConfigMMKV.hwSyncTimestampBP =
                            currentTime
                        "tw" -> DeviceConfigMMKV.hwSyncTimestampTW =
                            currentTime
                        "spo2" -> DeviceConfigMMKV.hwSyncTimestampSpo2h =
                            currentTime
                        "sport" -> DeviceConfigMMKV.hwSyncTimestampSport =
                            currentTime
                        "heart_ecg" -> DeviceConfigMMKV.hwSyncTimestampEcg =
                            currentTime
                        "sleep_standard" -> DeviceConfigMMKV.hwSyncTimestampSleep =
                            currentTime
                        "heart_rate" -> {
                            // The sync time for the type is stored only when the upload
                            // returned a result. The return value reports success.
                            DeviceConfigMMKV.hwSyncTimestampHeartRate =
                                currentTime
                        }
                        "heart_rest" -> DeviceConfigMMKV.hwSyncTimestampHrRest =
                            currentTime
                    }
                    // A type not listed above that uploads with a result still returns true but
                    // stores no time.
                    return result != null
                }
        }
    }

    /**
     * Maps an epoch-ms time to the yyyy-MM-dd date it counts for. From midnight up to and
     * including 12:00:00.000 it is the previous date. Any other time gives its own date, because
     * the 20:00 branch and the final fallback both format the same day. Example: 07:30 on day D
     * gives D-1, and 13:00 on day D gives D.
     */
    private fun judgeTimeBelongToWhichDate(time: Long): String {
        //判断当前的时间是属于哪一个日期的,中午12点之前算上一个日期、晚上八点之后算这个日期本身
        tempCalendarForCalculator.timeInMillis = time
        // Setting the calendar to midnight and then to 12:00 of the same day gives the inclusive
        // morning range.
        TimeKit.setTime(tempCalendarForCalculator, 0, 0, 0, 0)
        val leftMin = tempCalendarForCalculator.timeInMillis
        TimeKit.setTime(tempCalendarForCalculator, 12, 0, 0, 0)
        val rightMin = tempCalendarForCalculator.timeInMillis
        if (time in leftMin..rightMin) {//0点到12点之间
            // Stepping the calendar back one day before formatting yields the previous date.
            tempCalendarForCalculator.add(Calendar.DAY_OF_YEAR, -1)
            return TimeKit.toPatternString(tempCalendarForCalculator, "yyyy-MM-dd")
        } else {//20点到24点之间
            // The bounds run from 20:00:00 to 23:59:59.000 of the same day, and a time in range
            // formats that day.
            TimeKit.setTime(tempCalendarForCalculator, 20, 0, 0, 0)
            val leftMin2 = tempCalendarForCalculator.timeInMillis
            TimeKit.setTime(tempCalendarForCalculator, 23, 59, 59, 0)
            val rightMin2 = tempCalendarForCalculator.timeInMillis
            if (time in leftMin2..rightMin2) {
                return TimeKit.toPatternString(tempCalendarForCalculator, "yyyy-MM-dd")
            }
        }
        // Afternoon and early-evening times, and the last sub-second before midnight, fall through
        // to here and format the time itself.
        return TimeKit.toPatternString(time, "yyyy-MM-dd")
    }

    /**
     * Posts the syncing notification using strings resolved from the app context, under the fixed
     * notificationId.
     */
    private fun showNotification() {
        NotificationHelper.showNotification(
            CommonApp.obtain(),
            forString(R.string.data_syncing_service),
            forString(R.string.bt_data_service_is_running),
            notificationId
        )
    }
}
