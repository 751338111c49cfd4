/*
 * Write-only result object with no getters. A producer sets the fields it knows, and Gson reads
 * the private fields by reflection to build the JSON. Fields left unset keep Java defaults: 0 for
 * numbers and null for strings.
 */
package com.altania.tdmarketmgr.datatype;

/**
 * An app as reported to callers (app list, uninstall results). It is serialised with Gson, so the
 * field names are the JSON keys callers read.
 */
public class TdMarketAppUninstallInfo {
    private String appName;

    private int batteryLevel;

    private int downloadProgress;

    private int errorCode;

    private int installStatus;

    /**
     * The only long field, so unlike the int fields it is not limited to 32 bits.
     */
    private long modifyTime;

    private String packageName;

    private int type;

    private String version;

    private int versionCode;

    private int packageMode;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setPackageMode(int packageMode) {
        this.packageMode = packageMode;
    }
}
