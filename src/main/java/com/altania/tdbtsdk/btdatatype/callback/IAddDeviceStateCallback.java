/*
 * Reports a device being added as its DeviceInfo plus an integer state.
 */
package com.altania.tdbtsdk.btdatatype.callback;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

/**
 * Result of adding (pairing) a device.
 */
public interface IAddDeviceStateCallback {
    void onAddDeviceState(DeviceInfo deviceInfo, int state);
}
