/*
 * Plain holder of one device's status. DeviceStatusPackageMgr creates one package per identify and
 * reads and writes it field by field. Every field starts with a non-null default, so getters
 * return "" or a default capability until a setter stores something else. Setters store null
 * unchanged. No locking is done here.
 */
package com.altania.tddevicemgr.dmsdatatype.datatype;

import com.altania.tdcommonmodel.datatypes.DeviceCapability;

/**
 * Status package of one used device: link and handshake state, product details learned in the
 * handshake, and its capability.
 */
public class DeviceStatusPackageData {
    private String deviceIdentify = "";
    /**
     * Starts at 3 until the manager stores a state; values are stored as given, with no range
     * check.
     */
    private int deviceConnectState = 3;
    private boolean handshakeStatus = false;
    private boolean otaStatus = false;
    /**
     * -1 is the same value that TdDevicePartMgr.adapterProductType returns when it finds no
     * product type.
     */
    private int productType = -1;
    /**
     * Each package gets its own default capability. setDeviceCapability may replace it with null,
     * and DeviceStatusPackageMgr.getDeviceCapability then stores a new default again.
     */
    private DeviceCapability deviceCapability = new DeviceCapability();
    private String deviceVersion = "";
    private String deviceSoftVersion = "";
    private String deviceModel = "";
    private String deviceCertModel = "";
    private String manufactureInfo = "";
    private String btVersion = "";
    private String deviceName = "";
    private String hiLinkDeviceId = "";
    private String uuid = "";
    private String phdDeviceUdid = "";
    private boolean supportDulChannel = false;

    public String getDeviceIdentify() {
        return deviceIdentify;
    }

    public void setDeviceIdentify(String deviceIdentify) {
        this.deviceIdentify = deviceIdentify;
    }

    public int getDeviceConnectState() {
        return deviceConnectState;
    }

    public void setDeviceConnectState(int deviceConnectState) {
        this.deviceConnectState = deviceConnectState;
    }

    public boolean getHandshakeStatus() {
        return handshakeStatus;
    }

    /**
     * TdDevicePartMgr.reportConnectFail sets this back to false through the manager when a
     * handshake fails.
     */
    public void setHandshakeStatus(boolean handshakeStatus) {
        this.handshakeStatus = handshakeStatus;
    }

    public boolean getOtaStatus() {
        return otaStatus;
    }

    public void setOtaStatus(boolean otaStatus) {
        this.otaStatus = otaStatus;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public DeviceCapability getDeviceCapability() {
        return deviceCapability;
    }

    public void setDeviceCapability(DeviceCapability deviceCapability) {
        this.deviceCapability = deviceCapability;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceSoftVersion() {
        return deviceSoftVersion;
    }

    public void setDeviceSoftVersion(String deviceSoftVersion) {
        this.deviceSoftVersion = deviceSoftVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceCertModel() {
        return deviceCertModel;
    }

    public void setDeviceCertModel(String deviceCertModel) {
        this.deviceCertModel = deviceCertModel;
    }

    public String getManufactureInfo() {
        return manufactureInfo;
    }

    public void setManufactureInfo(String manufactureInfo) {
        this.manufactureInfo = manufactureInfo;
    }

    public String getBtVersion() {
        return btVersion;
    }

    public void setBtVersion(String btVersion) {
        this.btVersion = btVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getHiLinkDeviceId() {
        return hiLinkDeviceId;
    }

    public void setHiLinkDeviceId(String hiLinkDeviceId) {
        this.hiLinkDeviceId = hiLinkDeviceId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPhdDeviceUdid() {
        return phdDeviceUdid;
    }

    public boolean isSupportDulChannel() {
        return supportDulChannel;
    }
}
