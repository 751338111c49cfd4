/*
 * Single-method listener: the device manager passes each received frame together with the
 * DeviceInfo it came from and a length beside the bytes.
 */
package com.altania.dmsdatatype.callback;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

/**
 * Client of the device manager: receives the business frames ([serviceId][commandId][TLV...])
 * the watch sends outside the handshake.
 */
public interface DeviceStateCallback {
    void onDataReceived(DeviceInfo deviceInfo, int dataLen, byte[] data);
}
