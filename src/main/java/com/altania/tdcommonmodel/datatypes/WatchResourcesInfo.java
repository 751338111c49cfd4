/*
 * Pairs a watch-face resource identifier with its version string; both are plain mutable fields
 * that start as null.
 */
package com.altania.tdcommonmodel.datatypes;

/**
 * 功能描述: 表盘资源(id与版本)
 **/
public class WatchResourcesInfo {
    private String watchInfoId;

    private String watchInfoVersion;

    public String getWatchInfoId() {
        return watchInfoId;
    }

    public void setWatchInfoId(String watchInfoId) {
        this.watchInfoId = watchInfoId;
    }

    public String getWatchInfoVersion() {
        return watchInfoVersion;
    }

    public void setWatchInfoVersion(String watchInfoVersion) {
        this.watchInfoVersion = watchInfoVersion;
    }
}
