/*
 * Plain mutable holder for the values passed in when a device is added or an OTA upgrade runs; it
 * holds no logic and implements no serialization interface.
 */
package com.altania.tdcommonmodel.datatypes;

/**
 * 功能描述: 添加设备/OTA升级时传入的设备参数
 **/
public class DeviceParameter {
    private int btType;

    /**
     * Starts at -1 while btType starts at 0, so an unset product type can be told apart from a
     * product type of 0; all String fields start null.
     */
    private int productType = -1;

    private String deviceNameInfo;

    private String mac;

    private String filePath;

    private String version;

    public int getBtType() {
        return btType;
    }

    public void setBtType(int btType) {
        this.btType = btType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getDeviceNameInfo() {
        return deviceNameInfo;
    }

    public void setDeviceNameInfo(String deviceNameInfo) {
        this.deviceNameInfo = deviceNameInfo;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
