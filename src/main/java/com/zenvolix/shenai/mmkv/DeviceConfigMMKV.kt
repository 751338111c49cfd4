/*
 * Stores the connected device, the cached device lists and the per-type sync timestamps in the
 * key-value store that GlobalVar exposes as deviceMMKV. Values are kept as JSON strings or longs
 * through property delegates. The connected device also has an in-memory copy, and the deviceInfo
 * setter updates both the store and that copy. checkSnAndSync first checks the SN with the server,
 * then calls syncDeviceToCloud, which saves the device locally only after the server accepts the
 * binding. The list getters read only the stored JSON, and the suspend methods refresh that JSON
 * from the network.
 */
package com.zenvolix.shenai.mmkv

import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.entity.PlatformSupportDevice
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.deleteRequest
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.JsonKit
import com.zenvolix.shenai.tools.toMD5
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.worker.WorkerController
import com.google.gson.JsonParser
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.coroutineScope
import rxhttp.tryAwait
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp

/**
 * 配置信息管理器
 *
 */
@OptIn(ExperimentalStdlibApi::class)
object DeviceConfigMMKV {

    // -----------------设备信息 start------------------


    /**
     * 保存当前连接的设备
     */
    private var savedDeviceInfo: String? by GlobalVar.obtain().deviceMMKV.string("SAVED_DEVICE_INFO", null)

    /**
     * Parsed copy of savedDeviceInfo, so the getter reads the JSON at most once until the setter
     * replaces it. A successful parse is cached, but a failed one is not, so the next read tries
     * again.
     */
    private var cachedDeviceInfo: PlatformSupportDevice? = null

    /**
     * 保存当前连接的设备
     */
    var deviceInfo: PlatformSupportDevice?
        get() {
            if (cachedDeviceInfo != null) {
                return cachedDeviceInfo
            }
            // If parsing throws, the getter returns null and the cache stays empty.
            try {
                val deviceInfoJson: String? = savedDeviceInfo
                if (deviceInfoJson != null) {
                    val device = JsonKit.getInstance().fromJson(deviceInfoJson, PlatformSupportDevice::class.java)
                        .also { cachedDeviceInfo = it }
                    return device
                }
            } catch (e: Exception) {
                // 解析失败则返回 null
            }
            return null
        }
        set(value) {
            // Null removes the stored value, and any other value is stored as JSON. The cache is
            // updated only after the write, so if serialization throws, the old in-memory device
            // is kept.
            savedDeviceInfo =
                if (null == value)
                    null
                else
                    JsonKit.parseToJson(value)
            cachedDeviceInfo = value
        }

    /**
     * 校验SN号，并同步到服务器
     *
     * @param deviceInfo deviceInfo
     * @return 0-成功，1-SN没有入库，2-绑定返回了错误
     */
    suspend fun checkSnAndSync(deviceInfo: PlatformSupportDevice): Int {
        // 1.验证SN号是否合法
        if (!checkSN(deviceInfo.sn ?: "")) {
            // Returns 1 when the SN is not in the warehouse or the check request fails, before any
            // binding is tried. A null sn is checked as an empty string.
            return 1
        }

        // 2.同步到服务器
        val (success, _) = syncDeviceToCloud(deviceInfo)
        if (!success) {
            // Returns 2 in four cases: no user, no deviceDuid, a failed match request, or a failed
            // local save. The exception from syncDeviceToCloud is dropped here.
            return 2
        }

        return 0
    }

    // 查询SN号是否已入库，请求失败时视为未入库
    private suspend fun checkSN(sn: String): Boolean {
        val params = HashMap<String, String?>()
        params["sn"] = sn
        // tryAwait returns null on failure instead of throwing, so network errors count as "not
        // warehoused". Only code 200 counts as success.
        val result = getRequest("/user/device/checkDeviceWarehoused", params)
            .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType))
            .tryAwait()
        return result != null && result.code == 200
    }

    /**
     * 同步到服务器和把绑定的设备保存到本地
     *
     * @param deviceInfo deviceInfo
     * @return first-true表示成功，false表示失败，second-Exception
     */
    private suspend fun syncDeviceToCloud(deviceInfo: PlatformSupportDevice) = coroutineScope<Pair<Boolean, Exception?>> {
        val user: User? = UserMMKV.user
        // With no logged-in user, the method fails without an exception and sends no request.
        if (user == null) {
            return@coroutineScope Pair(false, null)
        }

        // 1.绑定到服务器
        val params: HashMap<String, Any?> = HashMap()
        params["protocolMode"] = deviceInfo.protocolMode
        // deviceAlias is used when present, otherwise alias.
        params["alias"] = deviceInfo.deviceAlias ?: deviceInfo.alias
        params["product"] = deviceInfo.product
        params["type"] = deviceInfo.type
        params["country"] = HttpKit.getCurrentCountry()
        params["lang"] = HttpKit.getCurrentLanguage()
        params["name"] = deviceInfo.name
        // The elvis return ends the coroutineScope block with a localized error before any request
        // is sent.
        params["deviceDuid"] = deviceInfo.deviceDuid
            ?: return@coroutineScope Pair(false, Exception(forString(R.string.device_not_match)))
        params["uid"] = user.uid
        params["mac"] = deviceInfo.mac
        // uuid is the MD5 of the mac, or null when mac is null.
        params["uuid"] = deviceInfo.mac?.toMD5()
        params["password"] = ""
        params["firmwareVersion"] = ""
        params["sn"] = deviceInfo.sn

        try {
            // await throws on failure, unlike tryAwait, and the catch turns that into Pair(false,
            // e). With REQUEST_NETWORK_FAILED_READ_CACHE, a failed network request falls back to a
            // cached response.
            postRequest(
                "/user/device/match",
                params,
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
        } catch (e: Exception) {
            e.printStackTrace()
            return@coroutineScope Pair(false, e)
        }

        // 2.保存到本地
        try {
            // This assignment runs only after the match request returned, so the local device is
            // written only once the server has accepted the binding.
            this@DeviceConfigMMKV.deviceInfo = deviceInfo
        } catch (e: Exception) {
            e.printStackTrace()
            return@coroutineScope Pair(false, e)
        }
        return@coroutineScope Pair(true, null)
    }

    /**
     * Returns without a request when there is no user, no uid, or both identifiers are null or
     * empty. Each non-null identifier is sent, so mac = "" with imei = "x" sends both. await lets
     * request errors reach the caller.
     */
    suspend fun syncUnbindStateToCloud(mac: String? = null, imei: String? = null) {
        val user = UserMMKV.user ?: return
        val uid = user.uid ?: return
        if (mac.isNullOrEmpty() && imei.isNullOrEmpty()) {
            return
        }
        val params: HashMap<String, String?> = HashMap()
        params["uid"] = uid
        if (mac != null) {
            params["mac"] = mac
        }
        if (imei != null) {
            params["imei"] = imei
        }
        deleteRequest("/user/device/removeMatch", params, true)
            .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
    }

    /**
     * 是否绑定了HW硬件设备
     */
    fun isHwSeriesModelBound() = deviceInfo != null && deviceInfo!!.isHwSeries

    // -----------------设备信息 end------------------


    //--------------------同步时间戳 start--------------------
    var hwSyncTimestampTW: Long by GlobalVar.obtain().deviceMMKV.long("hw_sync_timestamp_tw")

    /**
     * Each data type has its own key, so each type's sync progress is read and written separately.
     */
    var hwSyncTimestampBP: Long by GlobalVar.obtain().deviceMMKV.long("hw_sync_timestamp_bp")

    var hwSyncTimestampSport: Long by GlobalVar.obtain().deviceMMKV.long("hw_sync_timestamp_sport")

    var hwSyncTimestampSpo2h: Long by GlobalVar.obtain().deviceMMKV.long("hw_sync_timestamp_spo2h")

    var hwSyncTimestampHeartRate: Long by GlobalVar.obtain().deviceMMKV.long("hw_sync_timestamp_heart_rate")

    var hwSyncTimestampEcg: Long by GlobalVar.obtain().deviceMMKV.long("hw_sync_timestamp_ecg")

    var hwSyncTimestampSleep: Long by GlobalVar.obtain().deviceMMKV.long("hw_sync_timestamp_sleep")

    var hwSyncTimestampHrRest: Long by GlobalVar.obtain().deviceMMKV.long("hw_sync_timestamp_hr_rest")

    //--------------------同步时间戳 end--------------------


    /**
     * 清除所有配置
     */
    fun clearConfig() {
        // Work is cancelled first. The device is then cleared through the setter, which also
        // resets cachedDeviceInfo; clearAll alone would leave that in-memory copy in place.
        WorkerController.cancelAllDataSyncingWork()
        deviceInfo = null
        GlobalVar.obtain().deviceMMKV.clearAll()
    }

    // -----------------平台支持的设备列表缓存 start------------------

    private var platformSupportDevicesJson: String? by GlobalVar.obtain().deviceMMKV.string(
        "key_platform_support_devices"
    )

    val platformSupportDevices: List<PlatformSupportDevice>
        get() {
            // The list is parsed fresh on every read and is not cached. No stored JSON gives an
            // empty list, and parse errors are not caught here.
            val json = platformSupportDevicesJson
            return if (json != null) {
                val jsonArray = JsonParser.parseString(json)
                    .asJsonArray
                val list = mutableListOf<PlatformSupportDevice>()
                for (dataStr in jsonArray) {
                    list.add(JsonKit.getInstance().fromJson(dataStr, PlatformSupportDevice::class.java))
                }
                list
            } else {
                emptyList()
            }
        }

    // 更新平台支持的设备列表
    suspend fun getPlatformSupportDevices(): List<PlatformSupportDevice> {
        val params = HashMap<String, Any?>()
        // Only one page of up to 50 entries is requested.
        params["pageSize"] = 50
        val result = getRequest(
            "/client/device/list",
            params,
            false,
            true,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(ResultBodyArrayParser<PlatformSupportDevice>(typeOf<PlatformSupportDevice>().javaType)).await()
        // An empty result leaves the earlier cache in place, and a failed request throws from
        // await before this line, so neither one erases the stored list.
        if (result.isNotEmpty()) {
            platformSupportDevicesJson = JsonKit.parseToJson(result)
        }
        return result
    }

    // -----------------平台支持的设备列表缓存 end------------------

    // -----------------绑定的设备列表缓存 start------------------

    /**
     * 保存绑定的设备列表JSON
     */
    private var boundDevicesJson: String? by GlobalVar.obtain().deviceMMKV.string(
        "key_bound_devices"
    )

    /**
     * Same parsing as platformSupportDevices, but for the bound list.
     */
    val boundDevices: List<PlatformSupportDevice>
        get() {
            val json = boundDevicesJson
            return if (json != null) {
                val jsonArray = JsonParser.parseString(json)
                    .asJsonArray
                val list = mutableListOf<PlatformSupportDevice>()
                for (dataStr in jsonArray) {
                    list.add(JsonKit.getInstance().fromJson(dataStr, PlatformSupportDevice::class.java))
                }
                list
            } else {
                emptyList()
            }
        }

    // 更新绑定的设备列表
    suspend fun getBoundDevices(): List<PlatformSupportDevice> {
        val params = HashMap<String, Any?>()
        // uid is sent even when it is null.
        params["uid"] = UserMMKV.user?.uid
        params["pageSize"] = 50
        // A failed request gives an empty list instead of an exception.
        val result = getRequest("/user/device/getUserMatch", params)
            .toAwait(
                BaseRxHttp.wrapResultBodyDataParser<List<PlatformSupportDevice>>(
                    typeOf<List<PlatformSupportDevice>>().javaType
                )
            )
            .tryAwait() ?: emptyList()
        // Only state 1 is kept: states 1, 0, 1 store two devices. The cache is overwritten even
        // when the result is empty, including after a failed request, unlike
        // getPlatformSupportDevices.
        val boundDevices = result.filter { it.state == 1 }
        boundDevicesJson = JsonKit.parseToJson(boundDevices)
        return boundDevices
    }

    // -----------------绑定的设备列表缓存 end------------------
}
