package com.altania.tdmarketmgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * Application progress information
 *
 */
public class TdInstallOrUpdateAppInfo {
    /**
     * appPackageName
     */
    @SerializedName("appPackageName")
    private String appPackageName;

    /**
     * appInstallProgress
     */
    @SerializedName("appInstallProgress")
    private int appInstallProgress;

    /**
     * get AppInstallProgress
     *
     * @return appInstallProgress
     */
    public int getAppInstallProgress() {
        // A progress missing from the JSON reads as 0, and no range is enforced here.
        return appInstallProgress;
    }

    /**
     * set AppInstallProgress
     *
     * @param appInstallProgress
     */
    public void setAppInstallProgress(int appInstallProgress) {
        this.appInstallProgress = appInstallProgress;
    }

    /**
     * get AppPackageName
     *
     * @return appPackageName
     */
    public String getAppPackageName() {
        return appPackageName;
    }

    /**
     * set AppPackageName
     *
     * @param appPackageName
     */
    public void setAppPackageName(String appPackageName) {
        // May be null if the JSON has no "appPackageName".
        this.appPackageName = appPackageName;
    }
}
