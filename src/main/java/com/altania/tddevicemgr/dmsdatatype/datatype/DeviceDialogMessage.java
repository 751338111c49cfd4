/*
 * Carries one dialog answer across processes as a Parcelable. The Parcel constructor reads method,
 * name, identify and selectId in the order writeToParcel writes them, so a new field must be added
 * at the same position in both.
 */
package com.altania.tddevicemgr.dmsdatatype.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dialog answer from the watch UI (pairing, removal) to the wear service.
 */
public class DeviceDialogMessage implements Parcelable {
    private int method;
    private String deviceName;
    private String mDeviceIdentify;
    /**
     * Written and read as a full 64-bit long, so ids beyond the int range survive the trip.
     */
    private long selectId;

    public DeviceDialogMessage() {
    }

    protected DeviceDialogMessage(Parcel in) {
        method = in.readInt();
        // readString gives null back when null was written, so an absent name stays null rather
        // than becoming empty.
        deviceName = in.readString();
        mDeviceIdentify = in.readString();
        selectId = in.readLong();
    }

    public static final Creator<DeviceDialogMessage> CREATOR = new Creator<DeviceDialogMessage>() {
        @Override
        public DeviceDialogMessage createFromParcel(Parcel in) {
            return new DeviceDialogMessage(in);
        }

        @Override
        public DeviceDialogMessage[] newArray(int size) {
            return new DeviceDialogMessage[size];
        }
    };

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getmDeviceIdentify() {
        return mDeviceIdentify;
    }

    public void setmDeviceIdentify(String deviceIdentify) {
        this.mDeviceIdentify = deviceIdentify;
    }

    public long getSelectId() {
        return selectId;
    }

    public void setSelectId(long selectId) {
        this.selectId = selectId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are in the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(method);
        dest.writeString(deviceName);
        dest.writeString(mDeviceIdentify);
        dest.writeLong(selectId);
    }
}
