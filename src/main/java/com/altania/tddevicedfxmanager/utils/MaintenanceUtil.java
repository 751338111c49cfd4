/*
 * One eagerly created instance, handed out only as MaintenaceInterface, keeps the latest result
 * reported to it and logs each report.
 */
package com.altania.tddevicedfxmanager.utils;

import com.altania.tdlogsmodel.TdLogUtil;

/**
 * Retry bookkeeping for device log collection: remembers whether the last collection succeeded.
 */
public class MaintenanceUtil implements MaintenaceInterface {
    private static final String TAG = "MaintenanceUtil";

    private static final MaintenanceUtil INSTANCE = new MaintenanceUtil();

    /**
     * Volatile, so a result set on one thread is seen by reads on another.
     */
    private volatile boolean mLastResult;

    public static MaintenaceInterface getMainInstance() {
        return INSTANCE;
    }

    @Override
    public void setMaintRetryResult(boolean result) {
        mLastResult = result;
        TdLogUtil.i(TAG, "setMaintRetryResult result:" + mLastResult);
    }
}
