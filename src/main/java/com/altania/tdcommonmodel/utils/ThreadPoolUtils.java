/*
 * Runs tasks on one shared executor that hands each task straight to an idle or new thread, up to
 * twenty, and passes rejected tasks to ThreadPoolManager. The pool is built once at class load, so
 * later changes to the size fields do not resize it.
 */
package com.altania.tdcommonmodel.utils;

import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.threadpool.ThreadPoolManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPoolUtils {
    /**
     * 核心线程数
     */
    public static int sCorePoolSize = 5;

    /**
     * Thread keep-alive in seconds.
     */
    public static int sKeepAliveTime = 30;

    /**
     * 最大的线程数
     */
    public static int sMaxPoolSize = 20;

    /**
     * 用SynchronousQueue阻塞队列，任务直接交给空闲线程或新建线程执行，不做缓存。
     */
    public static BlockingQueue workQueue = new SynchronousQueue();

    /**
     * ThreadFactory负责创建线程，线程名为health-tpu-序号。
     */
    public static ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 0, so the first thread is health-tpu-0, and every thread shares it, keeping
        // names unique.
        public final AtomicInteger integer = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "health-tpu-" + integer.getAndIncrement());
        }
    };

    /**
     * 参数核心：5，最大：20，时间：30秒，同步队列，threadFactory 饱和策略：抛出RejectedExecutionException
     */
    public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(sCorePoolSize, sMaxPoolSize, sKeepAliveTime,
            TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.AbortPolicy());

    static {
        // Lets even the five core threads exit after 30 idle seconds.
        threadPool.allowCoreThreadTimeOut(true);
    }

    /**
     * 提交任务；线程池饱和时转交ThreadPoolManager执行。
     *
     * @param runnable Runnable
     * @return 始终为0
     */
    public static int execute(Runnable runnable) {
        try {
            // With no queue capacity, a 21st concurrent task finds all 20 threads busy and is
            // rejected here.
            threadPool.execute(runnable);
            TdLogUtil.d("ThreadPoolUtils", "activeCount : ", threadPool.getActiveCount(), " poolsSize ",
                    threadPool.getPoolSize(), " taskCount ", threadPool.getTaskCount());
        } catch (RejectedExecutionException exception) {
            // Rejected tasks still run elsewhere, and the caller still gets 0.
            ThreadPoolManager.getInstance().execute(runnable);
        }
        return 0;
    }

}
