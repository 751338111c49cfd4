/*
 * Wraps one BluetoothDevice so a discovered device can be passed through a Parcel. writeToParcel
 * and the Parcel constructor handle the single field in the same order.
 */
package com.altania.tdbtsdk.btdatatype.datatype;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A discovered device.
 */
public class BluetoothDeviceNode implements Parcelable {
    private BluetoothDevice mBtDevice;

    public BluetoothDeviceNode() {
    }

    protected BluetoothDeviceNode(Parcel in) {
        // BluetoothDevice's class loader is needed to recreate the device when the parcel is read
        // in another component.
        mBtDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public static final Creator<BluetoothDeviceNode> CREATOR = new Creator<BluetoothDeviceNode>() {
        @Override
        public BluetoothDeviceNode createFromParcel(Parcel in) {
            return new BluetoothDeviceNode(in);
        }

        @Override
        public BluetoothDeviceNode[] newArray(int size) {
            return new BluetoothDeviceNode[size];
        }
    };

    public BluetoothDevice getBtDevice() {
        return mBtDevice;
    }

    public void setBtDevice(BluetoothDevice btDevice) {
        mBtDevice = btDevice;
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mBtDevice, flags);
    }
}
