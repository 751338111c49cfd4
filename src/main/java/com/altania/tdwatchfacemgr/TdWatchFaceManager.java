/*
 * Keeps the ID and version of the watch face currently being installed in one process-wide
 * instance, created on first use under LOCK, and produces random version strings for new installs.
 */
package com.altania.tdwatchfacemgr;

import java.security.SecureRandom;

public class TdWatchFaceManager {
    /**
     * watch face info
     */
    public String mCurrentInstallWatchFaceVersion;
    public String mCurrentInstallWatchFaceHiTopId;
    public static TdWatchFaceManager sInstance;
    public static final Object LOCK = new Object();

    public static TdWatchFaceManager getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TdWatchFaceManager();
            }
            return sInstance;
        }
    }

    public String getCurrentInstallWatchFaceHiTopId() {
        return mCurrentInstallWatchFaceHiTopId;
    }

    public void setCurrentInstallWatchFaceHiTopId(String mCurrentInstallWatchFaceHiTopId) {
        this.mCurrentInstallWatchFaceHiTopId = mCurrentInstallWatchFaceHiTopId;
    }

    public String getCurrentInstallWatchFaceVersion() {
        return mCurrentInstallWatchFaceVersion;
    }

    public void setCurrentInstallWatchFaceVersion(String mCurrentInstallWatchFaceVersion) {
        this.mCurrentInstallWatchFaceVersion = mCurrentInstallWatchFaceVersion;
    }

    /**
     * Builds three numbers from 1 to 10 (nextInt(10) + 1) joined by dots; draws of 3, 10 and 7
     * give "3.10.7". The third number is appended without a trailing dot and returned from inside
     * the loop.
     */
    public String getRandomVersion() {
        StringBuffer value = new StringBuffer(1);
        for (int i = 0; i < 3; i++) {
            int random = new SecureRandom().nextInt(10) + 1;
            if (i == 2) {
                return value.append(random).toString();
            }
            value.append(random).append(".");
        }
        return value.toString();
    }
}
