/*
 * Receives an identify, the device name (possibly null) and the new bond state.
 */
package com.altania.tdbtsdk.btdatatype.callback;

/**
 * Bond state changes (BluetoothDevice.BOND_*) of a remote device.
 */
public interface IBTDeviceBondStateCallback {
    void onBTDeviceBondStateChanged(String identify, String bdName, int bondState);
}
