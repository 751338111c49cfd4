/*
 * Schedules the wearable data sync with WorkManager. For one device, a unique chain runs the sync
 * worker and then the order worker. It starts at most once per ten minutes unless setForceExecute
 * was called first. A 15-minute periodic worker is registered when the object first initializes.
 * isRunning and getWorkInfosLiveData read the same unique work name, so callers can poll or
 * observe that chain.
 */
package com.zenvolix.shenai.bleDevice.huawei

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import java.util.concurrent.TimeUnit
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.network.getErrorMsg
import com.zenvolix.shenai.tools.LogKit

object HwWorkerKit {

    const val TAG = "DeviceHwAcKit"
    private var lastWorkExecuteTime: Long = 0
    private var forceExecuteFlag = false

    private val workManager = WorkManager.getInstance(CommonApp.obtain())
    val stateLiveData = MutableLiveData<List<WorkInfo>>()
    private var workState = 0
    private var isSetObserveForever = false

    init {
        // The periodic re-sync starts once the app first uses the kit.
        workManager.enqueueUniquePeriodicWork(
            DeviceHwPeriodicWorker.TAG, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<DeviceHwPeriodicWorker>(15, TimeUnit.MINUTES).build()
        )
    }

    fun startWork(mac: String) {
        val currentTimeMillis = System.currentTimeMillis()
        // diff is positive only once more than 600000 ms have passed since the last start. For
        // example, a call 4 minutes later gives -360000, and nothing is enqueued.
        val diff = currentTimeMillis - lastWorkExecuteTime - 10 * 60 * 1000
        LogKit.d("华为手环数据同步任务startWork($mac)", "forceFlag=$forceExecuteFlag diff=$diff", true)
        if (forceExecuteFlag || diff > 0) {
            forceExecuteFlag = false
            // The timestamp is reset before enqueueing. KEEP leaves an unfinished chain with this
            // name in place, so a call made while a sync is running still restarts the ten-minute
            // window but adds no work.
            lastWorkExecuteTime = currentTimeMillis
            val syncWork = DeviceHwSyncWorker.buildRequest(mac)
            val orderWork = DeviceHwOrderWorker.buildRequest(mac)
            workManager.beginUniqueWork(TAG, ExistingWorkPolicy.KEEP, syncWork)
                .then(orderWork).enqueue()
        }
    }

    fun getWorkInfosLiveData(): LiveData<List<WorkInfo>> {
        return workManager.getWorkInfosForUniqueWorkLiveData(TAG)
    }

    fun isRunning(): Boolean {
        var isRun = false
        runCatching {
            // get() blocks the calling thread until WorkManager answers. A thrown failure is
            // logged and the method returns false.
            val list = workManager.getWorkInfosForUniqueWork(TAG).get()
            val syncWork = list?.getOrNull(0)
            val orderWork = list?.getOrNull(1)
            // no work info at all is also reported as running
            isRun = list.isNullOrEmpty() || list.any { !it.state.isFinished }
            LogKit.d(
                TAG,
                "isRunning = $isRun, 数据同步任务: ${syncWork?.state?.name}, 医嘱下发任务: ${orderWork?.state?.name}"
            )
        }.onFailure {
            LogKit.e(TAG, getErrorMsg(it))
        }
        return isRun
    }

    fun setForceExecute() {
        forceExecuteFlag = true
    }

}
