/*
 * A WorkManager job copies recent health history from a paired wearable, read through
 * HiHealthDataStore, to the backend. The companion builds and enqueues a one-time request that
 * carries the device MAC. doWork resolves the MAC, checks the device against DeviceHwAcKit's list,
 * pushes settings and fetches per-type sync times from /user/device/getSyncTime. It then runs four
 * passes in a fixed order: minute health points, stress, sleep and workouts. Each pass turns
 * callback queries into suspending calls, maps the results into MeasureData lists and hands them
 * to batchCommit. The mac, platformSupportDevice and sb fields are shared by all passes within one
 * run.
 */
package com.zenvolix.shenai.bleDevice.huawei

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.entity.DeviceProduct
import com.zenvolix.shenai.entity.HealthDataItem
import com.zenvolix.shenai.entity.MeasureData
import com.zenvolix.shenai.entity.PlatformSupportDevice
import com.zenvolix.shenai.entity.RequestMeasureDataType
import com.zenvolix.shenai.entity.SleepData
import com.zenvolix.shenai.entity.StandardSleep
import com.zenvolix.shenai.entity.StressDataItem
import com.zenvolix.shenai.entity.YzSyncInfo
import com.zenvolix.shenai.event.CrashHandler
import com.zenvolix.shenai.event.LogEventKit
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.JsonKit
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.TimeKit
import com.google.gson.JsonParser
import com.altania.iwear.HiHealthDataQuery
import com.altania.iwear.listener.ResultCallback
import com.altania.iwearkit.data.store.HiHealthDataStore
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject
import rxhttp.toAwait
import rxhttp.tryAwait
import rxhttp.wrapper.cache.CacheMode
import java.util.Calendar
import java.util.Random
import java.util.UUID

/**
 * Opt-in is needed because KType.javaType, used to hand a reflected type to ResultBodyParser, is
 * an experimental stdlib API.
 */
@OptIn(ExperimentalStdlibApi::class)
class DeviceHwSyncWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {
    companion object {
        /**
         * Enqueues a new request on every call, so two calls start two independent syncs; the
         * returned id is the one getWorkInfoLive expects.
         */
        fun start(mac: String): UUID {
            val request = buildRequest(mac)
            WorkManager.getInstance(CommonApp.obtain()).enqueue(request)
            return request.id
        }

        /**
         * Lets a caller observe the state and final Result of a request started by start, using
         * the id that start returned.
         */
        fun getWorkInfoLive(requestId: UUID): LiveData<WorkInfo> {
            return WorkManager.getInstance(CommonApp.obtain()).getWorkInfoByIdLiveData(requestId)
        }

        /**
         * A getter rather than a stored value, so each request gets a newly built Constraints; the
         * job waits until the network is connected and the battery is not low.
         */
        private val constraints: Constraints
            get() {
                return Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .build()
            }

        /**
         * The MAC is stored under the key arg1, the same key doWork reads; an empty string makes
         * doWork fall back to the first bound device of the HUAWEI product. The tag lets callers
         * query or cancel all such requests together.
         */
        fun buildRequest(mac: String): OneTimeWorkRequest {
            val request = OneTimeWorkRequestBuilder<DeviceHwSyncWorker>()
                .setConstraints(constraints)
            val dataBuilder = Data.Builder()
            dataBuilder.put("arg1", mac)
            val data = dataBuilder.build()
            return request.setInputData(data)
                .addTag("DeviceHwSyncWorker").build()
        }

        /**
         * Prints the stack trace and also reports it as a crash_handler event with the formatted
         * trace and the worker name, so a failed pass is recorded while doWork moves on to the
         * next one.
         */
        private fun printAndUpload(e: Throwable) {
            e.printStackTrace()
            val add = mapOf(
                "opvs1" to CrashHandler.obtain().formatStackTrace(e),
                "opvs2" to "DeviceHwSyncWorker",
            )
            LogEventKit.obtain().logEvent("crash_handler", add)
        }

        private const val TAG = "DeviceHwSyncWorker"
    }

    /**
     * Set at the start of doWork and later read by getPlatformSupportDevice and by the workout
     * detail query, so both of those depend on doWork having resolved it first.
     */
    private var mac: String = ""
    /**
     * Lookup cache filled by batchCommit on its first call; if no bound device matches, it stays
     * null and the lookup is repeated on the next commit.
     */
    private var platformSupportDevice: PlatformSupportDevice? = null

    /**
     * Sync code for this run: a random digit from 0 to 8, followed by one code for each upload the
     * server accepted, in pass order.
     */
    private var sb = StringBuilder()
    /**
     * Returns failure only when no MAC can be found, the device is absent from the device list or
     * the sync-time response has no data. Otherwise it returns success even if every pass failed,
     * because each pass has its own try block.
     */
    override suspend fun doWork(): Result {
        mac = inputData.getString("arg1") ?: ""
        if (mac.isEmpty()) {
            // Example: input without arg1, and a bound list whose first HUAWEI entry has MAC m,
            // leads to syncing m; with no such entry mac stays empty and the check below fails the
            // work.
            mac = DeviceConfigMMKV.getBoundDevices().firstOrNull { it.product == DeviceProduct.HUAWEI.product }?.mac
                ?: mac
        }
        sb = StringBuilder().append("${Random().nextInt(9)}")
        LogKit.d(TAG, "开始同步任务, 获取设备信息 mac=$mac", true)
        if (mac.isEmpty()) {
            return Result.failure()
        }
        // Only the second element of the returned pair is used, as the list of devices searched
        // for a matching deviceMac.
        val deviceList = DeviceHwAcKit.getDeviceList()
        val targetDevice = deviceList.second.firstOrNull { it.deviceMac == mac } ?: return Result.failure()
        LogKit.d(TAG, "设置开关状态 $targetDevice", true)
        // Waits five seconds before DeviceHwSetKit.syncHwSetting runs for this mac; that call is
        // not inside a try block, so an exception from it leaves doWork.
        delay(5000);
        DeviceHwSetKit.syncHwSetting(mac)
        LogKit.d(TAG, "设备信息获取成功，开始获取上一次同步数据 $targetDevice", true)
        // REQUEST_NETWORK_FAILED_READ_CACHE lets a cached sync-time body be used when the network
        // call fails, and uid may be null when no user is stored. This call is outside any try
        // block, so an exception from await leaves doWork, which CoroutineWorker reports as
        // failure.
        val yzSyncInfoResp = getRequest(
            urlPath = "/user/device/getSyncTime",
            param = hashMapOf(
                "uid" to UserMMKV.user?.uid
            ),
            false,
            false,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(ResultBodyParser<YzSyncInfo>(typeOf<YzSyncInfo>().javaType)).await()
        // YzSyncInfo supplies every starting point below: minSyncTime plus the heart, rest heart,
        // SpO2 and step times for the minute pass, and separate stress, sleep and single-workout
        // times.
        val yzSyncInfo = yzSyncInfoResp.data ?: return Result.failure()
        LogKit.d(TAG, "上一次同步数据获取成功，开始同步", true)
        LogKit.d(TAG, "获取历史常规健康数据 开始", true)
        delay(5000)
        // Each pass catches its own Throwable, so one failing pass does not stop the later ones;
        // short pauses separate the passes.
        try {
            uploadNormalData(yzSyncInfo)
        } catch (e: Throwable) {
            printAndUpload(e)
        }
        LogKit.d(TAG, "获取历史压力数据 开始", true)
        delay(500)
        try {
            uploadStressData(yzSyncInfo.stressSyncTime)
        } catch (e: Throwable) {
            printAndUpload(e)
        }
        LogKit.d(TAG, "获取睡眠数据 开始", true)
        delay(500)
        try {
            uploadSleepData(yzSyncInfo.sleepSyncTime)
        } catch (e: Throwable) {
            printAndUpload(e)
        }
        LogKit.d(TAG, "获取历史运动数据 开始", true)
        delay(500)
        try {
            uploadSportData(yzSyncInfo.sportSingleTime)
        } catch (e: Throwable) {
            printAndUpload(e)
        }
        // Example: if the random digit is 4 and only the stress and sleep uploads were accepted,
        // sb holds 4 followed by the STRESS code and then the SLEEP_STANDARD code.
        LogKit.d(TAG, "数据同步完成,同步代码:$sb", true)
        return Result.success()
    }

    /**
     * 上传运动记录
     */

    private suspend fun uploadSportData(lastSyncTime: Long) {
        // The query window is in seconds; lastSyncTime is divided by 1000 below, so it arrives in
        // milliseconds, and the raw value is what gets logged.
        val endTimeSec = System.currentTimeMillis() / 1000
        var startTimeSec = lastSyncTime
        LogKit.d(
            TAG,
            "获取运动记录数据 上次同步时间:${TimeKit.toPatternString(startTimeSec, "yyyy-MM-dd HH:mm:ss")}",
            true
        )
        startTimeSec /= 1000
        val timeGap = endTimeSec - startTimeSec
        // Example: a last sync 90 seconds ago gives timeGap 90, under 120, so nothing is queried.
        // A last sync ten days ago exceeds 604800 seconds, so the window starts exactly seven days
        // before now, one day more than the stress and minute passes allow.
        if (timeGap < 2 * 60) {
            LogKit.d(TAG, "获取运动记录数据 时间间隔过短$timeGap", true)
            return
        }
        if (timeGap > 7 * 86400) {
            LogKit.d(TAG, "获取运动记录数据 时间范围过大:$startTimeSec,缩短到7天", true)
            startTimeSec = endTimeSec - 7 * 86400
        }
        // Turns the callback into a suspending call that returns the result code and raw result.
        // If the store never calls onResult the pass stays suspended, and a second onResult would
        // make resume throw IllegalStateException.
        val data = suspendCoroutine<Pair<Int, Any?>> { continuation ->
            HiHealthDataStore.getWorkoutRecord(
                CommonApp.obtain(),
                startTimeSec,
                endTimeSec,
                object : ResultCallback {
                    override fun onResult(resultCode: Int, result: Any?) {
                        continuation.resume(Pair(resultCode, result))
                    }
                }
            )
        }
        LogKit.d(TAG, "HiHealthDataStore.getWorkoutRecord()=$data", true)
        if (data.first != 0 || data.second == "SUCCESS") {
            return
        }
        // The result is read as JSON whose value object holds the workout and pace lists as
        // strings, so each one is read with getString and parsed again; a missing key throws
        // JSONException, which reaches the catch in doWork.
        val recordJson = JSONObject(data.second.toString()).getJSONObject("value")
        val workoutArray = JSONArray(recordJson.getString("data_workout_list"))
        val paceArray = JSONArray(recordJson.getString("data_pace_list"))
        LogKit.d(TAG, "运动记录Json长度=${workoutArray.length()}", true)
        // An empty workout list ends the pass with no commit, so sb gets no SPORT_SINGLE code.
        if (workoutArray.length() == 0) {
            return
        }
        val measureDataList = mutableListOf<MeasureData>()

        for (i in 0 until workoutArray.length()) {
            // jsonObj becomes the extra payload of one workout; SportJsonArrayCallback adds the
            // detail results to it, and the workout item and any matching pace entry are added
            // further down.
            val jsonObj = JSONObject()
            val sportItem = workoutArray.getJSONObject(i)
            // The detail request body has the shape {value:{code:workoutRecordId,
            // count:workoutDetailCount}, item:workoutDataDetail}; it is serialized and sent
            // together with the device mac.
            val detail = JSONObject()
            val value2 = JSONObject()
            value2.put("code", sportItem.getString("workoutRecordId"))
            value2.put("count", sportItem.getString("workoutDetailCount"))
            detail.put("value", value2)
            detail.put("item", "workoutDataDetail")
            LogKit.d(TAG, "查询单次详细的运动 开始 index:$i")
            val detailArray = JSONArray()
            // Each workout gets its own detail query keyed by its record id and detail count. The
            // watch streams one detail per reply (100000) and then finishes (200000), which puts
            // the details into jsonObj as workoutDetailsParam; an empty detailArray ends the sync.
            val p = suspendCoroutine<JSONArray> { continuation ->
                HiHealthDataStore.query(
                    CommonApp.obtain(),
                    mac,
                    detail.toString(),
                    SportJsonArrayCallback(detailArray, jsonObj, continuation)
                )
            }
            delay(500)
            // 任一记录没有详细数据时结束本次运动同步
            if (p.length() == 0) {
                // Workouts already collected in measureDataList for earlier indices are dropped
                // too, since the method returns before batchCommit runs.
                return
            }
            jsonObj.put("data_workout_list", sportItem)
            // Pace entries are matched on workoutRecordId; when several match, each put replaces
            // the previous one, so the last match in paceArray is kept.
            if (paceArray.length() > 0) {
                for (j in 0 until paceArray.length()) {
                    val pace = paceArray.getJSONObject(j)
                    if (pace.getInt("workoutRecordId") == sportItem.getInt("workoutRecordId")) {
                        jsonObj.put("data_pace_list", pace)
                    }
                }
            }
            LogKit.d(TAG, "查询单次详细的运动 结束 index:$i")
            // extra is built from jsonToMap's plain maps and lists rather than from the org.json
            // objects themselves.
            measureDataList.add(
                MeasureData(
                    type = 2,
                    // the workout's start (s) as the record time
                    targetTime = sportItem.optLong("startTime") * 1000,
                    extra = JsonKit.parseToJson(jsonToMap(jsonObj)),
                )
            )
        }
        LogKit.d("DeviceHwSyncWorker", "上报运动记录:${measureDataList.size}", true)
        // A successful commit appends the SPORT_SINGLE code to sb; an empty list or a failed
        // commit leaves sb unchanged.
        val code = RequestMeasureDataType.SPORT_SINGLE.first
        if (batchCommit(
                measureDataList,
                code,
            )
        ) {
            sb.append(RequestMeasureDataType.SPORT_SINGLE.second)
        }
    }

    /**
     * Recursively copies a JSONObject into a mutable map: nested objects become maps and arrays
     * become lists through jsonToList, while other values, JSONObject.NULL included, are kept as
     * they are.
     */
    private fun jsonToMap(jsonObject: JSONObject): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject.get(key)
            map[key] = when (value) {
                is JSONObject -> jsonToMap(value)
                is JSONArray -> jsonToList(value)
                else -> value
            }
        }
        return map
    }

    /**
     * Counterpart of jsonToMap for arrays: each element is converted the same way, and the list
     * keeps the array's index order.
     */
    private fun jsonToList(jsonArray: JSONArray): List<Any?> {
        val list = mutableListOf<Any?>()
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.get(i)
            list.add(
                when (item) {
                    is JSONObject -> jsonToMap(item)
                    is JSONArray -> jsonToList(item)
                    else -> item
                }
            )
        }
        return list
    }

    /**
     * 上传睡眠数据
     */
    private suspend fun uploadSleepData(lastSyncTime: Long) {
        // geSleepDiffDay returns 0 to 6. A value of 0 yields an empty range list, so no query runs
        // and batchCommit returns false for the empty list.
        val dayGap = geSleepDiffDay(lastSyncTime)
        LogKit.d(
            TAG,
            "获取睡眠数据 获取天数:${dayGap} 上次同步时间:${TimeKit.toPatternString(lastSyncTime, "yyyy-MM-dd HH:mm:ss")}",
            true
        )
        if (dayGap < 0) {
            return
        }
        val maxDayGap = when {
            dayGap > 6 -> 6
            else -> dayGap
        }
        // 睡眠分析
        val measureDataList = mutableListOf<MeasureData>()
        // One window per day, each running 20:00 to 20:00 in epoch seconds, ordered oldest first.
        val data = getDateTimeRangeFromPastDays(maxDayGap)
        data.forEach {
            // Each day is queried on its own; a non-zero result code skips only that day, and the
            // 500 ms pause follows every query whatever its code.
            val data = suspendCoroutine<Pair<Int, Any?>> { continuation ->
                HiHealthDataStore.execQueryCoreSleepResult(
                    CommonApp.obtain(),
                    it.first,
                    it.second,
                    30,
                    1,
                    object : ResultCallback {
                        override fun onResult(resultCode: Int, result: Any?) {
                            continuation.resume(Pair(resultCode, result))
                        }
                    }
                )
            }
            delay(500)
            LogKit.d(TAG, "HiHealthDataStore.execQueryCoreSleepResult()=$data", true)
            if (data.first != 0) {
                return@forEach
            }
            // The raw result is parsed into SleepData; a day whose top-level errCode is not 0 adds
            // nothing to the list.
            val sleepData =
                JsonKit.getInstance().fromJson(data.second.toString(), SleepData::class.java)
            LogKit.d(TAG, "sleepData.errCode=${sleepData.errCode}", true)
            if (sleepData.errCode == 0) {
                // Each errCodeArr entry names a session by startTime. The day summary and minute
                // status for that session are found by the same startTime, taking the last match,
                // and a session with no minute entry is skipped.
                sleepData.errCodeArr?.forEach { errCode ->
                    val sleepInDayArr =
                        sleepData.statusInDayArr?.findLast { it.startTime == errCode.startTime }
                    val sleepInMinuteArr =
                        sleepData.statusInMinuteArr?.findLast { it.startTime == errCode.startTime }
                    if (sleepInMinuteArr == null) {
                        return@forEach
                    }
                    // errCode 0 entries become standard sleep records of type 0 and errCode 100
                    // entries become nap records of type 1; any other code adds nothing.
                    when (errCode.errCode) {
                        0 -> {
                            if (sleepInDayArr == null) {
                                return@forEach
                            }
                            // Sessions whose wake-up time is not later than lastSyncTime are
                            // skipped, and so are sessions with no day summary.
                            if (sleepInDayArr.wakeUpTime <= lastSyncTime) {
                                return@forEach
                            }
                            val dataPoint = StandardSleep()
                            val sleepLine = StringBuilder()
                            // Each status character is one minute. A 1 adds 60 to lightSleepTime,
                            // 2 to remSleepTime, 3 to deepSleepTime and 4 to wakeTime, while any
                            // other value skips that minute and appends nothing. The appended
                            // character is the one in "00312" at the status index. Example: status
                            // 1123 gives 120 light, 60 REM, 60 deep and sleepLine 0031.
                            sleepInMinuteArr.status.forEach { ss ->
                                when (ss.toString().toInt()) {
                                    1 -> dataPoint.lightSleepTime += 60
                                    2 -> dataPoint.remSleepTime += 60
                                    3 -> dataPoint.deepSleepTime += 60
                                    4 -> dataPoint.wakeTime += 60
                                    else -> return@forEach
                                }
                                sleepLine.append("00312".substring(ss.toString().toInt(), ss.toString().toInt() + 1))
                            }
                            dataPoint.sleepDown = sleepInDayArr.fallAsleepTime
                            dataPoint.sleepUp = sleepInDayArr.wakeUpTime
                            dataPoint.sleepLine = sleepLine.toString()
                            // sleepDate is the local calendar day of the wake-up time, so a
                            // session that crosses midnight is dated by the morning it ended.
                            dataPoint.sleepDate =
                                getYearMonthDayFromTimestamp(dataPoint.sleepUp)
                            dataPoint.type = 0
                            dataPoint.breathingQualityScore = sleepInDayArr.sleepScoreOrign
                            dataPoint.lightSleepTimeScore = sleepInDayArr.deepSleepPartCnt
                            dataPoint.sleepScore = sleepInDayArr.sleepScore
                            // totalSleepTime is the span from fall-asleep to wake-up divided by
                            // 1000, so it counts skipped minutes as well as the ones added to the
                            // buckets above.
                            dataPoint.totalSleepTime =
                                ((dataPoint.sleepUp - dataPoint.sleepDown) / 1000).toInt()
                            val measureData = MeasureData(
                                type = 2,
                                targetTime = dataPoint.sleepUp,
                                extra = JsonKit.parseToJson(dataPoint),
                            )
                            measureDataList.add(measureData)
                        }

                        100 -> {
                            // Naps ending at or before lastSyncTime are skipped. napTime is the
                            // status length times 60, so a 45-character status gives 2700, and
                            // sleepLine keeps the raw status string.
                            if (sleepInMinuteArr.endTime <= lastSyncTime) {

                                return@forEach
                            }
                            val dataPoint = StandardSleep()
                            dataPoint.napTime = sleepInMinuteArr.status.length * 60
                            dataPoint.napSleepDown = sleepInMinuteArr.startTime
                            dataPoint.napSleepUp = sleepInMinuteArr.endTime
                            dataPoint.sleepLine = sleepInMinuteArr.status
                            dataPoint.sleepDate = getYearMonthDayFromTimestamp(dataPoint.napSleepUp)
                            dataPoint.type = 1
                            val measureData = MeasureData(
                                type = 2,
                                targetTime = dataPoint.napSleepUp,
                                extra = JsonKit.parseToJson(dataPoint),
                            )
                            measureDataList.add(measureData)
                        }

                        else -> {
                            // 非标准睡眠
                        }
                    }
                }
            }
        }
        LogKit.d("DeviceHwSyncWorker", "上报睡眠数据:${measureDataList.size}", true)
        val code = RequestMeasureDataType.SLEEP_STANDARD.first
        if (batchCommit(
                measureDataList,
                code,
            )
        ) {
            sb.append(RequestMeasureDataType.SLEEP_STANDARD.second)
        }
    }

    /**
     * 上传压力数据
     */
    private suspend fun uploadStressData(lastSyncTime: Long) {
        // Despite its name, this holds the current time in seconds and serves as the end of the
        // query window.
        val currentTimeMillis = System.currentTimeMillis() / 1000
        LogKit.d(
            TAG,
            "获取历史压力数据 上次同步时间:${TimeKit.toPatternString(lastSyncTime, "yyyy-MM-dd HH:mm:ss")}",
            true
        )
        // Example: a last sync 30 seconds ago gives gapTime 30 and no query; one ten days ago
        // exceeds 518400, so the window starts 518400 seconds before now.
        val lastSyncSecondTime = lastSyncTime / 1000
        val gapTime = currentTimeMillis - lastSyncSecondTime
        if (gapTime < 60 /* 一分钟 */) {
            LogKit.d(TAG, "获取历史压力数据 时间间隔过短$gapTime", true)
            return
        }
        val timeRangeLimit = 86400 * 6 /* 六天 */
        val lastSyncStartTime = if (gapTime > timeRangeLimit) {
            LogKit.d(TAG, "获取历史压力数据 时间范围过大:$lastSyncSecondTime,缩短到6天", true)
            currentTimeMillis - timeRangeLimit
        } else {
            lastSyncSecondTime
        }
        // The query returns the store's code and raw result; a non-zero code or a null result ends
        // the pass with no commit.
        val data = queryHwData(5000, lastSyncStartTime, currentTimeMillis)
        LogKit.d(
            TAG,
            "queryHwData(HiHealthPointType.DATA_POINT_STRESS)=$data",
            true
        )
        if (data.first != 0 || data.second == null) {
            return
        }
        val measureDataList = mutableListOf<MeasureData>()
        try {
            // The result is read as a JSON array of StressDataItem objects, gathered into
            // stressItems first. A parse error partway therefore leaves measureDataList empty, and
            // the commit below returns false.
            val jsonArray = JsonParser.parseString(data.second.toString()).asJsonArray
            val stressItems = mutableListOf<StressDataItem>()
            for (element in jsonArray) {
                val stressItem = JsonKit.getInstance().fromJson(element, StressDataItem::class.java)
                stressItems.add(stressItem)
            }
            stressItems.forEach { stressItem ->
                measureDataList.add(
                    MeasureData(
                        type = 2,
                        targetTime = stressItem.end_time * 1000,
                        h = stressItem.score,
                    )
                )
            }
        } catch (e: Exception) {
            LogKit.d(TAG, "获取历史压力数据 解析失败:${data.second}")
        }
        LogKit.d("DeviceHwSyncWorker", "获取历史压力数据 上报压力:${measureDataList.size}", true)
        val code = RequestMeasureDataType.STRESS.first
        if (batchCommit(
                measureDataList,
                code,
            )
        ) {
            sb.append(RequestMeasureDataType.STRESS.second)
        }
    }

    /**
     * Reads minute-level points from minSyncTime up to now, capped at six days and skipped when
     * under one minute. It groups them by start time and builds three upload lists: steps, heart
     * rate (regular and resting) and SpO2. Heart, resting heart, SpO2 and step values are each
     * kept only after that type's own sync time, even though the query window starts at
     * minSyncTime.
     */
    private suspend fun uploadNormalData(healthSyncTime: YzSyncInfo) {
        val endTimeSec = System.currentTimeMillis() / 1000
        var startTimeSec = healthSyncTime.minSyncTime
        LogKit.d(
            TAG,
            "获取历史常规健康数据 uid:${UserMMKV.user?.uid} 开始同步时间:${
                TimeKit.toPatternString(
                    startTimeSec,
                    "yyyy-MM-dd HH:mm:ss"
                )
            }",
            true
        )
        startTimeSec /= 1000
        val timeGap = endTimeSec - startTimeSec
        if (timeGap < 60 /* 一分钟 */) {
            LogKit.d(TAG, "获取历史常规健康数据 时间间隔过短$timeGap", true)
            return
        }
        val timeRangeLimit = 86400 * 6 /* 六天 */
        if (timeGap > timeRangeLimit) {
            LogKit.d(TAG, "获取历史常规健康数据 时间范围过大:$startTimeSec,缩短到6天", true)
            startTimeSec = endTimeSec - timeRangeLimit
        }
        // 查询华为同步常规健康数据
        LogKit.d(
            TAG,
            "queryHwData(HiHealthPointType.DATA_POINT_FITNESS) start=${startTimeSec} end=${endTimeSec}"
        )
        val arr = mutableListOf<HealthDataItem>()
        // The suspend result is only logged. Whether the worker goes on depends on whether arr has
        // any items. The watch answers in pages {funcName, value:{data_frame_list}} until
        // funcName "finished"; NormalDataResultCallback gathers them and resumes once.
        val dataPointErr = suspendCoroutine<Boolean> { cont ->
            val execQuery = HiHealthDataQuery()
            execQuery.sampleType = 4000
            execQuery.startTime = startTimeSec
            execQuery.endTime = endTimeSec
            HiHealthDataStore.execQuery(
                CommonApp.obtain(),
                execQuery,
                0,
                NormalDataResultCallback(arr, cont)
            )
        }
        LogKit.d(
            TAG,
            "queryHwData(HiHealthPointType.DATA_POINT_FITNESS)=$dataPointErr size=${arr.size}",
            true
        )
        if (arr.isEmpty()) {
            return
        }
        val measureSportDataList = mutableListOf<MeasureData>()
        val measureHrDataList = mutableListOf<MeasureData>()
        val measureSpo2hDataList = mutableListOf<MeasureData>()
        // Items without points are dropped and the rest are sorted by their first point's start
        // time, which sets the record order in each list. Points are then grouped by start time,
        // so all values for one minute end up in one record.
        arr.filter { it.data_point_list.isNotEmpty() }
            .sortedBy { it.data_point_list.first().data_point_start_time }
            .forEach { item ->
                item.data_point_list.groupBy { it.data_point_start_time }
                    .forEach { (startTime, dataPointList) ->
                        val startTime2 = startTime * 1000
                        var hr = 0
                        var stepr = 0
                        var spo2h = 0
                        var step = 0
                        var calorie = 0
                        var distance = 0
                        dataPointList.forEach {
                            // Only one-minute points are used; when several points of the same
                            // type share a start time, the last one read wins.
                            if (it.data_point_duration == 60) {
                                when (it.data_point_type) {
                                    7 -> {
                                        // Example: a heartSyncTime equal to startTime2 drops the
                                        // value, since the comparison is strictly greater.
                                        if (startTime2 > healthSyncTime.heartSyncTime) {
                                            hr = it.data_point_value
                                        }
                                    }

                                    6 -> {
                                        if (startTime2 > healthSyncTime.restHeartSyncTime) {
                                            stepr = it.data_point_value
                                        }
                                    }

                                    8 -> {
                                        if (startTime2 > healthSyncTime.spo2SyncTime) {
                                            spo2h = it.data_point_value
                                        }
                                    }

                                    1 -> {
                                        if (startTime2 > healthSyncTime.stepSyncTime) {
                                            step = it.data_point_value
                                        }
                                    }

                                    // Calorie and distance are not checked against any sync time
                                    // and reach the server only inside a step record, so they are
                                    // not sent for minutes whose step value stays 0.
                                    2 -> {
                                        calorie = it.data_point_value
                                    }

                                    3 -> {
                                        distance = it.data_point_value
                                    }

                                    else -> {
                                    }
                                }
                            }
                        }
                        if (step > 0) {
                            measureSportDataList.add(
                                sportMeasureData(startTime2, step, calorie, distance)
                            )
                        }
                        // Resting and regular heart rate share one list and are told apart by the
                        // order value their builders set: 0.0 for resting, 1.0 for regular.
                        if (stepr > 0) {
                            measureHrDataList.add(
                                restHrMeasureData(startTime2, stepr)
                            )
                        }
                        if (hr > 0) {
                            measureHrDataList.add(
                                hrMeasureData(startTime2, hr)
                            )
                        }
                        if (spo2h > 0) {
                            measureSpo2hDataList.add(
                                spo2hMeasureData(startTime2, spo2h)
                            )
                        }
                    }
            }
        // The three lists are committed separately in a fixed order, and each one adds its own
        // code to sb on success.
        LogKit.d("DeviceHwSyncWorker", "获取历史常规健康数据 上报运动:${measureSportDataList.size}", true)
        val code = RequestMeasureDataType.SPORT.first
        if (batchCommit(
                measureSportDataList,
                code,
            )
        ) {
            sb.append(RequestMeasureDataType.SPORT.second)
        }
        LogKit.d("DeviceHwSyncWorker", "获取历史常规健康数据 上报心率:${measureHrDataList.size}", true)
        val code2 = RequestMeasureDataType.HEART_RATE.first
        if (batchCommit(
                measureHrDataList,
                code2,
            )
        ) {
            sb.append(RequestMeasureDataType.HEART_RATE.second)
        }
        LogKit.d("DeviceHwSyncWorker", "获取历史常规健康数据 上报血氧:${measureSpo2hDataList.size}", true)
        val code3 = RequestMeasureDataType.SPO2H.first
        if (batchCommit(
                measureSpo2hDataList,
                code3,
            )
        ) {
            sb.append(RequestMeasureDataType.SPO2H.second)
        }
    }

    /**
     * Returns false for an empty list without making a request. Otherwise it posts the list with
     * its type code, the uid and the bound device's duid and imei, using 30-second timeouts. It
     * returns true only for a non-null response with code 200.
     */
    private suspend fun batchCommit(
        data: List<MeasureData>,
        measureItemType: String
    ): Boolean {
        if (data.isEmpty()) {
            return false
        }
        // Resolved lazily, so the bound-device lookup runs once per run when a device matches.
        if (platformSupportDevice == null) {
            platformSupportDevice = getPlatformSupportDevice()
        }
        var res = false
        val uid = UserMMKV.user?.uid
        // Upload
        val uploadRequest = postRequest(
            "/measure/uploadBatch",
            hashMapOf(
                "measureDataList" to data,
                "measureItemType" to measureItemType,
                "series" to "XT001_Pro",
                "uid" to uid,
                "deviceModelDuid" to platformSupportDevice?.deviceDuid,
                "deviceUuid" to platformSupportDevice?.imei,
            )
        )
            .connectTimeout(30000)
            .readTimeout(30000)
            .writeTimeout(30000)
        // ResultBodyParser<Any> is enough because only the response code is checked; a null from
        // tryAwait counts as failure below.
        val yzSyncInfoResp = uploadRequest.toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).tryAwait()
        if (yzSyncInfoResp?.code == 200) {
            LogKit.d(
                "DeviceHwSyncWorker",
                "服务端上报成功 $measureItemType 结果:200  内容:${JsonKit.parseToJson(data)}",
                true
            )
        } else {
            LogKit.e(
                "DeviceHwSyncWorker",
                "服务端上报失败 $measureItemType 结果:${yzSyncInfoResp?.code}  内容:${JsonKit.parseToJson(data)}",
                true
            )
        }
        if (yzSyncInfoResp != null) {
            if (yzSyncInfoResp.code == 200) {
                res = true
            }
        }
        return res
    }

    /**
     * Matches a bound device whose mac or imei equals this run's mac and whose state is 1; returns
     * null when none matches.
     */
    private suspend fun getPlatformSupportDevice(): PlatformSupportDevice? {
        return DeviceConfigMMKV.getBoundDevices()
            .firstOrNull { (it.mac == mac || it.imei == mac) && it.state == 1 }
    }

    /**
     * Suspending wrapper around HiHealthDataStore.execQuery for one sample type and a start and
     * end time, which callers pass in seconds; it resumes with the result code and raw result.
     */
    private suspend fun queryHwData(
        type: Int,
        startTime: Long,
        endTime: Long
    ): Pair<Int, Any?> {
        return suspendCoroutine { cont ->
            LogKit.d(this::class.java.simpleName, "$type $startTime $endTime")
            val execQuery = HiHealthDataQuery()
            execQuery.sampleType = type
            execQuery.startTime = startTime
            execQuery.endTime = endTime
            HiHealthDataStore.execQuery(
                CommonApp.obtain(),
                execQuery,
                0,
                object : ResultCallback {
                    override fun onResult(resultCode: Int, result: Any?) {
                        cont.resume(Pair(resultCode, result))
                    }
                }
            )
        }
    }

    /**
     * Uses MeasureData's positional constructor: the start time is the fifth argument, and step,
     * calorie and distance follow as doubles. The last argument is start plus 60e3, one minute
     * later in milliseconds, passed as a Double.
     */
    private fun sportMeasureData(
        startTime2: Long,
        step: Int,
        calorie: Int,
        distance: Int
    ): MeasureData {
        return MeasureData(
            null,
            2,
            null,
            null,
            startTime2,
            null,
            null,
            step.toDouble(),
            calorie.toDouble(),
            distance.toDouble(),
            startTime2 + 60e3,
        )
    }

    /**
     * order 0.0 separates resting readings from hrMeasureData's 1.0 within the shared heart-rate
     * list.
     */
    private fun restHrMeasureData(startTime2: Long, stepr: Int): MeasureData {
        return MeasureData(
            type = 2,
            targetTime = startTime2,
            endTime = startTime2 + 60e3,
            h = stepr.toDouble(),
            order = 0.0,
        )
    }

    private fun hrMeasureData(startTime2: Long, hr: Int): MeasureData {
        return MeasureData(
            type = 2,
            targetTime = startTime2,
            endTime = startTime2 + 60e3,
            order = 1.0,
            h = hr.toDouble(),
        )
    }

    /**
     * 血氧
     */
    private fun spo2hMeasureData(startTime2: Long, spo2h: Int): MeasureData {
        // Unlike the heart-rate records, no order is set; the end time is again one minute after
        // the start.
        return MeasureData(
            type = 2,
            targetTime = startTime2,
            endTime = startTime2 + 60e3,
            h = spo2h.toDouble(),
        )
    }

    /**
     * Counts the 20:00-to-20:00 days between the millisecond timestamp and today's 20:00, giving 1
     * to 6, or returns 0 when the timestamp is within 15 minutes of now. A timestamp after today's
     * 20:00 still yields 1 because of the one-minute floor. Example: at 10:00 with a timestamp of
     * 19:00 yesterday, the gap is 1500 minutes, which is above 1440 and not a multiple of it, so
     * the result is 1500 / 1440 + 1 = 2.
     */
    private fun geSleepDiffDay(timestamp: Long): Int {
        // 获取当前时间的 Calendar 实例
        val nowCalendar = Calendar.getInstance()

        // 计算当前时间与传入时间戳的时间差
        val timeDiff = nowCalendar.timeInMillis - timestamp

        // 如果时间差小于等于15分钟，则返回0
        if (timeDiff <= 15 * 60 * 1000L) {
            return 0
        }

        // 获取当前时间的 Calendar 实例，并设置为当天的 20 点
        val twentyHoursAgo = nowCalendar.apply {
            set(Calendar.HOUR_OF_DAY, 20)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        // 计算传入时间戳与当天20点的时间差
        val diffInMinutes = if (timestamp < twentyHoursAgo) {
            (twentyHoursAgo - timestamp) / 60000 // 将差额转换为分钟
        } else {
            0L
        }

        // 确保时间差至少为 1 分钟
        val adjustedDiffInMinutes = diffInMinutes.coerceAtLeast(1)

        // 计算天数
        var daysDiff = if (adjustedDiffInMinutes <= 24 * 60) {
            1L
        } else if (adjustedDiffInMinutes % (24 * 60) == 0L) {
            adjustedDiffInMinutes / (24 * 60)
        } else {
            adjustedDiffInMinutes / (24 * 60) + 1
        }

        if (daysDiff > 6) {
            daysDiff = 6
        }

        return daysDiff.toInt()
    }

    /**
     * Builds one window per day, going back from the window that starts at yesterday's 20:00, with
     * times in epoch seconds, and reverses the list so the oldest window comes first. Example:
     * days = 2 gives [two days ago 20:00, yesterday 20:00] and then [yesterday 20:00, today
     * 20:00]. The last window ends at today's 20:00 even before that time, and days = 0 gives an
     * empty list.
     */
    private fun getDateTimeRangeFromPastDays(days: Int): List<Pair<Long, Long>> {
        // 获取当前时间的 Calendar 实例
        val nowCalendar = Calendar.getInstance()

        val timeRangeList = mutableListOf<Pair<Long, Long>>()
        // 遍历每一天
        for (day in 1..days) {
            // 计算当前这一天的起始时间
            val startCalendar = nowCalendar.clone() as Calendar
            startCalendar.add(Calendar.DAY_OF_YEAR, -day)
            startCalendar.set(Calendar.HOUR_OF_DAY, 20)
            startCalendar.set(Calendar.MINUTE, 0)
            startCalendar.set(Calendar.SECOND, 0)
            startCalendar.set(Calendar.MILLISECOND, 0)

            // 计算当前这一天的结束时间
            val endCalendar = startCalendar.clone() as Calendar
            endCalendar.add(Calendar.DAY_OF_YEAR, 1)

            // 将起始时间和结束时间保存到列表中
            timeRangeList.add(Pair(startCalendar.timeInMillis / 1000, endCalendar.timeInMillis / 1000))
        }

        return timeRangeList.reversed()
    }

    /**
     * 将时间戳转换为年、月、日格式的字符串
     */
    private fun getYearMonthDayFromTimestamp(timestamp: Long): String {
        // 创建 Calendar 实例
        val calendar = Calendar.getInstance()
        // The timestamp is read as milliseconds and converted in the default time zone; the result
        // is a zero-padded year, month and day joined by dashes.
        calendar.timeInMillis = timestamp

        // 获取年、月、日
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1 // 月份从0开始
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        return String.format("%04d-%02d-%02d", year, month, day)
    }
}
