/*
 * Mutable holder filled field by field through setters; a field never set stays null for strings
 * and 0 for ints. appVersion is kept as text and appVersionCode as a separate int, and the two are
 * never checked against each other.
 */
package com.altania.tdmarketmgr.datatype;

/**
 * One app entry of the device's 5.42.3 app list, as parsed from its TLV
 */
public class TdMarketAppInfo {
    /**
     * Identifies the entry; no null or empty check is made here.
     */
    private String appPackageName;

    private String appVersion;

    private int appVersionCode;

    private int appPackageType;

    private String appDisplayName;

    private int appInstallTime;

    private int appSize;

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public int getAppPackageType() {
        return appPackageType;
    }

    public void setAppPackageType(int appPackageType) {
        this.appPackageType = appPackageType;
    }

    public String getAppDisplayName() {
        return appDisplayName;
    }

    public void setAppDisplayName(String appDisplayName) {
        this.appDisplayName = appDisplayName;
    }

    public int getAppInstallTime() {
        return appInstallTime;
    }

    public void setAppInstallTime(int appInstallTime) {
        this.appInstallTime = appInstallTime;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }
}
