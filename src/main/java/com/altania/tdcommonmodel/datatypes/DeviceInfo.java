/*
 * Carries the identity, versions and connection state of one device across processes as a
 * Parcelable, with a plain getter and setter for each field. Strings and ints are written and read
 * in one shared fixed order. toString gives a short summary that leaves out the identifier fields.
 */
package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述: 设备信息
 * deviceConnectState: 1 连接中, 2 已连接, 3 已断开, 4 连接失败; deviceActiveState: 1 活跃设备
 **/
public class DeviceInfo implements Parcelable {
    /**
     * Rebuilds an instance through the protected constructor, which overwrites every field,
     * including the -1 defaults.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private String deviceIdentify;

    private String deviceName;

    /**
     * Starts at 0, whereas deviceProtocol and productType start at -1, so an instance that never
     * had those two set can be told apart from one set to 0.
     */
    private int deviceBTType;

    private int deviceProtocol = -1;

    private int productType = -1;

    private int deviceActiveState;

    /**
     * Starts at 0, which is none of the connect states 1 to 4; setDeviceConnectState accepts any
     * int without a range check.
     */
    private int deviceConnectState;

    private String deviceModel;

    private String certModel;

    private String bTversion;

    private String softVersion;

    private String uuid;

    private String manufacture;

    private String phdDeviceUdid;

    private String hiLinkDeviceId;

    private String nodeId;

    private String secDeviceID;

    private int autoDetectSwitchStatus;

    public DeviceInfo() {
    }

    /**
     * Must match writeToParcel in both order and type, reading two strings, five ints, ten strings
     * and finally one int; any mismatch shifts every later value.
     */
    protected DeviceInfo(Parcel in) {
        deviceIdentify = in.readString();
        deviceName = in.readString();
        deviceBTType = in.readInt();
        deviceProtocol = in.readInt();
        productType = in.readInt();
        deviceActiveState = in.readInt();
        deviceConnectState = in.readInt();
        deviceModel = in.readString();
        certModel = in.readString();
        bTversion = in.readString();
        softVersion = in.readString();
        uuid = in.readString();
        manufacture = in.readString();
        phdDeviceUdid = in.readString();
        hiLinkDeviceId = in.readString();
        nodeId = in.readString();
        // A null written with writeString comes back as null, so every String getter can return
        // null after a round trip, just as on a fresh instance.
        secDeviceID = in.readString();
        autoDetectSwitchStatus = in.readInt();
    }

    public String getDeviceIdentify() {
        return deviceIdentify;
    }

    public void setDeviceIdentify(String deviceIdentify) {
        this.deviceIdentify = deviceIdentify;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceBTType() {
        return deviceBTType;
    }

    public void setDeviceBTType(int deviceBTType) {
        this.deviceBTType = deviceBTType;
    }

    public int getDeviceProtocol() {
        return deviceProtocol;
    }

    public void setDeviceProtocol(int deviceProtocol) {
        this.deviceProtocol = deviceProtocol;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getDeviceActiveState() {
        return deviceActiveState;
    }

    public void setDeviceActiveState(int deviceActiveState) {
        this.deviceActiveState = deviceActiveState;
    }

    public int getDeviceConnectState() {
        return deviceConnectState;
    }

    public void setDeviceConnectState(int deviceConnectState) {
        this.deviceConnectState = deviceConnectState;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getCertModel() {
        return certModel;
    }

    public void setCertModel(String certModel) {
        this.certModel = certModel;
    }

    public String getbTversion() {
        return bTversion;
    }

    public void setbTversion(String bTversion) {
        this.bTversion = bTversion;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getPhdDeviceUdid() {
        return phdDeviceUdid;
    }

    public void setPhdDeviceUdid(String phdDeviceUdid) {
        this.phdDeviceUdid = phdDeviceUdid;
    }

    public String getHiLinkDeviceId() {
        return hiLinkDeviceId;
    }

    public void setHiLinkDeviceId(String hiLinkDeviceId) {
        this.hiLinkDeviceId = hiLinkDeviceId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getSecDeviceID() {
        return secDeviceID;
    }

    public void setSecDeviceID(String secDeviceID) {
        this.secDeviceID = secDeviceID;
    }

    public int getAutoDetectSwitchStatus() {
        return autoDetectSwitchStatus;
    }

    public void setAutoDetectSwitchStatus(int autoDetectSwitchStatus) {
        this.autoDetectSwitchStatus = autoDetectSwitchStatus;
    }

    /**
     * Writes two strings, five ints, ten strings and one int; a new field has to go in at the same
     * position here and in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceIdentify);
        dest.writeString(deviceName);
        dest.writeInt(deviceBTType);
        dest.writeInt(deviceProtocol);
        dest.writeInt(productType);
        dest.writeInt(deviceActiveState);
        dest.writeInt(deviceConnectState);
        dest.writeString(deviceModel);
        dest.writeString(certModel);
        dest.writeString(bTversion);
        dest.writeString(softVersion);
        dest.writeString(uuid);
        dest.writeString(manufacture);
        dest.writeString(phdDeviceUdid);
        dest.writeString(hiLinkDeviceId);
        dest.writeString(nodeId);
        dest.writeString(secDeviceID);
        dest.writeInt(autoDetectSwitchStatus);
    }

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // deviceIdentify, certModel, uuid, phdDeviceUdid, nodeId and secDeviceID, among others,
        // are not included, so a logged instance does not show them.
        return "DeviceInfo{" + "deviceName=" + deviceName + ", deviceBTType=" + deviceBTType
                + ", deviceProtocol=" + deviceProtocol + ", productType=" + productType
                + ", deviceActiveState=" + deviceActiveState + ", deviceConnectState=" + deviceConnectState
                + ", deviceModel=" + deviceModel + ", softVersion=" + softVersion + "}";
    }
}
