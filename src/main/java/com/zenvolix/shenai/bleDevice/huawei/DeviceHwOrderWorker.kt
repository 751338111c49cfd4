/*
 * Runs as a WorkManager job that delivers pending medical orders to a bound HUAWEI-product watch.
 * It resolves the watch MAC, fetches orders from the server, and writes at most 200 of them as
 * JSON to a file. It passes that file's path, size and CRC32 to HiHealthDataStore.send, then polls
 * until the SDK callback reports a result. Only on code 0 does it mark the plan as status 2 on the
 * server and send a notification message. The companion builds and enqueues the request with the
 * MAC under "arg1", and callers observe progress by the returned UUID.
 */
package com.zenvolix.shenai.bleDevice.huawei

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.entity.DeviceProduct
import com.zenvolix.shenai.entity.OrderResult
import com.zenvolix.shenai.entity.OrderResult2
import com.zenvolix.shenai.entity.SendOrder
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.JsonKit
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.TimeKit
import com.altania.iwearkit.data.store.HiHealthDataStore
import kotlinx.coroutines.delay
import org.json.JSONObject
import rxhttp.toAwait
import rxhttp.tryAwait
import rxhttp.wrapper.cache.CacheMode
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.net.URLDecoder
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.CheckedInputStream
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * 下发医嘱给华为手表app
 */
class DeviceHwOrderWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * Filled in doWork from the input data or the bound-device fallback, and used as the target
     * for the SDK send.
     */
    private var mac = ""
    /**
     * Collects notes on titles and contents that toSendOrder truncated, and is logged after the
     * file is written.
     */
    private var sbOrder: StringBuilder = StringBuilder()

    companion object {
        private const val TAG = "DeviceHwOrderWorker"
        private fun getConstraints(): Constraints {
            return Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build()
        }

        // Requires a connected network and a battery that is not low; doWork reads the MAC back
        // from the "arg1" key.
        fun buildRequest(mac: String): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<DeviceHwOrderWorker>()
                .setConstraints(getConstraints())
                .setInputData(workDataOf("arg1" to mac))
                .addTag(TAG)
                .build()
        }

        // Returns the request id so callers can pass it to getWorkInfoLive and observe the state
        // of this run.
        fun start(mac: String): UUID {
            val workRequest = buildRequest(mac)
            WorkManager.getInstance(CommonApp.obtain()).enqueue(workRequest)
            return workRequest.id
        }

        fun getWorkInfoLive(requestId: UUID): LiveData<WorkInfo> {
            return WorkManager.getInstance(CommonApp.obtain()).getWorkInfoByIdLiveData(requestId)
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun doWork(): Result {
        mac = inputData.getString("arg1") ?: ""
        // When no MAC was given, this takes the first bound device whose product is HUAWEI; if
        // there is none, mac stays empty and the job fails just below.
        if (mac.isEmpty()) {
            val list = DeviceConfigMMKV.getBoundDevices()
            val device = list.find {
                it.product == DeviceProduct.HUAWEI.product
            }
            mac = device?.mac ?: mac
        }
        // Reset here so the logged truncation notes describe this run only.
        sbOrder = StringBuilder()
        LogKit.d(TAG, "下发医嘱 开始 mac=$mac", true)
        if (mac.isEmpty()) {
            return Result.failure()
        }
        // If the SDK device list lacks this MAC, the job ends as success, so the run finishes
        // without sending anything.
        val (_, list) = DeviceHwAcKit.getDeviceList()
        val device = list.find { it.deviceMac == mac } ?: run {
            return Result.success()
        }

        LogKit.d(TAG, "设备信息获取成功，开始获取医嘱数据 $device", true)

        // This cache mode tries the network first and falls back to a cached response when the
        // request fails.
        val api = getRequest(
            "/medical-order-plan/app/selectDistributeMedical", hashMapOf(
                "uid" to UserMMKV.user?.uid
            ), false,
            false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        )
        val data = api.toAwait(
            ResultBodyParser<OrderResult2>(typeOf<OrderResult2>().javaType)
        ).await()

        val orderResult2 = data.data
        LogKit.d(TAG, "获取待执行的医嘱Id:${orderResult2?.id}", true)
        val orderList = orderResult2?.medicalRecordVoList
        if (orderList.isNullOrEmpty()) {
            return Result.failure()
        }
        // Reversing before taking the first chunk keeps the last 200 server entries. For example,
        // with 350 orders, original items 349 down to 150 are sent. Entries rejected by
        // toSendOrder drop out, so fewer than 200 may remain. first() cannot throw here because
        // the list is known to be non-empty.
        val list2 = orderList.reversed()
        val list3 = list2.chunked(200).first().mapNotNull {
            toSendOrder(it)
        }

        val json = JsonKit.parseToJson(list3)
        val downloadFilePath = GlobalVar.obtain().downloadPath
        val file = writeToFile("${downloadFilePath}yizhu_vip.txt", json)
        LogKit.d(
            TAG,
            "下发医嘱 下发条数:${list3.size} 内容json长度:${json.length} 文件大小:${file.length()} 长度校验:$sbOrder",
            true
        )
        LogKit.d(TAG, "下发医嘱 内容json:$json", true)

        // The SDK receives a file reference, not the orders themselves: the path, name, byte size
        // and CRC32 hex string as fileCert.
        val json2 = JSONObject()
        val itemData = JSONObject()
        itemData.put("filePath", "${downloadFilePath}yizhu_vip.txt")
        itemData.put("fileName", "yizhu_vip.txt")
        itemData.put("fileSize", file.length())
        itemData.put("fileCert", getDileCRC32("${downloadFilePath}yizhu_vip.txt"))
        json2.put("item", "CZWSendFile")
        json2.put("value", itemData)
        LogKit.d(TAG, "下发医嘱 开始调用 SDK传递的内容:$json2", true)
        // -1 means no callback has arrived yet; the callback overwrites this captured variable,
        // which the polling loop below reads.
        var resultCode = -1
        HiHealthDataStore.send(CommonApp.obtain(), mac, json2.toString()) { code, result ->
            LogKit.d(TAG, "回调 下发医嘱 code:$code msg: data:$result", true)
            resultCode = code
        }
        // 等待SDK回调，最多约600秒
        var index = 0
        delay(1000L)
        // Codes -1 and 300000 both count as still pending. index breaks at 601, so after the first
        // 1 s delay there are at most 600 more, about 601 s in total. After a timeout, resultCode
        // is still pending, which is non-zero, so the job fails.
        while (resultCode == 300000 || resultCode == -1) {
            if (++index >= 601) {
                break
            }
            delay(1000L)
        }
        LogKit.d(TAG, "下发医嘱 SDK结果:$resultCode == 0", true)
        // The orders are marked delivered only when the watch took the file.
        if (resultCode != 0) {
            return Result.failure()
        }

        // 提交运行结果
        val updateParam = hashMapOf(
            "id" to orderResult2?.id,
            "status" to 2L
        )
        // tryAwait gives null on error, so a null code also fails the check below.
        val api2 = postRequest(
            "/medical-order-plan/updateMedical",
            updateParam
        ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).tryAwait()
        LogKit.d(TAG, "下发医嘱 更新医嘱状态结果code:${api2?.code}", true)
        if (api2?.code != 200) {
            LogKit.d(TAG, "下发医嘱 api失败", true)
            return Result.failure()
        }
        LogKit.d(TAG, "下发医嘱 成功", true)

        // 通知
        val title = orderResult2?.msgTitle ?: ""
        val content = orderResult2?.msgContent ?: ""
        // Missing title or content are sent as empty strings.
        DeviceHwSetKit.sendMsg(title, content, 1)
        return Result.success()
    }

    /**
     * Returns null for a blank title or content, so the caller drops that entry. Times in
     * "yyyy-MM-dd HH:mm:ss" become epoch seconds, and a missing time becomes 0. btShow maps true
     * to 1 and false to 0.
     */
    private fun toSendOrder(item: OrderResult): SendOrder? {
        if (item.title.isNullOrEmpty() || item.content.isNullOrEmpty()) {
            LogKit.e(TAG, "下发医嘱数据出错", true)
            return null
        }
        val startTime =
            item.startTime?.let { TimeKit.changeTimeToStamp(it, "yyyy-MM-dd HH:mm:ss") / 1000 }
                ?: 0L
        val endTime =
            item.endTime?.let { TimeKit.changeTimeToStamp(it, "yyyy-MM-dd HH:mm:ss") / 1000 } ?: 0L
        val order = SendOrder(
            orderId = item.id,
            title = item.title,
            content = item.content,
            strat = startTime, end = endTime,
            btShow = if (item.btShow) 1 else 0,
            clickIntent = item.clickIntent,
            packageName = null
        )
        // 标题最多6个字符，内容最多200个字符，超出部分截断并记录
        if ((order.title?.length ?: 0) > 6) {
            // The full original title is recorded before cutting. For example, an 8-character
            // title keeps its first 6 characters.
            sbOrder.append("title过长:${item.title}").append(" ")
            order.title = order.title?.substring(0, 6) ?: ""
        }
        if ((order.content?.length ?: 0) > 200) {
            sbOrder.append("content过长:${item.content}").append(" ")
            order.content = order.content?.substring(0, 200) ?: ""
        }
        return order
    }

    /**
     * Any earlier file at this path is deleted and replaced, so each run overwrites the last one.
     * writeText writes UTF-8 by default.
     */
    private fun writeToFile(fileName: String, string: String): File {
        val file = File(fileName)
        if (file.exists()){
            file.delete()
        }
        file.createNewFile()
        file.writeText(text = string)
        return file
    }

    /**
     * The path is URL-decoded before opening. A missing or unreadable file yields an empty string.
     */
    private fun getDileCRC32(fp: String): String {
        // 计算文件的CRC32校验值
        var strCrc32 = ""
        val crc = CRC32()
        var dwSize: Long = 0
        val file = File(URLDecoder.decode(fp, "utf-8"))
        if (file.exists() && file.canRead()) {
            dwSize = file.length()
            val bis = BufferedInputStream(FileInputStream(file), 8192)
            val cis = CheckedInputStream(bis, crc)
            val readBuffer = ByteArray(1048576)
            // 读取数据，否则CRC值一直为初始值.
            while (cis.read(readBuffer) != -1) {
            }
            // Hex without zero padding: for example, a CRC of 0x0A1B2C3D gives "A1B2C3D".
            strCrc32 = crc.value.toString(16).uppercase()
        }
        return strCrc32
    }

}
