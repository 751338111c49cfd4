/*
 * Drives a paired watch through HiHealthDataStore calls that report back through callbacks. Each
 * call is wrapped in suspendCoroutine so callers can await it. syncHwSetting fetches the user's
 * device config and profile, then writes the user info and each switch and alarm in a fixed order,
 * one call at a time. PPG measurement runs as a single coroutine job in a private scope:
 * startMeasurePpg starts it, stopMeasurePpg stops it, and uploadPPG posts the collected samples.
 */
package com.zenvolix.shenai.bleDevice.huawei

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.altania.iwear.HiHealthKitData
import com.altania.iwearkit.data.store.HiHealthDataStore
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.entity.MeasureData
import com.zenvolix.shenai.entity.RequestMeasureDataType
import com.zenvolix.shenai.entity.Sensor
import com.zenvolix.shenai.entity.YzUserConfig
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.LogKit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import rxhttp.toAwait
import rxhttp.tryAwait
import rxhttp.wrapper.cache.CacheMode

/**
 * 手表设置、电量、消息与PPG测量：按用户的设备配置调用HiHealthDataStore的设置接口
 */
object DeviceHwSetKit {

    private const val TAG = "DeviceHwSetKit"
    /**
     * SupervisorJob keeps the scope usable after a launched job fails, so a later startMeasurePpg
     * can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var ppgJob: Job? = null

    val batteryLive = MutableLiveData<Int>()
    val measurePpgState = MutableLiveData<Int>()
    val ppgSensorState = MutableLiveData<Sensor>()

    /**
     * SDK结果码 → (是否成功, 说明)
     */
    fun getFlagToMsg(code: Int): Pair<Boolean, String> = when (code) {
        // Several success codes map to true. Any code not listed, such as 42, gives false with the
        // unknown-error text followed by 42.
        0, 100000, 200000, 300000 -> true to "成功"
        1 -> false to "失败"
        2 -> false to "参数错误"
        1003 -> false to "超时"
        9002 -> false to "设备不支持"
        9998 -> false to "设备未连接"
        else -> false to "未知错误$code"
    }

    /**
     * Suspends until BatteryCallback resumes the continuation. Every callback wrapped this way
     * must resume exactly once: a second resume throws, and no resume leaves the caller suspended.
     */
    suspend fun getBattery() = suspendCoroutine<Pair<Int, Int?>> {
        HiHealthDataStore.getBatteryInfo(CommonApp.obtain(), BatteryCallback(it))
    }

    suspend fun activeShake(time: Int, strength: Int, mode: Int) = suspendCoroutine<Boolean> {
        HiHealthDataStore.activeShake(CommonApp.obtain(), false, time, strength, mode, ActiveShakeCallback(it))
    }

    suspend fun sendMsg(title: String, content: String, motor: Int) = suspendCoroutine<Boolean> {
        val bundle = Bundle().apply {
            putString("title", title)
            putString("text", content)
            putInt("motor", motor)
            putString("packagename", CommonApp.obtain().packageName)
        }
        HiHealthDataStore.sendNotificationToDevice(CommonApp.obtain(), bundle, SendMsgCallback(it))
    }

    /**
     * 读取用户的设备配置与体征信息，逐项写入手表
     */
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun syncHwSetting(mac: String) {
        val ctx = CommonApp.obtain()
        val user = UserMMKV.user
        // The config request falls back to the cache when the network fails. tryAwait turns any
        // error into null, so config may be null.
        val config = getRequest(
            "/userDeviceConfig/getUserConfigByUid",
            hashMapOf("uid" to user?.uid),
            false,
            false,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(ResultBodyParser<YzUserConfig>(typeOf<YzUserConfig>().javaType)).tryAwait()?.data
        LogKit.d(TAG, "同步手表设置 mac=$mac config=$config", true)
        if (user != null) {
            val data = HiHealthKitData().apply {
                // Missing profile values become 0, and a height of 175.6 is truncated to 175.
                putInt("height", (user.height ?: 0.0).toInt())
                putFloat("weight", (user.weight ?: 0.0).toFloat())
                putInt("gender", user.sex ?: 0)
                // Keeps only the digits, and at most eight of them, so "1990-05-17" becomes
                // 19900517. A missing or unparseable birthday gives 0.
                putInt("birthday", user.birthday?.filter { it.isDigit() }?.take(8)?.toIntOrNull() ?: 0)
            }
            // User info is written whenever a user is logged in, even if the config request
            // failed.
            suspendCoroutine { HiHealthDataStore.setDeviceUserInfo(ctx, data, SetUserInfoCallback(it)) }
        }
        // Without a config, nothing else is sent.
        config ?: return
        // Each of the following calls waits for its callback before the next one starts, so the
        // watch receives one setting at a time, in this order.
        suspendCoroutine {
            HiHealthDataStore.setContinueMeasureHeartRateEnable(
                ctx, config.restHeartMeasureMode, HrMeasureModeCallback(config.restHeartMeasureMode, it)
            )
        }
        suspendCoroutine {
            HiHealthDataStore.setCoreSleepEnable(ctx, config.sleepSwitch, CoreSleepEnableCallback(config.sleepSwitch, it))
        }
        // Only a value of 1 turns a switch on; 0 or any other value sends false.
        val spo2Auto = config.spo2MeasureSwitch == 1
        suspendCoroutine {
            HiHealthDataStore.setDeviceSwitchEnable(ctx, "auto_spo2_measure_enable", spo2Auto, AutoSpo2hEnableCallback(spo2Auto, it))
        }
        suspendCoroutine {
            HiHealthDataStore.enableStressAutoMonitor(
                ctx, config.stressMeasureSwitch == 1, null, AutoStressEnableCallback(config.stressMeasureSwitch, it)
            )
        }
        val light = config.turnLightSwitch == 1
        suspendCoroutine {
            HiHealthDataStore.setDeviceSwitchEnable(ctx, "auto_light_screen_enable", light, AutoLightEnableCallback(light, it))
        }
        val lost = config.bluetoothReminderSwitch == 1
        suspendCoroutine {
            HiHealthDataStore.setDeviceSwitchEnable(ctx, "bt_lost_remind_enable", lost, LostRemindEnableCallback(lost, it))
        }
        val sedentary = config.sedentarySwitch == 1
        suspendCoroutine {
            HiHealthDataStore.setDeviceSwitchEnable(ctx, "activity_reminder_enable", sedentary, SetActivityRemindCallback(sedentary, it))
        }
        val hwHealth = config.hwHealthSwitch == 1
        suspendCoroutine {
            HiHealthDataStore.setDeviceSwitchEnable(ctx, "is_enable_hwhealth", hwHealth, HwHealthEnableCallback(hwHealth, it))
        }
        val restHeart = config.restHeartSwitch == 1
        suspendCoroutine {
            // restHeartSwitch enables both the raise and the down reminder, with restHeartMax and
            // restHeartMin as their limits.
            HiHealthDataStore.setHeartRateRemind(ctx, "raise", restHeart, config.restHeartMax, HrMaxRemindCallback(restHeart, config.restHeartMax, it))
        }
        suspendCoroutine {
            HiHealthDataStore.setHeartRateRemind(ctx, "down", restHeart, config.restHeartMin, HrMinRemindCallback(restHeart, config.restHeartMin, it))
        }
        suspendCoroutine {
            // spo2Switch and spo2Min are passed through unchanged, unlike the switches above,
            // which are compared to 1.
            HiHealthDataStore.setBloodOxygenDownRemind(ctx, config.spo2Switch, config.spo2Min, Spo2MinAlertCallback(config.spo2Switch, config.spo2Min, it))
        }
    }

    fun isPPGJobRunning() = ppgJob?.isActive == true

    /**
     * 开始PPG+RRI测量，duration秒
     */
    fun startMeasurePpg(duration: Int) {
        // Only one PPG job runs at a time; a call made while one is active is ignored.
        if (isPPGJobRunning()) {
            return
        }
        ppgJob = scope.launch { measurePpgLoop(duration) }
    }

    suspend fun stopMeasurePpg(isAbnormal: Boolean, cancelJob: Boolean, reason: String) {
        LogKit.d(TAG, "停止ppg测量 isAbnormal=$isAbnormal reason=$reason", true)
        val ctx = CommonApp.obtain()
        // Waits until the atrial stop is confirmed, then stops RRI reading without waiting for its
        // listener.
        suspendCoroutine { HiHealthDataStore.stopReadingAtrial(ctx, StopMeasurePpgCallback(it)) }
        HiHealthDataStore.stopReadingRri(ctx, StopMeasurePpgListener())
        // With cancelJob false, the PPG job keeps running, so code inside that job can stop the
        // device without cancelling itself.
        if (cancelJob) {
            ppgJob?.cancel()
        }
    }

    /**
     * 上传ppg原始数据（100Hz green2 + rri时间）
     */
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun uploadPPG(data: List<MeasureData>): Boolean {
        val resp = postRequest(
            "/measure/uploadBatch",
            hashMapOf(
                "measureDataList" to data,
                "measureItemType" to RequestMeasureDataType.HEART_PPG.first,
                "uid" to UserMMKV.user?.uid,
            )
        ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).tryAwait()
        // Any failure, including a null response from tryAwait, gives false; only code 200 counts
        // as uploaded.
        return resp?.code == 200
    }
}
