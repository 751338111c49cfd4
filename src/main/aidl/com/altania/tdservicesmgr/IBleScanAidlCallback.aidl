package com.altania.tdservicesmgr;

import com.altania.tdservicesmgr.IBTDeviceDiscoverAidlCallback;

// The binder of BleScanService.
interface IBleScanAidlCallback {
    void startBleScan(in List<String> macs, int scanMode, IBTDeviceDiscoverAidlCallback callback);

    void stopBleScan();
}
