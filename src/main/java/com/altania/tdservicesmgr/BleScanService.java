/*
 * Bound Android service that runs a Bluetooth LE scan for a client and sends each found device
 * back over AIDL. The client binds, then calls startBleScan on the binder with device addresses, a
 * scan mode and its callback. The binder stores that callback and starts the scan with
 * mIBTDeviceDiscoverCallback, which forwards each result to whichever client callback is stored at
 * that moment. stopBleScan or onDestroy stops the scan and drops the client callback. Only one
 * scan and one client callback are held, and a new start replaces both.
 */
package com.altania.tdservicesmgr;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.altania.tdbtsdk.btcommon.BLEScanCallback;
import com.altania.tdbtsdk.btcommon.LeScanCallback;
import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceDiscoverCallback;
import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.ArrayList;
import java.util.List;

public class BleScanService extends Service {
    public BLEScanCallback mLeScanCallback = null;
    /**
     * Keeps the callback of the current scan, because stopScan must be given the same instance
     * that startScan received.
     */
    public LeScanCallback mScanCallback = null;
    public BluetoothAdapter mAdapter = null;
    /**
     * Volatile because it is written by binder calls and read whenever a scan result arrives,
     * which may be on a different thread.
     */
    public volatile IBTDeviceDiscoverAidlCallback mIBTDeviceDiscoverAidlCallback = null;
    public MyBleDiscoverBinder myBleDiscoverBinder = new MyBleDiscoverBinder();

    /**
     * The stub returned from onBind. When the caller is in another process, its calls run on
     * binder threads.
     */
    public class MyBleDiscoverBinder extends IBleScanAidlCallback.Stub{

        private MyBleDiscoverBinder() {
        }

        @Override
        public void startBleScan(List<String> polarDeviceIds, int scanMode, IBTDeviceDiscoverAidlCallback callback) {
            TdLogUtil.i("BleScanService", "BleScanService MyBleDiscoverBinder startBleScan");
            // Stored before the scan starts so the first result already has a client to reach. The
            // local discover callback passed on the next line reads this field again for each
            // result.
            mIBTDeviceDiscoverAidlCallback = callback;
            startLeScan(polarDeviceIds, scanMode, mIBTDeviceDiscoverCallback);
        }

        @Override
        public void stopBleScan() {
            stopLeScan();
        }
    }

    public IBTDeviceDiscoverCallback mIBTDeviceDiscoverCallback = new IBTDeviceDiscoverCallback() {
        @Override
        public void onDeviceDiscovered(BluetoothDeviceNode node, int rssi, byte[] advData) {
            // Read once into a local so that a concurrent stopLeScan clearing the field between
            // the null check and the call cannot cause a NullPointerException.
            IBTDeviceDiscoverAidlCallback aidlCallback = mIBTDeviceDiscoverAidlCallback;
            if (aidlCallback != null) {
                // A failing client is only logged, and the scan keeps running.
                try {
                    aidlCallback.onDeviceDiscovered(node, rssi, advData);
                } catch (RemoteException e) {
                    TdLogUtil.e("BleScanService", "BleScanService IBTDeviceDiscoverCallback RemoteException");
                }
            }
        }

        // Finish and cancel events are not forwarded to the client.
        @Override
        public void onDeviceDiscoveryFinished() {

        }

        @Override
        public void onDeviceDiscoveryCanceled() {

        }
    };

    public BleScanService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TdLogUtil.i("BleScanService", "BleScanService onCreate");
    }

    /**
     * Upper limit on the number of start attempts in startLeScan.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Gets the default adapter, cancels classic discovery, stops any earlier LE scan, then tries
     * to start a new one up to RETRY_COUNT times. The loop ends when a start returns true, or as
     * soon as the adapter is disabled or not in STATE_ON. startBleScan returns true whenever it
     * does not throw, so a retry happens only after a caught NullPointerException or
     * IllegalStateException; three such exceptions in a row mean no scan runs.
     */
    public final void startLeScan(List polarDeviceIds, int scanMode, IBTDeviceDiscoverCallback callback) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mAdapter == null) {
            TdLogUtil.e("BleScanService", "adapter is null");
            return;
        }
        if (mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }

        // A new LeScanCallback is made for each start; stopLeScan passes this same instance to
        // stopScan, so a scan still running is stopped before its callback is replaced.
        if (mScanCallback != null && mAdapter.isEnabled() && mAdapter.getBluetoothLeScanner() != null) {
            mAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
        // Wraps the discover callback passed in, which is mIBTDeviceDiscoverCallback when called
        // from the binder.
        mScanCallback = new LeScanCallback(callback);
        for (int i = 0; i < RETRY_COUNT; i++) {
            if (mAdapter != null && mAdapter.isEnabled() && mAdapter.getState() == BluetoothAdapter.STATE_ON) {
                boolean flag = false;
                try {
                    flag = startBleScan(polarDeviceIds, scanMode);
                } catch (NullPointerException e) {
                    TdLogUtil.i("BleScanService", "exception now version is" + Build.VERSION.SDK_INT);
                } catch (IllegalStateException e) {
                    TdLogUtil.i("BleScanService", "IllegalStateException now version is" + Build.VERSION.SDK_INT);
                }

                if (flag) {
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * With no ids, one empty filter is built, which matches every device. Otherwise one address
     * filter is built for each id that CommonUtil.stringIsMac accepts, uppercased because
     * setDeviceAddress rejects lowercase hex. For example, an accepted "aa:bb:cc:dd:ee:ff" becomes
     * a filter for AA:BB:CC:DD:EE:FF. The elements are cast to String, so the raw list must hold
     * only strings.
     */
    public final boolean startBleScan(List polarDeviceIds, int scanMode) {
        TdLogUtil.e("BleScanService", "startBleScan entry");
        BluetoothLeScanner bluetoothLeScanner = mAdapter.getBluetoothLeScanner();
        List<ScanFilter> scanFilter = new ArrayList<>();
        if (polarDeviceIds == null || polarDeviceIds.size() <= 0 ) {
            ScanFilter filter  = new ScanFilter.Builder().build();
            scanFilter.add(filter);
            TdLogUtil.i("BleScanService", "startBleScan scanFilter null");
        }else {
            for ( Object polarDeviceId : polarDeviceIds){

                String filterDeviceId = (String) polarDeviceId;
                if (CommonUtil.stringIsMac(filterDeviceId)){
                    filterDeviceId = filterDeviceId.toUpperCase();
                    ScanFilter filter  = new ScanFilter.Builder().setDeviceAddress(filterDeviceId).build();
                    scanFilter.add(filter);
                }
            }
        }

        // With Bluetooth off, getBluetoothLeScanner returns null and nothing starts, but true is
        // still returned, which ends the retry loop.
        if (bluetoothLeScanner != null) {
            ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(scanMode).build();
            bluetoothLeScanner.startScan(scanFilter, scanSettings, mScanCallback);
            TdLogUtil.i("BleScanService", "startBleScan start");
        }
        return true;
    }

    /**
     * Can run before any start, because it fetches the adapter if mAdapter is still null. After
     * stopping the scan it clears the client callback, so any late result is dropped by the null
     * check in mIBTDeviceDiscoverCallback.
     */
    public final void stopLeScan() {
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        TdLogUtil.i("BleScanService", "Start to stopLeScan.");
        // stopScan is only tried while an adapter exists and is enabled. Exceptions are swallowed
        // so that stopping never fails toward the caller.
        if (mAdapter != null && mAdapter.isEnabled()) {
            try {
                BluetoothLeScanner bluetoothLeScanner = mAdapter.getBluetoothLeScanner();
                if (bluetoothLeScanner != null) {
                    bluetoothLeScanner.stopScan(mScanCallback);
                }
            } catch (Exception e) {
                TdLogUtil.e("BleScanService", "unknow Exception");
            }
        }
        if (mIBTDeviceDiscoverAidlCallback!=null){
            mIBTDeviceDiscoverAidlCallback = null;
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also drops the client callback.
        stopLeScan();
        TdLogUtil.i("BleScanService", "BleScanService onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets the same binder, so all clients share one scan and one stored callback. A
        // second client's start replaces the first client's callback.
        return myBleDiscoverBinder;
    }
}
