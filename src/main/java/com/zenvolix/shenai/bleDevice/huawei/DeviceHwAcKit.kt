/*
 * Connects a wearable by MAC address through the HiHealthDataStore SDK, using a BLE scan to find
 * it when the SDK does not already list it as connected. connectX guards against concurrent
 * attempts via connectStatusLive and delegates to connectMatch, which checks the SDK device list,
 * scans, connects, polls the connection broadcast, re-checks the SDK list and finally registers
 * the device with the server in bindSyncDevice. The object is also its own ScanCallback:
 * onScanResult fills scanResults, which connectMatch polls while a scan started by startScan runs
 * for eight seconds. Callback-based SDK calls are turned into suspend functions with
 * suspendCoroutine.
 */
package com.zenvolix.shenai.bleDevice.huawei

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import androidx.lifecycle.MutableLiveData
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.entity.DeviceModelInfo
import com.zenvolix.shenai.entity.HwConnectDevice
import com.zenvolix.shenai.entity.PlatformSupportDevice
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.ResultBodyData
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.getErrorMsg
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.parseToJson
import com.zenvolix.shenai.tools.toMD5
import com.altania.iwear.listener.ResultCallback
import com.altania.iwearkit.data.store.HiHealthDataStore
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp

@SuppressLint("MissingPermission")
object DeviceHwAcKit : ScanCallback() {

    private const val TAG = "DeviceHwAcKit"
    /**
     * SupervisorJob keeps one failed scan coroutine from cancelling the scope for later scans.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val bleAdapter: BluetoothAdapter by lazy { BluetoothAdapter.getDefaultAdapter() }
    /**
     * Starts at -1. While connectX runs it holds 1, and afterwards it holds connectX's result
     * code, where 0 means success.
     */
    val connectStatusLive = MutableLiveData<Int>(-1)
    /**
     * The first value is 1 while scanning and 0 after stopScan. The second value is the latest
     * matching result, or null for a pure state change.
     */
    val scanResultLive = MutableLiveData<Pair<Int, ScanResult?>>()
    /**
     * Cleared by every startScan and filled only by onScanResult, so it holds the current scan's
     * matches plus any left from the last scan.
     */
    private val scanResults = arrayListOf<ScanResult>()
    var hwDeviceMac = ""

    fun startScan() {
        LogKit.d(TAG, "先停止扫描stopScan()")
        // Stopping first ends any earlier scan on this same callback, because Android rejects
        // starting a scan for a callback that is already scanning.
        stopScan()
        scanResults.clear()
        scanResultLive.postValue(1 to null)
        // Launched, so startScan returns at once; the scan stops itself after 8 seconds.
        scope.launch {
            val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .build()
            LogKit.d(TAG, "startScan")
            // No filters are passed, so every advertisement reaches onScanResult, which does the
            // name filtering.
            bleAdapter.bluetoothLeScanner.startScan(null, scanSettings, this@DeviceHwAcKit)
            delay(8 * 1000)
            stopScan()
        }
    }

    fun stopScan() {
        LogKit.d(TAG, "stopScan")
        // Posts 0 even when no scan was running.
        scanResultLive.postValue(0 to null)
        bleAdapter.bluetoothLeScanner.stopScan(this)
    }

    // region 连接设备

    /**
     * 算法：
     * 1. 先调用华为SDK的设备列表接口，看看有没有连上
     * 2. 如果没连上，则进行设备扫描，看看有没有该设备
     * 3. 如果扫描到了，则进行连接，如果连接失败，则代表调用华为SDK失败
     * 4. 连接成功后，则会收到连接成功的广播消息，之后进行震动
     * 5. 震动之后，需要去查询华为SDK的设备列表接口，看看有没有连上
     */
    suspend fun connectX(mac: String): Pair<Int, String> {
        LogKit.d(TAG, "开始连接，start connectX($mac)", true)
        // This is true only when the status is exactly 1. A null, -1 or earlier result code such
        // as 1001 lets a new attempt proceed.
        if (connectStatusLive.value?.let { it != 1 } == false) {
            return 1 to "正在连接中，请稍后…"
        }

        // Any exception thrown inside connectMatch is caught below and reported as code -1.
        connectStatusLive.postValue(1)
        // 根据mac地址去连接
        val result = runCatching { connectMatch(mac) }
            .getOrNull() ?: (-1 to "unknown error")

        // The codes come from connectMatch: 0 ok, 1001 not scanned, 1002 SDK connect refused,
        // 2000+state broadcast timeout, 3000/3001 list check, 4000 server bind.
        LogKit.d(TAG, "连接结果，$mac - $result", true)
        // Only a result code of 0 keeps the mac; every failure clears it. It is set before the
        // status is posted, so the observer that starts the sync reads the new mac.
        hwDeviceMac = if (result.first != 0) "" else mac
        connectStatusLive.postValue(result.first)
        // The battery read runs after every attempt, whether it succeeded or failed.
        delay(200)
        DeviceHwSetKit.getBattery()
        return result
    }

    /**
     * 根据mac地址去连接
     */
    private suspend fun connectMatch(mac: String): Pair<Int, String> {
        LogKit.d(TAG, "根据mac地址连接，connectMatch($mac)", true)
        // Fast path: if the SDK already reports this MAC with state 2, no scan or connect is done.
        // A device not yet in the local bound list, matched by mac or imei, is first registered
        // with the server.
        val deviceListResult = getDeviceList()
        val connectDevice = deviceListResult.second.find { it.deviceMac == mac }
        LogKit.d(TAG, "设备是否在连接列表中： $connectDevice", true)
        if (connectDevice?.deviceConnectState == 2) {
            val isExist = DeviceConfigMMKV.getBoundDevices().any { it.mac == mac || it.imei == mac }
            if (!isExist) {
                runCatching { bindSyncDevice(connectDevice) }
                    .onFailure { return 4000 to getErrorMsg(it) }
                    .onSuccess { return 0 to connectDevice.parseToJson() }
            } else {
                return 0 to connectDevice.parseToJson()
            }
        }
        LogKit.d(TAG, "设备不在连接列表中，开始扫描$mac", true)
        var device: Pair<String, String> = "" to ""
        // Results from an earlier scan are reused. Only when the MAC is absent does a new scan
        // start, polled every 500 ms for at most 16 rounds, which is about the 8 s scan window.
        var scannedResult = scanResults.find { it.device.address == mac }
        if (scannedResult == null) {
            startScan()
            var count = 0
            do {
                delay(500)
                scannedResult = scanResults.find { it.device.address == mac }
                if (scannedResult != null) {
                    break
                }
                count++
            } while (count < 16)
        }
        if (scannedResult == null) {
            return 1001 to "未扫描到该设备"
        }
        device = scannedResult.device.name to scannedResult.device.address
        LogKit.d(TAG, "扫描到设备 ${device.first}-${device.second} 开始连接", true)
        // Clearing the last broadcast stops an intent left from an earlier connection being read
        // as this one's result.
        HwDeviceBroadcastReceiver.hwConnectStatusBroadcastReceiver.postValue(null)
        // The advertised name comes from the scan, while the caller's MAC is passed as given.
        val connectResult = connect(device.first, mac)
        if (connectResult.first != 0) {
            return 1002 to "华为SDK连接失败"
        }
        LogKit.d(TAG, "等待连接结果回调($mac)", true)
        // With count running from 1 to 30, polling waits up to about 60 s in 2 s steps. An intent
        // for another device name is ignored, and deviceState keeps the last matching state. For
        // example, a last seen state of 1 gives code 2001, and no matching intent at all gives
        // 2000.
        var deviceState = 0
        var count = 1
        do {
            delay(2000)
            val connectIntent = HwDeviceBroadcastReceiver.hwConnectStatusBroadcastReceiver.value
                ?.takeIf { it.getStringExtra("deviceName") == device.first }
            deviceState = connectIntent?.getIntExtra("state", -1) ?: deviceState
            if (deviceState == 2) {
                break
            }
            count++
        } while (count < 31)
        LogKit.d(TAG, "连接广播监听结果 state = $deviceState (state=2时为连接成功)", true)
        if (deviceState != 2) {
            return 2000 + deviceState to "连接失败$deviceState"
        }
        // The vibration gives the user a sign that the link is up. The SDK list is queried again
        // afterwards to confirm the device really appears there.
        DeviceHwSetKit.activeShake(1, 500, 0)
        delay(200)
        LogKit.d(TAG, "查询SDK中的绑定设备列表，确认是否真的连接成功($mac)", true)
        val deviceSdkResult = getDeviceList()
        if (deviceSdkResult.first != 0) {
            return 3000 to "华为SDK获取设备信息失败"
        }
        val ourDevice = deviceSdkResult.second.find { it.deviceMac == mac } ?: return 3001 to "未发现设备信息"
        LogKit.d(TAG, "调用服务端绑定接口($mac)", true)
        // A device the server will not accept is unbound again so the SDK is not left linked to
        // it. On success, HwWorkerKit is flagged so its next run is forced.
        runCatching { bindSyncDevice(ourDevice) }
            .onFailure {
                // 绑定失败需要把设备断开
                disconnect()
                return 4000 to getErrorMsg(it)
            }.onSuccess {
                HwWorkerKit.setForceExecute()
                return 0 to ourDevice.parseToJson()
            }
        return -1 to "unknown"
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun bindSyncDevice(connectDevice: HwConnectDevice): ResultBodyData<Any> {
        // Each step throws on failure, and the caller turns that into code 4000. This warehouse
        // check's response is discarded, so only its success matters. Every request uses the
        // network and falls back to the cache only when the network fails.
        getRequest(
            "/user/device/checkDeviceWarehoused", hashMapOf("sn" to connectDevice.deviceSn),
            false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
        // first() throws when the server returns no model for this serial.
        val deviceModelInfo = getRequest(
            "/device/getDeviceListByUuid", hashMapOf("uuid" to connectDevice.deviceSn),
            false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(ResultBodyArrayParser<DeviceModelInfo>(typeOf<DeviceModelInfo>().javaType)).await().first()
        // The SDK's MAC, name and serial plus the model DUID overwrite the server's values before
        // the match request.
        val platformDevice = getRequest(
            "/client/device/by/alias", hashMapOf("deviceAlias" to deviceModelInfo.deviceAlias),
            false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(BaseRxHttp.wrapResultBodyDataParser<PlatformSupportDevice>(typeOf<PlatformSupportDevice>().javaType))
            .await()
            .copy(
                mac = connectDevice.deviceMac,
                name = connectDevice.deviceName,
                deviceModelDuid = deviceModelInfo.deviceModelDuid,
                sn = connectDevice.deviceSn
            )
        // The alias prefers deviceAlias over alias, and the uuid field is the MD5 of the MAC.
        val result = postRequest(
            "/user/device/match",
            hashMapOf(
                "protocolMode" to platformDevice.protocolMode,
                "alias" to (platformDevice.deviceAlias ?: platformDevice.alias),
                "product" to platformDevice.product,
                "type" to platformDevice.type,
                "country" to HttpKit.getCurrentCountry(),
                "lang" to HttpKit.getCurrentLanguage(),
                "name" to platformDevice.name,
                "deviceDuid" to platformDevice.deviceDuid,
                "uid" to UserMMKV.user?.uid,
                "mac" to platformDevice.mac,
                "uuid" to platformDevice.mac?.toMD5(),
                "password" to "",
                "firmwareVersion" to "",
                "sn" to platformDevice.sn,
            ),
            false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType))
            .await()
        return result
    }

    /**
     * Suspends until the SDK calls onResult once, then returns its code and message unchanged.
     */
    suspend fun disconnect() = suspendCoroutine<Pair<Int, Any?>> { continuation ->
        HiHealthDataStore.unbindDevice(
            CommonApp.obtain(),
            null,
            object : ResultCallback {
                override fun onResult(resultCode: Int, message: Any?) {
                    continuation.resume(resultCode to message)
                }
            }
        )
    }

    private suspend fun connect(
        deviceName: String,
        deviceMac: String
    ) =
        suspendCoroutine<Pair<Int, Any?>> { continuation ->
            HiHealthDataStore.connectDevice(
                CommonApp.obtain(),
                deviceName, deviceMac,
                object : ResultCallback {
                    override fun onResult(resultCode: Int, message: Any?) {
                        continuation.resume(resultCode to message)
                    }
                }
            )
        }

    // endregion

    // region 获取设备列表
    suspend fun getDeviceList() = suspendCoroutine<Pair<Int, List<HwConnectDevice>>> { continuation ->
        HiHealthDataStore.getDeviceList(
            CommonApp.obtain(),
            object : ResultCallback {
                override fun onResult(resultCode: Int, message: Any?) {
                    // A null or non-list message yields an empty list, and elements of any other
                    // type are dropped, while the result code passes through as is.
                    val devices = (message as? List<*>)?.filterIsInstance<HwConnectDevice>().orEmpty()
                    continuation.resume(resultCode to devices)
                }
            }
        )
    }
    // endregion

    // region 扫描回调
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        // Results without a device name are dropped, and the brand check ignores case.
        val deviceName = result?.device?.name ?: return
        val containsHW = deviceName.contains("HUAWEI", true)
        // 其他品牌，直接过滤
        if (!containsHW) {
            return
        }
        LogKit.d(TAG, "${result.device.name}-${result.device.address}")
        // A device advertising repeatedly is appended each time, and the lookups by address take
        // the first entry.
        scanResults.add(result)
        scanResultLive.postValue(1 to result)
    }
    // endregion
}
