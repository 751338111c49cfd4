/*
 * Starts BleScanService, reaches it through its AIDL binder and checks its scans on Robolectric's
 * BluetoothLeScanner shadow. The client's address list becomes a scan filter, and the mode is
 * passed into the scan settings. Results fed into the scan's callback reach the client's
 * onDeviceDiscovered as a node and an RSSI. Starting again leaves one active scan, and stopBleScan
 * leaves none.
 */
package com.altania.tdservicesmgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tdcommonmodel.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BleScanServiceTest {
    @Test
    public void scanResultsReachTheClientAndANewScanReplacesTheOld() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must be both enabled and in STATE_ON before the service asks for the LE
        // scanner.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BleScanService service = Robolectric.buildService(BleScanService.class).create().get();
        // asInterface on the service's own binder gives a local object, so calls run directly on
        // this thread.
        IBleScanAidlCallback binder = IBleScanAidlCallback.Stub.asInterface(service.onBind(null));
        final List<String> found = new ArrayList<>();
        IBTDeviceDiscoverAidlCallback.Stub client = new IBTDeviceDiscoverAidlCallback.Stub() {
            @Override
            public void onDeviceDiscovered(BluetoothDeviceNode node, int rssi, byte[] scanRecord) {
                found.add(node.getBtDevice().getAddress() + " " + rssi);
            }
        };

        // The address goes in lower case and ends up in the filter upper case; mode 2 is copied
        // into the settings.
        binder.startBleScan(Collections.singletonList("aa:bb:cc:dd:ee:01"), 2, client);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        assertEquals(1, scanner.getActiveScans().size());
        ShadowBluetoothLeScanner.ScanParams scan = scanner.getActiveScans().get(0);
        assertEquals("AA:BB:CC:DD:EE:01", scan.scanFilters().get(0).getDeviceAddress());
        assertEquals(2, scan.scanSettings().getScanMode());
        // Feeds a result through the callback the service registered, as the stack would. The
        // client sees the upper-case address and the RSSI -50.
        scan.scanCallback().onScanResult(1, new ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), null, -50, 0L));
        assertEquals(Collections.singletonList("AA:BB:CC:DD:EE:01 -50"), found);

        // A second start stops the first scan instead of leaving it running unreachable.
        binder.startBleScan(null, 0, client);
        assertEquals(1, scanner.getActiveScans().size());
        binder.stopBleScan();
        assertEquals(0, scanner.getActiveScans().size());
    }
}
