/*
 * Receives each found device with its RSSI and advertising bytes, which may be null, then a finish
 * or cancel signal.
 */
package com.altania.tdbtsdk.btdatatype.callback;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;

/**
 * Scan results.
 */
public interface IBTDeviceDiscoverCallback {
    void onDeviceDiscovered(BluetoothDeviceNode node, int rssi, byte[] advData);

    void onDeviceDiscoveryFinished();

    void onDeviceDiscoveryCanceled();
}
