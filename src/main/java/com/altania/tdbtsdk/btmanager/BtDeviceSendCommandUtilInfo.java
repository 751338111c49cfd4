/*
 * Mutable holder that groups one Bluetooth device with its name, node id, integer type codes and
 * state callback so they travel as one object. Fields are public and also have getters and
 * setters; nothing is checked or copied.
 */
package com.altania.tdbtsdk.btmanager;

import android.bluetooth.BluetoothDevice;

import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceStateCallback;

public class BtDeviceSendCommandUtilInfo {

    /**
     * Defaults to 0 until set; no range is enforced here.
     */
    public int mBtType;
    public BluetoothDevice mBtDevice;
    public String mDeviceName;
    public String mNodeId;
    /**
     * Stored by reference only; this class never invokes it.
     */
    public IBTDeviceStateCallback mBtDeviceStateCallback;
    public int mProductType;

    public int getBtType() {
        return mBtType;
    }

    public void setBtType(int mBtType) {
        this.mBtType = mBtType;
    }

    public BluetoothDevice getBtDevice() {
        return mBtDevice;
    }

    public void setBtDevice(BluetoothDevice mBtDevice) {
        this.mBtDevice = mBtDevice;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getNodeId() {
        return mNodeId;
    }

    public void setNodeId(String mNodeId) {
        this.mNodeId = mNodeId;
    }

    public IBTDeviceStateCallback getBtDeviceStateCallback() {
        return mBtDeviceStateCallback;
    }

    /**
     * The final modifier only stops reassigning the parameter within this method.
     */
    public void setBtDeviceStateCallback(final IBTDeviceStateCallback mBtDeviceStateCallback) {
        this.mBtDeviceStateCallback = mBtDeviceStateCallback;
    }

    public int getProductType() {
        return mProductType;
    }

    public void setProductType(int mProductType) {
        this.mProductType = mProductType;
    }
}
