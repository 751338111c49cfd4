/*
 * Runs as a WorkManager coroutine job that starts a Huawei band data sync only when BLE
 * permissions are granted, an active bound Huawei device is stored, the SDK reports it connected,
 * and no PPG job is running. Every path returns success, so a skipped run is never retried and
 * simply waits for the next period.
 */
package com.zenvolix.shenai.bleDevice.huawei

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.zenvolix.shenai.entity.DeviceProduct
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.blePermissions
import com.hjq.permissions.XXPermissions

/**
 * 华为手环周期数据同步任务
 */
class DeviceHwPeriodicWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    companion object {
        const val TAG = "DeviceHwPeriodicWorker"
        /**
         * Lives in the companion object, so it counts runs per process, restarting at zero with
         * the app; it is used only in the log.
         */
        private var exeCount = 0
    }

    override suspend fun doWork(): Result {
        LogKit.d(TAG, "华为手环周期同步任务-app打开后第${++exeCount}次触发")
        if (!XXPermissions.isGranted(applicationContext, blePermissions)) {
            LogKit.d(TAG, "华为手环同步任务缺少权限，暂不执行", true)
            return Result.success()
        }
        // Takes the first bound entry with the Huawei product and state 1; any further matches are
        // ignored.
        val mac = DeviceConfigMMKV.getBoundDevices().firstOrNull { it.product == DeviceProduct.HUAWEI.product && it.state == 1 }?.mac
        if (mac.isNullOrEmpty()) {
            LogKit.d(TAG, "未发现绑定的华为手环，暂不执行", true)
            return Result.success()
        }
        // The second element of the returned pair is the SDK device list, matched by MAC.
        val device = DeviceHwAcKit.getDeviceList().second.firstOrNull { it.deviceMac == mac }
        LogKit.d(TAG, "是否在SDK列表中：$device(DeviceConnectState=2时表示连接成功)", true)
        // The log above treats state 2 as connected; any other state skips the sync.
        if (device == null || device.deviceConnectState != 2) {
            LogKit.d(TAG, "未发现蓝牙连接的华为手环，暂不执行", true)
            return Result.success()
        }
        if (DeviceHwSetKit.isPPGJobRunning()) {
            LogKit.d(TAG, "华为手环同正在进行AAR测量，暂不执行", true)
            return Result.success()
        }
        LogKit.d(TAG, "开始数据同步任务", true)
        HwWorkerKit.startWork(mac)
        return Result.success()
    }
}
