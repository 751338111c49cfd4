/*
 * Adapts platform LE scan callbacks. Each result with a device becomes a BluetoothDeviceNode,
 * passed on with its RSSI and raw advertising bytes. A scan failure is reported to the callback as
 * a cancellation.
 */
package com.altania.tdbtsdk.btcommon;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceDiscoverCallback;
import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tdlogsmodel.TdLogUtil;

/**
 * Hands LE scan results to an IBTDeviceDiscoverCallback.
 */
public class LeScanCallback extends ScanCallback {
    private final IBTDeviceDiscoverCallback mCallback;

    public LeScanCallback(IBTDeviceDiscoverCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (mCallback == null || result == null || result.getDevice() == null) {
            return;
        }
        BluetoothDeviceNode node = new BluetoothDeviceNode();
        node.setBtDevice(result.getDevice());
        // advData is null when the result carries no scan record, so callbacks must accept null.
        byte[] advData = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
        mCallback.onDeviceDiscovered(node, result.getRssi(), advData);
    }

    @Override
    public void onScanFailed(int errorCode) {
        // Only the error code is logged; the callback is not told why the scan stopped.
        TdLogUtil.w("LeScanCallback", "onScanFailed ", errorCode);
        if (mCallback != null) {
            mCallback.onDeviceDiscoveryCanceled();
        }
    }
}
