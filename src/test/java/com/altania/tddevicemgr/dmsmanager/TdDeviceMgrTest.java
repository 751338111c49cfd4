/*
 * Runs TdDeviceMgr over Robolectric's Bluetooth shadows against a StandInWatch, which records
 * every frame the phone writes on the link socket and answers the ones it was told to. Each test
 * gets the manager singleton and starts a connection. serve then hands the phone's socket to the
 * watch. The test asserts on the frames the watch received, the broadcasts sent on the context,
 * shared preferences and the manager's device lists. The link works on its own thread, so checks
 * poll with waitFor and broadcast reads retry. setUp resets the SDK and the singleton, and
 * tearDown destroys the manager and clears the static sUsedDeviceStatus, so no link or status
 * carries into the next test.
 */
package com.altania.tddevicemgr.dmsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wear.api.KitHarness.waitFor;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;

import com.altania.callback.TdP2PListener;
import com.altania.tdbtsdk.btmanager.BTDeviceSendCommandUtil;
import com.altania.tdbtsdk.btsdkapi.BTSDKApi;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.DeviceParameter;
import com.altania.tdservicesmgr.WearService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.watch.StandInWatch;
import wear.api.KitHarness;

/**
 * TdDeviceMgr over the real Bluetooth link against the stand-in watch.
 */
@RunWith(RobolectricTestRunner.class)
public class TdDeviceMgrTest {
    /**
     * The one address used everywhere: the watch, the remote BluetoothDevice, the link lookup, the
     * manager queries and the key in the "1000" preferences file.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String NAME = "Stand-in Watch";

    private Application context;
    private StandInWatch watch;

    @Before
    public void setUp() {
        // The context must be in BaseApplication before any manager or SDK object is created,
        // because they read it from there.
        context = RuntimeEnvironment.getApplication();
        BaseApplication.setContext(context);
        KitHarness.resetSdk();
        // a manager a previous test's link made after its end holds that test's application
        TdDeviceMgr.destroyInstance();
        // no wear service here: the config manager the connect starts finds none to bind
        shadowOf(context).declareComponentUnbindable(new ComponentName(context, WearService.class));
        // The permission and the enabled adapter are set before any test connects, so the connect
        // path sees Bluetooth available.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A fresh watch per test makes every received-frame count start at zero.
        watch = newWatch();
    }

    @After
    public void tearDown() {
        // getInstance recreates the manager if a test already destroyed it. Destroy comes first,
        // then settle, and only then is the static status map cleared, because that map outlives
        // any single instance.
        TdDeviceMgr.getInstance(context).destroy();
        KitHarness.settle();
        TdDeviceMgr.sUsedDeviceStatus.clear();
    }

    private static StandInWatch newWatch() {
        // Product type 10 matches what connectDeviceDirectly and the DeviceParameter pass. The
        // capability test reads its results from these command lists and capability bits, so
        // changing them changes that test.
        return new StandInWatch(NAME, MAC, 10)
                .withCommands(1, 5, 8, 53, 55)
                .withCommands(3, 1)
                .withCapabilityBits(5);
    }

    /** Hands the socket the phone opened to the watch once it exists. */
    private static void serve(StandInWatch standIn) {
        // The link object and its socket appear asynchronously after the connect starts; attaching
        // before both exist would have no socket to serve.
        waitFor(() -> link(standIn.getMac()) != null && link(standIn.getMac()).mBtSocket != null);
        standIn.attach(link(standIn.getMac()).mBtSocket);
    }

    private static BTDeviceSendCommandUtil link(String mac) {
        // Looks the link up by MAC in the SDK singleton; it returns null until the connect has
        // created it.
        return BTSDKApi.getBTSDKAPiInstance(null).getBtDeviceInstanceById(0, mac);
    }

    private TdDeviceMgr connectDirectly() {
        TdDeviceMgr mgr = TdDeviceMgr.getInstance(context);
        // The name, product type 10 and MAC must match newWatch so the handshake completes.
        mgr.connectDeviceDirectly(1, NAME, 10, MAC);
        serve(watch);
        // Returns only once KitHarness reports the MAC connected, so tests can send commands
        // straight away.
        KitHarness.connected(MAC);
        return mgr;
    }

    /** The link's thread may broadcast while the list is read: then it is read again. */
    private List<Intent> broadcasts(String action) {
        // The link thread can append a broadcast while this loop iterates. The
        // ConcurrentModificationException then discards the partial copy and the whole filter runs
        // again, so a list is returned only from a complete pass.
        while (true) {
            try {
                List<Intent> intents = new ArrayList<>();
                for (Intent intent : shadowOf(context).getBroadcastIntents()) {
                    if (action.equals(intent.getAction())) {
                        intents.add(intent);
                    }
                }
                return intents;
            } catch (ConcurrentModificationException e) {
                // read again
            }
        }
    }

    private int lastConnectState() {
        List<Intent> intents = broadcasts("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        // Takes the newest state broadcast. At least one must already exist; with none, get(-1)
        // throws.
        DeviceInfo info = intents.get(intents.size() - 1).getParcelableExtra("deviceinfo");
        return info.getDeviceConnectState();
    }

    @Test
    public void addedWatchHandshakesToConnectedAndIsRestoredAtStart() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName(NAME);
        DeviceParameter parameter = new DeviceParameter();
        parameter.setBtType(1);
        parameter.setProductType(10);
        parameter.setDeviceNameInfo(NAME);
        TdDeviceMgr mgr = TdDeviceMgr.getInstance(context);
        // Adding a device with a found BluetoothDevice starts the connection just as
        // connectDeviceDirectly does. The handshake then sends 1/7 and 1/53 once each, as the
        // asserts below check.
        mgr.addDevice(parameter, Collections.singletonList(device), null, "", null);
        serve(watch);
        waitFor(() -> mgr.getConnectDeviceInfoInner(MAC) != null);

        assertEquals(1, watch.received(1, 7).size());
        assertEquals(1, watch.received(1, 53).size());
        // the list broadcast follows from the link's thread
        waitFor(() -> broadcasts("com.altania.bone.action.DEVICE_LIST_CHANGED").size() == 1);
        // 2 is the connect state these tests expect after a completed handshake; 3 is the one they
        // expect after a disconnect or drop.
        assertEquals(2, lastConnectState());
        // The device is persisted under its MAC in the "1000" preferences file, off the test
        // thread, hence the wait.
        waitFor(() -> context.getSharedPreferences("1000", 0).contains(MAC));

        // start again: the list comes back from storage and the watch is connected again
        mgr.destroy();
        TdDeviceMgr.sUsedDeviceStatus.clear();
        // the shadow hands out one socket per test; the new link needs a fresh one
        ShadowBluetoothDevice.reset();
        StandInWatch sameWatch = newWatch();
        TdDeviceMgr restarted = TdDeviceMgr.getInstance(context);
        // The restored list is readable as soon as the new instance exists, before any link is
        // served.
        assertEquals(MAC, ((DeviceInfo) restarted.getUsedDeviceList().get(0)).getDeviceIdentify());
        serve(sameWatch);
        // the restored entry may read as connected before the new handshake ends
        waitFor(() -> sameWatch.received(1, 53).size() == 1 && restarted.getConnectDeviceInfoInner(MAC) != null);
        // After the restored watch reconnects, the SDK's auto-connect flag reads false.
        assertFalse(BTSDKApi.getBTSDKAPiInstance(null).mAutoConnect);
    }

    @Test
    public void commandFrameGoesToWatchAndReplyToItsListener() {
        TdDeviceMgr mgr = connectDirectly();
        // Registers the watch's reply to 0x87/0x01: the header "8701" followed by a payload.
        watch.answer(0x87, 0x01, "8701" + "0102" + "0050");
        List<String> replies = new CopyOnWriteArrayList<>();
        // onResult is left empty. The assertion below relies only on onReceive, which carries the
        // watch's reply frame.
        mgr.sendCustomCommand(0x87, 0x01, "0100", false, new TdP2PListener() {
            @Override
            public void onResult(int errorCode, String data) {
            }

            @Override
            public void onReceive(int errorCode, String data) {
                replies.add(errorCode + ":" + data);
            }
        });
        waitFor(() -> !replies.isEmpty());
        // The phone frame is the service and command header "8701" followed by the caller's
        // payload "0100" unchanged.
        assertEquals(Collections.singletonList("87010100"), watch.received(0x87, 0x01));
        // The reply arrives with code 100000 and the full frame, header included, as the data
        // string.
        assertEquals("100000:870101020050", replies.get(0));
    }

    @Test
    public void vibrateSendsDurationAsHex() {
        TdDeviceMgr mgr = connectDirectly();
        List<Integer> results = new CopyOnWriteArrayList<>();
        // The duration 12 travels as the single byte "0C" in the last group, "05010C". The second
        // call's 0 becomes "050100".
        mgr.activeShake(true, 12, 100, 1, (errorCode, data) -> results.add(errorCode));
        mgr.activeShake(false, 0, 100, 0, (errorCode, data) -> results.add(errorCode));
        waitFor(() -> watch.received(0x2E, 1).size() == 2);
        assertEquals("2E01" + "010105" + "020101" + "03020004" + "04020004" + "05010C",
                watch.received(0x2E, 1).get(0));
        assertEquals("2E01" + "010106" + "020100" + "03020000" + "04020000" + "050100",
                watch.received(0x2E, 1).get(1));
        // Each activeShake call reports to its own callback exactly once.
        assertEquals(2, results.size());
    }

    @Test
    public void clockAndLocaleChangesReachWatch() throws InterruptedException {
        connectDirectly();
        // A system time change alone makes the manager push command 1/5 to the watch.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        waitFor(() -> watch.received(1, 5).size() == 1);
        assertTrue(watch.received(1, 5).get(0).startsWith("0105" + "0104"));

        // the switch manager may send the language once after the handshake too; let it finish
        Thread.sleep(300);
        int sent = watch.received(12, 1).size();
        // Traditional Chinese in Taiwan
        RuntimeEnvironment.setQualifiers("b+zh+Hant+TW");
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        waitFor(() -> watch.received(12, 1).size() > sent);
        assertTrue(watch.received(12, 1).get(sent).startsWith("0C01" + "01"));
        assertTrue(watch.received(12, 1).get(sent).contains(HEXUtils.stringToHex("zh-TW")));
    }

    @Test
    public void capabilityComesFromCommandListAndNegotiatedBits() {
        TdDeviceMgr mgr = connectDirectly();
        // The result combines the watch's advertised command lists with its capability bits.
        // Midware stays false because nothing in newWatch enables it.
        DeviceCapability capability = mgr.getDeviceCapability();
        assertTrue(capability.isContacts());
        assertTrue(capability.isSupportTimeSetting());
        assertTrue(capability.isSupportEcg());
        assertFalse(capability.isSupportMidware());
        // The same ECG support is also visible through the static DeviceStatusPackageMgr, keyed by
        // MAC.
        assertTrue(DeviceStatusPackageMgr.isSupportEcg(MAC));
    }

    @Test
    public void disconnectThenRemoveUnpairsAndForgetsWatch() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // The device starts bonded, so removal has a bond to undo.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setCreatedBond(true);
        TdDeviceMgr mgr = connectDirectly();
        mgr.disconnectDevice(mgr.getConnectDeviceInfoInner(MAC));
        waitFor(() -> lastConnectState() == 3);
        // After the disconnect the MAC no longer resolves to connected info, although it stays in
        // the used list.
        assertNull(mgr.getConnectDeviceInfoInner(MAC));

        // The list and the bond change before removeCurrentDevice returns; the stored entry is
        // removed later, hence the wait.
        mgr.removeCurrentDevice(MAC);
        assertTrue(mgr.getUsedDeviceList().isEmpty());
        assertEquals(BluetoothDevice.BOND_NONE, device.getBondState());
        waitFor(() -> !context.getSharedPreferences("1000", 0).contains(MAC));
    }

    @Test
    public void lostBondRemovesUsedWatchAfterThreeSeconds() {
        TdDeviceMgr mgr = connectDirectly();
        Intent bondLost = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC))
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        context.sendBroadcast(bondLost);
        // After idling, the watch is still listed, so the removal is delayed rather than done on
        // the broadcast.
        KitHarness.idle();
        assertEquals(1, mgr.getUsedDeviceList().size());
        // Four seconds passes the three-second delay with a margin.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        waitFor(() -> mgr.getUsedDeviceList().isEmpty());
    }

    @Test
    public void silentWatchIsAskedAgainOnceThenDropped() {
        // Set up so the handshake's 1/7 gets no usable answer and its ack timeout stays pending.
        watch.answer(1, 7);
        TdDeviceMgr mgr = TdDeviceMgr.getInstance(context);
        mgr.connectDeviceDirectly(1, NAME, 10, MAC);
        serve(watch);
        // The pending timeout must exist before the clock moves, or advancing would fire nothing.
        waitFor(() -> watch.received(1, 7).size() == 1 && !link(MAC).mAckTimeouts.isEmpty());
        // Eleven seconds passes the ack timeout once: the first expiry resends 1/7, and the second
        // expiry drops the link.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        waitFor(() -> watch.received(1, 7).size() == 2 && !link(MAC).mAckTimeouts.isEmpty());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        waitFor(() -> lastConnectState() == 3);
        // The handshake never got far enough to send 1/2.
        assertTrue(watch.received(1, 2).isEmpty());
        assertNull(mgr.getConnectDeviceInfoInner(MAC));
    }

    @Test
    public void removingNeighbouringDevicesRemovesBoth() {
        TdDeviceMgr mgr = TdDeviceMgr.getInstance(context);
        String[] macs = {"AA:BB:CC:DD:EE:11", "AA:BB:CC:DD:EE:12", "AA:BB:CC:DD:EE:13"};
        for (String mac : macs) {
            DeviceInfo info = new DeviceInfo();
            info.setDeviceIdentify(mac);
            info.setDeviceName(mac);
            // Fills the list directly, without connecting, so only setUpDeviceList's removal logic
            // is exercised.
            mgr.mDeviceInfoList.add(info);
        }
        CopyOnWriteArrayList<DeviceInfo> kept = new CopyOnWriteArrayList<>();
        kept.add(mgr.mDeviceInfoList.get(2));
        // Keeping only the third entry forces removal of the two adjacent entries, 11 and 12. Both
        // must go, so removing one must not skip its neighbour.
        mgr.setUsedDeviceList(kept, false);
        assertEquals(1, mgr.getUsedDeviceList().size());
        assertEquals(macs[2], ((DeviceInfo) mgr.getUsedDeviceList().get(0)).getDeviceIdentify());
    }
}
