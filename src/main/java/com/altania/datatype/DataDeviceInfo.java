/*
 * Mutable holder of a device's serial number, software version and numeric type, with no
 * validation; unset strings stay null and the type defaults to 0.
 */
package com.altania.datatype;

/**
 * 功能描述: 维测日志上传使用的设备信息
 **/
public class DataDeviceInfo {
    private String deviceSn;

    private String deviceSoftVersion;

    private int deviceType;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceSoftVersion() {
        return deviceSoftVersion;
    }

    public void setDeviceSoftVersion(String deviceSoftVersion) {
        this.deviceSoftVersion = deviceSoftVersion;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
