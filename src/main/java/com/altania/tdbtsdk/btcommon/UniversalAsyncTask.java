/*
 * Queues intents onto one background thread, so jobs run one at a time, in the order enqueued,
 * without blocking the caller. Each job reads its "action" extra; only the default heart zone
 * action does anything, and its result is only logged.
 */
package com.altania.tdbtsdk.btcommon;

import android.content.Context;
import android.content.Intent;

import com.altania.datatype.HeartZoneConf;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.TdFitnessManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued work off the caller's thread, one intent after another. Action
 * "set_heart_zone_param_default" sends the default heart rate zones (5.7.33) to the device.
 */
public class UniversalAsyncTask {
    private static final String TAG = "UniversalAsyncTask";
    /**
     * One thread only, so a slow job delays every job queued after it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void enqueueWork(Context context, final Intent intent) {
        // A null intent is rejected before queueing, so onHandleWork always gets one.
        if (intent == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                onHandleWork(intent);
            }
        });
    }

    private static void onHandleWork(Intent intent) {
        String action = intent.getStringExtra("action");
        // Unknown or missing actions fall through and do nothing.
        if ("set_heart_zone_param_default".equals(action)) {
            TdFitnessManager.getInstance().setHeartRateZoneConfig(new HeartZoneConf(), new IBaseResponseCallback() {
                @Override
                public void onResponse(int errorCode, Object data) {
                    TdLogUtil.i(TAG, "set default heart zone result ", errorCode);
                }
            }, null);
        }
    }
}
