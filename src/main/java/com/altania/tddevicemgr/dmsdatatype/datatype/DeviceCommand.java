/*
 * Carries one command, payload bytes included, across processes as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so any change must
 * be made in both at the same position, or every later field is read from the wrong bytes.
 */
package com.altania.tddevicemgr.dmsdatatype.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.altania.tdcommonmodel.HEXUtils;

/**
 * A command for the watch: service, command and the TLV content that follows them.
 */
public class DeviceCommand implements Parcelable {
    private int serviceID;
    private int commandID;
    /**
     * The array is stored and returned as is, with no copy, so later changes made by the caller
     * show through.
     */
    private byte[] dataContent;
    /**
     * Set independently of dataContent; nothing in this class keeps the two in agreement.
     */
    private int dataLen;
    private String mIdentify;
    private boolean needAck;
    /**
     * Only the Parcel constructor assigns priority and channel, so they stay 0 on objects built
     * with the default constructor.
     */
    private int priority;
    private boolean needEncrypt;
    private int channel;

    public DeviceCommand() {
    }

    protected DeviceCommand(Parcel in) {
        serviceID = in.readInt();
        commandID = in.readInt();
        // createByteArray pairs with writeByteArray and gives back null when null was written.
        dataContent = in.createByteArray();
        dataLen = in.readInt();
        mIdentify = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false; any nonzero value reads back as
        // true.
        needAck = in.readInt() != 0;
        priority = in.readInt();
        needEncrypt = in.readInt() != 0;
        channel = in.readInt();
    }

    public static final Creator<DeviceCommand> CREATOR = new Creator<DeviceCommand>() {
        @Override
        public DeviceCommand createFromParcel(Parcel in) {
            return new DeviceCommand(in);
        }

        @Override
        public DeviceCommand[] newArray(int size) {
            return new DeviceCommand[size];
        }
    };

    public int getServiceID() {
        return serviceID;
    }

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }

    public int getCommandID() {
        return commandID;
    }

    public void setCommandID(int commandID) {
        this.commandID = commandID;
    }

    public byte[] getDataContent() {
        return dataContent;
    }

    public void setDataContent(byte[] dataContent) {
        this.dataContent = dataContent;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    /**
     * Writes the same field as setDataLen, so either setter may be used.
     */
    public void setDataLength(int dataLength) {
        this.dataLen = dataLength;
    }

    public String getmIdentify() {
        return mIdentify;
    }

    public void setIdentify(String identify) {
        this.mIdentify = identify;
    }

    public boolean getNeedAck() {
        return needAck;
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    public int getPriority() {
        return priority;
    }

    public boolean getNeedEncrypt() {
        return needEncrypt;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    public int getChannel() {
        return channel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serviceID);
        dest.writeInt(commandID);
        dest.writeByteArray(dataContent);
        dest.writeInt(dataLen);
        dest.writeString(mIdentify);
        dest.writeInt(needAck ? 1 : 0);
        dest.writeInt(priority);
        dest.writeInt(needEncrypt ? 1 : 0);
        dest.writeInt(channel);
    }

    @Override
    public String toString() {
        // Prints the payload as hex, or "null"; identify, flags, priority and channel are left
        // out.
        return "DeviceCommand{serviceID=" + serviceID + ", commandID=" + commandID + ", dataLen=" + dataLen
                + ", dataContent=" + (dataContent == null ? "null" : HEXUtils.byteToHex(dataContent)) + "}";
    }
}
