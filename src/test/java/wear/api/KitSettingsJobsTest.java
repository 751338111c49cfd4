/*
 * Drives the health-kit binder, fetched by name from the interceptor service, against a
 * StandInWatch on a Bluetooth socket, and checks both what each call answers and the frames the
 * phone sends. setUp binds a fresh WearService, gets the binder and connects. connect waits for
 * the socket, attaches the watch and lets the connect-time settings be answered. tearDown destroys
 * the device manager and drops the static wear-service binding so the next test starts over.
 * Callbacks from common() append "code message" to answers, next reads them in order, and last
 * returns the newest frame of a service and command.
 */
package wear.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wear.api.KitHarness.waitFor;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.altania.iwear.IBinderInterceptor;
import com.altania.iwear.HiHealthKitData;
import com.altania.iwear.ICommonCallback;
import com.altania.iwear.IHiHealthKit;
import com.altania.iwearservice.HiHealthService;
import com.altania.tdbtsdk.btsdkapi.BTSDKApi;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tddeviceswitchmgr.TdDeviceSwitchManager;
import com.altania.tdservicesmgr.TdNotificationContentProvider;
import com.altania.tdservicesmgr.WearService;
import com.altania.tdservicesmgr.remote.TdFitnessManager;
import com.altania.tdservicesmgr.remote.TdGeneralServiceDataManager;
import com.altania.tdservicesmgr.manager.WearServiceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.watch.StandInWatch;

/**
 * The health-kit settings jobs through the IHiHealthKit binder against the stand-in watch.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own (the extra instrumented package sets it apart): the managers' singletons
// and threads from these jobs stay away from the other test classes
@Config(instrumentedPackages = "standin.watch")
public class KitSettingsJobsTest {
    /**
     * The watch's address also keys the device manager, the kit calls and the preferences file
     * read by stored.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    /**
     * Filled from binder threads and read from the test thread, hence a copy-on-write list;
     * entries are never removed, and mTaken marks how many have been read.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private Application app;
    private StandInWatch watch;
    private IHiHealthKit kit;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Managers reach the context through BaseApplication, so it is set before any of them is
        // made.
        BaseApplication.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setNameForUid(android.os.Process.myUid(), app.getPackageName());
        // The service is created once here and its binder handed to Robolectric, so a bindService
        // to the wear-service class name gets this instance.
        WearService wearService = Robolectric.buildService(WearService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(app, WearServiceManager.WEAR_SERVICE_CLASS),
                new ComponentName(app, WearService.class), wearService.onBind(null));
        // a fresh wear service for this test: the device-state callbacks are registered with it
        WearServiceManager.forceInit(app);
        KitHarness.idle();
        IBinderInterceptor interceptor = IBinderInterceptor.Stub.asInterface(
                Robolectric.setupService(HiHealthService.class).onBind(new Intent()));
        // The kit is not bound directly: the service's binder is an interceptor, and the kit
        // binder is fetched from it by the name "kit".
        kit = IHiHealthKit.Stub.asInterface(interceptor.getServiceBinder("kit"));
        connect();
    }

    private void connect() {
        // A new watch is made on each connect, so frames received over an earlier link are not in
        // its lists after a reconnect.
        watch = new StandInWatch("Stand-in Watch", MAC, 10).withCommands(1, 9, 30).withCommands(3, 1, 2).withCommands(7, 1, 2);
        TdDeviceMgr mgr = TdDeviceMgr.getInstance(app);
        mgr.connectDeviceDirectly(1, "Stand-in Watch", 10, MAC);
        // The socket exists only once the SDK holds a device instance for the address, so both are
        // awaited before the watch is attached to it.
        waitFor(() -> BTSDKApi.getBTSDKAPiInstance(null).getBtDeviceInstanceById(0, MAC) != null
                && BTSDKApi.getBTSDKAPiInstance(null).getBtDeviceInstanceById(0, MAC).mBtSocket != null);
        watch.attach(BTSDKApi.getBTSDKAPiInstance(null).getBtDeviceInstanceById(0, MAC).mBtSocket);
        // Connection info appears once the manager counts the device as connected; kit calls in
        // the tests rely on it.
        waitFor(() -> mgr.getConnectDeviceInfoInner(MAC) != null);
        // a manager made in an earlier test still holds that test's device manager
        TdGeneralServiceDataManager.getInstance().mTdDeviceMgr = mgr;
        // the connect-time settings end with the auto light and health connect switches (5.1.9);
        // let them be answered
        waitFor(() -> watch.received(1, 9).size() == 2 && TdDeviceSwitchManager.callbackFor5_1_9 == null
                && TdFitnessManager.mSetHeartRateRemindCallback == null);
    }

    @After
    public void tearDown() {
        TdDeviceMgr.getInstance(app).destroy();
        // The used-device status is static and would otherwise carry into the next test.
        TdDeviceMgr.sUsedDeviceStatus.clear();
        // this test's wear service goes with it
        WearServiceManager.sWearServiceBinder = null;
        WearServiceManager.sIsBound = false;
    }

    /**
     * Each call gets its own callback, but all write into the one answers list, so answers to
     * overlapping calls interleave in arrival order.
     */
    private ICommonCallback common() {
        return new ICommonCallback.Stub() {
            @Override
            public void onResult(int code, String message) {
                answers.add(code + " " + message);
            }
        };
    }

    /** The next answer the kit gives. */
    private String next() {
        // Takes the answer at index mTaken once the list has grown past it, so each answer is read
        // once and in arrival order; the count is copied because the lambda needs an effectively
        // final value.
        int count = mTaken;
        waitFor(() -> answers.size() > count);
        mTaken++;
        return answers.get(count);
    }

    /**
     * Answers already read by next; it starts at 0 in each test, as JUnit makes a new instance per
     * test.
     */
    private int mTaken;

    /** The last frame the phone sent with this service/command. */
    private String last(int serviceId, int commandId) {
        // Waits only until the list is non-empty, not for a newer frame, so tests call it after
        // next() has returned for the call they check.
        waitFor(() -> !watch.received(serviceId, commandId).isEmpty());
        List<String> frames = watch.received(serviceId, commandId);
        return frames.get(frames.size() - 1);
    }

    private String query(String item) throws Exception {
        // The item goes into the JSON as it is, without escaping, so it must be a plain name.
        kit.queryAPI(MAC, "{\"item\":\"" + item + "\"}", common());
        return next();
    }

    private int stored(String key) {
        // Reads the preferences file named by the address; -1 marks a key that was never written.
        return app.getSharedPreferences(MAC, 0).getInt(key, -1);
    }

    @Test
    public void spo2LowReminderOpensAndCloses() throws Exception {
        // Frames are hex: two bytes of service and command, then tag-length-value items; 90 goes
        // out as tag 2 value 0x5A on service 7, command 37 (0x25), with the switch as tag 1.
        kit.setBloodOxygenDownRemind(1, 90, common());
        assertEquals("0 null", next());
        assertEquals("0725" + "010101" + "02015A", last(7, 37));
        // The query answers from what was set, switch and threshold together.
        assertEquals("0 {\"bloodOxygenAlarm\":1,\"bloodOxygenAlarmVal\":90}", query("bloodOxygenAlarm"));
        kit.setBloodOxygenDownRemind(0, 0, common());
        assertEquals("0 null", next());
        // Turning off with a threshold of 0 still sends 0x5A, so the 90 set before is kept while
        // off.
        assertEquals("0725" + "010100" + "02015A", last(7, 37));
    }

    @Test
    public void firstConnectClosesSpo2AlarmWithDefaultThreshold() {
        // Index 0 is the first such frame: connect closes the alarm with tag 2 at 0x46, that is
        // 70, before any set.
        assertEquals("0725" + "010100" + "020146", watch.received(7, 37).get(0));
    }

    @Test
    public void firstConnectSendsBothSettingsOfEachSharedSlot() {
        // high and low heart-rate alarms off; sleep warning and auto SpO2 off; auto light and health connect on
        assertEquals("0722" + "010100" + "02010A", last(7, 34));
        // Two frames per slot, one setting each: on command 30 (0x1E), 0x15 closes sleep warning
        // and 0x0B auto SpO2 (opened below with 0x14 and 0x0A); on command 9, 0x01 opens auto
        // light and 0x03 health connect (closed with 0x00 and 0x02).
        assertEquals(List.of("011E" + "010115", "011E" + "01010B"), watch.received(1, 30));
        assertEquals(List.of("0109" + "010101", "0109" + "010103"), watch.received(1, 9));
    }

    @Test
    public void reconnectSendsTheAlarmDefaultsNotUnsetThresholds() {
        // what a handshake with a watch set up before runs
        TdDeviceSwitchManager.getInstance().initSwitch(MAC);
        // initSwitch sends the low alarm again, so a second frame on command 34 shows it ran.
        waitFor(() -> watch.received(7, 34).size() == 2);
        // The high alarm goes out closed with 0xDC (220), the low one with 0x0A (10), as in the
        // connect-time frame.
        assertEquals("071D" + "010100" + "0201DC", last(7, 29));
        assertEquals("0722" + "010100" + "02010A", last(7, 34));
    }

    @Test
    public void secondAlarmWhileOneIsPendingIsBusy() throws Exception {
        // the watch holds its answer
        watch.answer(7, 29);
        kit.setHeartRateRemind("raise", true, 160, common());
        // The first frame on command 29 came from connect, so the second is this call's and the
        // request is pending when the next call is made.
        waitFor(() -> watch.received(7, 29).size() == 2);
        kit.setHeartRateRemind("raise", true, 170, common());
        // A second high-rate alarm while the first still waits is refused with 9003 at once.
        assertEquals("9003 BUSY_ERROR", next());
        // The frame for service 7, command 29 (0x1D) releases the held answer, and the first call
        // then succeeds with its type "raise" as message.
        watch.send("071D" + "7F04000186A0");
        assertEquals("0 raise", next());
    }

    @Test
    public void spo2AlarmCloseWithoutWatchIsNotConnected() throws Exception {
        watch.leave();
        // The call is made only after the manager drops the device, so the answer comes from the
        // disconnected case.
        waitFor(() -> TdDeviceMgr.getInstance(app).getConnectDeviceInfoInner(MAC) == null);
        kit.setBloodOxygenDownRemind(0, 0, common());
        assertEquals("9998 DEVICE_NOT_CONNECTED", next());
    }

    @Test
    public void userProfileReachesWatch() throws Exception {
        HiHealthKitData data = new HiHealthKitData();
        data.putInt("height", 175);
        data.putFloat("weight", 70.4f);
        data.putInt("birthday", 19900101);
        data.putInt("gender", 1);
        kit.setDeviceUserInfo(data, common());
        assertEquals("0 null", next());
        // Height 175 goes out as 0xAF, weight 70.4 as 0x46 (70), so the fraction is dropped,
        // birthday 19900101 as the four bytes 0x012FA6C5 and gender 1 as 0x01.
        assertEquals("0702" + "0101AF" + "020146" + "0304012FA6C5" + "040101", last(7, 2));
    }

    @Test
    public void heartRateZonesReachWatchAndAreKept() throws Exception {
        HiHealthKitData data = new HiHealthKitData();
        String[] keys = {"fitness_threshold", "warm_up_threshold", "fat_burn_threshold", "aerobic_threshold",
            "anaerobic_threshold", "max_threshold"};
        for (int i = 0; i < keys.length; i++) {
            // Zones come out as 100, 110 … 150, sent as 0x64, 0x6E, 0x78, 0x82, 0x8C and 0x96
            // under tags 1 to 6.
            data.putInt(keys[i], 100 + 10 * i);
        }
        data.putInt("warning_enable", 1);
        data.putInt("warning_limit", 180);
        kit.setHeartRateZoneConfig(data, common());
        assertEquals("0 null", next());
        // The replace turns "020178" into "030178", tag 3; warning enable 1 and limit 180 (0xB4)
        // follow as tags 7 and 8, and tag 9 goes out as 0.
        assertTrue(last(7, 33).startsWith("0721" + "010164" + "02016E" + "020178".replace("02", "03")
            + "040182" + "05018C" + "060196" + "070101" + "0801B4" + "090100"));
        // maxHeartRate answers with the last zone, 100 + 10 × 5 = 150, not the warning limit of
        // 180.
        assertEquals("0 {\"maxHeartRate\":150}", query("maxHeartRate"));
        assertTrue(query("heartRateInterval").startsWith("0 {\"heartRateInterval\":{\"fitnessThreshold\":100,"));
    }

    @Test
    public void heartRateHighAndLowAlarms() throws Exception {
        kit.setHeartRateRemind("raise", true, 160, common());
        assertEquals("0 raise", next());
        // High alarm 160 (0xA0) goes on command 29 and low alarm 40 (0x28) on command 34; each
        // answer's message is the type passed in.
        assertEquals("071D" + "010101" + "0201A0", last(7, 29));
        kit.setHeartRateRemind("down", true, 40, common());
        assertEquals("0 down", next());
        assertEquals("0722" + "010101" + "020128", last(7, 34));
        assertEquals("0 {\"maxHeartRateAlarm\":1,\"maxHeartRateAlarmVal\":160}", query("maxHeartRateAlarm"));
        assertEquals("0 {\"minHeartRateAlarm\":1,\"minHeartRateAlarmVal\":40}", query("minHeartRateAlarm"));
    }

    @Test
    public void continuousHeartRateMode() throws Exception {
        kit.setContinueMeasureHeartRateEnable(0, common());
        assertEquals("0 null", next());
        // Command 23 is 0x17; mode 0 is tag 1 value 0x00.
        assertEquals("0717" + "010100", last(7, 23));
        assertEquals("0 {\"continueMeasureHeartRateMode\":0}", query("continueMeasureHeartRateMode"));
    }

    @Test
    public void truSleepOffAndOn() throws Exception {
        kit.setCoreSleepEnable(0, common());
        assertEquals("0 null", next());
        // Command 22 (0x16) carries the switch as tag 1.
        assertEquals("0716" + "010100", last(7, 22));
        assertEquals("0 {\"TRUSleepSwitch\":0}", query("TRUSleepSwitch"));
        kit.setCoreSleepEnable(1, common());
        assertEquals("0 null", next());
        assertEquals("0716" + "010101", last(7, 22));
        assertEquals("0 {\"TRUSleepSwitch\":1}", query("TRUSleepSwitch"));
    }

    @Test
    public void stressAutoMonitorWithCalibrationIsSaved() throws Exception {
        float[] calibration = new float[19];
        // Only index 15 is set, and the frame shows it: tag 2 becomes 0x2D (45) in place of the
        // 0x3C (60) sent without calibration below, and a tag 3 of 48 (0x30) bytes follows.
        calibration[15] = 45;
        kit.enableStressAutoMonitor(false, calibration, common());
        assertEquals("0 SUCCESS", next());
        assertTrue(last(32, 9).startsWith("2009" + "010102" + "02012D" + "0330"));
        // The saved switch is awaited rather than read at once, as it need not be written when the
        // answer arrives.
        waitFor(() -> stored("stressAutoMeasurementSwitch") == 0);
    }

    @Test
    public void namedSwitchOffAndOnIsAnsweredAndSaved() throws Exception {
        kit.setDeviceSwitchEnable("auto_light_screen_enable", false, common());
        assertEquals("0 null", next());
        assertEquals("0109" + "010100", last(1, 9));
        assertEquals("0 {\"autoLightScreenSwitch\":0}", query("autoLightScreenSwitch"));
        kit.setDeviceSwitchEnable("auto_light_screen_enable", true, common());
        assertEquals("0 null", next());
        assertEquals("0109" + "010101", last(1, 9));
        assertEquals("0 {\"autoLightScreenSwitch\":1}", query("autoLightScreenSwitch"));
    }

    @Test
    public void notificationReachesWatch() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Hi");
        bundle.putString("text", "Take a walk");
        kit.sendNotificationToDevice(bundle, common());
        assertEquals("0 null", next());
        String frame = last(2, 1);
        // Title and text go out as the hex of their bytes, so the frame is searched for each one
        // rather than compared whole.
        assertTrue(frame, frame.contains("4869") && frame.contains("54616B6520612077616C6B"));
    }

    @Test
    public void notificationWhiteListIsSetAndQueried() throws Exception {
        // The provider is registered before either call; the query then answers with the same
        // list, in the same order, as was set.
        Robolectric.setupContentProvider(TdNotificationContentProvider.class, TdNotificationContentProvider.AUTHORITY);
        kit.setNotificationWhiteList("[{\"packageName\":\"a.one\"},{\"packageName\":\"b.two\"}]", common());
        assertEquals("0 null", next());
        kit.queryNotificationWhiteList(common());
        assertEquals("0 [{\"packageName\":\"a.one\"},{\"packageName\":\"b.two\"}]", next());
    }

    @Test
    public void stressCalibrationIsWorkedOutOnThePhone() throws Exception {
        int[] rri = new int[120];
        int[] sqi = new int[120];
        for (int i = 0; i < rri.length; i++) {
            // The intervals cycle through 800, 815 … 890, and every quality value is 100.
            rri[i] = 800 + (i % 7) * 15;
            sqi[i] = 100;
        }
        kit.stressCalibrate(rri, sqi, 60, common());
        String answer = next();
        assertTrue(answer, answer.startsWith("0 ["));
        // 19 comma-separated parts, the same count as the calibration array given to
        // enableStressAutoMonitor above.
        assertEquals(19, answer.split(",").length);
        // The result is worked out on the phone: nothing went to service 32, command 9.
        assertTrue(watch.received(32, 9).isEmpty());
    }

    @Test
    public void stressAutoMonitorOnAndOffIsSaved() throws Exception {
        kit.enableStressAutoMonitor(false, null, common());
        assertEquals("0 SUCCESS", next());
        // Off is tag 1 value 0x02 and on is 0x01, with tag 2 at 60; the saved switch follows as 0
        // and 1.
        assertEquals("2009" + "010102" + "02013C", last(32, 9));
        waitFor(() -> stored("stressAutoMeasurementSwitch") == 0);
        kit.enableStressAutoMonitor(true, null, common());
        assertEquals("0 SUCCESS", next());
        assertEquals("2009" + "010101" + "02013C", last(32, 9));
        waitFor(() -> stored("stressAutoMeasurementSwitch") == 1);
    }


    private void set(String item, String value) throws Exception {
        // Builds {"setItem":…,"setValue":…} with the value as a string even when it holds JSON;
        // the answer is left for next().
        kit.setAPI(MAC, new JSONObject().put("setItem", item).put("setValue", value).toString(), common());
    }

    @Test
    public void eachNamedSwitchSendsItsCommandAndIsSaved() throws Exception {
        kit.setDeviceSwitchEnable("bt_lost_remind_enable", false, common());
        assertEquals("0 null", next());
        // Each query key differs from the switch name given here: bt lost goes on service 11,
        // command 3, health connect off shares command 9 with auto light as 0x02, and auto SpO2
        // and sleep warning share command 30.
        assertEquals("0B03" + "010100", last(11, 3));
        assertEquals("0 {\"BTLostReminderSwitch\":0}", query("BTLostReminderSwitch"));
        kit.setDeviceSwitchEnable("is_enable_hwhealth", false, common());
        assertEquals("0 null", next());
        assertEquals("0109" + "010102", last(1, 9));
        assertEquals("0 {\"allowHwHealthConnect\":0}", query("allowHwHealthConnect"));
        kit.setDeviceSwitchEnable("auto_spo2_measure_enable", true, common());
        assertEquals("0 null", next());
        assertEquals("011E" + "01010A", last(1, 30));
        assertEquals("0 {\"bloodOxygenSwitch\":1}", query("bloodOxygenSwitch"));
        kit.setDeviceSwitchEnable("activity_reminder_enable", true, common());
        assertEquals("0 null", next());
        // Only the service and command of the sedentary reminder frame are checked.
        assertTrue(last(7, 7).startsWith("0707"));
        assertEquals("0 {\"sedentaryReminderSwitch\":1}", query("sedentaryReminderSwitch"));
        kit.setDeviceSwitchEnable("sleep_warning_enable", true, common());
        assertEquals("0 null", next());
        assertEquals("011E" + "010114", last(1, 30));
        // The sleep warning has no query here; its saved value under sleepWarmSwitch is awaited
        // instead.
        waitFor(() -> stored("sleepWarmSwitch") == 1);
    }

    @Test
    public void statusItemsAreAskedOfWatch() throws Exception {
        // Status items go through service 0x35, command 2: the request carries tag 1 as 0x04 and
        // tag 2 as the type (0x03 exercise, 0x04 sleep, 0x07 charge), and the answer's tag 3
        // becomes the value.
        watch.answer(0x35, 2, "3502" + "010105" + "020103" + "030101");
        assertEquals("0 {\"exerciseStatus\":1}", query("exerciseStatus"));
        assertEquals("3502" + "010104" + "020103", last(0x35, 2));
        watch.answer(0x35, 2, "3502" + "010105" + "020104" + "030102");
        assertEquals("0 {\"sleepStatus\":2}", query("sleepStatus"));
        watch.answer(0x35, 2, "3502" + "010105" + "020107" + "030101");
        assertEquals("0 {\"chargeStatus\":1}", query("chargeStatus"));
        // Wear status uses service 0x2E, command 3 with an empty tag 1 ("0100"), and the answer's
        // tag 1 value 2 is returned.
        watch.answer(0x2E, 3, "2E03" + "010102");
        assertEquals("0 {\"wearStatus\":2}", query("wearStatus"));
        assertEquals("2E03" + "0100", last(0x2E, 3));
    }

    @Test
    public void contactItemsAreQueriedAndSet() throws Exception {
        // The enable item is answered before any frame is set up as the watch's answer.
        assertEquals("0 {\"setEnable\":true}", query("frequentContactsEnable"));
        watch.answer(3, 2, "0302" + "010105" + "020102");
        // Max and used come from tags 1 and 2 of the answer, 5 and 2.
        assertEquals("0 {\"max\":5,\"used\":2}", query("frequentContactsNumber"));
        set("frequentContactsData", "{\"contactsList\":[{\"contactName\":\"Ann\",\"phoneList\":[{\"phoneNumber\":\"123\"}]}]}");
        assertEquals("0 SUCCESS", next());
        String frame = last(3, 1);
        // The name goes under tag 4 and the number under tag 8, each of length 3, as the hex of
        // its characters.
        assertTrue(frame, frame.contains("0403416E6E") && frame.contains("0803313233"));
    }

    @Test
    public void aContactsSizeTheWatchRefusesIsNoSizeOfZero() throws Exception {
        // The refusal is a tag 0x7F item built with HEXUtils, and the size query answers it with
        // 9002.
        watch.answer(3, 2, "0302" + tlv(0x7F, "000186A1"));
        assertEquals("9002 PARSE_ERROR", query("frequentContactsNumber"));
        // no size of 0 was kept, so the contacts still go to the watch
        set("frequentContactsData", "{\"contactsList\":[{\"contactName\":\"Ann\",\"phoneList\":[{\"phoneNumber\":\"123\"}]}]}");
        assertEquals("0 SUCCESS", next());
        assertTrue(last(3, 1).contains("0403416E6E"));
    }

    @Test
    public void contactsSetBeforeAnySizeQueryAreStillSent() throws Exception {
        set("frequentContactsData", "{\"contactsList\":[{\"contactName\":\"Ann\",\"phoneList\":[{\"phoneNumber\":\"123\"}]}]}");
        assertEquals("0 SUCCESS", next());
        assertTrue(last(3, 1).contains("0403416E6E"));
    }

    @Test
    public void historyItemsAreQueried() throws Exception {
        // The time range goes in value; the reply is sent only once the request frame on service
        // 0x37, command 4 has been seen, so it cannot come before it.
        kit.queryAPI(MAC, "{\"item\":\"historyBreathHrvData\",\"value\":{\"startTime\":1000,\"endTime\":2000}}", common());
        waitFor(() -> !watch.received(0x37, 4).isEmpty());
        // The reply's tag 6, 12 (0x0C) bytes long, comes back as the answer's message.
        watch.send("3704" + "0304" + "0001B276" + "060C" + "5B7B22687276223A34327D5D");
        assertEquals("0 [{\"hrv\":42}]", next());
    }

    @Test
    public void localSetItemsAnswerAndAreKept() throws Exception {
        set("notificationSwitch", "0");
        assertEquals("0 SUCCESS", next());
        // Set as the string "0" and read back as the number 0.
        assertEquals("0 {\"notificationSwitch\":0}", query("notificationSwitch"));
        set("activeECGSwitch", "{\"setEnable\":1}");
        // The ECG switch is refused with 1003 rather than kept.
        assertEquals("1003 NOT_SUPPORT_ERROR", next());
    }

    @Test
    public void watchSetItemsReachWatch() throws Exception {
        set("stressAutoMeasurementSwitch", "{\"setEnable\":0}");
        assertEquals("0 SUCCESS", next());
        assertEquals("2009" + "010102" + "02013C", last(32, 9));
        set("historySensorDataSwitch", "1");
        assertEquals("0 SUCCESS", next());
        set("breathHrvSwitch", "{\"setEnable\":1}");
        assertEquals("0 SUCCESS", next());
        // The two set items above without their own check each send one frame on service 0x37,
        // command 1.
        assertEquals(2, watch.received(0x37, 1).size());
    }

    private static String tlv(int tag, String valueHex) {
        return HEXUtils.buildTlvHex(tag, valueHex);
    }

    @Test
    public void workoutIsStartedOnAFreeWatchAndItsStatusQueried() throws Exception {
        // the watch is free (monitor state 0) when asked before the start
        watch.answerInTurn(0x17, 3, "1703" + tlv(0x81, tlv(2, "00") + tlv(3, "00") + tlv(6, "00")));
        set("workoutControl", "{\"workoutType\":1,\"operateType\":1}");
        // A started workout answers with code 100000, not 0.
        assertEquals("100000 SUCCESS", next());
        // The start sends 0x01 on command 0x12, then on command 1 a nested item 0x81 holding
        // operation 1 (tag 2), workout type 1 (tag 3) and tag 5 as 1.
        assertEquals("1712" + "010101", last(0x17, 0x12));
        assertTrue(last(0x17, 1).startsWith("1701" + "81"));
        assertTrue(last(0x17, 1).contains("020101" + "030101" + "050101"));
        watch.answer(0x17, 3, "1703" + tlv(0x81, tlv(2, "01") + tlv(3, "01") + tlv(6, "01")));
        // monitorState 1 comes from the watch's new answer, where all three items are now 1.
        assertEquals("0 {\"workoutType\":1,\"operateType\":1,\"monitorState\":1}", query("workoutControl"));
    }

    @Test
    public void runningWorkoutIsResumedWhenTheWatchComesBack() throws Exception {
        watch.answerInTurn(0x17, 3, "1703" + tlv(0x81, tlv(2, "00") + tlv(3, "00") + tlv(6, "00")));
        set("workoutControl", "{\"workoutType\":1,\"operateType\":1}");
        assertEquals("100000 SUCCESS", next());
        // a config manager made in an earlier test listens on that test's application
        TdDeviceConfigManager.instance = null;
        TdDeviceConfigManager.getInstance();
        watch.leave();
        waitFor(() -> TdDeviceMgr.getInstance(app).getConnectDeviceInfoInner(MAC) == null);
        // the shadow's one socket closed with the old link; the new link needs a fresh one
        ShadowBluetoothDevice.reset();
        connect();
        KitHarness.connected(MAC);
        // the new link gets operation 3 (resume) for the same workout type
        String frame = last(0x17, 1);
        // Tag 2 changes from 1 to 3 while tag 3, the type, stays 1.
        assertTrue(frame, frame.startsWith("1701" + "81") && frame.contains("020103" + "030101" + "050101"));
    }

    @Test
    public void workoutDetailIsPagedUntilTheWatchEndsIt() throws Exception {
        // one page of two heart rates (bitmap 1), then the end of the record
        String header = "0001" + "0001" + "5F5E1000" + "05" + "0002" + "00" + "0001";
        // The first answer is page 0 of record 1 (tags 2 and 3); the second is an error tag
        // carrying 123003, which ends the paging.
        watch.answerInTurn(0x17, 10, "170A" + tlv(2, "0001") + tlv(3, "0000") + tlv(4, header) + tlv(5, "484A"),
                "170A" + tlv(0x7F, HEXUtils.int2Uint32Hex(123003)));
        kit.queryAPI(MAC, "{\"item\":\"workoutDataDetail\",\"value\":{\"code\":1}}", common());
        String page = next();
        // A page answers with 100000; tag 5 "484A" holds the two rates 0x48 and 0x4A, 72 and 74.
        assertTrue(page, page.startsWith("100000 {\"frameHeader\":{\"workoutId\":1,") && page.contains("\"heartRate\":74"));
        // The end of the record is answered with 200000 and DATA_FINISHED rather than as an error.
        assertEquals("200000 DATA_FINISHED", next());
        // The last request asks for page 1 of record 1, one past the page received.
        assertEquals("170A" + "810B" + "02020001" + "03020001" + "060101", last(0x17, 10));
    }

    @Test
    public void historyStepsAreSummedFromTheFitnessFrames() throws Exception {
        // Command 10 answers with tag 2 as 1, and command 11 with one record whose steps give the
        // total of 5.
        watch.answer(7, 10, "070A" + tlv(0x81, tlv(2, "01")));
        watch.answer(7, 11, "070B" + tlv(0x81, tlv(2, "00") + tlv(3, "5F5E1000") + tlv(0x84, "050100" + "010105")));
        kit.queryAPI(MAC, "{\"item\":\"historyStepsData\",\"value\":"
                + "{\"startTime\":1600000000,\"endTime\":1600086400,\"type\":\"total\"}}", common());
        // The request is answered first with 0, then the summed result with 100000.
        assertEquals("0 SUCCESS", next());
        assertEquals("100000 {\"type\":\"total\",\"step\":5}", next());
    }

    @Test
    public void historyStepsTheWatchRefusesAreAnsweredWithItsError() throws Exception {
        watch.answer(7, 10, "070A" + tlv(0x7F, "000186A1"));
        kit.queryAPI(MAC, "{\"item\":\"historyStepsData\",\"value\":"
                + "{\"startTime\":1600000000,\"endTime\":1600086400,\"type\":\"total\"}}", common());
        // The watch's refusal of the first command becomes 100001.
        assertEquals("100001 SERVICE_NOT_SUPPORT", next());
    }

    @Test
    public void historySensorFileIsFetchedAndItsPathHandedOn() throws Exception {
        String file = "0102030405";
        // Tag 2 holds the file's byte count: 10 hex digits / 2 = 5.
        watch.answer(0x2C, 1, "2C01" + tlv(0x7F, "000186A0") + tlv(2, HEXUtils.int2Uint32Hex(file.length() / 2)));
        watch.answer(0x2C, 2, "2C02" + tlv(1, "00000000") + tlv(2, file));
        // The range is the last hour, in seconds.
        long now = System.currentTimeMillis() / 1000;
        kit.queryAPI(MAC, "{\"item\":\"historySensorData\",\"value\":{\"startTime\":" + (now - 3600)
                + ",\"endTime\":" + now + ",\"type\":1,\"filePath\":true}}", common());
        // the stand-in answers at once, so the first progress may overtake the request's own answer
        List<String> results = new ArrayList<>();
        // Progress answers (300000) are skipped; the loop ends once two other answers have
        // arrived, kept in arrival order.
        while (results.size() < 2) {
            String answer = next();
            if (!answer.startsWith("300000 ")) {
                results.add(answer);
            }
        }
        assertEquals("0 SUCCESS", results.get(0));
        String answer = results.get(1);
        assertTrue(answer, answer.startsWith("100000 {\"filePath\":") && answer.contains("td_sensor_acc_data.bin"));
        // the acceleration dictionary (900254)
        assertTrue(last(0x2C, 1).endsWith(tlv(5, HEXUtils.int2Uint32Hex(900254))));
    }

    @Test
    public void sensorSwitchByTypeSendsItsSchedule() throws Exception {
        set("historySensorDataSwitchByType", "{\"setEnable\":1,\"type\":1,\"setData\":\"135\","
                + "\"startTime\":\"08:30\",\"endTime\":\"18:00\"}");
        assertEquals("0 SUCCESS", next());
        String frame = last(0x37, 1);
        // days 1, 3 and 5 (config 4: 0x15), 08:30 to 18:00 (configs 5 and 6)
        assertTrue(frame, frame.contains(tlv(5, "00000004") + "0600" + tlv(7, "15"))
                && frame.contains(tlv(7, "081E")) && frame.endsWith(tlv(5, "00000006") + "0600" + tlv(7, "1200")));
    }

    @Test
    public void eventStreamsAreSwitchedOnAndOff() throws Exception {
        int[] types = {2, 3, 4, 7, 1};
        String[] items = {"wearStatus", "exerciseStatus", "sleepStatus", "chargeStatus", "batteryStatus"};
        for (int i = 0; i < items.length; i++) {
            // Two-digit upper-case hex of the type, e.g. 7 becomes "07".
            String type = String.format("%02X", types[i]);
            // The answer is set before each call; subscribing sends tag 1 as 0x01 and
            // unsubscribing as 0x02, each with the item's type as tag 2.
            watch.answer(0x35, 2, "3502" + "010101" + "0201" + type + "030101");
            kit.subscribeAPI(MAC, "{\"item\":\"" + items[i] + "\"}", common());
            assertEquals(items[i], "0 SUCCESS", next());
            assertEquals("3502" + "010101" + "0201" + type, last(0x35, 2));
            watch.answer(0x35, 2, "3502" + "010102" + "0201" + type + "030101");
            kit.unsubscribeAPI(MAC, "{\"item\":\"" + items[i] + "\"}", common());
            assertEquals(items[i], "0 SUCCESS", next());
            assertEquals("3502" + "010102" + "0201" + type, last(0x35, 2));
        }
        // After the charge stream is unsubscribed, its saved switch is 2.
        assertEquals(2, stored("chargeReportSwitch"));
    }

    @Test
    public void stressSubscriptionGetsEveryReport() throws Exception {
        kit.subscribeAPI(MAC, "{\"item\":\"stressData\"}", common());
        assertEquals("0 SUCCESS", next());
        watch.send("200A" + "7F04000186A0");
        // Each report frame is handed on whole as hex after code 100000, including one that holds
        // only a tag 0x7F item.
        assertEquals("100000 200A7F04000186A0", next());
        watch.send("200A" + "010132" + "7F04000186A0");
        assertEquals("100000 200A0101327F04000186A0", next());
        kit.unsubscribeAPI(MAC, "{\"item\":\"stressData\"}", common());
        assertEquals("0 SUCCESS", next());
    }

    @Test
    public void liveStreamsAreSubscribedAndUnsubscribed() throws Exception {
        // Only the answers are checked for live streams; no frame is asserted.
        kit.subscribeAPI(MAC, "{\"item\":\"liveBreathHrvData\"}", common());
        assertEquals("0 SUCCESS", next());
        kit.unsubscribeAPI(MAC, "{\"item\":\"liveBreathHrvData\"}", common());
        assertEquals("0 SUCCESS", next());
        kit.subscribeAPI(MAC, "{\"item\":\"liveWorkoutData\"}", common());
        assertEquals("0 SUCCESS", next());
        kit.unsubscribeAPI(MAC, "{\"item\":\"liveWorkoutData\"}", common());
        assertEquals("0 SUCCESS", next());
    }
}
