/*
 * Drives WearService's inbound path end to end. Each test first registers a callback with a
 * manager or starts a request. Then fromWatch hands a hex frame to TdDeviceMgr's device-state
 * callback, as if the Bluetooth link had received it, and drains the main looper so that anything
 * posted there runs before the assertions. The first two bytes of a frame pick the service and
 * command: "1903" is service 0x19 (25) command 3, and the rest is TLVs built with tlv. The
 * TdDeviceMgr singleton is destroyed after each test, so the next test starts with a fresh
 * instance and a fresh callback.
 */
package com.altania.tdservicesmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.altania.callback.TdP2PListener;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddeviceconfigmgr.ServiceCallback;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdservicesmgr.manager.WearServiceManager;
import com.altania.tdservicesmgr.remote.TdGeneralEventReportMgr;
import com.altania.tdservicesmgr.remote.TdGeneralServiceDataManager;
import com.altania.tdservicesmgr.remote.TdGenericMsgPushManager;
import com.altania.wear.TdDataReadOption;
import com.altania.tdservicesmgr.remote.TdHeartRateManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Frames from the watch enter where the Bluetooth link hands them to TdDeviceMgr and must reach
 * the manager of their service through WearService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WearServiceTest {
    /**
     * Requests that name a device use this identifier, and so do the frames delivered through
     * watch(), so that replies and requests agree.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private Context mContext;

    private WearService mService;

    @Before
    public void setUp() {
        mContext = BaseApplication.getContext();
        // create() runs onCreate, so the service has been created before any frame is delivered.
        mService = Robolectric.buildService(WearService.class).create().get();
    }

    @After
    public void tearDown() {
        // Without this, the singleton and its mDeviceStateCallback would carry over into the next
        // test.
        TdDeviceMgr.destroyInstance();
    }

    /**
     * Built anew for every frame, so no test can change the DeviceInfo that another test delivers
     * with.
     */
    private static DeviceInfo watch() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceIdentify(MAC);
        deviceInfo.setDeviceName("HUAWEI WATCH GT 2-3A1");
        deviceInfo.setDeviceConnectState(2);
        return deviceInfo;
    }

    /**
     * Calls nest to build container TLVs, as the heart-rate frame does with tags 0x81 and 0x82
     * around the reading.
     */
    private static String tlv(int tag, String valueHex) {
        return HEXUtils.buildTlvHex(tag, valueHex);
    }

    private void fromWatch(String frameHex) {
        byte[] frame = HEXUtils.hexToBytes(frameHex);
        // The length passed is the byte count of the decoded frame, which is half the length of
        // its hex string.
        TdDeviceMgr.getInstance(mContext).mDeviceStateCallback.onDataReceived(watch(), frame.length, frame);
        // Idling runs whatever the delivery posted to the main looper; without it, the lists
        // checked afterwards could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heartRateReportReachesTheKitListener() throws Exception {
        final List<Object> reports = new ArrayList<>();
        TdHeartRateManager.getInstance().registerKitHeartRateCallback("hr", (code, data) -> reports.add(data));
        // 5.25.3: one reading of 72 bpm
        fromWatch("1903" + tlv(0x81, tlv(0x82, tlv(3, "48") + tlv(4, "65000000"))));
        // One frame gives one report, and the reading 0x48 in tag 3 comes back as heartRateInfo in
        // the first entry of the value array.
        assertEquals(1, reports.size());
        JSONObject json = new JSONObject(reports.get(0).toString());
        assertEquals(72, json.getJSONArray("value").getJSONObject(0).getInt("heartRateInfo"));
    }

    @Test
    public void customP2pAckAnswersTheSender() {
        final List<Integer> codes = new ArrayList<>();
        TdCustomP2pMgr.getInstance().sendCustomP2pMsg("app", MAC,
            "{\"data\":\"hi\",\"srcPackage\":\"a.b\",\"srcCertificate\":\"c\",\"destPackage\":\"d.e\",\"destCertificate\":\"f\"}",
            (code, msg) -> codes.add(code));
        // Read right after the send, this is the index that the ack frame below echoes in tag 2 as
        // a 16-bit value.
        int index = TdCustomP2pMgr.getInstance().mSendMsgNum;
        // 5.52.1 type 3 (ack 207) for that index, told apart from the app P2P by its message names
        fromWatch("3401" + tlv(1, "03") + tlv(2, HEXUtils.int2Uint16Hex(index))
            + tlv(3, HEXUtils.stringToHex("tdinner.device.p2pmsgex"))
            + tlv(4, HEXUtils.stringToHex("tdinner.wearsdk.p2pmsgex")) + tlv(8, "000000CF"));
        // The sender's callback runs exactly once, with 100000 as its code for the ack of type 3.
        assertEquals(1, codes.size());
        assertEquals(100000, (int) codes.get(0));
    }

    @Test
    public void p2pMessageFromTheWatchReachesTheSubscriber() throws Exception {
        final List<String> received = new ArrayList<>();
        // The subscription names the package that tag 4 of the frame and tag 2 of the payload
        // carry, with the watch's MAC as deviceId.
        TdP2PMsgMgr.getInstance().subscribeP2PMsg("com.altania.wear.p2p", "{\"destPkg\":\"\",\"deviceId\":\"" + MAC + "\"}",
            new TdP2PListener() {
                @Override
                public void onResult(int code, String msg) {
                }

                @Override
                public void onReceive(int code, String data) {
                    received.add(data);
                }
            });
        // The payload is itself a TLV string, carried in tag 7 of the frame; its tag 3 text is
        // what the subscriber finds under "data".
        String payload = tlv(1, HEXUtils.stringToHex("com.huawei.harmonyos.foundation"))
            + tlv(2, HEXUtils.stringToHex("com.altania.wear.p2p")) + tlv(3, HEXUtils.stringToHex("ping"));
        // Type 02 in tag 1 here, against 03 for the ack in the custom P2P test, with the same
        // source and destination names in tags 3 and 4 that the payload repeats.
        fromWatch("3401" + tlv(1, "02") + tlv(2, "0007")
            + tlv(3, HEXUtils.stringToHex("com.huawei.harmonyos.foundation"))
            + tlv(4, HEXUtils.stringToHex("com.altania.wear.p2p")) + tlv(7, payload));
        assertEquals(1, received.size());
        assertEquals("ping", new JSONObject(received.get(0)).getString("data"));
    }

    @Test
    public void wearStateRequestIsBroadcast() {
        // 5.1.61 from the watch: worn (2) is reported as 1
        fromWatch("013D" + tlv(1, "02"));
        // Item and value arrive as string extras, so the value is compared as the text "1".
        Intent intent = lastBroadcast("com.altania.wear.action.DEVICE_STATUS_CHANGED");
        assertEquals("wearStatus", intent.getStringExtra("item"));
        assertEquals("1", intent.getStringExtra("value"));
    }

    @Test
    public void wearStatusQueryIsAnsweredFromService46() {
        final List<String> results = new ArrayList<>();
        // The query stays pending until a reply arrives; the frame below is service 0x2E (46),
        // command 3.
        TdGeneralEventReportMgr.getInstance().queryWearStatus("api", MAC, (code, result) -> results.add(result));
        fromWatch("2E03" + tlv(1, "02"));
        assertEquals(1, results.size());
        // Unlike the 5.1.61 broadcast, this answer keeps the raw value 2 from tag 1.
        assertEquals("{\"wearStatus\":2}", results.get(0));
    }

    @Test
    public void bindingTheServiceReachesTheConfigManager() {
        // Registers the service's binder for an intent naming WEAR_SERVICE_CLASS, so a bind to
        // that class under Robolectric receives this WearService.
        shadowOf(mService.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
            new Intent().setClassName(mContext, WearServiceManager.WEAR_SERVICE_CLASS),
            new ComponentName(mContext, WearService.class), mService.onBind(null));
        final List<Object> data = new ArrayList<>();
        // Key 21 is service 0x15 of the frame sent below.
        ServiceCallback.registerBaseResponseCallback(21, (code, value) -> data.add(value));
        // The instance is made here so that, once the looper idles, its bind has reached
        // WearService: the binder is set and the success broadcast has been sent.
        TdDeviceConfigManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(WearServiceManager.getWearServiceBinder());
        lastBroadcast(WearServiceManager.ACTION_PHONE_SERVICE_BIND_SUCCESS);
        // A service the SDK has no manager for still reaches the callback registered for it.
        fromWatch("1501" + tlv(1, "01"));
        // Exactly one value reaches the callback for the one frame.
        assertEquals(1, data.size());
    }

    @Test
    public void bloodPressureReportIsWrappedForTheKit() throws Exception {
        final List<Object> reports = new ArrayList<>();
        TdGeneralServiceDataManager.getInstance().registerKitBloodPressureCallback("bp", (code, data) -> reports.add(data));
        // 5.55.3: 120/80, pulse 66
        fromWatch("3703" + tlv(2, HEXUtils.stringToHex("td.watch.health.bp")) + tlv(4, "65000000")
            + tlv(8, "01") + tlv(9, "78") + tlv(8, "02") + tlv(9, "50") + tlv(8, "03") + tlv(9, "42"));
        // Tags 8 and 9 alternate, and the assertions show that the pair 01/78 gives highPressure
        // 120 and 02/50 gives lowPressure 80, inside a JSON object named by funcName.
        assertEquals(1, reports.size());
        JSONObject json = new JSONObject(reports.get(0).toString());
        assertEquals("reportBloodPressure", json.getString("funcName"));
        assertEquals(120, json.getJSONObject("value").getInt("highPressure"));
        assertEquals(80, json.getJSONObject("value").getInt("lowPressure"));
    }

    @Test
    public void genericDataReadIsAnsweredWithTheWatchData() {
        final List<String> answers = new ArrayList<>();
        // The reply frame echoes this 111222 in tag 3 as an unsigned 32-bit value.
        TdDataReadOption option = new TdDataReadOption();
        option.setDigiTypeId(111222);
        option.setMsgType(1);
        option.setStartTime(1000L);
        option.setEndTime(2000L);
        TdGenericMsgPushManager.getInstance().sendGenericMsgPush(MAC, option, "app",
            (code, data) -> answers.add(code + " " + data));
        fromWatch("3704" + tlv(3, HEXUtils.int2Uint32Hex(111222)) + tlv(6, HEXUtils.stringToHex("[{\"hrv\":42}]")));
        // The callback runs once, with code 0 and the tag 6 text unchanged.
        assertEquals(Collections.singletonList("0 [{\"hrv\":42}]"), answers);
    }

    /**
     * Searches from the newest intent backwards, so the latest matching broadcast is returned when
     * an action was sent more than once.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> intents = shadowOf(mService.getApplication()).getBroadcastIntents();
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (action.equals(intents.get(i).getAction())) {
                return intents.get(i);
            }
        }
        // The failed assertion throws, so the null below is never returned.
        assertTrue("no broadcast " + action, false);
        return null;
    }
}
