/*
 * Lazily created, process-wide pool of four fixed threads. Tasks beyond the four running ones wait
 * in the executor's unbounded queue, so execute does not reject work while the pool is running.
 */
package com.altania.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能描述: 公共线程池(无界队列), 用于接收其它线程池拒绝的任务
 **/
public class ThreadPoolManager {
    private static final int CORE_POOL_SIZE = 4;

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ThreadPoolManager sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(CORE_POOL_SIZE);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
