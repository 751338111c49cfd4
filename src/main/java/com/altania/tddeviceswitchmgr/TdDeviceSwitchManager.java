/*
 * Reads and writes a connected wearable's on/off settings, keeping each value in a per-device
 * SharedPreferences file and sending the matching command through TdDeviceMgr. A setter claims one
 * of four static callback slots, posts a 20-second timeout to a handler on its own HandlerThread,
 * then sends. The slot is freed either when processReplyData routes the reply to a deal method or
 * when the handler fires the timeout with 9001. initSwitch writes defaults on first sight of a
 * device and otherwise replays stored values. A broadcast receiver records the current and last
 * connected device.
 */
package com.altania.tddeviceswitchmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.altania.constants.ProductUtil;
import com.altania.datatype.HeartZoneConf;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.capability.CapabilityUtils;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tddataaccessmodel.sharedpreference.SharedPreferenceManager;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tddeviceswitchmgr.datatype.ActivityReminder;
import com.altania.tdfitnessmgr.deviceadapter.FitnessPackage;
import com.altania.tdfitnessmgr.deviceadapter.FitnessUnPackage;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdmgr.TdFontManager;
import com.altania.tdservicesmgr.remote.TdFitnessManager;
import com.altania.tdservicesmgr.remote.TdGeneralEventReportMgr;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;
import com.altania.tdstressmgr.TdStressManager;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.utils.TdCallbackUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device replies come in through getResult from ParserInterface. getInstance keeps one shared
 * instance, and each construction creates its own executor and handler thread and registers its
 * own receiver.
 */
public class TdDeviceSwitchManager implements ParserInterface {
    // worker thread for subthread action
    public ExecutorService mThreadService;

    /**
     * Hosts the looper of mTdDeviceSwitchManagerHandler. getHandler creates and starts it only
     * while that handler is still null.
     */
    public HandlerThread mHandlerThread;

    /**
     * Receives the delayed timeout messages posted by the setters. The deal methods remove those
     * messages when a reply comes first, and every use checks this field for null.
     */
    public TdDeviceSwitchManagerHandler mTdDeviceSwitchManagerHandler;

    private static final String TAG = TdDeviceSwitchManager.class.getSimpleName();

    /**
     * Set lazily by getInstance while holding INSTANCE_LOCK.
     */
    public static TdDeviceSwitchManager instance;

    public static final Object INSTANCE_LOCK = new Object();

    /**
     * These what codes each pair with one static callback slot below. handleMessage empties the
     * paired slot and answers 9001 when the message is still queued after 20 seconds.
     */
    private static final int MSG_BT_LOST_REMIND_ENABLE_TIMEOUT = 0;

    /**
     * Shared by setAutoLightScreenSwitch and setAllowHWHeathConnect, because both send service 1
     * command 9.
     */
    private static final int MSG_5_1_9_TIMEOUT = 1;

    private static final int MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT = 2;

    /**
     * Shared by setBloodOxgenMode and setSleepReminderSwitch, because both pend on
     * callbackFor5_1_30.
     */
    private static final int MSG_5_1_30_TIMEOUT = 3;

    /**
     * Holds the caller of setBtLostReminder while its request is pending. While it is non-null,
     * another call gets 9003 at once. It is emptied by dealBtLostRemindData or by the timeout.
     */
    public static IBaseResponseCallback btLostRemindEnableCallback;

    /**
     * Holds the pending caller for service 1 command 9. Because two setters share it, only one of
     * auto light screen and health connect can be pending at a time.
     */
    public static IBaseResponseCallback callbackFor5_1_9;

    /**
     * Holds the caller of setActivityReminder. It is completed by handleActivityReminderResult or
     * by the timeout, and processReplyData never calls handleActivityReminderResult.
     */
    public static IBaseResponseCallback activityReminderEnableCallback;

    /**
     * Holds the pending caller for the auto SpO2 and sleep warning setters. It is completed by
     * deal5_1_30Data or by the timeout.
     */
    public static IBaseResponseCallback callbackFor5_1_30;

    /**
     * Maps device id to a sleep warning callback. The receiver clears it on the executor thread
     * while register calls may come from other threads. As a ConcurrentHashMap it rejects null
     * keys and null values.
     */
    public static Map mKitSleepWarningCallbackList = new ConcurrentHashMap();

    /**
     * Runs in a fixed order: executor first, then handler thread, then receiver. Registering the
     * receiver calls BaseApplication.getContext(), so that context must already exist when the
     * first instance is built.
     */
    public TdDeviceSwitchManager() {
        mThreadService = Executors.newSingleThreadExecutor();
        this.getHandler();
        this.registerConnectStateBroadcast();
    }

    /**
     * Every call takes the lock, even after the instance exists, so two first callers can never
     * build two managers.
     */
    public static TdDeviceSwitchManager getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new TdDeviceSwitchManager();
            }

            return instance;
        }
    }

    /**
     * Ignores deviceId, because the value comes from the app-wide notificationSwitch entry and is
     * reported under the caller's key. For example, name "notify" with a stored 1 gives
     * {"notify":1} and code 0. A JSONException arises only for a null name and is answered with
     * 9000.
     */
    public void queryNotifySwitch(String deviceId, String name, IBaseCommonCallback callback) {
        int notifySwitch = isOpenNotifySwitch() ? 1 : 0;
        JSONObject result = new JSONObject();
        try {
            result.put(name, notifySwitch);
        } catch (JSONException e) {
            TdLogUtil.e(TAG, "Construct result from sp error in querySettingFromDeviceSp.");
            callback.onResponse(9000, ErrorConstants.getBTErrMsgByCode(9000));
            return;
        }
        callback.onResponse(0, result.toString());
    }

    /**
     * Accepts only five key names, and each is read from the per-device SP under the same name. A
     * null callback is only logged and nothing is answered. An empty or unknown name gets code 2.
     */
    public void queryDeviceSwitch(String deviceId, String name, IBaseCommonCallback callback) {
        TdLogUtil.i(TAG, "enter queryDeviceSwitch");
        if (callback == null) {
            TdLogUtil.e(TAG, "queryDeviceSwitch callback == null");
        } else if (TextUtils.isEmpty(name)) {
            TdLogUtil.e(TAG, "queryDeviceSwitch name is empty ");
            callback.onResponse(2, "name is empty");
        } else {
            if ("bloodOxygenSwitch".equals(name)) {
                querySettingFromDeviceSp(deviceId, name, callback);
            } else if ("allowHwHealthConnect".equals(name)) {
                querySettingFromDeviceSp(deviceId, name, callback);
            } else if ("autoLightScreenSwitch".equals(name)) {
                querySettingFromDeviceSp(deviceId, name, callback);
            } else if ("BTLostReminderSwitch".equals(name)) {
                querySettingFromDeviceSp(deviceId, name, callback);
            } else if ("sedentaryReminderSwitch".equals(name)) {
                querySettingFromDeviceSp(deviceId, name, callback);
            } else {
                TdLogUtil.e(TAG, "the name does not match");
                callback.onResponse(2, "name does not match");
            }
        }
    }

    /**
     * Reads the int stored under name in the file for deviceId, and takes -1 as no valid value,
     * answering 9000. Otherwise it answers 0 with a one-key JSON. For example, a stored
     * autoLightScreenSwitch of 1 gives {"autoLightScreenSwitch":1}.
     */
    public void querySettingFromDeviceSp(String deviceId, String name, IBaseCommonCallback callback) {
        TdLogUtil.i(TAG, "Enter querySettingFromDeviceSp(): " + name);
        int settingValue = SharedPreferenceManager.getInstance().getIntFromSp(deviceId, name);
        if (settingValue == -1) {
            TdLogUtil.e(TAG, "Not a valid value for: " + name);
            callback.onResponse(9000, ErrorConstants.getBTErrMsgByCode(9000));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put(name, settingValue);
        } catch (JSONException e) {
            TdLogUtil.e(TAG, "Construct result from sp error in querySettingFromDeviceSp.");
            callback.onResponse(9000, ErrorConstants.getBTErrMsgByCode(9000));
            return;
        }
        callback.onResponse(0, result.toString());
    }

    /**
     * Maps each of three alarm names to a switch key and a threshold key. name must be non-null,
     * because switching on a null String throws NullPointerException. An unknown name leaves
     * switchState at -1, and the caller gets 9000.
     */
    public void querySwitchAndVal(String deviceId, String name, IBaseCommonCallback callback) {
        int switchState = -1;
        int switchValue = -1;
        switch (name) {
            case "minHeartRateAlarm":
                switchState = SharedPreferenceManager.getInstance().getIntFromSp(deviceId, "staticMinHRAlarmSwitch");
                switchValue = SharedPreferenceManager.getInstance().getIntFromSp(deviceId, "staticMinHRAlarmThreshold");
                break;
            case "bloodOxygenAlarm":
                switchState = SharedPreferenceManager.getInstance().getIntFromSp(deviceId, "bloodOxygenAlarmSwitch");
                switchValue = SharedPreferenceManager.getInstance().getIntFromSp(deviceId, "bloodOxygenAlarmThreshold");
                break;
            case "maxHeartRateAlarm":
                switchState = SharedPreferenceManager.getInstance().getIntFromSp(deviceId, "staticMaxHRAlarmSwitch");
                switchValue = SharedPreferenceManager.getInstance().getIntFromSp(deviceId, "staticMaxHRAlarmThreshold");
                break;
            default:
        }
        if (switchState != -1) {
            JSONObject result = new JSONObject();
            try {
                result.put(name, switchState);
                // The threshold is added only when it is set and the switch is on. For example,
                // minHeartRateAlarm with switch 1 and threshold 45 gives
                // {"minHeartRateAlarm":1,"minHeartRateAlarmVal":45}. With switch 0, or with the
                // threshold still -1 from innerInit, only the first key appears.
                if (switchValue != -1 && switchState != 0) {
                    result.put(name + "Val", switchValue);
                }
            } catch (JSONException e) {
                TdLogUtil.e(TAG, "Construct result from sp error in querySettingFromDeviceSp.");
                callback.onResponse(9002, ErrorConstants.getBTErrMsgByCode(9002));
                return;
            }
            callback.onResponse(0, result.toString());
        } else {
            TdLogUtil.e(TAG, "Not a valid value for: " + name);
            callback.onResponse(9000, ErrorConstants.getBTErrMsgByCode(9000));
        }
    }

    /**
     * Routes the set requests of the public names to the setters below, and requires a connected
     * device: with none it answers 9998 and sends nothing. These names differ from the SP keys the
     * setters write; for example, bt_lost_remind_enable is stored as BTLostReminderSwitch.
     */
    public void setDeviceSwitchEnable(String name, boolean enable, IBaseResponseCallback callback, CountDownLatch countDownLatch) {
        TdLogUtil.i(TAG, "enter setDeviceSwitchEnable");
        if (callback == null) {
            TdLogUtil.e(TAG, "setDeviceSwitchEnable callback == null");
        } else if (TextUtils.isEmpty(name)) {
            TdLogUtil.e(TAG, "setDeviceSwitchEnable name is empty ");
            callback.onResponse(2, "name is empty");
        } else {
            DeviceInfo deviceInfo = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
            if (deviceInfo == null) {
                TdLogUtil.e(TAG, "setDeviceSwitchEnable deviceInfo == null");
                callback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            } else {
                switch (name) {
                    case "bt_lost_remind_enable":
                        setBtLostReminder(enable, callback, countDownLatch);
                        break;
                    case "auto_light_screen_enable":
                        setAutoLightScreenSwitch(enable, callback, countDownLatch);
                        break;
                    case "auto_spo2_measure_enable":
                        setBloodOxgenMode(enable, callback, countDownLatch);
                        break;
                    case "is_enable_hwhealth":
                        setAllowHWHeathConnect(enable, callback, countDownLatch);
                        break;
                    case "sleep_warning_enable":
                        setSleepReminderSwitch(enable, callback, countDownLatch);
                        break;
                    case "activity_reminder_enable":
                        setActivityReminder(enable, callback, countDownLatch);
                        break;
                    default:
                        TdLogUtil.e(TAG, "the name does not match");
                        callback.onResponse(2, "name does not match");
                }

            }
        }
    }

    /**
     * Builds the thread and handler only while the handler is null, so later calls return the same
     * handler. It is not synchronized; the constructor is its first caller.
     */
    public final TdDeviceSwitchManager.TdDeviceSwitchManagerHandler getHandler() {
        if (this.mTdDeviceSwitchManagerHandler == null) {
            this.mHandlerThread = new HandlerThread(TAG);
            this.mHandlerThread.start();
            this.mTdDeviceSwitchManagerHandler = new TdDeviceSwitchManager.TdDeviceSwitchManagerHandler(this.mHandlerThread.getLooper());
        }

        return this.mTdDeviceSwitchManagerHandler;
    }

    /**
     * Writes only the app-wide notificationSwitch entry, sends nothing to the device, and ignores
     * countDownLatch. It answers 0 after the write, or 1 if the write throws.
     */
    public void setNotificationSwitch(boolean enable, IBaseCommonCallback callback, CountDownLatch countDownLatch) {
        try {
            TdLogUtil.i(TAG, "Set notificationSwitch successful.");
            SharedPreferenceManager.getInstance().saveValueToSp("AltaniaWearSp", "notificationSwitch", enable ? 1 : 0);
            TdLogUtil.i(TAG, "Save notificationSwitch to deviceSp successful:", enable);
            TdCallbackUtil.onResponseBaseCommonCallback(0, callback);
        } catch (Exception e) {
            TdLogUtil.e(TAG, "set in 5s failed.notificationSwitch", e.getMessage());
            TdCallbackUtil.onResponseBaseCommonCallback(1, callback);
        }

    }


    /**
     * Uses the device id itself as the SharedPreferences file name, so each device keeps its own
     * settings file. An empty id or a missing application context stops here with only a log.
     */
    public void initSwitch(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            TdLogUtil.e(TAG, "device id is empty in initDeviceSpWithId.");
        } else {
            if (BaseApplication.getContext() == null) {
                TdLogUtil.e(TAG, "Context is null in initDeviceSpWithId.");
            } else {
                SharedPreferences deviceSp = BaseApplication.getContext().getSharedPreferences(deviceId, Context.MODE_PRIVATE);
                this.innerInit(deviceId, deviceSp);
            }
        }
    }

    /**
     * The isSpInitialized flag chooses the path. If set, stored values are replayed through
     * handleResetSettingFromSp. If not, defaults are written and pushed through
     * handleInitialSettingSend.
     */
    public final void innerInit(String deviceId, SharedPreferences deviceSp) {
        if (deviceSp == null) {
            TdLogUtil.e(TAG, "Current sharedPreferences is null in innerInit.");
        } else {
            boolean isInitialized = deviceSp.getBoolean("isSpInitialized", false);
            if (isInitialized) {
                TdLogUtil.i(TAG, "No need re-init for a bonded device in innerInit.");
                DeviceInfo connectedDevice = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner(deviceId);
                if (ProductUtil.isSmartWatchProduct(connectedDevice)) {
                    TdLogUtil.i(TAG, "isSmartWatch in innerInit.");
                    try {
                        // A missing key reads as -1 and maps to off here. handleResetSettingFromSp
                        // sends this switch again with 1 as its default; if this request is still
                        // pending then, that second send gets 9003.
                        int btLostReminderSwitchStatusInt = deviceSp.getInt("BTLostReminderSwitch", -1);
                        boolean btLostReminderSwitchStatus = btLostReminderSwitchStatusInt == 1;
                        setDeviceSwitchEnable("bt_lost_remind_enable", btLostReminderSwitchStatus, this.mInitialServiceCallback, (CountDownLatch)null);
                    } catch (Exception e) {
                        TdLogUtil.e(TAG, "SmartWatch Reset BtLossRemindSwitch error in innerInit.");
                    }
                }

                this.handleResetSettingFromSp(deviceId, deviceSp);
            } else {
                // Defaults for a device seen for the first time. The thresholds are stored as -1
                // to mean never set, which querySwitchAndVal and handleResetSettingFromSp both
                // check for.
                SharedPreferences.Editor editor = deviceSp.edit();
                editor.putBoolean("isSpInitialized", true);
                editor.putInt("staticMinHRAlarmSwitch", 0);
                editor.putInt("staticMinHRAlarmThreshold", -1);
                editor.putInt("staticMaxHRAlarmSwitch", 0);
                editor.putInt("staticMaxHRAlarmThreshold", -1);
                editor.putInt("bloodOxygenAlarmSwitch", 0);
                editor.putInt("bloodOxygenAlarmThreshold", -1);
                editor.putInt("bloodOxygenSwitch", 0);
                editor.putInt("sedentaryReminderSwitch", 0);
                editor.putInt("sleepWarmSwitch", 0);
                editor.putInt("continueMeasureHeartRateMode", 1);
                editor.putInt("TRUSleepSwitch", 1);
                editor.putInt("BTLostReminderSwitch", 1);
                editor.putInt("autoLightScreenSwitch", 1);
                editor.putInt("allowHwHealthConnect", 1);
                // apply() updates the in-memory values at once and writes to disk in the
                // background, so handleInitialSettingSend and later reads already see these
                // values.
                editor.apply();
                this.handleInitialSettingSend(deviceId);
            }

        }
    }

    /**
     * Pushes the defaults that innerInit has just stored. Every result goes to
     * mInitialServiceCallback, which only logs it, so a failed send leaves the device and the SP
     * out of step without any retry.
     */
    public final void handleInitialSettingSend(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            TdLogUtil.e(TAG, "Invalid deviceId in handleInitialSettingSend.");
        } else {
            TdLogUtil.i(TAG, "init def switch");

            try {
                TdFontManager.getInstance().setLanguageAndUnit(deviceId, TdFontManager.getLanguage(), 0, this.mInitialServiceCallback);
                // The high heart rate alarm goes out off at 220. Its reply, whatever the code,
                // runs thenRemindDown, which sends the low alarm off at 10.
                TdFitnessManager.getInstance().setHeartRateRemind("raise", false, 220, thenRemindDown(false, 10), (CountDownLatch)null);
                TdFitnessManager.getInstance().closeBloodOxygenLowRemind(this.mInitialServiceCallback, (CountDownLatch)null);
                TdFitnessManager.getInstance().sendSetCoreSleepEnable(1, this.mInitialServiceCallback, (CountDownLatch)null);
                TdFitnessManager.getInstance().sendSetContinueMeasureHeartRateEnable(1, this.mInitialServiceCallback, (CountDownLatch)null);
                // These calls go one after another with no wait. Two settings that share a busy
                // slot (high and low heart rate alarm, sleep warning and auto SpO2, auto light
                // screen and health connect) go in turn: the second once the first's reply has
                // freed the slot.
                setDeviceSwitchEnable("sleep_warning_enable", false, thenSetSwitch("auto_spo2_measure_enable", false), (CountDownLatch)null);
                // The activity reminder and the BT lost reminder each have their own slot, so they
                // can be pending at the same time as the chained pairs.
                setDeviceSwitchEnable("activity_reminder_enable", false, this.mInitialServiceCallback, (CountDownLatch)null);
                setDeviceSwitchEnable("bt_lost_remind_enable", true, this.mInitialServiceCallback, (CountDownLatch)null);
                setDeviceSwitchEnable("auto_light_screen_enable", true, thenSetSwitch("is_enable_hwhealth", true), (CountDownLatch)null);
            } catch (Exception e) {
                TdLogUtil.e(TAG, "init default setting error", e.getMessage());
            }

        }
    }

    /**
     * Marks the SP as initialized again, then replays each stored value, falling back to the
     * innerInit defaults when a key is absent. One outer try wraps every send, so an exception in
     * any step stops all the sends after it.
     */
    public final void handleResetSettingFromSp(final String deviceId, SharedPreferences deviceSp) {
        SharedPreferences.Editor editor = deviceSp.edit();
        editor.putBoolean("isSpInitialized", true);
        editor.apply();
        if (TextUtils.isEmpty(deviceId)) {
            TdLogUtil.e(TAG, "Invalid deviceId in handleInitialSettingSend.");
        } else {
            TdLogUtil.i(TAG, "init def switch form sp");

            try {
                TdFontManager.getInstance().setLanguageAndUnit(deviceId, TdFontManager.getLanguage(), 0, this.mInitialServiceCallback);

                // A missing switch key reads as -1 and maps to off, the same as a stored 0.
                int maxHRWarningSwitchInt = deviceSp.getInt("staticMaxHRAlarmSwitch", -1);
                boolean maxHRwarningSwitchStatus = maxHRWarningSwitchInt == 1;
                // The threshold defaults to 0 when missing. innerInit stores -1 for a threshold
                // never set; the first-connect default (220, 10) goes out then.
                int maxHRWarningValue = deviceSp.getInt("staticMaxHRAlarmThreshold", 0);
                if (maxHRWarningValue == -1) {
                    maxHRWarningValue = 220;
                }

                int minHRWarningSwitchInt = deviceSp.getInt("staticMinHRAlarmSwitch", -1);
                boolean minHRwarningSwitchStatus = minHRWarningSwitchInt == 1;
                int minHRWarningValue = deviceSp.getInt("staticMinHRAlarmThreshold", 0);
                if (minHRWarningValue == -1) {
                    minHRWarningValue = 10;
                }
                // Worked case: a stored max switch of 1 with threshold 180, and a min switch of 0
                // with threshold -1, sends raise(true,180). Its reply then sends down(false,10).
                TdFitnessManager.getInstance().setHeartRateRemind("raise", maxHRwarningSwitchStatus, maxHRWarningValue, thenRemindDown(minHRwarningSwitchStatus, minHRWarningValue), null);

                // The alarm threshold is read only when the switch is on. The default of 75
                // applies only when the key is absent.
                int bloodOxySwitchInt = deviceSp.getInt("bloodOxygenAlarmSwitch", 0);
                boolean bloodOxygenWarningSwitchStatus = bloodOxySwitchInt == 1;
                if (bloodOxygenWarningSwitchStatus) {
                    int bloodOxygenThreshold = deviceSp.getInt("bloodOxygenAlarmThreshold", 75);
                    TdFitnessManager.getInstance().openBloodOxygenLowRemind(bloodOxygenThreshold, this.mInitialServiceCallback, null);
                } else {
                    TdFitnessManager.getInstance().closeBloodOxygenLowRemind(this.mInitialServiceCallback, null);
                }

                // The stored int is passed unchanged, and it defaults to 1 when absent, matching
                // the innerInit default.
                int sleepSwitchInt = deviceSp.getInt("TRUSleepSwitch", 1);
                TdFitnessManager.getInstance().sendSetCoreSleepEnable(sleepSwitchInt, this.mInitialServiceCallback, null);

                int heartRateMode = deviceSp.getInt("continueMeasureHeartRateMode", 1);
                TdFitnessManager.getInstance().sendSetContinueMeasureHeartRateEnable(heartRateMode, this.mInitialServiceCallback, null);

                int sleepReminderSwitchInt = deviceSp.getInt("sleepWarmSwitch", 0);
                boolean sleepReminderSwitchStatus = sleepReminderSwitchInt == 1;

                int autoBloodOxySwitchInt = deviceSp.getInt("bloodOxygenSwitch", 0);
                boolean autoBloodOxySwitchStatus = autoBloodOxySwitchInt == 1;
                // thenSetSwitch sends the auto SpO2 switch even when the sleep warning reply is an
                // error, a 9003 busy answer or a 9001 timeout.
                this.setDeviceSwitchEnable("sleep_warning_enable", sleepReminderSwitchStatus, thenSetSwitch("auto_spo2_measure_enable", autoBloodOxySwitchStatus), null);

                int activityRemSwitchInt = deviceSp.getInt("sedentaryReminderSwitch", 0);
                boolean activityRemSwitchStatus = activityRemSwitchInt == 1;
                this.setDeviceSwitchEnable("activity_reminder_enable", activityRemSwitchStatus, this.mInitialServiceCallback, null);

                // The default here is 1 (on) when the key is absent, while innerInit's smart watch
                // branch reads it with -1 (off).
                int btLostReminderSwitchStatusInt = deviceSp.getInt("BTLostReminderSwitch", 1);
                boolean btLostReminderSwitchStatus = btLostReminderSwitchStatusInt == 1;
                setDeviceSwitchEnable("bt_lost_remind_enable", btLostReminderSwitchStatus, this.mInitialServiceCallback, null);

                int autoLightSwitchInt = deviceSp.getInt("autoLightScreenSwitch", 1);
                boolean autoLightSwitchStatus = autoLightSwitchInt == 1;

                int allowHwHealthConnectSwitchInt = deviceSp.getInt("allowHwHealthConnect", 1);
                boolean allowHwHealthConnectValue = allowHwHealthConnectSwitchInt == 1;
                this.setDeviceSwitchEnable("auto_light_screen_enable", autoLightSwitchStatus, thenSetSwitch("is_enable_hwhealth", allowHwHealthConnectValue), null);

                // The notification switch is kept in the shared "AltaniaWearSp" file, not in the
                // per-device SP, so it is the same for every device.
                boolean notificationSwitchStatus = TdDeviceSwitchManager.getInstance().isOpenNotifySwitch();
                // setNotificationSwitch only stores the value it is given, so this call writes
                // back the value just read and sends nothing to the device.
                setNotificationSwitch(notificationSwitchStatus, this.mInitialCommonCallback, (CountDownLatch)null);

                // An absent or empty string sends no zone config. getInt throws for any of the
                // sixteen keys that is missing or not a number, so the config goes out only when
                // all of them parse.
                String heartRateIntervalStr = deviceSp.getString("heartRateInterval", "");
                if (!TextUtils.isEmpty(heartRateIntervalStr)) {
                    HeartZoneConf heartZoneConf = new HeartZoneConf();

                    try {
                        JSONObject interval = new JSONObject(heartRateIntervalStr);
                        int fitnessThreshold = interval.getInt("fitnessThreshold");
                        heartZoneConf.setFitnessThreshold(fitnessThreshold);
                        int warmUpThreshold = interval.getInt("warmUpThreshold");
                        heartZoneConf.setWarmUpThreshold(warmUpThreshold);
                        int fatBurnThreshold = interval.getInt("fatBurnThreshold");
                        heartZoneConf.setFatBurnThreshold(fatBurnThreshold);
                        int aerobicThreshold = interval.getInt("aerobicThreshold");
                        heartZoneConf.setAerobicThreshold(aerobicThreshold);
                        int anaerobicThreshold = interval.getInt("anaerobicThreshold");
                        heartZoneConf.setAnaerobicThreshold(anaerobicThreshold);
                        int maxThreshold = interval.getInt("maxThreshold");
                        heartZoneConf.setMaxThreshold(maxThreshold);
                        // Only a stored 1 turns the warning on; any other number turns it off.
                        boolean maxWarmSwitch = interval.getInt("maxWarmSwitch") == 1;
                        heartZoneConf.setWarningEnble(maxWarmSwitch);
                        int maxWarmThreshold = interval.getInt("maxWarmThreshold");
                        heartZoneConf.setWarningLimitHR(maxWarmThreshold);
                        int classifyMethod = interval.getInt("classifyMethod");
                        heartZoneConf.setClassifyMethod(classifyMethod);
                        int maxValue = interval.getInt("maxValue");
                        heartZoneConf.setMaxThreshold(maxValue);
                        int resetValue = interval.getInt("resetValue");
                        heartZoneConf.setRestHeartRate(resetValue);
                        int aerobicBaseThreshold = interval.getInt("aerobicBaseThreshold");
                        heartZoneConf.setAerobicBaseThreshold(aerobicBaseThreshold);
                        int aerobicAdvThreshold = interval.getInt("aerobicAdvThreshold");
                        heartZoneConf.setAerobicAdvanceThreshold(aerobicAdvThreshold);
                        int lacticAcidThreshold = interval.getInt("lacticAcidThreshold");
                        heartZoneConf.setLacticAcidThreshold(lacticAcidThreshold);
                        int anaerobicBaseThreshold = interval.getInt("anaerobicBaseThreshold");
                        heartZoneConf.setAnaerobicBaseThreshold(anaerobicBaseThreshold);
                        int anaerobicAdvThreshold = interval.getInt("anaerobicAdvThreshold");
                        heartZoneConf.setAnaerobicAdvanceThreshold(anaerobicAdvThreshold);

                        TdFitnessManager.getInstance().setHeartRateZoneConfig(heartZoneConf, this.mInitialServiceCallback, null);
                    } catch (Exception e) {
                        TdLogUtil.w(TAG, "init heartZoneConf err", e.getMessage());
                    }
                }

                // Each report switch defaults to 2 when absent, and the third argument differs for
                // each key read: 7, 2, 1, 4 and 3 in turn. Results go only to the logging common
                // callback.
                int chargeReportSwitch = deviceSp.getInt("chargeReportSwitch", 2);
                TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(BaseApplication.getContext().getPackageName(), chargeReportSwitch, 7, this.mInitialCommonCallback);

                int wearStatusReportSwitch = deviceSp.getInt("wearStatusReportSwitch", 2);
                TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(BaseApplication.getContext().getPackageName(), wearStatusReportSwitch, 2, this.mInitialCommonCallback);

                int lowBatteryReportSwitch = deviceSp.getInt("lowBatteryReportSwitch", 2);
                TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(BaseApplication.getContext().getPackageName(), lowBatteryReportSwitch, 1, this.mInitialCommonCallback);

                int sleepReportSwitch = deviceSp.getInt("sleepReportSwitch", 2);
                TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(BaseApplication.getContext().getPackageName(), sleepReportSwitch, 4, this.mInitialCommonCallback);

                int exerciseReportSwitch = deviceSp.getInt("exerciseReportSwitch", 2);
                TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(BaseApplication.getContext().getPackageName(), exerciseReportSwitch, 3, this.mInitialCommonCallback);

                // Automatic stress measurement is on unless the key holds a value other than 1.
                boolean stressSwitch = deviceSp.getInt("stressAutoMeasurementSwitch", 1) == 1;
                TdStressManager.getInstance().enableStressAutoMonitor(deviceId, stressSwitch, null, this.mInitialServiceCallback, null);
            } catch (Exception e) {
                TdLogUtil.e(TAG, "init default setting error", e.getMessage());
            }

        }
    }

    /**
     * Claims callbackFor5_1_30. When the slot is held it answers 9003 at once, which relies on
     * setDeviceSwitchEnable having rejected a null callback. The SP write happens right after
     * sending and does not wait for the reply.
     */
    public final void setBloodOxgenMode(boolean enable, IBaseResponseCallback callback, CountDownLatch countDownLatch) {
        TdLogUtil.i(TAG, "auto spo2 measure enable :" + enable);
        if (callbackFor5_1_30 != null) {
            TdLogUtil.w(TAG, "auto spo2 measure waiting!");
            callback.onResponse(9003, "BUSY_ERROR");
        } else {
            callbackFor5_1_30 = callback;
            if (this.mTdDeviceSwitchManagerHandler != null) {
                // 20000 ms is 20 seconds. If neither deal5_1_30Data nor a removal runs first,
                // handleMessage answers 9001.
                this.mTdDeviceSwitchManagerHandler.sendEmptyMessageDelayed(MSG_5_1_30_TIMEOUT, 20000L);
            }

            sendAutoSpoMeasureEnable(enable);
            String switchName = "bloodOxygenSwitch";
            saveSwitchToSp(switchName, enable, countDownLatch);
        }
    }

    /**
     * Shares callbackFor5_1_30 with setBloodOxgenMode, so either one blocks the other until the
     * reply or the timeout frees the slot.
     */
    public final void setSleepReminderSwitch(boolean enable, IBaseResponseCallback callback, CountDownLatch countDownLatch) {
        TdLogUtil.i(TAG, "sleep warning enable :" + enable);
        if (callbackFor5_1_30 != null) {
            TdLogUtil.w(TAG, "sleep warning enable waiting!");
            callback.onResponse(9003, "BUSY_ERROR");
        } else {
            callbackFor5_1_30 = callback;
            if (this.mTdDeviceSwitchManagerHandler != null) {
                this.mTdDeviceSwitchManagerHandler.sendEmptyMessageDelayed(MSG_5_1_30_TIMEOUT, 20000L);
            }

            // This is the same service 1 command 30 as the older auto SpO2 packet. Only the last
            // byte differs: 20 or 21 here, against 10 or 11 there.
            DeviceCommand command = new DeviceCommand();
            command.setServiceID(1);
            command.setCommandID(30);
            String mediaHex = HEXUtils.intToHex(1);
            String sleepWarmSwitchHex = HEXUtils.intToHex(enable ? 20 : 21);
            // The payload is the concatenation of three hex strings converted to bytes, and its
            // length is whatever hexToBytes returns.
            byte[] cmdBytes = HEXUtils.hexToBytes(mediaHex + HEXUtils.intToHex(1) + sleepWarmSwitchHex);
            command.setDataLen(cmdBytes.length);
            command.setDataContent(cmdBytes);
            TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
            String switchName = "sleepWarmSwitch";
            saveSwitchToSp(switchName, enable, countDownLatch);
        }
    }

    /**
     * Busy calls still get 9003, but with a different message text from the other setters. The
     * payload and SP write follow the same pattern.
     */
    public final void setBtLostReminder(boolean enable, IBaseResponseCallback callback, CountDownLatch countDownLatch) {
        TdLogUtil.i(TAG, " setBTLostRemindEnable" + enable);
        if (btLostRemindEnableCallback != null) {
            TdLogUtil.w(TAG, "setBTLostRemindEnable waiting!");
            callback.onResponse(9003, "busy, try again later");
        } else {
            btLostRemindEnableCallback = callback;
            if (this.mTdDeviceSwitchManagerHandler != null) {
                this.mTdDeviceSwitchManagerHandler.sendEmptyMessageDelayed(MSG_BT_LOST_REMIND_ENABLE_TIMEOUT, 20000L);
            }

            DeviceCommand command = new DeviceCommand();
            command.setServiceID(11);
            command.setCommandID(3);
            // The payload is three bytes: 1, 1, then 1 for on or 0 for off. For example,
            // enable=false gives {1,1,0} on service 11 command 3.
            ByteBuffer buffer = ByteBuffer.allocate(3);
            buffer.put((byte)1);
            buffer.put((byte)1);
            if (enable) {
                buffer.put((byte)1);
            } else {
                buffer.put((byte)0);
            }

            // allocate(3) fills all three bytes, so array() returns exactly the bytes that were
            // put.
            command.setDataLen(buffer.array().length);
            command.setDataContent(buffer.array());
            TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
            String switchName = "BTLostReminderSwitch";
            saveSwitchToSp(switchName, enable, countDownLatch);
        }
    }

    /**
     * Uses the same service 1 command 9 as setAutoLightScreenSwitch. Only the third byte tells the
     * two apart: 3 or 2 here, against 1 or 0 there.
     */
    public final void setAllowHWHeathConnect(boolean enable, IBaseResponseCallback callback, CountDownLatch countDownLatch){
        TdLogUtil.i(TAG, "is_enable_hwhealth" + enable);
        if (callbackFor5_1_9 != null) {
            TdLogUtil.w(TAG, "is_enable_hwhealth waiting!");
            callback.onResponse(9003, "BUSY_ERROR");
        } else {
            callbackFor5_1_9 = callback;
            if (this.mTdDeviceSwitchManagerHandler != null) {
                this.mTdDeviceSwitchManagerHandler.sendEmptyMessageDelayed(MSG_5_1_9_TIMEOUT, 20000L);
            }

            DeviceCommand command = new DeviceCommand();
            command.setServiceID(1);
            command.setCommandID(9);
            // For example, enable=true gives {1,1,3}, and enable=false gives {1,1,2}.
            ByteBuffer buffer = ByteBuffer.allocate(3);
            buffer.put((byte)1);
            buffer.put((byte)1);
            if (enable) {
                buffer.put((byte)3);
            } else {
                buffer.put((byte)2);
            }

            command.setDataLen(buffer.array().length);
            command.setDataContent(buffer.array());
            TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
            String switchName = "allowHwHealthConnect";
            saveSwitchToSp(switchName, enable, countDownLatch);
        }
    }

    /**
     * Shares callbackFor5_1_9 with setAllowHWHeathConnect. At init, thenSetSwitch sends health
     * connect only after this request's reply or timeout.
     */
    public final void setAutoLightScreenSwitch(boolean enable, IBaseResponseCallback callback, CountDownLatch countDownLatch) {
        TdLogUtil.i(TAG, "setAutoLightScreenSwitchStatus " + enable);
        if (callbackFor5_1_9 != null) {
            TdLogUtil.w(TAG, "setAutoLightScreenSwitchStatus waiting!");
            callback.onResponse(9003, "BUSY_ERROR");
        } else {
            callbackFor5_1_9 = callback;
            if (this.mTdDeviceSwitchManagerHandler != null) {
                this.mTdDeviceSwitchManagerHandler.sendEmptyMessageDelayed(MSG_5_1_9_TIMEOUT, 20000L);
            }

            DeviceCommand command = new DeviceCommand();
            command.setServiceID(1);
            command.setCommandID(9);
            // For example, enable=true gives {1,1,1}, and enable=false gives {1,1,0}.
            ByteBuffer buffer = ByteBuffer.allocate(3);
            buffer.put((byte)1);
            buffer.put((byte)1);
            if (enable) {
                buffer.put((byte)1);
            } else {
                buffer.put((byte)0);
            }

            command.setDataLen(buffer.array().length);
            command.setDataContent(buffer.array());
            TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
            String switchName = "autoLightScreenSwitch";
            saveSwitchToSp(switchName, enable, countDownLatch);
        }
    }

    /**
     * Only the enabled flag is set on the ActivityReminder. FitnessPackage builds the payload for
     * service 7 command 7 from it.
     */
    public final void setActivityReminder(boolean enable, IBaseResponseCallback callback, CountDownLatch countDownLatch) {
        TdLogUtil.i(TAG, "setActivityReminder activityReminder :" + enable);
        if (activityReminderEnableCallback != null) {
            TdLogUtil.w(TAG, "setActivityReminder waiting!");
            callback.onResponse(9003, "BUSY_ERROR");
        } else {
            activityReminderEnableCallback = callback;
            if (this.mTdDeviceSwitchManagerHandler != null) {
                this.mTdDeviceSwitchManagerHandler.sendEmptyMessageDelayed(MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT, 20000L);
            }

            ActivityReminder activityReminder = new ActivityReminder();
            activityReminder.setEnabled(enable);
            DeviceCommand command = new DeviceCommand();
            command.setServiceID(7);
            command.setCommandID(7);
            byte[] cmdBytes = FitnessPackage.setActivityReminder(activityReminder);
            command.setDataLen(cmdBytes.length);
            command.setDataContent(cmdBytes);
            TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
            String switchName = "sedentaryReminderSwitch";
            saveSwitchToSp(switchName, enable, countDownLatch);
        }
    }

    /**
     * An absent entry counts as on. Any stored value other than 1 counts as off.
     */
    public boolean isOpenNotifySwitch() {
        boolean isOpenNotifySwitchResult = SharedPreferenceManager.getInstance().getIntFromSp(BaseApplication.getContext(), "AltaniaWearSp", "notificationSwitch", 1) == 1;
        return isOpenNotifySwitchResult;
    }

    /**
     * Writes only when a latch is given and reaches zero within 5000 ms, blocking the calling
     * thread while it waits. Every init path passes null, so nothing is stored from there. The
     * device id is taken from the device connected at save time, so this needs a connected device.
     */
    public final void saveSwitchToSp(String name, boolean enable, CountDownLatch countDownLatch) {
        try {
            if (countDownLatch != null && countDownLatch.await(5000L, TimeUnit.MILLISECONDS)) {
                TdLogUtil.i(TAG, "Set " + name + " successful.");
                String deviceId = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner().getDeviceIdentify();
                SharedPreferenceManager.getInstance().saveValueToSp(deviceId, name, enable ? 1 : 0);
                TdLogUtil.i(TAG, "Save " + name + " to deviceSp successful:", enable);
            }

        } catch (InterruptedException e) {
            TdLogUtil.e(TAG, "set in 5s failed." + name);
        }
    }

    /**
     * Only logs the code and result. Init passes it for sends whose outcome it does not act on.
     */
    public final IBaseResponseCallback mInitialServiceCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int resultCode, Object result) {
            TdLogUtil.i(TAG, "Result: " + resultCode + " | " + result);
        }
    };

    /**
     * The IBaseCommonCallback counterpart, used for the notification switch and the event report
     * switches during replay.
     */
    public final IBaseCommonCallback mInitialCommonCallback = new IBaseCommonCallback() {
        @Override
        public void onResponse(int resultCode, String result) {
            TdLogUtil.i(TAG, "onResponse: " + resultCode + " | " + result);
        }
    };

    /**
     * The init callback of the first of two switches that share a busy slot: once the reply has
     * freed the slot, it sends the second.
     */
    public final IBaseResponseCallback thenSetSwitch(final String name, final boolean enable) {
        return new IBaseResponseCallback() {
            @Override
            public void onResponse(int resultCode, Object result) {
                mInitialServiceCallback.onResponse(resultCode, result);
                // Runs after the logging step for any resultCode. When called from deal5_1_30Data,
                // deal5_1_9Data or the timeout, the slot has already been emptied, so this
                // follow-up can claim it.
                setDeviceSwitchEnable(name, enable, mInitialServiceCallback, null);
            }
        };
    }

    /**
     * The init callback of the high heart rate alarm, which shares its busy slot with the low
     * one: once the reply has freed the slot, it sends the low alarm.
     */
    public final IBaseResponseCallback thenRemindDown(final boolean enable, final int threshold) {
        return new IBaseResponseCallback() {
            @Override
            public void onResponse(int resultCode, Object result) {
                mInitialServiceCallback.onResponse(resultCode, result);
                // Sends the low alarm with the given switch and threshold whatever the high
                // alarm's result was.
                TdFitnessManager.getInstance().setHeartRateRemind("down", enable, threshold, mInitialServiceCallback, null);
            }
        };
    }

    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] resultByte) {
        this.processReplyData(resultByte);
    }

    /**
     * Calls the callback before emptying the slot, so a callback that starts another activity
     * reminder request finds the slot taken and gets 9003.
     */
    public void handleActivityReminderResult(int errorCode, Object value) {
        TdLogUtil.i(TAG, "handleActivityReminderResult errorCode\uff1a" + errorCode);
        if (this.mTdDeviceSwitchManagerHandler != null && this.mTdDeviceSwitchManagerHandler.hasMessages(MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT)) {
            this.mTdDeviceSwitchManagerHandler.removeMessages(MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT);
        }

        if (activityReminderEnableCallback != null) {
            activityReminderEnableCallback.onResponse(errorCode, value);
            activityReminderEnableCallback = null;
        }

    }

    /**
     * Byte 0 is read as the service id and byte 1 as the command id. Only 1/9, 1/30 and 11/3 are
     * handled. Other commands under services 1 and 11 are dropped without a log, and other
     * services are only logged.
     */
    public void processReplyData(byte[] resultByte) {
        if (resultByte != null && !TLVUtils.isTimeOut(resultByte)) {
            TdLogUtil.i(TAG, "getResult():" + HEXUtils.byteToHex(resultByte));
            String responseData = HEXUtils.byteToHex(resultByte);
            if (responseData != null && responseData.length() > 4) {
                TdLogUtil.i(TAG, "onResponse receive bluetooth data, serviceId: " + resultByte[0] + " commandId: " + resultByte[1]);
                if (resultByte[0] == 1) {
                    if (resultByte[1] == 9) {
                        this.deal5_1_9Data(resultByte);
                    } else if (resultByte[1] == 30) {
                        this.deal5_1_30Data(resultByte);
                    }
                } else if (resultByte[0] == 11) {
                    if (resultByte[1] == 3) {
                        this.dealBtLostRemindData(resultByte);
                    }
                } else {
                    TdLogUtil.i(TAG, "onResponse receive bluetooth data, not support.");
                }
            } else {
                TdLogUtil.i(TAG, "getResult received tlv error");
            }
        } else {
            TdLogUtil.i(TAG, "getResult isTimeout");
        }
    }

    /**
     * The error code stays 100001 unless byte 2 is 127, in which case FitnessUnPackage supplies
     * it. Any reply removes the timeout and answers the pending caller with a null result. The
     * callback runs before the slot is emptied.
     */
    public void dealBtLostRemindData(byte[] resultByte) {
        TdLogUtil.i(TAG, "dealBtLostRemindData 5.11.3");
        int errorCode = 100001;

        try {
            if (resultByte[2] == 127) {
                errorCode = FitnessUnPackage.getErrorCode(resultByte);
                TdLogUtil.e(TAG, "dealBtLostRemindData return errorCode:" + errorCode);
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "dealBtLostRemindData Exception" + e.getMessage());
        }

        if (this.mTdDeviceSwitchManagerHandler != null && this.mTdDeviceSwitchManagerHandler.hasMessages(MSG_BT_LOST_REMIND_ENABLE_TIMEOUT)) {
            this.mTdDeviceSwitchManagerHandler.removeMessages(MSG_BT_LOST_REMIND_ENABLE_TIMEOUT);
        }

        if (btLostRemindEnableCallback != null) {
            btLostRemindEnableCallback.onResponse(errorCode, (Object)null);
            btLostRemindEnableCallback = null;
        }

    }

    /**
     * Completes the single pending request for service 1 command 9, which both the auto light
     * screen switch and the health connect switch use. The error code stays 100001 unless the
     * third byte is 127, in which case TdDeviceSwitchPackageUtil supplies it. The timeout message
     * is removed and the callback slot is cleared before the callback runs, so the callback can
     * claim it for the next request.
     */
    public void deal5_1_9Data(byte[] resultByte) {
        TdLogUtil.i(TAG, "deal5_1_9Data 5.1.9");
        int errorCode = 100001;

        try {
            if (resultByte[2] == 127) {
                errorCode = FitnessUnPackage.getErrorCode(resultByte);
                TdLogUtil.e(TAG, "deal5_1_9Data return errorCode:" + errorCode);
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "deal5_1_9Data Exception" + e.getMessage());
        }

        if (this.mTdDeviceSwitchManagerHandler != null && this.mTdDeviceSwitchManagerHandler.hasMessages(MSG_5_1_9_TIMEOUT)) {
            this.mTdDeviceSwitchManagerHandler.removeMessages(MSG_5_1_9_TIMEOUT);
        }

        if (callbackFor5_1_9 != null) {
            IBaseResponseCallback callback = callbackFor5_1_9;
            callbackFor5_1_9 = null;
            callback.onResponse(errorCode, (Object)null);
        }

    }

    /**
     * Handles the slot shared by the auto SpO2 and sleep warning setters in the same way as
     * deal5_1_9Data. Emptying it first lets thenSetSwitch start auto SpO2 from inside the
     * callback.
     */
    public void deal5_1_30Data(byte[] resultByte) {
        TdLogUtil.i(TAG, "deal5_1_30Data 5.1.30");
        int errorCode = 100001;

        try {
            if (resultByte[2] == 127) {
                errorCode = FitnessUnPackage.getErrorCode(resultByte);
                TdLogUtil.e(TAG, "deal5_1_30Data return errorCode:" + errorCode);
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "deal5_1_30Data Exception" + e.getMessage());
        }

        if (this.mTdDeviceSwitchManagerHandler != null && this.mTdDeviceSwitchManagerHandler.hasMessages(MSG_5_1_30_TIMEOUT)) {
            this.mTdDeviceSwitchManagerHandler.removeMessages(MSG_5_1_30_TIMEOUT);
        }

        if (callbackFor5_1_30 != null) {
            IBaseResponseCallback callback = callbackFor5_1_30;
            callbackFor5_1_30 = null;
            callback.onResponse(errorCode, (Object)null);
        }

    }

    /**
     * The first callback for a device id stays until unregisterKitSleepWarningCallback or a
     * state-3 broadcast removes it, and later registrations are ignored. A null id or callback
     * throws, because the map is a ConcurrentHashMap.
     */
    public void registerKitSleepWarningCallback(String deviceId, IBaseCommonCallback callback) {
        if (!mKitSleepWarningCallbackList.containsKey(deviceId)) {
            mKitSleepWarningCallbackList.put(deviceId, callback);
        }

    }

    public void unregisterKitSleepWarningCallback(String deviceId) {
        mKitSleepWarningCallbackList.remove(deviceId);
    }

    /**
     * Returns the live static map, so changes made through it change the registered callbacks.
     */
    public Map getSleepWarningCallbackList() {
        return mKitSleepWarningCallbackList;
    }

    /**
     * As a static class it reaches the slots only through the static fields. It runs on
     * mHandlerThread, so timeout callbacks run on that thread, not on the caller's thread.
     */
    public static class TdDeviceSwitchManagerHandler extends Handler {
        public TdDeviceSwitchManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch(message.what) {
                case TdDeviceSwitchManager.MSG_BT_LOST_REMIND_ENABLE_TIMEOUT:
                    TdLogUtil.i(TdDeviceSwitchManager.TAG, "MSG_BT_LOST_REMIND_ENABLE_TIMEOUT timeout.");
                    if (TdDeviceSwitchManager.btLostRemindEnableCallback != null) {
                        TdDeviceSwitchManager.btLostRemindEnableCallback.onResponse(9001, "timeout");
                        TdDeviceSwitchManager.btLostRemindEnableCallback = null;
                    }
                    break;
                // Empties the slot before calling, like deal5_1_9Data. The BT lost and activity
                // reminder cases call first and empty afterwards.
                case MSG_5_1_9_TIMEOUT:
                    TdLogUtil.i(TdDeviceSwitchManager.TAG, "MSG_5_1_9_TIMEOUT timeout.");
                    if (TdDeviceSwitchManager.callbackFor5_1_9 != null) {
                        IBaseResponseCallback callback = TdDeviceSwitchManager.callbackFor5_1_9;
                        TdDeviceSwitchManager.callbackFor5_1_9 = null;
                        callback.onResponse(9001, "timeout");
                    }
                    break;
                case MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT:
                    TdLogUtil.i(TdDeviceSwitchManager.TAG, "MSG_ACTIVITY_REMINDER_ENABLE_TIMEOUT timeout.");
                    if (TdDeviceSwitchManager.activityReminderEnableCallback != null) {
                        TdDeviceSwitchManager.activityReminderEnableCallback.onResponse(9001, "timeout");
                        TdDeviceSwitchManager.activityReminderEnableCallback = null;
                    }
                    break;
                case MSG_5_1_30_TIMEOUT:
                    TdLogUtil.i(TdDeviceSwitchManager.TAG, "MSG_5_1_30_TIMEOUT timeout.");
                    if (TdDeviceSwitchManager.callbackFor5_1_30 != null) {
                        IBaseResponseCallback callback = TdDeviceSwitchManager.callbackFor5_1_30;
                        TdDeviceSwitchManager.callbackFor5_1_30 = null;
                        callback.onResponse(9001, "timeout");
                    }
                    break;
                default:
                    TdLogUtil.w(TdDeviceSwitchManager.TAG, "no support message : " + message.what);
            }

        }
    }

    /**
     * onReceive only checks the intent and hands the work to the single-thread executor. The SP
     * writes and Gson serialization therefore run off the main thread, one broadcast at a time in
     * arrival order.
     */
    public BroadcastReceiver mConnectStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                TdDeviceSwitchManager.this.mThreadService.execute(new Runnable() {
                    @Override
                    public void run() {
                        String action = intent.getAction();
                        if (action.equals("com.altania.bone.action.CONNECTION_STATE_CHANGED")) {
                            DeviceInfo deviceInfo = (DeviceInfo)intent.getParcelableExtra("deviceinfo");
                            if (deviceInfo == null) {
                                TdLogUtil.e(TdDeviceSwitchManager.TAG, new Object[]{"handleConnectionStateChanged() deviceInfo is null"});
                            } else {
                                int state = deviceInfo.getDeviceConnectState();
                                TdLogUtil.i(TdDeviceSwitchManager.TAG, new Object[]{"mConnectStateChangedReceiver(): " + deviceInfo.getDeviceName() + ",state is " + state});
                                // Worked states: state 2 stores the DeviceInfo JSON as both
                                // curDeviceInfo and lastDeviceInfo. Any other state, including 3,
                                // empties curDeviceInfo and keeps lastDeviceInfo. State 3 also
                                // drops every sleep warning callback.
                                if (state == 3) {
                                    TdDeviceSwitchManager.mKitSleepWarningCallbackList.clear();
                                }

                                if (state == 2) {
                                    SharedPreferenceManager.putInfoToSharedpreferences("curDeviceInfo", (new Gson()).toJson(deviceInfo), "current_connected_device", context);
                                    SharedPreferenceManager.putInfoToSharedpreferences("lastDeviceInfo", (new Gson()).toJson(deviceInfo), "current_connected_device", context);
                                } else {
                                    SharedPreferenceManager.putInfoToSharedpreferences("curDeviceInfo", "", "current_connected_device", context);
                                }
                            }
                        } else {
                            TdLogUtil.i(TdDeviceSwitchManager.TAG, new Object[]{"unknown broadcast."});
                        }
                    }
                });
            } else {
                TdLogUtil.e(TdDeviceSwitchManager.TAG, new Object[]{"mConnectStateChangedReceiver() intent is null"});
            }

        }
    };

    /**
     * Only senders holding LocalBroadcast.PERMISSION_LOCAL_BROADCAST can deliver to this receiver.
     * From API 33 the overload taking flags is used, and 2 is Context.RECEIVER_EXPORTED. A null
     * Handler means onReceive runs on the main thread.
     */
    public final void registerConnectStateBroadcast() {
        IntentFilter intentFilter = new IntentFilter("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        if (Build.VERSION.SDK_INT >= 33) {
            BaseApplication.getContext().registerReceiver(this.mConnectStateChangedReceiver, intentFilter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST, (Handler)null, 2);
        } else {
            BaseApplication.getContext().registerReceiver(this.mConnectStateChangedReceiver, intentFilter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST, (Handler)null);
        }

    }

    /**
     * The device capability chooses the packet. With cycle blood oxygen support it sends service 7
     * command 36 with a last value of 1 or 0. A null capability, or no support, sends service 1
     * command 30 with 10 or 11. For example, enable=false on an older device gives the values 1,
     * 1, 11.
     */
    public final void sendAutoSpoMeasureEnable(boolean enable) {
        DeviceCapability deviceCapability = CapabilityUtils.getDeviceCapability();
        DeviceCommand command = new DeviceCommand();
        String mediaHex = HEXUtils.intToHex(1);
        String sleepWarmSwitchHex = HEXUtils.intToHex(1);
        String sleepWarmSwitchHex2;
        if (deviceCapability != null && deviceCapability.isSupportCycleBloodOxygenSwitch()) {
            TdLogUtil.i(TAG, "new sendAutoSpoMeasureEnable status:", enable);
            sleepWarmSwitchHex2 = HEXUtils.intToHex(enable ? 1 : 0);
            command.setServiceID(7);
            command.setCommandID(36);
        } else {
            // The reply for the older packet comes back on service 1 command 30, which
            // processReplyData sends to deal5_1_30Data. The service 7 reply reaches
            // deal5_1_30Data through TdFitnessManager (FitnessManagerHelper, 5.7.36).
            TdLogUtil.i(TAG, "old sendAutoSpoMeasureEnable status:", enable);
            command.setServiceID(1);
            command.setCommandID(30);
            sleepWarmSwitchHex2 = HEXUtils.intToHex(enable ? 10 : 11);
        }

        // Both variants share the first two hex pieces, and only the service, the command and the
        // last value differ.
        byte[] cmdBytes = HEXUtils.hexToBytes(mediaHex + sleepWarmSwitchHex + sleepWarmSwitchHex2);
        command.setDataLen(cmdBytes.length);
        command.setDataContent(cmdBytes);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
    }
}
