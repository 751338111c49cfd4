/*
 * Process-wide singleton that holds a middleware-enabled flag and the config manager it was built
 * with; handleMiddleWear simply turns the flag on.
 */
package com.altania.tddeviceconfigmgr;

import com.altania.tdlogsmodel.TdLogUtil;

/**
 * Keeps whether the connected watch works through the phone's middleware.
 */
public class TdMiddleWearHelper {
    private static final String TAG = "TdMiddleWearHelper";

    public static final Object LOCK = new Object();

    public static TdMiddleWearHelper sInstance;

    public TdDeviceConfigManager mTdDeviceConfigManager;

    /**
     * volatile, so a value set on one thread is seen by readers on other threads without locking.
     */
    public volatile boolean mIsMiddleWearEnabled = false;

    public TdMiddleWearHelper(TdDeviceConfigManager configManager) {
        mTdDeviceConfigManager = configManager;
    }

    /**
     * The argument is used only on the first call; later calls return the existing instance even
     * when given a different manager.
     */
    public static TdMiddleWearHelper getInstance(TdDeviceConfigManager configManager) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TdMiddleWearHelper(configManager);
            }
            return sInstance;
        }
    }

    public void setMiddleWearEnabled(boolean enabled) {
        TdLogUtil.i(TAG, "setMiddleWearEnabled " + enabled);
        mIsMiddleWearEnabled = enabled;
    }

    /**
     * Called when both the watch and the phone support the middleware.
     */
    public void handleMiddleWear() {
        TdLogUtil.i(TAG, "handleMiddleWear");
        setMiddleWearEnabled(true);
    }
}
