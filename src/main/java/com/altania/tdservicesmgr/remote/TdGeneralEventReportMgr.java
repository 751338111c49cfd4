/*
 * Exchanges general event reports with a connected wearable: subCmd 1 and 2 switch a report type
 * on or off, 3 is an event pushed by the device, 4 queries a report's state and 5 carries the
 * device's answer to that query. Outgoing requests register a callback in a static map, arm a
 * 10-second timeout on a lazily started handler thread and then send a two-TLV command on service
 * 53, or a service 46 command for wear status. Incoming bytes enter getResult, are routed by
 * service and command id, parsed into a TdGeneralEventReport and sent on by subCmd. A reply
 * cancels its timeout and answers the callbacks whose key contains "subCmd-eventType"; a timeout
 * answers them with 9001 instead. Heart-rate alarm reports (event type 5) use their own listener
 * map, a single close listener and unkeyed timeouts, and device events are also broadcast.
 */
package com.altania.tdservicesmgr.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.altania.datatype.TdGeneralEventReport;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddataaccessmodel.sharedpreference.SharedPreferenceManager;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;
import com.altania.wear.IActiveListenerCallback;
import com.altania.wear.IBaseCommonCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TdGeneralEventReportMgr extends TdBaseManager implements ParserInterface {
    private static final String TAG = "TdGeneralEventReportManager";
    /**
     * Handler message codes: OPEN and CLOSE serve heart-rate reporting and carry no key, so
     * cancelling one drops every pending message of that code, while QUERY and SWITCH carry a
     * "subCmd-eventType" key in obj so requests for different event types time out on their own.
     */
    private static final int TIMEOUT_MSG_OPEN = 101;
    private static final int TIMEOUT_MSG_CLOSE = 102;
    private static final int TIMEOUT_MSG_QUERY = 103;
    private static final int TIMEOUT_MSG_SWITCH = 104;

    // 传手环指令使用:
    // 变化监听接口，用于RRI上报处理
    public static ConcurrentHashMap<String, IActiveListenerCallback> mOutListenerList =
            new ConcurrentHashMap<>();
    // 查询相关接口(key为ApiName + subCmd(4 or 1 or 2) + "-" + eventType)
    public static ConcurrentHashMap<String, IBaseCommonCallback> mOutQueryListenerList =
            new ConcurrentHashMap<>();
    // RRI关闭接口
    public static IBaseCommonCallback mOutCloseListener = null;

    // 以下为单例相关
    public static TdGeneralEventReportMgr instance = null;
    /**
     * Only getInstance locks on this, so that the singleton is created once even when threads
     * race.
     */
    public static final Object lockObject = new Object();
    /**
     * Created together with mHandlerThread on the first getHandler call and null until then.
     */
    public GERHandler mHandler = null;
    public HandlerThread mHandlerThread = null;

    public TdGeneralEventReportMgr(Context mContext) {
        super(mContext);
    }

    // For singleton.
    public static TdGeneralEventReportMgr getInstance() {
        // The null check and the creation sit inside the same lock, so two racing callers cannot
        // create two instances.
        synchronized (lockObject) {
            if (instance == null) {
                instance = new TdGeneralEventReportMgr(BaseApplication.getContext());
            }
        }
        return instance;
    }

    @Override
    public Integer getModuleId() {
        // Module 53 is the same service id that sendCommandToDev writes and getResult checks.
        return 53;
    }

    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] data) {
        // Null or timed-out data is dropped without answering anyone, so pending requests are then
        // answered only by their 10-second timeout.
        if (data == null || TLVUtils.isTimeOut(data)) {
            TdLogUtil.w(TAG, "getEventReportResult isTimeout");
            return;
        }
        String dataHex = HEXUtils.byteToHex(data);
        TdLogUtil.d(TAG, "getEventReportResult dataHex: ", dataHex);

        // More than the two header bytes must be present; data holding only the service and
        // command ids has no TLVs and is rejected here.
        if (dataHex.length() <= 4) {
            TdLogUtil.e(TAG, "getEventReportResult received tlv error");
            return;
        }

        // 跳过SID和CID两个字节，tlvList从第4个十六进制字符开始
        dataHex = dataHex.substring(4);
        // The ids are read from the raw bytes, not from the hex string; for example data starting
        // with bytes 53 and 2 goes to handleReportEvent.
        final int sid = HEXUtils.byteToInt(data[0]);
        final int cid = HEXUtils.byteToInt(data[1]);
        TdLogUtil.i(TAG, "getEventReportResult received sid = " + sid + ", cid = " + cid);
        // On service 53, command 2 carries results and events as TLVs and command 3 is a device
        // notification.
        if (53 == sid) {
            switch (cid) {
                case 2: {
                    handleReportEvent(deviceInfo, dataHex);
                    break;
                }
                case 3: {
                    handleDevNotify(deviceInfo, dataHex);
                    break;
                }
                default: {
                    TdLogUtil.w(TAG, "getEventReportResult default");
                    break;
                }
            }
        } else if (46 == sid) {
            // On service 46 only command 3 is handled, which is the reply to the command built by
            // sendQueryWearStatusCmd.
            switch (cid) {
                case 3: // 手环穿戴状态查询结果
                    handleWearStatusResult(dataHex);
                    break;
                default: {
                    TdLogUtil.w(TAG,
                            "getEventReportResult received sid = " + sid + ", cid = " + cid
                                    + " distribution error!!!");
                    break;
                }
            }
        } else {
            TdLogUtil.w(TAG,
                    "getEventReportResult received sid = " + sid + ", cid = " + cid
                            + " distribution error!!!");

        }
    }

    /**
     * Turns the service 46 wear-status reply into the shape of a service 53 query answer: the
     * value of TLV tag 1 becomes event type 2 with subCmd 5, which responseOutQueryListener maps
     * back to the "4-2" key that queryWearStatus registered. The QUERY timeout keyed "4-2" is
     * cancelled before answering, so it cannot fire 9001 after the result has arrived.
     */
    public final void handleWearStatusResult(String dataHex)  {
        try {
            List<TLV> tlvs = new TLVUtils().builderTlvListCommon(null, dataHex).getTlvs();
            for (TLV tlv : tlvs) {
                // Only tag 1 is used. If it appears twice, the first answer already removes the
                // callbacks, so the second one finds nothing to answer.
                if (CommonUtil.parseIntByRadix(tlv.getTag()) == 1) {
                    String wearStatusHex = tlv.getValue();
                    int wearStatus = CommonUtil.parseIntByRadix(wearStatusHex);
                    TdGeneralEventReport report = new TdGeneralEventReport();
                    report.setEventType(2);
                    report.setValue(String.valueOf(wearStatus));
                    report.setSubCmd(5);
                    cancelTimeOut(TIMEOUT_MSG_QUERY, 4, 2);
                    handleQueryDevEventReport("wearStatus", report);
                }
            }
        } catch (TLVException e) {
            // A parse error answers nobody here; the caller gets 9001 when its query timeout
            // fires.
            e.printStackTrace();
            TdLogUtil.e(TAG, "handleReportEvent error : " + e.getMessage());
        }
    }

    /**
     * Command 3 of service 53 is accepted but only logged; it produces no callback or broadcast.
     */
    public final void handleDevNotify(DeviceInfo deviceInfo, String dataHex) {
        TdLogUtil.w(TAG, "handleDevNotify 5.53.3 is not impl!");
    }

    /**
     * Fills one report from the TLV list: tag 1 sets subCmd, tag 2 sets event type and tag 3 keeps
     * the value as a raw string to be parsed later by each handler; other tags are ignored and a
     * repeated tag overwrites the earlier one. The subCmd then picks the handler.
     */
    public final void handleReportEvent(DeviceInfo deviceInfo, String dataHex) {
        TdLogUtil.d(TAG, "handleReportEvent 5.53.2 :" + dataHex);
        try {
            List<TLV> tlvs = new TLVUtils().builderTlvListCommon(null, dataHex).getTlvs();
            TdGeneralEventReport report = new TdGeneralEventReport();
            // These hold only the TLV of the current loop step and are not used after the loop.
            int tk = -1;
            String tv = "";
            for (TLV tlv : tlvs) {
                tk = CommonUtil.parseIntByRadix(tlv.getTag());
                tv = tlv.getValue();
                TdLogUtil.d(TAG, "handleReportEvent : t = " + tlv.getTag() + " ; v =" + tv);
                switch (tk) {
                    case 1:
                        report.setSubCmd(CommonUtil.parseIntByRadix(tv));
                        break;
                    case 2:
                        report.setEventType(CommonUtil.parseIntByRadix(tv));
                        break;
                    case 3:
                        report.setValue(tv);
                        break;
                    default: {
                        break;
                    }
                }
            }
            // A query goes out with subCmd 4 and comes back with subCmd 5, so a report carrying 4
            // itself lands in the unknown branch.
            if (report.getSubCmd() == 1) {
                handleOpenEventReport(deviceInfo, report);
            } else if (report.getSubCmd() == 2) {
                handleCloseEventReport(deviceInfo, report);
            } else if (report.getSubCmd() == 3) {
                handleDevEventReport(deviceInfo, report);
            } else if (report.getSubCmd() == 5) {
                // The timeout is cancelled under key "4-eventType" because that is how
                // queryDevEventAndReport armed it, and the event type's name becomes the JSON
                // field of the answer.
                cancelTimeOut(TIMEOUT_MSG_QUERY, 4, report.getEventType());
                handleQueryDevEventReport(getApiStringFromET(report.getEventType()), report);
            } else {
                TdLogUtil.w(TAG, "handleReportEvent unknown : " + report.toString());
            }
        } catch (TLVException e) {
            // No callback is answered on a parse error; pending requests end with their 9001
            // timeout.
            e.printStackTrace();
            TdLogUtil.e(TAG, "handleReportEvent error : " + e.getMessage());
        }
    }

    /**
     * Event type 5 is heart-rate reporting, whose open result uses the unkeyed OPEN timeout and
     * the listener map; any other type answers a changeDevEventReportSwitch call, so its SWITCH
     * timeout is cancelled under key "1-eventType".
     */
    public final void handleOpenEventReport(DeviceInfo deviceInfo, TdGeneralEventReport report) {
        if (report == null) {
            TdLogUtil.w(TAG, "handleOpenEventReport : null");
            return;
        }
        TdLogUtil.d(TAG, "handleOpenEventReport :");
        // The same test on event type 5 appears in handleCloseEventReport, so both results of a
        // heart-rate switch take the RRI path.
        if (report.getEventType() == 5) {
            cancelTimeOut(TIMEOUT_MSG_OPEN);
            handleOpenOrCloseRRIReport(report);
        } else {
            cancelTimeOut(TIMEOUT_MSG_SWITCH, report.getSubCmd(), report.getEventType());
            handleOpenOrCloseDevReport(deviceInfo, report);
        }
    }

    public final void handleOpenOrCloseDevReport(DeviceInfo deviceInfo, TdGeneralEventReport report) {
        int result = CommonUtil.parseIntByRadix(report.getValue());
        // A value of 1 means the device accepted the change: the new switch state is saved first
        // and then callers get code 0. Any other value answers code 1. For example subCmd 2 with
        // type 4 answers every callback whose key contains "2-4".
        if (result == 1) {
            if (report.getSubCmd() == 1 || report.getSubCmd() == 2) {
                updateSwitchSp(deviceInfo, report);
            }
            responseOutQueryListener(report.getSubCmd(), report.getEventType(),
                    0, ErrorConstants.getBTErrMsgByCode(0));
        } else {
            responseOutQueryListener(report.getSubCmd(), report.getEventType(),
                    1, ErrorConstants.getBTErrMsgByCode(1));
        }
    }

    /**
     * Maps the event type to a preference name and stores the subCmd (1 open, 2 close) under the
     * device identify; types 5 and 6 have no name and are not stored.
     */
    private void updateSwitchSp(DeviceInfo deviceInfo, TdGeneralEventReport report) {
        String item = "";
        switch (report.getEventType()) {
            case 1:
                item = "lowBatteryReportSwitch";
                break;
            case 2:
                item = "wearStatusReportSwitch";
                break;
            case 3:
                item = "exerciseReportSwitch";
                break;
            case 4:
                item = "sleepReportSwitch";
                break;
            case 7:
                item = "chargeReportSwitch";
                break;
            default:
                break;
        }
        // Empty item means the event type had no matching switch name.
        if (!TextUtils.isEmpty(item)) {
            SharedPreferenceManager.getInstance().saveValueToSp(
                    deviceInfo.getDeviceIdentify(), item, report.getSubCmd());
        }
    }

    public final void handleOpenOrCloseRRIReport(TdGeneralEventReport report) {
        int result = CommonUtil.parseIntByRadix(report.getValue());
        // The value 1 means success and 0 means failure; any other value answers nobody. An open
        // result reaches every registered heart-rate listener through onResult, while a close
        // result reaches only mOutCloseListener.
        if (result == 1) {
            TdLogUtil.d(TAG, "handleOpenOrCloseRRIReport mcu successed");
            if (report.getSubCmd() == 1) {
                if (TdGeneralEventReportMgr.mOutListenerList != null) {
                    for (IActiveListenerCallback listener : TdGeneralEventReportMgr.mOutListenerList
                            .values()) {
                        listener.onResult(0, "success");
                    }
                }
            } else if (report.getSubCmd() == 2) {
                if (TdGeneralEventReportMgr.mOutCloseListener != null) {
                    TdGeneralEventReportMgr.mOutCloseListener.onResponse(0, "success");
                }
            }
        } else if (result == 0) {
            TdLogUtil.w(TAG, "handleOpenOrCloseRRIReport mcu failed");
            if (report.getSubCmd() == 1) {
                if (TdGeneralEventReportMgr.mOutListenerList != null) {
                    for (IActiveListenerCallback listener : TdGeneralEventReportMgr.mOutListenerList
                            .values()) {
                        listener.onResult(1, "mcu failed");
                    }
                }
            } else if (report.getSubCmd() == 2) {
                if (TdGeneralEventReportMgr.mOutCloseListener != null) {
                    TdGeneralEventReportMgr.mOutCloseListener.onResponse(1, "mcu failed");
                }
            }
        }
    }

    /**
     * Runs on the handler thread when the CLOSE timeout fires; 9001 is the same timeout code the
     * query path uses.
     */
    public final void handleTimeoutCloseReport() {
        if (TdGeneralEventReportMgr.mOutCloseListener != null) {
            TdGeneralEventReportMgr.mOutCloseListener.onResponse(9001, "time out!");
        }
    }

    /**
     * Every listener in the map is told of the timeout, including ones whose earlier open had
     * already succeeded, because a successful open does not remove them.
     */
    public final void handleTimeoutOpenReport() {
        if (TdGeneralEventReportMgr.mOutListenerList != null) {
            for (IActiveListenerCallback listener : TdGeneralEventReportMgr.mOutListenerList
                    .values()) {
                listener.onResult(9001, "time out!");
            }
        }
    }

    /**
     * Mirrors handleOpenEventReport for subCmd 2, so a non-heart-rate close cancels the SWITCH
     * timeout keyed "2-eventType".
     */
    public final void handleCloseEventReport(DeviceInfo deviceInfo, TdGeneralEventReport report) {
        if (report == null) {
            TdLogUtil.w(TAG, "handleCloseEventReport : null");
            return;
        }
        TdLogUtil.d(TAG, "handleCloseEventReport :");
        if (report.getEventType() == 5) {
            cancelTimeOut(TIMEOUT_MSG_CLOSE);
            handleOpenOrCloseRRIReport(report);
        } else {
            cancelTimeOut(TIMEOUT_MSG_SWITCH, report.getSubCmd(), report.getEventType());
            handleOpenOrCloseDevReport(deviceInfo, report);
        }
    }

    /**
     * Handles events pushed by the device: type 5 goes to the heart-rate listeners and also to a
     * broadcast, while types 1, 2, 3, 4 and 7 are only broadcast under their item name; type 6 and
     * unknown types are dropped.
     */
    public final void handleDevEventReport(DeviceInfo deviceInfo, TdGeneralEventReport report) {
        if (report == null) {
            TdLogUtil.w(TAG, "handleDevEventReport : null");
            return;
        }
        TdLogUtil.d(TAG, "handleDevEventReport :" + report.getEventType());

        switch (report.getEventType()) {
            case 5: { // 心律失常
                handleDevRRIReport(deviceInfo, report);
                break;
            }
            case 2: { // 穿戴/脱落通知
                // The value is parsed to an int and turned back into text, so the broadcast
                // carries the parsed number, not the raw TLV string.
                int result = CommonUtil.parseIntByRadix(report.getValue());
                sendEventBroadcast(deviceInfo.getDeviceName(),
                        "wearStatus", String.valueOf(result));
                break;
            }
            case 1: { // 低电量提醒
                int result = CommonUtil.parseIntByRadix(report.getValue());
                sendEventBroadcast(deviceInfo.getDeviceName(),
                        "batteryStatus", String.valueOf(result));
                break;
            }
            case 3: { // 运动提醒
                int result = CommonUtil.parseIntByRadix(report.getValue());
                sendEventBroadcast(deviceInfo.getDeviceName(),
                        "exerciseStatus", String.valueOf(result));
                break;
            }
            case 4: { // 睡眠提醒
                int result = CommonUtil.parseIntByRadix(report.getValue());
                sendEventBroadcast(deviceInfo.getDeviceName(),
                        "sleepStatus", String.valueOf(result));
                break;
            }
            case 7: { // 充电状态提醒
                int result = CommonUtil.parseIntByRadix(report.getValue());
                sendEventBroadcast(deviceInfo.getDeviceName(),
                        "chargeStatus", String.valueOf(result));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Receivers need LocalBroadcast.PERMISSION_RECEIVE_BROADCAST; all three extras are strings,
     * and the item names match those returned by getApiStringFromET.
     */
    public void sendEventBroadcast(String deviceName, String item, String value) {
        TdLogUtil.i(TAG, "notify ", item, value);
        Intent intent = new Intent("com.altania.wear.action.DEVICE_STATUS_CHANGED");
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("item", item);
        intent.putExtra("value", value);
        // Sent through the application context, so it does not depend on which component triggered
        // the report.
        BaseApplication.getContext().sendBroadcast(intent, LocalBroadcast.PERMISSION_RECEIVE_BROADCAST);
    }

    /**
     * Each heart-rate listener gets onChanged with code 0 and a JSON text of the form {"hr_warn":
     * value}, then one broadcast follows; a null report does nothing.
     */
    public final void handleDevRRIReport(DeviceInfo deviceInfo, TdGeneralEventReport report) {
        if (report != null) {
            if (TdGeneralEventReportMgr.mOutListenerList != null) {
                for (IActiveListenerCallback listener : TdGeneralEventReportMgr.mOutListenerList
                        .values()) {
                    // A new JSON object is built for each listener, so no listener shares an
                    // object with another.
                    JsonObject rriJson = new JsonObject();
                    int value = CommonUtil.parseIntByRadix(report.getValue());
                    rriJson.addProperty("hr_warn", value);
                    listener.onChanged(0, rriJson.toString());
                }
            }
            int result = CommonUtil.parseIntByRadix(report.getValue());
            sendEventBroadcast(deviceInfo.getDeviceName(),
                    "heartRateAlarm", String.valueOf(result));
        }
    }

    /**
     * Answers queries with code 0 and a JSON text holding one field named by api, for example
     * {"wearStatus":1} when the value parses to 1. The subCmd here is 5, which
     * responseOutQueryListener maps to the key's 4.
     */
    public final void handleQueryDevEventReport(String api, TdGeneralEventReport report) {
        JSONObject result = new JSONObject();
        try {
            result.put(api, CommonUtil.parseIntByRadix(report.getValue()));
        } catch (JSONException e) {
            // If put fails, callers still get code 0 with the object as built so far.
            e.printStackTrace();
        }
        responseOutQueryListener(report.getSubCmd(), report.getEventType(), 0,
                result.toString());
    }

    /**
     * 查询通用事件上报状态.
     * @param eventType 0x03运动提醒 0x04睡眠提醒 0x07充电状态提醒
     */
    public void queryDevEventAndReport(String api, int eventType,
                                       IBaseCommonCallback baseCommonCallback) {
        // A null callback returns before anything is registered or sent.
        TdLogUtil.d(TAG, api + " query event " + eventType);
        if (baseCommonCallback == null) {
            TdLogUtil.w(TAG, "query callback is null ");
            return;
        }
        // Only exercise (3), sleep (4) and charge (7) are queried through service 53 here; wear
        // status has its own path through queryWearStatus, and any other type is answered at once
        // with 1003.
        if (eventType != 7 && eventType != 3 && eventType != 4) {
            baseCommonCallback.onResponse(1003, ErrorConstants.getBTErrMsgByCode(1003));
            return;
        }
        // For example api "q" with type 4 gives key "q4-4"; a second call with the same api and
        // type replaces the earlier callback.
        String key = api + 4 + "-" + eventType;
        TdGeneralEventReportMgr.mOutQueryListenerList.put(key, baseCommonCallback);
        // The timeout is armed before the command is sent, so any reply that arrives can find it
        // and cancel it.
        startTimeout(TIMEOUT_MSG_QUERY, 4, eventType);
        sendCommandToDev(4, eventType);
    }

    public void queryWearStatus(String api, String identify,
                                IBaseCommonCallback baseCommonCallback) {
        // Wear status is event type 2 and is asked on service 46, but it is stored under the same
        // "api4-2" style key as service 53 queries so handleWearStatusResult can answer it.
        int eventType = 2;
        String key = api + 4 + "-" + eventType;
        TdLogUtil.d(TAG, api + " query event " + eventType);
        if (baseCommonCallback == null) {
            TdLogUtil.w(TAG, "query callback is null ");
            return;
        }
        // The key is computed before the null check but only stored after it.
        TdGeneralEventReportMgr.mOutQueryListenerList.put(key, baseCommonCallback);
        startTimeout(TIMEOUT_MSG_QUERY, 4, eventType);
        sendQueryWearStatusCmd(4, eventType);
    }

    /**
     * Switches one report type on (1) or off (2) on the device. The result comes back as subCmd 1
     * or 2 through handleOpenEventReport or handleCloseEventReport.
     */
    public void changeDevEventReportSwitch(String api, int openOrClose, int eventType,
                                           IBaseCommonCallback baseCommonCallback) {
        TdLogUtil.d(TAG, api + " changeDevEventReport event " + eventType, " subCmd ",
                openOrClose);
        if (baseCommonCallback == null) {
            TdLogUtil.w(TAG, "changeDevEventReport callback is null ");
            return;
        }
        // Bad arguments are answered at once with code 2 and send nothing.
        if (openOrClose != 1 && openOrClose != 2) {
            TdLogUtil.w(TAG, "changeDevEventReport param openOrClose err ");
            baseCommonCallback.onResponse(2, ErrorConstants.getBTErrMsgByCode(2));
            return;
        }
        // The accepted range 1 to 7 includes 5 and 6 as well.
        if (eventType < 1 || eventType > 7) {
            TdLogUtil.w(TAG, "changeDevEventReport param eventType err ");
            baseCommonCallback.onResponse(2, ErrorConstants.getBTErrMsgByCode(2));
            return;
        }
        // For example api "s", open, type 7 gives key "s1-7" and a SWITCH timeout keyed "1-7".
        String key = api + openOrClose + "-" + eventType;
        TdGeneralEventReportMgr.mOutQueryListenerList.put(key, baseCommonCallback);
        startTimeout(TIMEOUT_MSG_SWITCH, openOrClose, eventType);
        sendCommandToDev(openOrClose, eventType);
    }

    /**
     * Every call stores its listener and sends an open command, even when reporting is already on
     * for other listeners, and restarts the single OPEN timeout. A null callback makes
     * ConcurrentHashMap.put throw NullPointerException.
     */
    public void openHeartRateEventReport(String identifyAndApi,
                                         IActiveListenerCallback activeListenerCallback) {
        // The "1-5" suffix must match the one closeHeartRateEventReport builds, so the same
        // identifyAndApi removes the same listener.
        String key = identifyAndApi + "1-5";
        TdGeneralEventReportMgr.mOutListenerList.put(key, activeListenerCallback);
        startTimeout(TIMEOUT_MSG_OPEN);
        sendCommandToDev(1, 5);
    }

    /**
     * Only when the last heart-rate listener leaves is a close command sent; while others remain,
     * the caller gets success at once and the device keeps reporting for them.
     */
    public void closeHeartRateEventReport(String identifyAndApi,
                                          IBaseCommonCallback baseCommonCallback) {
        String key = identifyAndApi + "1-5";
        TdGeneralEventReportMgr.mOutListenerList.remove(key); // 先remove掉再close
        // Each call replaces the stored close listener, so only the latest close caller gets the
        // device's result or the CLOSE timeout.
        TdGeneralEventReportMgr.mOutCloseListener = baseCommonCallback;
        if (TdGeneralEventReportMgr.mOutListenerList.size() > 0) {
            if (baseCommonCallback != null) {
                baseCommonCallback.onResponse(0, "success");
            }
        } else {
            startTimeout(TIMEOUT_MSG_CLOSE);
            sendCommandToDev(2, 5);
        }
    }

    /**
     * Keeps at most one pending message per code by cancelling the previous one first, then fires
     * after 10 seconds.
     */
    public final void startTimeout(int timeoutMsg) {
        cancelTimeOut(timeoutMsg);
        // 发送TIMEOUT_MSG_*消息
        Message msg = Message.obtain();
        msg.what = timeoutMsg;
        getHandler().sendMessageDelayed(msg, 10000L);
    }

    /**
     * arg1 and arg2 give the handler the subCmd and event type to answer, and obj is the key used
     * to remove exactly this kind of message.
     */
    public final void startTimeout(int timeoutMsg, int i, int t) {
        // Only the pending timeout of the same subCmd and event type is replaced, so requests
        // for other event types keep theirs.
        cancelTimeOut(timeoutMsg, i, t);
        Message msg = Message.obtain();
        msg.what = timeoutMsg;
        msg.arg1 = i;
        msg.arg2 = t;
        msg.obj = timeoutKey(i, t);
        getHandler().sendMessageDelayed(msg, 10000L);
    }

    /**
     * The same String object for the same subCmd and event type, as removeMessages matches the
     * object itself.
     */
    public final String timeoutKey(int i, int t) {
        // For example (4, 3) gives "4-3"; the string is built fresh each time, and intern returns
        // one pooled instance for equal text.
        return (i + "-" + t).intern();
    }

    public final void cancelTimeOut(int timeoutMsg, int i, int t) {
        // Removes only messages with this code whose obj is that interned key.
        getHandler().removeMessages(timeoutMsg, timeoutKey(i, t));
    }

    /**
     * 从消息队列中移除指定的超时消息.
     * @param timeoutMsg 消息类型(TIMEOUT_MSG_*)
     */
    public final void cancelTimeOut(int timeoutMsg) {
        // Removes every message with this code, whatever its obj; the shown callers pass only OPEN
        // or CLOSE.
        getHandler().removeMessages(timeoutMsg);
    }

    /**
     * Builds a service 53, command 2 request carrying two TLVs, tag 1 with the subCmd and tag 2
     * with the event type, each with length 1.
     */
    public final void sendCommandToDev(int i, int t) {
        TdLogUtil.i(TAG, "sendCommandToDev: cmd = ", i + " , t = " + t);
        DeviceCommand command = new DeviceCommand();
        command.setServiceID(53);
        command.setCommandID(2);
        StringBuilder tlvBuilder = new StringBuilder(16);
        String ih = HEXUtils.intToHex(1);
        String il = HEXUtils.getTotalLengthHex(1);
        String iv = HEXUtils.intToHex(i);
        String th = HEXUtils.intToHex(2);
        String tl = HEXUtils.getTotalLengthHex(1);
        String tv = HEXUtils.intToHex(t);
        tlvBuilder.append(ih).append(il).append(iv).append(th).append(tl).append(tv);
        // The data length is counted in bytes, which is half the number of hex characters.
        command.setDataLen(tlvBuilder.length() / 2);
        command.setDataContent(HEXUtils.hexToBytes(tlvBuilder.toString()));
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
        TdLogUtil.d(TAG, "5.53.2:", command.toString());
    }

    /**
     * Builds a service 46 (0x2E), command 3 request with one TLV, tag 1 with length 0 and no
     * value; i and t are only logged.
     */
    public final void sendQueryWearStatusCmd(int i, int t) {
        TdLogUtil.i(TAG, "sendCommandToDev: cmd = ", i + " , t = " + t);
        DeviceCommand command = new DeviceCommand();
        command.setServiceID(0x2E);
        command.setCommandID(3);
        StringBuilder tlvBuilder = new StringBuilder(16);
        String ih = HEXUtils.intToHex(1);
        String il = HEXUtils.getTotalLengthHex(0);
        tlvBuilder.append(ih).append(il);
        command.setDataLen(tlvBuilder.length() / 2);
        command.setDataContent(HEXUtils.hexToBytes(tlvBuilder.toString()));
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
        TdLogUtil.d(TAG, "5.46.3:", command.toString());
    }

    // 以下是自定义Handler和HandlerThread，用于管理超时
    public final GERHandler getHandler() {
        // The thread is started on the first call and reused for every later timeout.
        if (mHandler == null) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mHandler = new GERHandler(mHandlerThread.getLooper());
        }
        return mHandler;
    }

    /**
     * Runs on mHandlerThread, so timeout callbacks are called on that thread, not on the thread
     * that made the request.
     */
    public class GERHandler extends Handler {

        public GERHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each timeout first clears any duplicate still queued under the same code before
            // answering.
            super.handleMessage(msg);
            TdLogUtil.d(TAG, "handleMessage : " + msg.what);
            switch (msg.what) {
                case TIMEOUT_MSG_CLOSE:
                    cancelTimeOut(TIMEOUT_MSG_CLOSE);
                    handleTimeoutCloseReport();
                    break;
                case TIMEOUT_MSG_OPEN:
                    cancelTimeOut(TIMEOUT_MSG_OPEN);
                    handleTimeoutOpenReport();
                    break;
                case TIMEOUT_MSG_QUERY:
                case TIMEOUT_MSG_SWITCH:
                    // This removes any duplicate for the same subCmd and event type before callers
                    // are answered with timeout code 9001.
                    cancelTimeOut(msg.what, msg.arg1, msg.arg2);
                    handleTimeoutQuery(msg.arg1, msg.arg2);
                    break;
                default:
                    TdLogUtil.w(TAG, "no support message : " + msg.what);
                    break;
            }
        }

    }

    /**
     * what is the subCmd, 4 for queries and 1 or 2 for switches; the answered callbacks are
     * removed, so a later reply finds none.
     */
    public final void handleTimeoutQuery(int what, int eventType) {
        responseOutQueryListener(what, eventType, 9001,
                ErrorConstants.getBTErrMsgByCode(9001));
    }

    /**
     * 进行查询结果的回调.
     * @param what subCmd
     * @param eventType 事件类型
     */
    public final void responseOutQueryListener(int what, int eventType,
                                          int resultCode, String result) {
        if (what == 5) { // 0x05查询结果对应0x04查询的key
            what = 4;
        }
        // Keys are matched by substring, so every caller waiting on the same subCmd and type is
        // answered by one reply; for example "4-3" matches both "a4-3" and "b4-3", and also any
        // key whose api text itself contains "4-3".
        String keyContains = what + "-" + String.valueOf(eventType);
        // 根据what(subCmd)和eventType查找对应的key进行响应
        if (TdGeneralEventReportMgr.mOutQueryListenerList != null) {
            ArrayList<String> list = new ArrayList<>();
            // Keys are collected first and removed after the loop, and only callbacks that were
            // actually called are removed.
            for (String key : TdGeneralEventReportMgr.mOutQueryListenerList.keySet()) {
                if (key.contains(keyContains)) {
                    IBaseCommonCallback listener =
                            TdGeneralEventReportMgr.mOutQueryListenerList.get(key);
                    if (listener != null) {
                        listener.onResponse(resultCode, result);
                        list.add(key);
                    }
                }
            }
            for (String key : list) {
                TdGeneralEventReportMgr.mOutQueryListenerList.remove(key);
            }
        }
    }

    public final String getApiStringFromET(int eventType) {
        // The names match the item names broadcast by handleDevEventReport; type 6 and unknown
        // types give an empty string.
        String string = "";
        switch (eventType) {
            case 1:
                string = "batteryStatus";
                break;
            case 2:
                string = "wearStatus";
                break;
            case 3:
                string = "exerciseStatus";
                break;
            case 4:
                string = "sleepStatus";
                break;
            case 5:
                string = "heartRateAlarm";
                break;
            case 7:
                string = "chargeStatus";
                break;
            default:
                break;
        }
        return string;
    }

}
