/*
 * Enqueues one-off background syncing of watch data through WorkManager and can cancel it again.
 * syncNow throttles calls by a shared timestamp and enqueues only while liveSyncState reads idle,
 * tagging the request so cancelAllDataSyncingWork can drop it.
 */
package com.zenvolix.shenai.worker

import androidx.lifecycle.MutableLiveData
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zenvolix.shenai.bleDevice.huawei.HwWorkerKit
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.tools.LogKit

object WorkerController {

    const val SYNC_STATE_UPLOADING = 2
    const val SYNC_STATE_IDLE = 3
    const val SYNC_STATE_FINISH = 4

    /**
     * syncNow enqueues only while this holds SYNC_STATE_IDLE; nothing in this object changes it.
     */
    val liveSyncState = MutableLiveData(SYNC_STATE_IDLE)
    /**
     * An enqueued request waits until the network is connected and the battery is not low.
     */
    private val constraint: Constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .setRequiresBatteryNotLow(true)    //电量充足时
        .build()
    private const val HW_ONETIME_SYNCING_WORKER_TAG = "hw_onetime_syncing_worker"

    private var lastSyncCompleteTime = 0L

    fun syncNow() {
        // The window is 180,000 ms, computed as a Double: a call two minutes after the last
        // accepted one returns, while one at four minutes proceeds.
        if (System.currentTimeMillis() - lastSyncCompleteTime < 3 * 60 * 1e3) {
            return
        }
        // The stamp is set before the idle check, so a call that enqueues nothing still starts a
        // new three-minute wait.
        lastSyncCompleteTime = System.currentTimeMillis()
        LogKit.w(javaClass.simpleName, "同步数据准备执行")
        if (liveSyncState.value == SYNC_STATE_IDLE) {
            val syncHwDataRequest = OneTimeWorkRequest.Builder(HwSeriesDataSyncingWorker::class.java)
                .setConstraints(constraint)
                .addTag(HW_ONETIME_SYNCING_WORKER_TAG)
                .build()
            LogKit.w(javaClass.simpleName, "同步数据任务进入队列")
            WorkManager.getInstance(CommonApp.obtain()).enqueue(syncHwDataRequest)
        }
    }

    /**
     * Cancels by tag, so every request enqueued by syncNow is dropped, queued or running, and the
     * watch sync chain HwWorkerKit runs.
     */
    fun cancelAllDataSyncingWork() {
        WorkManager.getInstance(CommonApp.obtain())
            .cancelAllWorkByTag(HW_ONETIME_SYNCING_WORKER_TAG)
        WorkManager.getInstance(CommonApp.obtain()).cancelUniqueWork(HwWorkerKit.TAG)
    }

}
