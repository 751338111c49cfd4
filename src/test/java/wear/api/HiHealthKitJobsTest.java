/*
 * Runs the kit's device jobs end to end through KitHarness. A test connects the watch where the
 * job needs one, then calls a kit binder method or the HiHealthDataStore wrapper with a harness
 * callback. It reads the callback's text answer with next() and, for jobs that write to the watch,
 * the last frame the watch received with sent(). Frames are hex strings of service id, command id
 * and TLV items built by tlv(). Answers and state changes come from other threads, so every check
 * goes through the answer queue or waitFor rather than reading state right after a call.
 */
package wear.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.altania.iwear.IP2PListener;

import com.altania.iwearkit.data.store.HiHealthDataStore;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.zenvolix.shenai.entity.HwConnectDevice;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


import standin.watch.StandInWatch;

/**
 * The kit's device jobs as a client app runs them: through the IHiHealthKit binder that
 * HiHealthService hands out (or HiHealthDataStore, where the app uses it), against the stand-in
 * watch.
 */
@RunWith(RobolectricTestRunner.class)
public class HiHealthKitJobsTest {
    /** The sender the watch names on its P2P messages. */
    private static final String WATCH_P2P = "com.huawei.harmonyos.foundation";

    @Rule
    public final KitHarness kit = new KitHarness();

    @Test
    public void serviceHandsOutOneKitBinder() throws Exception {
        // Each kit() call asks the interceptor for the "kit" binder again, so this holds only if
        // the service returns the same binder object on every request.
        assertSame(kit.kit().asBinder(), kit.kit().asBinder());
    }

    @Test
    public void connectByNameAndMacHandshakesTheWatch() {
        StandInWatch watch = kit.connect();
        // Exactly one 1/7 frame reaches the watch during connect, and the device manager then
        // knows the link under MAC with the name passed to connectDevice.
        assertEquals(1, watch.received(1, 7).size());
        assertEquals(KitHarness.NAME,
                TdDeviceMgr.getInstance(kit.app()).getConnectDeviceInfoInner(KitHarness.MAC).getDeviceName());
    }

    @Test
    public void batteryLevelOfTheWatch() {
        // The watch is primed to answer the 1/8 query with tag 1 holding 0x55, which is 85;
        // HiHealthDataStore's callback reports it as "0 85".
        kit.connect().answer(1, 8, "0108" + "010155");
        HiHealthDataStore.getBatteryInfo(kit.app(), (code, message) -> kit.answer(code + " " + message));
        assertEquals("0 85", kit.next());
    }

    @Test
    public void batteryWithoutWatchIsNotConnected() throws Exception {
        // No connect in this test, so the binder answers with 9998 and DEVICE_NOT_CONNECTED
        // instead of asking a watch.
        kit.kit().getBatteryInfo(kit.common());
        assertEquals("9998 DEVICE_NOT_CONNECTED", kit.next());
    }

    @Test
    public void sdkLogLevelIsSetLocally() throws Exception {
        // No watch is connected, yet the level is applied and answered with code 0 and a null
        // message.
        kit.kit().setSDKLogEnableAndLevel(true, 3, kit.common());
        assertEquals("0 null", kit.next());
    }

    /** The caller's switch governs the SDK's own logging (TdLogUtil). */
    @Test
    public void sdkLogSwitchedOffSilencesTheSdksOwnLogging() throws Exception {
        kit.kit().setSDKLogEnableAndLevel(false, 6, kit.common());
        assertEquals("0 null", kit.next());
        // Cleared only after the switch has been answered, so the switch's own logging cannot
        // count against the check below.
        ShadowLog.clear();
        kit.kit().stopLeScan(kit.common());
        assertEquals("0 null", kit.next());
        assertTrue(ShadowLog.getLogsForTag("HiHealthKitBinder").isEmpty());
    }

    @Test
    public void disconnectDropsTheLink() throws Exception {
        kit.connect();
        kit.kit().disconnectDevice(KitHarness.MAC, kit.common());
        assertEquals("0 null", kit.next());
        // The answer can come before the link is torn down, so the removal is awaited instead of
        // checked right after next().
        kit.waitFor(() -> TdDeviceMgr.getInstance(kit.app()).getConnectDeviceInfoInner(KitHarness.MAC) == null);
    }

    @Test
    public void unbindWithoutIdForgetsTheConnectedWatch() {
        kit.connect();
        // A null device id unbinds the watch that is connected; the used-device list empties on
        // another thread, hence the waitFor below.
        HiHealthDataStore.unbindDevice(kit.app(), null, (code, message) -> kit.answer(code + " " + message));
        assertEquals("0 null", kit.next());
        kit.waitFor(() -> TdDeviceMgr.getInstance(kit.app()).getUsedDeviceList().isEmpty());
    }

    @Test
    public void deviceListReachesTheAppAsItsDevices() {
        kit.connect();
        HiHealthDataStore.getDeviceList(kit.app(), (code, message) -> {
            // The message is the device list; its first entry is the connected watch, and state 2
            // is the value connected() waits for.
            HwConnectDevice device = (HwConnectDevice) ((List<?>) message).get(0);
            kit.answer(code + " " + device.getDeviceMac() + " " + device.getDeviceName() + " " + device.getDeviceConnectState());
        });
        assertEquals("0 " + KitHarness.MAC + " " + KitHarness.NAME + " 2", kit.next());
    }

    /**
     * Starting a scan needs the advertisement key from the native white-box library, which does
     * not load on the JVM; stopping binds the scan service and stops it.
     */
    @Test
    public void bleScanStopReachesTheScanService() throws Exception {
        kit.kit().stopLeScan(kit.common());
        assertEquals("0 null", kit.next());
    }

    /** A scan mode outside 0..2 is refused before the key is read and before the scan service scans. */
    @Test
    public void bleFilterScanWithUnknownModeIsRefused() throws Exception {
        // Mode 3 is just past the accepted 0..2, and the refusal answers code 1.
        kit.kit().startLeFilterScanWithMode(Collections.singletonList(KitHarness.MAC), 3, kit.common());
        assertEquals("1 null", kit.next());
    }

    @Test
    public void vibrateSendsTheShakeToTheWatch() {
        kit.connect();
        // The callback's message is empty, so the answer is "0 " with a trailing space; tag 5 of
        // the 0x2E/1 frame carries the 12 passed here as 0x0C.
        HiHealthDataStore.activeShake(kit.app(), true, 12, 100, 1, (code, message) -> kit.answer(code + " " + message));
        assertEquals("0 ", kit.next());
        assertEquals("2E01" + "010105" + "020101" + "03020004" + "04020004" + "05010C", kit.sent(0x2E, 1));
    }

    @Test
    public void sdkLogLevelAlsoSetsTheWatchLogLevel() throws Exception {
        kit.connect();
        kit.kit().setSDKLogEnableAndLevel(true, 3, kit.common());
        assertEquals("0 null", kit.next());
        // sent() waits, since the 0x0A/7 frame may reach the watch after the answer has been
        // queued.
        assertEquals("0A07" + "010104", kit.sent(0x0A, 7));
    }

    @Test
    public void p2pMessageReachesTheSubscriberUntilUnsubscribed() throws Exception {
        kit.connect();
        // The peer JSON names the watch app's package and the connected watch by MAC; subscribe
        // and unsubscribe pass the same peer and listener.
        String peer = "{\"destPkg\":\"com.example.watchapp\",\"deviceId\":\"" + KitHarness.MAC + "\"}";
        IP2PListener listener = kit.p2p();
        kit.kit().subscribeP2PMsg(0, peer, listener);
        assertEquals("0 ", kit.next());

        // the watch app writes to this app
        String payload = tlv(1, HEXUtils.stringToHex("com.example.watchapp"))
                + tlv(2, HEXUtils.stringToHex(kit.app().getPackageName())) + tlv(3, HEXUtils.stringToHex("ping"));
        // The watch's 0x34/1 frame: tag 1 = 02 marks a data message, tag 2 = 0007 is its message
        // number, tag 3 names the sender, and tag 7 wraps the payload (sender, this app as
        // receiver, text). The listener gets it through onNotify as type 1 with sender and text.
        kit.fromWatch("3401" + tlv(1, "02") + tlv(2, "0007") + tlv(3, HEXUtils.stringToHex(WATCH_P2P))
                + tlv(4, HEXUtils.stringToHex("com.altania.wear.p2p")) + tlv(7, payload));
        assertEquals("notify 0 {\"type\":1,\"from\":\"com.example.watchapp\",\"data\":\"ping\"}", kit.next());
        // and is told the message was taken (207)
        kit.waitFor(() -> kit.watch().received(0x34, 1).stream().anyMatch(f -> f.startsWith("3401" + "010103" + "02020007")));

        kit.kit().unSubscribeP2PMsg(0, peer, listener);
        assertEquals("0 ", kit.next());
    }

    @Test
    public void p2pMessageSentIsConfirmedByTheWatch() throws Exception {
        kit.connect();
        kit.kit().sendP2PMsg(0, "{\"destPkg\":\"com.example.watchapp\",\"content\":\"hi\"}", kit.common());
        String frame = kit.sent(0x34, 1);
        // a data message (type 2) from this app to the watch app, its number in tag 2
        assertTrue(frame, frame.startsWith("3401" + "010102" + "0202"));
        assertTrue(frame, frame.endsWith(tlv(7, tlv(1, HEXUtils.stringToHex(kit.app().getPackageName()))
                + tlv(2, HEXUtils.stringToHex("com.example.watchapp")) + tlv(3, HEXUtils.stringToHex("hi")))));
        // the watch app took it (207)
        kit.fromWatch("3401" + "010103" + frame.substring(10, 18) + tlv(8, "000000CF"));
        assertEquals("0 ", kit.next());
    }

    @Test
    public void customCommandAndItsReply() throws Exception {
        // The watch is primed to reply to 0x87/1 with tag 1 = 0050; the reply reaches the
        // listener's onNotify as code 100000 with the whole reply frame in hex.
        kit.connect().answer(0x87, 0x01, "8701" + "0102" + "0050");
        kit.kit().sendCustomCommand(0, 0x87, 0x01, "0100", true, kit.p2p());
        // the send's result and the watch's reply come on different threads, in either order
        List<String> answers = Arrays.asList(kit.next(), kit.next());
        // Sorting makes the check independent of arrival order, since "0 " sorts before any
        // "notify " answer.
        Collections.sort(answers);
        assertEquals(Arrays.asList("0 ", "notify 100000 870101020050"), answers);
        // The command data "0100" follows the service and command bytes unchanged.
        assertEquals("87010100", kit.sent(0x87, 1));
    }

    /**
     * Hex of one TLV item, one-byte tag and length before the value, as in tlv(2, "0007") giving
     * "02020007".
     */
    private static String tlv(int tag, String valueHex) {
        return HEXUtils.buildTlvHex(tag, valueHex);
    }
}
