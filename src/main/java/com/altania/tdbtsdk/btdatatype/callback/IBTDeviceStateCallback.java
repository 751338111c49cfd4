/*
 * Implementations hear about one device through three calls: state changes, incoming frames with
 * their length, and requests to drop the link with a reason code.
 */
package com.altania.tdbtsdk.btdatatype.callback;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

/**
 * Link events of one device: connection state (1 connecting, 2 connected, 3 disconnected,
 * 4 connect failed), received frames ([serviceId][commandId][TLV...]) and disconnect requests.
 */
public interface IBTDeviceStateCallback {
    void onDeviceConnectionStateChanged(DeviceInfo deviceInfo, int newState);

    void onDataReceived(DeviceInfo deviceInfo, int dataLen, byte[] data);

    void disconnectBluetooth(DeviceInfo deviceInfo, int reason);
}
