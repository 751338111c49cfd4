/*
 * Holds one file-transfer task and carries it across process boundaries as a Parcelable. The
 * Parcel constructor and writeToParcel handle the same sixteen values in one fixed sequence, with
 * ints, the recordId list and strings interleaved. Any field that is added, removed or reordered
 * must change in both places, or every later value is read into the wrong field. CREATOR is what
 * the Android framework uses to rebuild instances and arrays from a Parcel. The getters and
 * setters do no validation, so ranges such as the file type codes are up to callers.
 */
package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 从设备获取文件的任务信息
 * type: 文件类型(0 睡眠, 1 GPS, 2 维测日志, 4 周期RRI); startTime/endTime为秒
 **/
public class TransferFileInfo implements Parcelable {
    /**
     * Required by the Parcelable contract; createFromParcel delegates to the protected Parcel
     * constructor so the read order lives in one place.
     */
    public static final Creator<TransferFileInfo> CREATOR = new Creator<TransferFileInfo>() {
        @Override
        public TransferFileInfo createFromParcel(Parcel in) {
            return new TransferFileInfo(in);
        }

        @Override
        public TransferFileInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, as the framework expects for
            // typed arrays.
            return new TransferFileInfo[size];
        }
    };

    private int type;

    private int gpsType;

    private int priority;

    private int suspend;

    private int taskType;

    /**
     * Starts as an empty list rather than null because the Parcel constructor fills it with
     * readList, which appends to an existing list instead of creating one.
     */
    private List<Integer> recordId = new ArrayList<>();

    private int startTime;

    private int endTime;

    private String deviceMac;

    private String deviceModel;

    private String deviceSn;

    private int deviceType;

    private String deviceVersion;

    private int isFromAbout;

    private int isUploadAppLog;

    private int level;

    public TransferFileInfo() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; a mismatch silently shifts every
     * following field.
     */
    protected TransferFileInfo(Parcel in) {
        type = in.readInt();
        gpsType = in.readInt();
        priority = in.readInt();
        suspend = in.readInt();
        taskType = in.readInt();
        // Integer's class loader is passed so the boxed elements can be unmarshalled; entries are
        // appended to the list created by the field initialiser.
        in.readList(recordId, Integer.class.getClassLoader());
        startTime = in.readInt();
        endTime = in.readInt();
        deviceMac = in.readString();
        deviceModel = in.readString();
        deviceSn = in.readString();
        deviceType = in.readInt();
        deviceVersion = in.readString();
        isFromAbout = in.readInt();
        isUploadAppLog = in.readInt();
        level = in.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGpsType() {
        return gpsType;
    }

    public void setGpsType(int gpsType) {
        this.gpsType = gpsType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSuspend() {
        return suspend;
    }

    public void setSuspend(int suspend) {
        this.suspend = suspend;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public List<Integer> getRecordId() {
        return recordId;
    }

    /**
     * Replaces the list reference itself, so later changes the caller makes to that list show up
     * in this object and in what writeToParcel sends.
     */
    public void setRecordId(List<Integer> recordId) {
        this.recordId = recordId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public int getIsFromAbout() {
        return isFromAbout;
    }

    public void setIsFromAbout(int isFromAbout) {
        this.isFromAbout = isFromAbout;
    }

    public int getIsUploadAppLog() {
        return isUploadAppLog;
    }

    public void setIsUploadAppLog(int isUploadAppLog) {
        this.isUploadAppLog = isUploadAppLog;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Write order must mirror the Parcel constructor one for one; the flags argument is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(gpsType);
        dest.writeInt(priority);
        dest.writeInt(suspend);
        dest.writeInt(taskType);
        // writeList writes the list size followed by each element, which lets the reading side
        // restore the same entries in the same order.
        dest.writeList(recordId);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeString(deviceMac);
        dest.writeString(deviceModel);
        dest.writeString(deviceSn);
        dest.writeInt(deviceType);
        dest.writeString(deviceVersion);
        dest.writeInt(isFromAbout);
        dest.writeInt(isUploadAppLog);
        dest.writeInt(level);
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
