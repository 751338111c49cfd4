package com.altania.tdmarketmgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * Operation Innformation of Application
 *
 */
public class TdOperationAppInfo {
    /**
     * The JSON key strings are the wire format. Renaming a Java field is harmless, but changing a
     * key string breaks parsing.
     */
    @SerializedName("operationType")
    private int operationType;

    @SerializedName("appPackageName")
    private String appPackageName;

    /**
     * The JSON key "ctype" fills appType, so the key and the field name differ on purpose.
     */
    @SerializedName("ctype")
    private int appType;

    @SerializedName("url")
    private String url;

    @SerializedName("appName")
    private String appName;

    @SerializedName("installType")
    private int installType;

    /**
     * The hash is stored exactly as received and is not checked in this class.
     */
    @SerializedName("hashValue")
    private String hashValue;

    /**
     * get OperationType
     *
     * @return operationType
     */
    public int getOperationType() {
        // Any numeric field missing from the JSON reads as 0. Unset string fields read as null.
        return operationType;
    }

    /**
     * set OperationType
     *
     * @param operationType
     */
    public void setOperationType(int operationType) {
        this.operationType = operationType;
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
        this.appPackageName = appPackageName;
    }

    /**
     * get Url
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * set Url
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * get AppName
     *
     * @return appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * set AppName
     *
     * @param appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * get InstallType
     *
     * @return installType
     */
    public int getInstallType() {
        return installType;
    }

    /**
     * set InstallType
     *
     * @param installType
     */
    public void setInstallType(int installType) {
        this.installType = installType;
    }

    /**
     * get HashValue
     *
     * @return hashValue
     */
    public String getHashValue() {
        return hashValue;
    }

    /**
     * set HashValue
     *
     * @param hashValue
     */
    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    /**
     * get AppType
     *
     * @return appType
     */
    public int getAppType() {
        return appType;
    }

    /**
     * set AppType
     *
     * @param appType
     */
    public void setAppType(int appType) {
        this.appType = appType;
    }
}
