/*
 * Holds flags for what the connected device can do and carries them across processes as a
 * Parcelable. Handshake code sets the first group one flag at a time through the configure
 * setters, configCapabilityStr fills the last seven flags from a bitmap string, and
 * resetDeviceCapability clears everything before the next handshake. Writing and reading a parcel
 * use one byte per flag in the same fixed field order, so the two lists must stay aligned.
 */
package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述: 设备能力集
 * 前一部分由握手时设备支持的命令列表设置, 后一部分来自5.1.55能力协商的位图:
 * 位图按位序号(最低位为0)依次为 消息提醒信息, 中间件, 连续心率, 周期血氧开关, 压力自动监测, ECG, 语言脚本
 **/
public class DeviceCapability implements Parcelable {
    /**
     * Rebuilds an instance through the protected constructor; newArray only allocates, leaving
     * every slot null.
     */
    public static final Creator<DeviceCapability> CREATOR = new Creator<DeviceCapability>() {
        @Override
        public DeviceCapability createFromParcel(Parcel in) {
            return new DeviceCapability(in);
        }

        @Override
        public DeviceCapability[] newArray(int size) {
            return new DeviceCapability[size];
        }
    };
    /**
     * The flags from contacts through supportFootWear are set one by one through their setters;
     * all booleans start false, so a new instance supports nothing until it is configured.
     */
    private boolean contacts;
    private boolean message_alert;
    private boolean negotiate_capability_set;
    private boolean supportTimeSetting;
    private boolean supportGuideSetting;
    private boolean supportHuaweiHuid;
    private boolean supportNotifyDeviceSuccess;
    private boolean supportActivityType;
    private boolean supportMessageSupportInfo;
    private boolean supportHeartRateInfo;
    private boolean supportAutoDetectMode;
    private boolean supportFootWear;
    /**
     * These seven flags form the bitmap group that configCapabilityStr writes, in bit order 0
     * through 6.
     */
    private boolean supportMessageAlertInfo;
    private boolean supportMidware;
    private boolean supportContinueHeartRate;
    private boolean supportCycleBloodOxygenSwitch;
    private boolean supportPressAutoMonitor;
    private boolean supportEcg;
    private boolean supportLanguageScript;

    public DeviceCapability() {
    }

    /**
     * Reads the bytes in exactly the order writeToParcel writes them, and any non-zero byte counts
     * as true; adding, removing or reordering a field here without the same change in
     * writeToParcel shifts every later flag.
     */
    protected DeviceCapability(Parcel in) {
        contacts = in.readByte() != 0;
        message_alert = in.readByte() != 0;
        negotiate_capability_set = in.readByte() != 0;
        supportTimeSetting = in.readByte() != 0;
        supportGuideSetting = in.readByte() != 0;
        supportHuaweiHuid = in.readByte() != 0;
        supportNotifyDeviceSuccess = in.readByte() != 0;
        supportActivityType = in.readByte() != 0;
        supportMessageSupportInfo = in.readByte() != 0;
        supportHeartRateInfo = in.readByte() != 0;
        supportAutoDetectMode = in.readByte() != 0;
        supportFootWear = in.readByte() != 0;
        supportMessageAlertInfo = in.readByte() != 0;
        supportMidware = in.readByte() != 0;
        supportContinueHeartRate = in.readByte() != 0;
        supportCycleBloodOxygenSwitch = in.readByte() != 0;
        supportPressAutoMonitor = in.readByte() != 0;
        supportEcg = in.readByte() != 0;
        supportLanguageScript = in.readByte() != 0;
    }

    /**
     * 功能描述:清空全部能力, 等待下一次握手重新设置
     */
    public void resetDeviceCapability() {
        // Clears all nineteen flags, including negotiate_capability_set and the bitmap group, so
        // no value from the previous device is left behind.
        contacts = false;
        message_alert = false;
        negotiate_capability_set = false;
        supportTimeSetting = false;
        supportGuideSetting = false;
        supportHuaweiHuid = false;
        supportNotifyDeviceSuccess = false;
        supportActivityType = false;
        supportMessageSupportInfo = false;
        supportHeartRateInfo = false;
        supportAutoDetectMode = false;
        supportFootWear = false;
        supportMessageAlertInfo = false;
        supportMidware = false;
        supportContinueHeartRate = false;
        supportCycleBloodOxygenSwitch = false;
        supportPressAutoMonitor = false;
        supportEcg = false;
        supportLanguageScript = false;
    }

    /**
     * 功能描述:按5.1.55协商位图设置能力, 字符串为高位在前的二进制串, 第i位(从最低位数)对应第i项能力
     *
     * @param capsString 二进制字符串
     */
    public void configCapabilityStr(String capsString) {
        // A null string leaves every flag unchanged rather than clearing it; only the seven bitmap
        // flags are touched here, and the handshake flags are never altered.
        if (capsString == null) {
            return;
        }
        // Example: for "1010011", bits 0, 1, 4 and 6 are '1', so message alert info, midware,
        // press auto monitor and language script become true and the other three become false.
        supportMessageAlertInfo = isBitSet(capsString, 0);
        supportMidware = isBitSet(capsString, 1);
        supportContinueHeartRate = isBitSet(capsString, 2);
        supportCycleBloodOxygenSwitch = isBitSet(capsString, 3);
        supportPressAutoMonitor = isBitSet(capsString, 4);
        supportEcg = isBitSet(capsString, 5);
        // Nothing above bit 6 is read, so in a string longer than seven characters the extra
        // leftmost characters are ignored.
        supportLanguageScript = isBitSet(capsString, 6);
    }

    /**
     * Counts the index from the rightmost character. For "11", index 0 and 1 read positions 1 and
     * 0, and index 2 gives position -1, which returns false instead of throwing. Any character
     * other than '1', such as '0' or a space, counts as unset.
     */
    private static boolean isBitSet(String capsString, int index) {
        int pos = capsString.length() - 1 - index;
        return pos >= 0 && capsString.charAt(pos) == '1';
    }

    /**
     * Each is/configure pair below reads or writes exactly one field with no side effects; nothing
     * keeps the handshake group consistent with the bitmap group.
     */
    public boolean isContacts() {
        return contacts;
    }

    public void configureContacts(boolean value) {
        this.contacts = value;
    }

    public boolean isMessage_alert() {
        return message_alert;
    }

    public void configureMessage_alert(boolean value) {
        this.message_alert = value;
    }

    public boolean isNegotiate_capability_set() {
        return negotiate_capability_set;
    }

    public void setNegotiate_capability_set(boolean value) {
        this.negotiate_capability_set = value;
    }

    public boolean isSupportTimeSetting() {
        return supportTimeSetting;
    }

    public void configureSupportTimeSetting(boolean value) {
        this.supportTimeSetting = value;
    }

    public boolean isSupportGuideSetting() {
        return supportGuideSetting;
    }

    public void configureSupportGuideSetting(boolean value) {
        this.supportGuideSetting = value;
    }

    public boolean isSupportHuaweiHuid() {
        return supportHuaweiHuid;
    }

    public void configureSupportHuaweiHuid(boolean value) {
        this.supportHuaweiHuid = value;
    }

    public boolean isSupportNotifyDeviceSuccess() {
        return supportNotifyDeviceSuccess;
    }

    public void configureSupportNotifyDeviceSuccess(boolean value) {
        this.supportNotifyDeviceSuccess = value;
    }

    public boolean isSupportActivityType() {
        return supportActivityType;
    }

    public void configureSupportActivityType(boolean value) {
        this.supportActivityType = value;
    }

    public boolean isSupportMessageSupportInfo() {
        return supportMessageSupportInfo;
    }

    public void configureSupportMessageSupportInfo(boolean value) {
        this.supportMessageSupportInfo = value;
    }

    public boolean isSupportHeartRateInfo() {
        return supportHeartRateInfo;
    }

    public void configureSupportHeartRateInfo(boolean value) {
        this.supportHeartRateInfo = value;
    }

    public boolean isSupportAutoDetectMode() {
        return supportAutoDetectMode;
    }

    public void configureSupportAutoDetectMode(boolean value) {
        this.supportAutoDetectMode = value;
    }

    public boolean isSupportFootWear() {
        return supportFootWear;
    }

    public void configureSupportFootWear(boolean value) {
        this.supportFootWear = value;
    }

    /**
     * This bitmap flag is a separate field from message_alert, which configureMessage_alert sets,
     * so the two can hold different values.
     */
    public boolean isSupportMessageAlertInfo() {
        return supportMessageAlertInfo;
    }

    public void configureSupportMessageAlertInfo(boolean value) {
        this.supportMessageAlertInfo = value;
    }

    public boolean isSupportMidware() {
        return supportMidware;
    }

    public void configureSupportMidware(boolean value) {
        this.supportMidware = value;
    }

    public boolean isSupportContinueHeartRate() {
        return supportContinueHeartRate;
    }

    public void configureSupportContinueHeartRate(boolean value) {
        this.supportContinueHeartRate = value;
    }

    public boolean isSupportCycleBloodOxygenSwitch() {
        return supportCycleBloodOxygenSwitch;
    }

    public void configureSupportCycleBloodOxygenSwitch(boolean value) {
        this.supportCycleBloodOxygenSwitch = value;
    }

    public boolean isSupportPressAutoMonitor() {
        return supportPressAutoMonitor;
    }

    public void configureSupportPressAutoMonitor(boolean value) {
        this.supportPressAutoMonitor = value;
    }

    public boolean isSupportEcg() {
        return supportEcg;
    }

    public void configureSupportEcg(boolean value) {
        this.supportEcg = value;
    }

    public boolean isSupportLanguageScript() {
        return supportLanguageScript;
    }

    public void configureSupportLanguageScript(boolean value) {
        this.supportLanguageScript = value;
    }

    /**
     * Writes nineteen bytes in all, one per flag, 1 for true and 0 for false, in the field order
     * the parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (contacts ? 1 : 0));
        dest.writeByte((byte) (message_alert ? 1 : 0));
        dest.writeByte((byte) (negotiate_capability_set ? 1 : 0));
        dest.writeByte((byte) (supportTimeSetting ? 1 : 0));
        dest.writeByte((byte) (supportGuideSetting ? 1 : 0));
        dest.writeByte((byte) (supportHuaweiHuid ? 1 : 0));
        dest.writeByte((byte) (supportNotifyDeviceSuccess ? 1 : 0));
        dest.writeByte((byte) (supportActivityType ? 1 : 0));
        dest.writeByte((byte) (supportMessageSupportInfo ? 1 : 0));
        dest.writeByte((byte) (supportHeartRateInfo ? 1 : 0));
        dest.writeByte((byte) (supportAutoDetectMode ? 1 : 0));
        dest.writeByte((byte) (supportFootWear ? 1 : 0));
        dest.writeByte((byte) (supportMessageAlertInfo ? 1 : 0));
        dest.writeByte((byte) (supportMidware ? 1 : 0));
        dest.writeByte((byte) (supportContinueHeartRate ? 1 : 0));
        dest.writeByte((byte) (supportCycleBloodOxygenSwitch ? 1 : 0));
        dest.writeByte((byte) (supportPressAutoMonitor ? 1 : 0));
        dest.writeByte((byte) (supportEcg ? 1 : 0));
        dest.writeByte((byte) (supportLanguageScript ? 1 : 0));
    }

    /**
     * Returns 0 because the parcel holds only bytes and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
