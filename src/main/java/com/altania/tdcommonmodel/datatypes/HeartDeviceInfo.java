/*
 * Collects connected-device details for conversion to json. It has only setters, so the private
 * fields can be read only by reflection, which is how json mappers read fields.
 */
package com.altania.tdcommonmodel.datatypes;

/**
 * 功能描述: 对外提供的已连接设备信息(转为json)
 **/
public class HeartDeviceInfo {
    private String deviceName;

    private int productType;

    /**
     * This is a String, not a DeviceCapability object, so the caller must turn the capability set
     * into text before passing it in.
     */
    private String deviceCapability;

    private int deviceConnectState;

    private String softVersion;

    private String uuid;

    private String deviceMac;

    private String deviceSn;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setDeviceCapability(String deviceCapability) {
        this.deviceCapability = deviceCapability;
    }

    public void setDeviceConnectState(int deviceConnectState) {
        this.deviceConnectState = deviceConnectState;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
