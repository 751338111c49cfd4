/*
 * Receives replies and notifications from a connected wearable for module 25 and decodes them. It
 * hands the results to listener callbacks keyed by method name, and it also sends the commands
 * that start or stop heart-rate and RRI streaming. getResult reads the command byte at data[1]:
 * sensor (6) and blood-oxygen (7) payloads are raw bytes decoded on a single-thread executor, and
 * the rest are TLV lists parsed from the hex text after the two header bytes. A switch request
 * goes through remindSwitchHeartRateForKit, which keeps its caller in the static mSwitchCallback
 * under a 10000 ms timeout until the device reply sets the open flags and answers it. Listener
 * maps, open flags and the sensorData being collected are static and shared by every thread.
 */
package com.altania.tdservicesmgr.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;

import com.google.gson.Gson;
import com.altania.datatype.BloodOxygenInfo;
import com.altania.datatype.HeartRateInfo;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdsensormgr.datatype.AccData;
import com.altania.tdsensormgr.datatype.GyroData;
import com.altania.tdsensormgr.datatype.PpgData;
import com.altania.tdsensormgr.datatype.SensorData;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;
import com.altania.tdservicesmgr.remote.utils.RemoteUtils;
import com.altania.wear.IBaseCommonCallback;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TdHeartRateManager extends TdBaseManager implements ParserInterface {
    /**
     * Caller waiting for the one switch command in flight; while it is non-null,
     * remindSwitchHeartRateForKit refuses new switches with 9003. responseSwitchCallback is the
     * place that clears it.
     */
    public static IBaseResponseCallback mSwitchCallback;

    /**
     * Guards both singleton creation and the whole check-then-send path of
     * remindSwitchHeartRateForKit, so two callers cannot both see no pending switch.
     */
    public static final Object lockObject = new Object();

    /**
     * Held by handleRriNotice while it serves RRI listeners, so two RRI notices are never
     * delivered interleaved.
     */
    public static final Object NOTIFICATION_RRI_INFO_LOCK = new Object();

    /**
     * Held by handleHeartRateNotice while it delivers a heart-rate list to every listener.
     */
    public static final Object NOTIFICATION_HR_INFO_LOCK = new Object();

    /**
     * Heart-rate listeners keyed by method name. Being a ConcurrentHashMap, it can be iterated
     * while other threads register or unregister without a ConcurrentModificationException, and it
     * rejects null keys and values with a NullPointerException.
     */
    public static Map mKitHeartRateCallbackList = new ConcurrentHashMap();

    public static Map mKitRRICallbackList = new ConcurrentHashMap();

    /**
     * PPG listeners use IBaseCommonCallback rather than IBaseResponseCallback and are answered
     * only when a type 99 sensor message arrives.
     */
    public static Map mKitPPGCallbackList = new ConcurrentHashMap();

    /**
     * Blood-oxygen listeners; they are dropped after an error 107001 and on disconnect, and must
     * then register again.
     */
    public static Map mKitBloodOxygenCallbackList = new ConcurrentHashMap();

    /**
     * Collects PPG, accelerometer and gyro samples and their timestamps across several sensor
     * messages until type 99 delivers and resets them. In the shown code only SensorDataRunnable
     * tasks touch it, so they apply in arrival order on mThreadService.
     */
    public static SensorData sensorData = new SensorData();

    public static TdHeartRateManager instance;

    /**
     * True only after the device accepted an RRI start. remindSwitchHeartRateForKit reads it to
     * skip repeated starts and stops.
     */
    public static volatile boolean isHealthRRIOpen;

    /**
     * Same rule as isHealthRRIOpen, for the heart-rate stream.
     */
    public static volatile boolean isHealthHeartRateOpen;

    public TdDeviceMgr mTdDeviceMgr;

    /**
     * Opt of the last switch command sent (1 to 4), read by handleRemindResult to know what the
     * reply confirms; 0 at start and after disconnect, which makes a reply change no flag.
     */
    public int mSwitchStatus = 0;

    /**
     * Runs connection broadcasts, sensor decoding and blood-oxygen decoding one task at a time in
     * submission order, off the caller's or receiver's thread.
     */
    public ExecutorService mThreadService = Executors.newSingleThreadExecutor();

    /**
     * Registered by the constructor. onReceive only queues the work, so a slow reset never blocks
     * the thread delivering the broadcast.
     */
    public BroadcastReceiver mConnectStateChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                mThreadService.execute(new Runnable() {
                    public void run() {
                        String action = intent.getAction();
                        // The action was checked non-null before queueing, so switching on the
                        // string cannot throw here.
                        switch (action) {
                            case "com.altania.bone.action.CONNECTION_STATE_CHANGED":
                                // A broadcast without a deviceinfo extra is logged and ignored,
                                // leaving all state as it was.
                                DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                                if (deviceInfo == null) {
                                    TdLogUtil.e("TdHeartRateManager", new Object[]{"handleConnectionStateChanged() deviceInfo is null"});
                                } else {
                                    int iDeviceConncetState = deviceInfo.getDeviceConnectState();
                                    TdLogUtil.i("TdHeartRateManager", new Object[]{"mConnectStateChangedReceiver(): " + deviceInfo.getDeviceName() + "," + "state is " + iDeviceConncetState});
                                    // State 3 clears all open flags and the heart-rate, RRI and
                                    // blood-oxygen listeners, and answers the pending switch with
                                    // 9001 and cancels its timeout, so the next start sends a
                                    // fresh command. PPG listeners are left as they are.
                                    if (iDeviceConncetState == 3) {
                                        TdHeartRateManager.isHealthHeartRateOpen = false;
                                        TdHeartRateManager.isHealthRRIOpen = false;
                                        TdHeartRateManager.mKitHeartRateCallbackList.clear();
                                        TdHeartRateManager.mKitRRICallbackList.clear();
                                        TdHeartRateManager.mKitBloodOxygenCallbackList.clear();
                                        TdHeartRateManager.this.responseSwitchCallback(9001, ErrorConstants.getBTErrMsgByCode(9001));
                                        TdHeartRateManager.this.mSwitchStatus = 0;
                                    }
                                }
                                break;
                            default:
                                TdLogUtil.i("TdHeartRateManager", "unknown broadcast.");
                                break;
                        }
                    }
                });
            } else {
                TdLogUtil.e("TdHeartRateManager", new Object[]{"mConnectStateChangedReceiver() intent is null"});
            }
        }
    };

    /**
     * Each construction registers the connection receiver on the application context, so
     * disconnect handling starts only once getInstance has first been called.
     */
    public TdHeartRateManager(Context context) {
        super(context);
        this.mTdDeviceMgr = TdDeviceMgr.getInstance(context);
        registerConnectStateBroadcast();
        TdLogUtil.i("TdHeartRateManager", "enter TdHeartRateManager!");
    }

    /**
     * Matches the service ID 25 written into every command by dealOpenOrCloseHeartRate.
     */
    public Integer getModuleId() {
        return 25;
    }

    /**
     * Lazily creates the singleton under lockObject using the application context from
     * BaseApplication, so it does not hold on to an activity.
     */
    public static TdHeartRateManager getInstance() {
        synchronized (lockObject) {
            if (instance == null)
                instance = new TdHeartRateManager(BaseApplication.getContext());
        }
        return instance;
    }

    /**
     * Entry point for every payload of this module. Bytes 0 and 1 form a header and byte 1 picks
     * the handler; only the reply to a switch (type 1) touches mSwitchCallback.
     */
    public void getResult(DeviceInfo deviceInfo, byte[] data) {
        if (data == null || TLVUtils.isTimeOut(data)) {
            TdLogUtil.i("TdHeartRateManager", "getResult isTimeout");
            return;
        }
        String TLVData = HEXUtils.byteToHex(data);
        TdLogUtil.i("TdHeartRateManager", new Object[]{"getResult():", TLVData});
        // Four hex characters are two bytes, so a payload must carry at least one byte after the
        // header: a 2-byte array is rejected, a 3-byte one passes.
        if (TLVData.length() <= 4) {
            TdLogUtil.e("TdHeartRateManager", new Object[]{"getResult received tlv error"});
            return;
        }
        byte byteType = data[1];
        // Types 6 and 7 are raw binary, not TLV, so they branch off before the TLV parser sees
        // them; both are decoded on mThreadService.
        if (6 == byteType) {
            this.mThreadService.execute(new SensorDataRunnable(data));
            return;
        }
        if (7 == byteType) {
            handleBloodOxygenNotice(data);
            return;
        }
        try {
            TLVUtils tLVUtils = new TLVUtils();
            // substring(4) drops the two header bytes. The parser yields the flat top-level TLVs
            // and the nested TLV groups separately.
            TLVFather tlvFather = tLVUtils.builderTlvList(TLVData.substring(4));
            List<TLV> tlvList = tlvFather.getTlvs();
            List<TLVFather> fathersList = tlvFather.getTlvfathers();
            // Type 2 is only logged, and types such as 4 fall through to the default log with no
            // callback answered.
            switch (byteType) {
                case 1:
                    handleRemindResult(tlvList);
                    return;
                case 2:
                    TdLogUtil.i("TdHeartRateManager", "getResult COMMAND_ID_GET_HEART_RATE_INFO");
                    return;
                case 3:
                    handleHeartRateNotice(fathersList);
                    return;
                case 5:
                    handleRriNotice(data, tlvList, fathersList);
                    return;
            }
            TdLogUtil.i("TdHeartRateManager", "getResult default");
        } catch (TLVException e) {
            TdLogUtil.e("TdHeartRateManager", new Object[]{"getResult TLVException"});
        }
    }

    /**
     * Reply to a switch command sent by dealOpenOrCloseHeartRate. mSwitchStatus still holds the
     * opt that was sent: 1 and 3 start heart rate or RRI, 2 and 4 stop them. A start marks its
     * stream open only on success (errCode 0 or 100000); a stop clears the flag whatever errCode
     * was returned.
     */
    public final void handleRemindResult(List<TLV> tlvList) {
        if (tlvList == null) {
            TdLogUtil.e("TdHeartRateManager", new Object[]{"handleRemindResult tlvList is null"});
            return;
        }
        // Stays 0 when no tag 127 is present, so such a reply counts as success; with duplicate
        // 127 tags the last one wins.
        int errCode = 0;
        for (TLV tlv : tlvList) {
            int tag = CommonUtil.parseIntByRadix(tlv.getTag());
            switch (tag) {
                case 127:
                    errCode = CommonUtil.parseIntByRadix(tlv.getValue());
                    continue;
            }
            TdLogUtil.w("TdHeartRateManager", new Object[]{"handleRemindResult default"});
        }
        TdLogUtil.i("TdHeartRateManager", "5.25.1, handleRemindResult info: " + errCode + " mSwitchStatus: " + this.mSwitchStatus);
        switch (this.mSwitchStatus) {
            case 1:
                isHealthHeartRateOpen = ErrorConstants.getLocalCodeFromBTErrCode(errCode) == 0;
                break;
            case 2:
                isHealthHeartRateOpen = false;
                // A stop is sent only once the listener map is empty, so this clear drops
                // listeners that registered while the stop was in flight.
                mKitHeartRateCallbackList.clear();
                break;
            case 3:
                isHealthRRIOpen = ErrorConstants.getLocalCodeFromBTErrCode(errCode) == 0;
                break;
            case 4:
                isHealthRRIOpen = false;
                mKitRRICallbackList.clear();
                break;
        }
        // The caller always gets the device's raw errCode, even when mSwitchStatus is 0 and no
        // flag changed.
        responseSwitchCallback(errCode, ErrorConstants.getBTErrMsgByCode(errCode));
    }


    /**
     * Returns false once a response has been sent to this callback with parsed data. It returns
     * true after an error code, or when no top-level TLV is recognised, and a true result stops
     * handleRriNotice from serving the remaining callbacks. The response is built after every
     * top-level tag is read, so it holds all recognised properties plus the full rri_list.
     */
    public final boolean parseRriTlvCallback(List<TLV> tlvList, List<TLVFather> fathersList,
        IBaseResponseCallback mKitRRICallback) {
        // Filled by isRriTlvErrorCode with the top-level properties and then by parseRriMessage
        // with rri_list.
        JSONObject retPropertys = new JSONObject();
        try {
            boolean isParsed = false;
            for (TLV tlv : tlvList) {
                if (!isRriTlvErrorCode(mKitRRICallback, retPropertys, tlv)) {
                    isParsed = true;
                    continue;
                }
                TdLogUtil.e("TdHeartRateManager", new Object[] {"5.25.5 parse tlv.value :" + tlv.getValue()});
            }
            if (isParsed) {
                TdLogUtil.i("TdHeartRateManager", "5.25.5 create rrl_list : init create");
                parseRriMessage(fathersList, retPropertys);
                mKitRRICallback.onResponse(0,
                    RemoteUtils.generateRetMap(retPropertys.toString(), "registerNotificationPressCallBack"));
                return false;
            }
        } catch (JSONException e) {
            mKitRRICallback.onResponse(125001,
                RemoteUtils.generateRetMap("param is error", "registerNotificationPressCallBack"));
            return true;
        }
        return true;
    }

    /**
     * Each top-level group holds child groups, and each child group becomes one object in
     * rri_list; the top-level groups add no fields themselves. For example, one group with three
     * children gives an rri_list of three objects. An empty fathersList still gives "rri_list":[].
     */
    public final void parseRriMessage(List<TLVFather> fathersList, JSONObject retPropertys) throws JSONException {
        JSONArray rriList = new JSONArray();
        for (TLVFather tf : fathersList) {
            List<TLVFather> lf = tf.getTlvfathers();
            for (TLVFather subTf : lf) {
                List<TLV> subTlvList = subTf.getTlvs();
                TdLogUtil.i("TdHeartRateManager", "5.25.5 struct : init create");
                JSONObject rriStruct = new JSONObject();
                for (TLV subTlv : subTlvList) {
                    dealRriTypeMessage(rriStruct, subTlv);
                }
                rriList.put(rriStruct);
            }
        }
        retPropertys.put("rri_list", rriList);
        TdLogUtil.i("TdHeartRateManager", "5.25.5 RRI result :" + retPropertys.toString());
    }

    /**
     * Tag 4 fills rri_value and tag 5 fills rri_sqi; other tags are skipped, so a sample without
     * either becomes an empty object. A repeated tag overwrites the earlier value.
     */
    public final void dealRriTypeMessage(JSONObject rriStruct, TLV subTlv) throws JSONException {
        int i = CommonUtil.parseIntByRadix(subTlv.getTag());
        switch (i) {
            case 4:
                TdLogUtil.i("TdHeartRateManager", "5.25.5 parse rri_value :" + subTlv.getValue());
                rriStruct.put("rri_value", CommonUtil.parseIntByRadix(subTlv.getValue()));
                break;
            case 5:
                TdLogUtil.i("TdHeartRateManager", "5.25.5 rri_sqi: " + subTlv.getValue());
                rriStruct.put("rri_sqi", CommonUtil.parseIntByRadix(subTlv.getValue()));
                break;
            default:
                TdLogUtil.i("TdHeartRateManager", "5.25.5 parse default");
                break;
        }
    }

    /**
     * Returns false after storing a recognised property (tags 1, 6, 7, 8). Returns true for tag
     * 127 after answering the callback with the device code, and true for unknown tags without any
     * answer.
     */
    public final boolean isRriTlvErrorCode(IBaseResponseCallback mKitRRICallback, JSONObject retPropertys, TLV tlv)
        throws JSONException {
        int errCode = 0;
        int i = CommonUtil.parseIntByRadix(tlv.getTag());
        switch (i) {
            case 6:
                retPropertys.put("rri_intensity", CommonUtil.parseIntByRadix(tlv.getValue()));
                break;
            case 7:
                retPropertys.put("rri_acc_state", CommonUtil.parseIntByRadix(tlv.getValue()));
                break;
            case 8:
                retPropertys.put("rri_motion_state", CommonUtil.parseIntByRadix(tlv.getValue()));
                break;
            case 127:
                errCode = CommonUtil.parseIntByRadix(tlv.getValue());
                TdLogUtil.e("TdHeartRateManager", new Object[] {"5.25.5 device push err code :" + errCode});
                mKitRRICallback.onResponse(errCode,
                    RemoteUtils.generateRetMap("device test error", "registerNotificationPressCallBack"));
                return true;
            case 1:
                retPropertys.put("rri_time", CommonUtil.parseIntByRadix(tlv.getValue()));
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * Each RRI listener gets its own JSON built from the same TLVs. ConcurrentHashMap iteration
     * has no defined order, so when an error ends the loop, which listeners were already served is
     * unspecified.
     */
    public final void handleRriNotice(byte[] data, List<TLV> tlvList, List<TLVFather> fathersList) {
        synchronized (NOTIFICATION_RRI_INFO_LOCK) {
            TdLogUtil.d("TdHeartRateManager", "5.25.5 original data ");
            for (Map.Entry entry : (Iterable<Map.Entry>)mKitRRICallbackList.entrySet()) {
                IBaseResponseCallback mKitRRICallback = (IBaseResponseCallback)entry.getValue();
                if (mKitRRICallback != null) {
                    boolean isError = parseRriTlvCallback(tlvList, fathersList, mKitRRICallback);
                    if (isError) {
                        break;
                    }
                }
            }
            return;
        }
    }

    /**
     * Builds one list of valid samples and hands that same list to every listener with code
     * 100000. An empty list is still delivered.
     */
    public final void handleHeartRateNotice(List<TLVFather> fathersList) {
        List<HeartRateInfo> hrInfoList = new ArrayList();
        if (fathersList == null) {
            TdLogUtil.e("TdHeartRateManager", new Object[]{"handleHeartRateNotice tlvList is null"});
            return;
        }
        for (TLVFather fa : fathersList) {
            List<TLVFather> lf = fa.getTlvfathers();
            for (TLVFather subTf : lf) {
                List<TLV> subTlvList = subTf.getTlvs();
                HeartRateInfo heartRateInfo = new HeartRateInfo();
                configHeartRateNotice(subTlvList, heartRateInfo);
                // 255 and non-positive rates are dropped: samples of 72, 255 and 0 yield a list
                // holding only 72.
                if (heartRateInfo.getHeartRateInfo() != 255 && heartRateInfo.getHeartRateInfo() > 0) {
                    hrInfoList.add(heartRateInfo);
                } else {
                    TdLogUtil.warning("01", 1, "TdHeartRateManager", "ignore hr info :" + heartRateInfo.getHeartRateInfo());
                }
            }
        }
        // Delivery happens under NOTIFICATION_HR_INFO_LOCK, so a second heart-rate notice waits
        // until every listener has had the first.
        synchronized (NOTIFICATION_HR_INFO_LOCK) {
            for (Map.Entry entry : (Iterable<Map.Entry>)mKitHeartRateCallbackList.entrySet()) {
                IBaseResponseCallback callback = (IBaseResponseCallback)entry.getValue();
                if (callback != null)
                    callback.onResponse(100000, RemoteUtils.generateRetMap(hrInfoList, "notificationHeartRateInfo"));
            }
            return;
        }
    }

    /**
     * Tag 3 is the rate. Tag 4 is a time in seconds, multiplied by 1000 in long arithmetic: 90
     * becomes 90000 milliseconds. Other tags are logged and skipped.
     */
    public final void configHeartRateNotice(List<TLV> subTlvList, HeartRateInfo heartRateInfo) {
        for (TLV subTlv : subTlvList) {
            int i = CommonUtil.parseIntByRadix(subTlv.getTag());
            switch (i) {
                case 3:
                    heartRateInfo.setHeartRateInfo(CommonUtil.parseIntByRadix(subTlv.getValue()));
                    break;
                case 4:
                    heartRateInfo.setTimeInfo(CommonUtil.parseLongByRadix(subTlv.getValue()) * 1000L);
                    break;
                default:
                    TdLogUtil.w("TdHeartRateManager", new Object[]{"handleHeartRateNotice default"});
                    break;
            }
        }
    }

    /**
     * Opt 1 and 3 start heart rate or RRI, and 2 and 4 stop them. A start on an open stream, or a
     * stop on a closed one, answers 0 at once without a device command. commonCallback must be
     * non-null, since each early return calls it directly.
     */
    public void remindSwitchHeartRateForKit(int healthModuleId, int opt, IBaseResponseCallback commonCallback, String methodName) {
        synchronized (lockObject) {
            switch (opt) {
                case 4:
                    if (!isHealthRRIOpen) {
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"RRI_NOTIFY_STOP repeat."});
                        commonCallback.onResponse(0, null);
                        return;
                    }
                    // Other RRI listeners still registered keep the stream running: the caller
                    // gets 0 and no stop is sent. A stop reaches the device only after every
                    // listener has called unregisterKitRriCallback.
                    if (mKitRRICallbackList.size() > 0) {
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"RRI_NOTIFY_STOP waiting others"});
                        commonCallback.onResponse(0, null);
                        return;
                    }
                    if (mSwitchCallback != null) {
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"RRI_NOTIFY_STOP waiting"});
                        commonCallback.onResponse(9003, ErrorConstants.getBTErrMsgByCode(9003));
                        return;
                    }
                    break;
                case 2:
                    if (!isHealthHeartRateOpen) {
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"HEART_RATE_NOTIFY_STOP repeat."});
                        commonCallback.onResponse(0, null);
                        return;
                    }
                    // Same rule for heart rate: every listener must be unregistered before a stop
                    // is sent.
                    if (mKitHeartRateCallbackList.size() > 0) {
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"HEART_RATE_NOTIFY_STOP wait others."});
                        commonCallback.onResponse(0, null);
                        return;
                    }
                    if (mSwitchCallback != null) {
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"HEART_RATE_NOTIFY_STOP waiting"});
                        commonCallback.onResponse(9003, ErrorConstants.getBTErrMsgByCode(9003));
                        return;
                    }
                    break;
                case 1:
                    if (isHealthHeartRateOpen) {
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"HEART_RATE_NOTIFY_START repeat."});
                        commonCallback.onResponse(0, null);
                        return;
                    }
                    if (mSwitchCallback != null) {
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"HEART_RATE_NOTIFY_START waiting."});
                        commonCallback.onResponse(9003, ErrorConstants.getBTErrMsgByCode(9003));
                        return;
                    }
                    break;
                case 3:
                    if (isHealthRRIOpen) {
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"RRI_NOTIFY_START repeat."});
                        commonCallback.onResponse(0, null);
                        return;
                    }
                    if (mSwitchCallback != null) {
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"RRI_NOTIFY_START waiting."});
                        commonCallback.onResponse(9003, ErrorConstants.getBTErrMsgByCode(9003));
                        return;
                    }
                    break;
            }
            // For opt 1 to 4 this repeats the check above; for any other opt it is the only busy
            // check, and that value is then sent to the device unchanged.
            if (mSwitchCallback != null) {
                TdLogUtil.w("TdHeartRateManager", new Object[]{"opt  waiting", Integer.valueOf(opt)});
                commonCallback.onResponse(9003, ErrorConstants.getBTErrMsgByCode(9003));
                return;
            }
            // The callback and its timeout are set before sending so the reply, which may arrive
            // on another thread, finds and cancels them. If no reply comes, message 1001 fires
            // after 10000 ms.
            mSwitchCallback = commonCallback;
            startCallbackTimeOut(1001, mSwitchCallback, 10000L);
            // Still inside lockObject, so no other caller can slip a command in between setting
            // mSwitchCallback and sending.
            dealOpenOrCloseHeartRate(healthModuleId, opt);
        }
    }

    /**
     * Message 1001 is the switch timeout; it answers the pending caller with 9001 and leaves the
     * open flags and mSwitchStatus unchanged. Other message codes are ignored.
     */
    public void handleBaseHandlerMsg(Message msg) {
        if (msg.what == 1001)
            responseSwitchCallback(9001, ErrorConstants.getBTErrMsgByCode(9001));
    }

    /**
     * Cancels the timeout first so a late timer cannot answer the same caller twice. The callback
     * is cleared before it is answered, so later calls do nothing and a caller that switches again
     * on the answer is not refused as busy.
     */
    public final void responseSwitchCallback(int errorCode, Object object) {
        cancelCallbackTimeOut(1001);
        IBaseResponseCallback callback = mSwitchCallback;
        mSwitchCallback = null;
        if (callback != null) {
            callback.onResponse(errorCode, object);
        }
    }

    /**
     * The first callback registered under a name is kept; registering the same name again does not
     * replace it. A null callback is rejected by ConcurrentHashMap with a NullPointerException.
     */
    public void registerKitHeartRateCallback(String methodName,
                                             IBaseResponseCallback iBaseResponseCallback) {
        if (!mKitHeartRateCallbackList.containsKey(methodName))
            mKitHeartRateCallbackList.put(methodName, iBaseResponseCallback);
    }

    /**
     * Removing a name that is not registered does nothing.
     */
    public void unregisterKitHeartRateCallback(String methodName) {
        mKitHeartRateCallbackList.remove(methodName);
    }

    public void registerKitRriCallback(String methodName, IBaseResponseCallback commonCallback) {
        if (!mKitRRICallbackList.containsKey(methodName))
            mKitRRICallbackList.put(methodName, commonCallback);
    }

    public void unregisterKitRriCallback(String methodName) {
        mKitRRICallbackList.remove(methodName);
    }

    /**
     * Builds one TLV, tag 1, holding the opt, and sends it as command 1 of service 25; module is
     * not written into it. DataLen is the hex string length halved, so six hex digits give 3
     * bytes.
     */
    public final void dealOpenOrCloseHeartRate(int module, int type) {
        DeviceCommand command = new DeviceCommand();
        command.setServiceID(25);
        command.setCommandID(1);
        String hexType = HEXUtils.intToHex(type);
        String lengthHex = HEXUtils.getTotalLengthHex(1);
        String tagHex = HEXUtils.intToHex(1);
        StringBuilder sb = new StringBuilder(16);
        sb.append(tagHex).append(lengthHex).append(hexType);
        command.setDataLen(sb.length() / 2);
        byte[] value = HEXUtils.hexToBytes(sb.toString());
        command.setDataContent(value);
        // Set before sending: the reply, on another thread, reads it to know what was switched.
        this.mSwitchStatus = type;
        // Sending does not wait; the device's answer comes back through getResult as type 1.
        this.mTdDeviceMgr.sendDeviceData(command);
        TdLogUtil.i("TdHeartRateManager", new Object[]{"5.25.1:", command.toString()});
    }

    /**
     * From API 33 the overload with flags is used, and 2 is Context.RECEIVER_EXPORTED; in both
     * branches only senders holding the local broadcast permission reach the receiver.
     */
    private void registerConnectStateBroadcast() {
        IntentFilter mFilter = new IntentFilter("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        mFilter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        if (Build.VERSION.SDK_INT >= 33) {
            BaseApplication.getContext().registerReceiver(this.mConnectStateChangedReceiver, mFilter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null, 2);
        } else {
            BaseApplication.getContext().registerReceiver(this.mConnectStateChangedReceiver, mFilter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null);
        }
    }

    /**
     * PPG listeners are only answered when a type 99 sensor message arrives.
     */
    public void registerKitPPGCallback(String methodName, IBaseCommonCallback commonCallback) {
        if (!mKitPPGCallbackList.containsKey(methodName))
            mKitPPGCallbackList.put(methodName, commonCallback);
    }

    public void unregisterKitPPGCallback(String methodName) {
        mKitPPGCallbackList.remove(methodName);
    }

    /**
     * First registration per name wins, as with the other listener maps.
     */
    public void registerKitBloodOxygenCallback(String methodName, IBaseResponseCallback commonCallback) {
        if (!mKitBloodOxygenCallbackList.containsKey(methodName))
            mKitBloodOxygenCallbackList.put(methodName, commonCallback);
    }

    public void unregisterKitBloodOxygenCallback(String methodName) {
        mKitBloodOxygenCallbackList.remove(methodName);
    }

    /**
     * Checks first for an error code in TLV form. If there is none, it reads the bytes after the
     * 2-byte header as 1 byte of oxygen, 1 byte of heart rate and a 4-byte time. An 8-byte payload
     * gives exactly those 6 bytes, while a 7-byte one runs out on the time read and reaches the
     * catch before any listener is told.
     */
    public final void handleBloodOxygenNotice(final byte[] data) {
        if (data == null) {
            TdLogUtil.e("TdHeartRateManager", new Object[]{"data is null so return"});
            return;
        }
        this.mThreadService.execute(new Runnable() {
            public void run() {
                try {
                    int errorCode = getErrorCode(data);
                    // 107001 tells every blood-oxygen listener with the same code, and they must
                    // register again afterwards.
                    if (errorCode == 107001) {
                        TdLogUtil.i("TdHeartRateManager", "open blood is not home page");
                        for (Iterator<Map.Entry> it = TdHeartRateManager.mKitBloodOxygenCallbackList.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry entry = it.next();
                            IBaseResponseCallback mKitBloodOxygenCallback = (IBaseResponseCallback)entry.getValue();
                            if (mKitBloodOxygenCallback != null)
                                mKitBloodOxygenCallback.onResponse(107001, "OpenOrClose state");
                        }
                        // Cleared after every listener has been told.
                        TdHeartRateManager.mKitBloodOxygenCallbackList.clear();
                    } else {
                        byte[] subbytes = new byte[data.length - 2];
                        System.arraycopy(data, 2, subbytes, 0, data.length - 2);
                        // The order setting does not affect bulk get(byte[]) reads, which copy
                        // bytes as stored; how the 4 time bytes become an int is up to CommonUtil.
                        ByteBuffer byteBuffer = ByteBuffer.wrap(subbytes).order(ByteOrder.LITTLE_ENDIAN);
                        BloodOxygenInfo bloodOxygenInfo = new BloodOxygenInfo();
                        byte[] bloodOxygen = new byte[1];
                        byteBuffer.get(bloodOxygen, 0, 1);
                        int bloodOxygenValue = CommonUtil.bytesToInt(CommonUtil.getIntByte(bloodOxygen));
                        bloodOxygenInfo.setBloodOxygen(bloodOxygenValue);
                        byte[] heartRate = new byte[1];
                        byteBuffer.get(heartRate, 0, 1);
                        int heartRateValue = CommonUtil.bytesToInt(CommonUtil.getIntByte(heartRate));
                        bloodOxygenInfo.setHeartRateInfo(heartRateValue);
                        byte[] timestamps = new byte[4];
                        byteBuffer.get(timestamps, 0, 4);
                        int timestampsValue = CommonUtil.bytesToInt(CommonUtil.getIntByte(timestamps));
                        // Stored as received, with no scaling to milliseconds as
                        // configHeartRateNotice does.
                        bloodOxygenInfo.setTimeInfo(timestampsValue);
                        // Serialized once, and every listener gets the same JSON string with code
                        // 0.
                        String bloodOxygenInfoString = (new Gson()).toJson(bloodOxygenInfo, BloodOxygenInfo.class);
                        for (Iterator<Map.Entry> it = TdHeartRateManager.mKitBloodOxygenCallbackList.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry entry = it.next();
                            IBaseResponseCallback bloodOxygenCallback = (IBaseResponseCallback)entry.getValue();
                            if (bloodOxygenCallback != null)
                                bloodOxygenCallback.onResponse(0, bloodOxygenInfoString);
                        }
                    }
                } catch (Exception e) {
                    TdLogUtil.i("TdHeartRateManager", "Exception e:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns the value of tag 127, with the last one winning, or 0 when there is none or the
     * bytes do not parse as TLV. A raw measurement that fails to parse is therefore decoded as
     * data.
     */
    private int getErrorCode(byte[] data) {
        String TLVData = HEXUtils.byteToHex(data);
        int errorCode = 0;
        try {
            TLVUtils tLVUtils = new TLVUtils();
            TLVFather tlvFather = tLVUtils.builderTlvList(TLVData.substring(4));
            List<TLV> tlvList = tlvFather.getTlvs();
            for (TLV tlv : tlvList) {
                int i = CommonUtil.parseIntByRadix(tlv.getTag());
                switch (i) {
                    case 127:
                        errorCode = CommonUtil.parseIntByRadix(tlv.getValue());
                        continue;
                }
                TdLogUtil.w("TdHeartRateManager", new Object[]{"getErrorCode default"});
            }
        } catch (TLVException e) {
            return errorCode;
        }
        return errorCode;
    }

    /**
     * Decodes one sensor message into the shared sensorData. Byte 2 picks the kind: 10, 20 and 30
     * add PPG, accelerometer and gyro samples; 11, 21 and 31 set their timestamps; 99 hands
     * everything to PPG listeners and resets it.
     */
    public static class SensorDataRunnable implements Runnable {
        /**
         * Holds the array passed to the constructor, not a copy.
         */
        public byte[] data;

        public SensorDataRunnable(byte[] data) {
            this.data = data;
        }

        public void run() {
            try {
                // byte 2 holds the sensor payload type, the payload starts at byte 3
                byte type = data[2];
                byte[] dataSub = new byte[data.length - 3];
                System.arraycopy(data, 3, dataSub, 0, data.length - 3);
                ByteBuffer byteBuffer = ByteBuffer.wrap(dataSub).order(ByteOrder.LITTLE_ENDIAN);
                // Counts records read; it is incremented before each read, so index 6 means the
                // sixth record.
                int index = 0;
                switch (type) {
                    case 10:
                        // Up to 16 PPG records, each 8 ints (32 bytes) plus 24 skipped bytes, 56
                        // bytes in all, so a full block is 896 bytes. A shorter payload underflows
                        // into the catch, and records already added stay in sensorData.
                        while (index <= 15) {
                            index++;
                            int ambgreen1 = byteBuffer.getInt();
                            int green1 = byteBuffer.getInt();
                            int green2 = byteBuffer.getInt();
                            int ambgreen2 = byteBuffer.getInt();
                            int ambir = byteBuffer.getInt();
                            int ir = byteBuffer.getInt();
                            int red = byteBuffer.getInt();
                            int ambred = byteBuffer.getInt();
                            int allBits = ambgreen1 | green1 | green2 | ambgreen2 | ambir | ir | red | ambred;
                            // A sixth record of all zeros clears every PPG sample collected so
                            // far, including those from earlier messages. An all-zero record in
                            // any other position only ends the block.
                            if (index == 6 && allBits == 0) {
                                TdHeartRateManager.sensorData.getPpgs().clear();
                                return;
                            }
                            if (allBits == 0) {
                                return;
                            }
                            ((Buffer) byteBuffer).position(byteBuffer.position() + 24);
                            PpgData ppgData = new PpgData();
                            ppgData.setAmbgreen1(ambgreen1);
                            ppgData.setGreen1(green1);
                            ppgData.setGreen2(green2);
                            ppgData.setAmbgreen2(ambgreen2);
                            ppgData.setAmbir(ambir);
                            ppgData.setIr(ir);
                            ppgData.setRed(red);
                            ppgData.setAmbred(ambred);
                            TdHeartRateManager.sensorData.getPpgs().add(ppgData);
                        }
                        return;
                    case 11:
                        // An 8-byte little-endian long, replacing any earlier PPG timestamp.
                        TdHeartRateManager.sensorData.getTimestamps().setPpgTimestamp(byteBuffer.getLong());
                        return;
                    case 20:
                        // Up to 51 records of three shorts (6 bytes each), 306 bytes at most; an
                        // all-zero triple ends the block early.
                        while (index <= 50) {
                            index++;
                            short x = byteBuffer.getShort();
                            short y = byteBuffer.getShort();
                            short z = byteBuffer.getShort();
                            if ((x | y | z) == 0) {
                                return;
                            }
                            AccData accData = new AccData();
                            accData.setX(x);
                            accData.setY(y);
                            accData.setZ(z);
                            TdHeartRateManager.sensorData.getAccs().add(accData);
                        }
                        return;
                    case 21:
                        TdHeartRateManager.sensorData.getTimestamps().setAccTimestamp(byteBuffer.getLong());
                        return;
                    case 30:
                        // Up to 11 gyro records of three shorts, 66 bytes at most, with the same
                        // all-zero stop.
                        while (index <= 10) {
                            index++;
                            short a = byteBuffer.getShort();
                            short b = byteBuffer.getShort();
                            short r = byteBuffer.getShort();
                            if ((a | b | r) == 0) {
                                return;
                            }
                            GyroData gyroData = new GyroData();
                            gyroData.setA(a);
                            gyroData.setB(b);
                            gyroData.setR(r);
                            TdHeartRateManager.sensorData.getGyros().add(gyroData);
                        }
                        return;
                    case 31:
                        TdHeartRateManager.sensorData.getTimestamps().setGyroTimestamp(byteBuffer.getLong());
                        return;
                    case 99:
                        // Each listener gets its own serialization of the same collected data with
                        // code 0.
                        for (Map.Entry entry : (Iterable<Map.Entry>) TdHeartRateManager.mKitPPGCallbackList.entrySet()) {
                            IBaseCommonCallback ppgCallback = (IBaseCommonCallback) entry.getValue();
                            if (ppgCallback != null) {
                                ppgCallback.onResponse(0, new Gson().toJson(TdHeartRateManager.sensorData));
                            }
                        }
                        // Resets even when no PPG listener is registered, so that batch is
                        // discarded.
                        TdHeartRateManager.sensorData.reset();
                        return;
                    default:
                        TdLogUtil.w("TdHeartRateManager", new Object[]{"unknown type: " + (int) type});
                        return;
                }
            } catch (Exception e) {
                TdLogUtil.w("TdHeartRateManager", new Object[]{"SensorDataRunnable Exception."});
            }
        }
    }
}
