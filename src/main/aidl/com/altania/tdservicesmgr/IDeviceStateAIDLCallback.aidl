package com.altania.tdservicesmgr;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

// Data from the watch, handed on by WearService.
interface IDeviceStateAIDLCallback {
    void onDataReceived(in DeviceInfo devInfo, int dataType, in byte[] data);

    void onDatasReceived(in DeviceInfo devInfo, int serviceId, String value);

    void onAckReceived(in DeviceInfo devInfo, int model, in byte[] value);
}
