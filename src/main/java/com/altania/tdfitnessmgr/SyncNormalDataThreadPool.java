/*
 * Runs sync tasks off the caller's thread by giving them to the shared ThreadPoolUtils pool, after
 * logging which caller sent each one.
 */
package com.altania.tdfitnessmgr;

import com.altania.tdcommonmodel.utils.ThreadPoolUtils;
import com.altania.tdlogsmodel.TdLogUtil;

/**
 * 数据同步任务的后台执行，交给公共线程池
 */
public abstract class SyncNormalDataThreadPool {
    /**
     * 在后台线程执行任务
     *
     * @param tag      调用方标签
     * @param runnable 任务
     */
    public static void execute(String tag, Runnable runnable) {
        // Only the caller tag is logged, never the task. Ordering and threading are decided by
        // ThreadPoolUtils.
        TdLogUtil.i("SyncNormalDataThreadPool", "execute from " + tag);
        ThreadPoolUtils.execute(runnable);
    }
}
