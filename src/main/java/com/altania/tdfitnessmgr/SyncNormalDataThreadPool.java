package com.altania.tdfitnessmgr;

import com.altania.tdlogsmodel.TdLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for syncing normal (history) data from the device, so the file reads
 * and parses of one sync run in the order they were handed in.
 */
public abstract class SyncNormalDataThreadPool {
    private static final ExecutorService SYNC_EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(String tag, Runnable runnable) {
        TdLogUtil.i(tag, "SyncNormalDataThreadPool execute");
        SYNC_EXECUTOR.execute(runnable);
    }
}
