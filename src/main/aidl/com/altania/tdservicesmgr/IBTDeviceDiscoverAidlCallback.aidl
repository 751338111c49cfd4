package com.altania.tdservicesmgr;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;

// One BLE advertisement found by BleScanService.
interface IBTDeviceDiscoverAidlCallback {
    void onDeviceDiscovered(in BluetoothDeviceNode node, int rssi, in byte[] scanRecord);
}
