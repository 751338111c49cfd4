/*
 * Connects service 55 of a wearable device to the app, in both directions. Outgoing requests are
 * hex-string TLV command-1 packets built from caller parameters and sent through TdDeviceMgr; most
 * of them first cache a caller callback with TdCallbackUtil under the device, 55 and 1. Incoming
 * packets arrive in getResult and are routed by command id. Command 1 replies answer that cached
 * callback, command 2 messages become blood-oxygen or fall events, and command 3 reports become
 * blood pressure, body temperature, HRV, stress or user-board results. Results reach listeners
 * through four string-keyed callback maps, which the report methods walk while holding
 * bpCallBackLock or boCallBackLock, and through system broadcasts.
 */
package com.altania.tdservicesmgr.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.altania.datatype.BloodPressureInfo;
import com.altania.datatype.BodyTemperatureInfo;
import com.altania.datatype.BreathHrvInfo;
import com.altania.datatype.GeneralConfigStruct;
import com.altania.datatype.StressInfo;
import com.altania.datatype.TdGenMsgBloodOxygen;
import com.altania.datatype.TdGeneralMsgCmd;
import com.altania.tdbasemgr.IBaseResponseCallback;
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
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;
import com.altania.tdservicesmgr.remote.utils.RemoteUtils;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.R;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.utils.TdCallbackUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton through getInstance; getModuleId gives 55 to TdBaseManager, and
 * ParserInterface makes getResult the entry point for every device packet.
 */
public class TdGeneralServiceDataManager extends TdBaseManager implements ParserInterface {
    /**
     * Log tag, and also the name of the handler thread that getHandler starts.
     */
    private static final String TAG = "TdGeneralServiceDataManager";
    /**
     * Guards only the lazy creation of instance in getInstance.
     */
    public static final Object lockObject = new Object();
    /**
     * Held for every access to the blood pressure and body temperature maps, and also while
     * reportBreathHrv walks the HRV map.
     */
    public static final Object bpCallBackLock = new Object();
    /**
     * Held for every access to the blood-oxygen remind map, in registration, reporting and the
     * disconnect clear.
     */
    public static final Object boCallBackLock = new Object();
    /**
     * Assigned by getInstance while it holds lockObject, and never reset anywhere in this class.
     */
    public static TdGeneralServiceDataManager instance;
    /**
     * Every outgoing DeviceCommand built here goes through this manager's sendDeviceData.
     */
    public TdDeviceMgr mTdDeviceMgr;
    /**
     * Keyed by the deviceName given at registration, with IBaseResponseCallback values;
     * registration skips a key that is already present, so the first callback for a name stays
     * until it is unregistered or cleared on disconnect.
     */
    public final Map mKitBloodPressureCallbackList = new HashMap<>();
    /**
     * Same keying and first-wins rule as the blood pressure map, but registering or unregistering
     * here also sends a switch command for body temperature to the device.
     */
    public final Map mKitBodyTemperatureCallbackList = new HashMap<>();
    /**
     * Keyed by the function string passed at registration; unlike the pressure and temperature
     * maps, a second put with the same key replaces the earlier callback.
     */
    public final Map mKitBloodOxygenRemindCallbackList = new HashMap<>();
    /**
     * Keyed by deviceId with IBaseCommonCallback values, and a repeat registration replaces the
     * old callback; the disconnect receiver clears the other three maps but leaves this one
     * untouched.
     */
    public final Map mKitBreathHrvRemindCallbackList = new HashMap<>();
    /**
     * One worker thread, so connection-state broadcasts are handled one at a time and in arrival
     * order, away from the thread that delivered them.
     */
    public final ExecutorService mThreadService = Executors.newSingleThreadExecutor();
    /**
     * Filled by the constructor from a string-array resource and read only by convertIntToString.
     */
    public String[] mrsmArys;
    /**
     * Created and started lazily by getHandler, together with mHandler.
     */
    public HandlerThread mHandlerThread;
    public TdInnerHandler mHandler;
    /**
     * Starts the thread before asking for its Looper so the handler is bound to a running loop;
     * later calls reuse it. handleSwitchConfig and handleSwitchConfigTimeOut both call this to
     * drop pending 1001 messages, so whichever runs first is what starts the thread.
     */
    public final TdInnerHandler getHandler() {
        if (mHandler == null) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mHandler = new TdInnerHandler(mHandlerThread.getLooper());
        }
        return mHandler;
    }

    /**
     * The device manager is fetched first because every send path uses it. The connection receiver
     * is then registered on the application context, and the status-message array is loaded for
     * temperature reports.
     */
    public TdGeneralServiceDataManager(Context context) {
        super(context);
        mTdDeviceMgr = TdDeviceMgr.getInstance(context);
        registerConnectStateBroadcast();
        // convertIntToString clamps its index to 0..16, so this array has to hold at least 17
        // entries.
        mrsmArys = BaseApplication.getContext().getResources().getStringArray(R.array.bti_mrs);
        TdLogUtil.i(TAG, "enter TdGeneralServiceDataManager!");
    }

    /**
     * The same 55 is used as the service id of every command built here and is the only sid
     * getResult accepts.
     */
    @Override
    public Integer getModuleId() {
        return 55;
    }

    /**
     * Creation happens inside the lock so that concurrent first callers share one instance, and it
     * uses the application context, not a caller's context.
     */
    public static TdGeneralServiceDataManager getInstance() {
        synchronized (lockObject) {
            if (instance == null) {
                instance = new TdGeneralServiceDataManager(BaseApplication.getContext());
            }
        }
        return instance;
    }

    /**
     * Switches the ECG analysis function on the device (5.55.1).
     *
     * @param packageName Calling package
     * @param deviceId    Device Unique Identification
     * @param value       1 to switch on, otherwise off
     * @param callback    Result callback
     */
    public void changeECGSwitch(final String packageName, final String deviceId, final int value,
        IBaseCommonCallback callback) {
        // The callback key is the device id, service 55 and command 1 with no suffix;
        // handleSwitchConfig's non-pressure branch and handleSwitchConfigTimeOut build the same
        // key to answer this callback.
        TdCallbackKey tdCallbackKey = TdCallbackUtil.getCallbackKey(deviceId, 55, 1);
        int callbackSize = TdCallbackUtil.cacheSingleCallbackToMap(tdCallbackKey, callback);
        // A non-zero size means the callback was not taken; cacheSingleCallbackToMap has already
        // answered the caller with that code, and nothing is sent.
        if (callbackSize != 0) {
            return;
        }

        DeviceCommand deviceCommand = new DeviceCommand();

        // The identify is set here only for MAC-formatted ids; further down, any non-empty
        // deviceId is set as the identify again before sending.
        if (CommonUtil.stringIsMac(deviceId)) {
            deviceCommand.setIdentify(deviceId);
        }

        // Source name TLV: tag 1, a length field holding the byte count of the hex value, then the
        // value itself. A 21-character ASCII name gives 21 bytes, so its length field is
        // intToHex(21).
        String pack = HEXUtils.stringToHex("hw.health.ecganalysis");
        String s1 = HEXUtils.intToHex(1) + HEXUtils.intToHex(HEXUtils.hexToBytes(pack).length) + pack;

        // String  to hex
        pack = HEXUtils.stringToHex("hw.watch.health.ecganalysis");
        // Destination name TLV, built the same way as s1 but with tag 2.
        String function1 = HEXUtils.intToHex(0x0002) + HEXUtils.intToHex(HEXUtils.hexToBytes(pack).length) + pack;

        // setConfig list
        String s3 = HEXUtils.intToHex(0x05) + HEXUtils.intToHex(0x04) + HEXUtils.int2Uint32Hex(900300005L);
        // s3 is tag 5 with a fixed length of 4 followed by a fixed 32-bit config id, and s4 is tag
        // 6 with length 1 and value 1. The two headers built below must cover exactly these items.
        String s4 = HEXUtils.intToHex(0x06) + HEXUtils.intToHex(0x01) + HEXUtils.intToHex(0x01);

        // config data depends on the requested switch state
        String valueHex;
        // Only value 1 selects the first payload; 0, 2 or -1 all select the second. The two fixed
        // payloads differ in a single byte.
        if (value == 1) {
            valueHex = "010101021568772E6865616C74682E656367616E616C79736973";
        } else {
            valueHex = "010100021568772E6865616C74682E656367616E616C79736973";
        }
        // The payload string has 52 hex characters, so the length passed to getTotalLengthHex2 is
        // 26 bytes.
        String s5 =
            HEXUtils.intToHex(0x07) + HEXUtils.getTotalLengthHex2(valueHex.length() / 2) + valueHex;

        // These three items, in this order, are the body that both enclosing headers measure.
        String commandid = s3 + s4 + s5;

        // 5.55.1 Group
        String s = HEXUtils.intToHex(0x84) + HEXUtils.getTotalLengthHex(HEXUtils.hexToBytes(commandid).length);

        // 5.55.1 ConfigDataListDesc
        String s2 = HEXUtils.intToHex(0x83) + HEXUtils.getTotalLengthHex(HEXUtils.hexToBytes(s + commandid).length);
        // Headers are computed inside out, because the 0x83 list header's length covers the 0x84
        // group header plus the items. They are then appended outer first: s1, function1, s2, s,
        // then commandid.
        StringBuilder pkgBuf = new StringBuilder();
        pkgBuf.append(s1).append(function1).append(s2).append(s).append(commandid);

        // DeviceCommand
        deviceCommand.setDataLen(pkgBuf.length() / 2);
        // The data length counts bytes, which is the hex character count divided by two, so it
        // matches the byte array set here.
        deviceCommand.setDataContent(HEXUtils.hexToBytes(pkgBuf.toString()));
        // The device answers service 55, command 1 requests with the same pair, which getResult
        // hands to handleSwitchConfig.
        deviceCommand.setServiceID(55);
        deviceCommand.setCommandID(1);

        // A null or empty deviceId leaves the identify unset, and the command goes out without a
        // target.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceCommand.setIdentify(deviceId);
        }
        TdLogUtil.i(TAG, " 5.55.1 deviceCommand: ", deviceCommand.toString());
        // The cached callback is answered by the device's 5.55.1 reply (handleSwitchConfig).
        mTdDeviceMgr.sendDeviceData(deviceCommand);
    }

    /**
     * Packets have one byte for the service id, one byte for the command id, then a TLV body. Null
     * or timed-out packets are dropped here without answering any cached callback, so a waiting
     * caller only hears back through some other path. For example, a packet starting 0x37 0x02
     * gives sid 55 and cid 2 and goes to handelGeneralMessage.
     */
    @Override
    public void getResult(DeviceInfo device, byte[] tmp) {
        if (tmp == null || TLVUtils.isTimeOut(tmp)) {
            TdLogUtil.i(TAG, "getTmpResult isTimeout");
            return;
        }
        TdLogUtil.w(TAG, "getTmpResult dataHex: ", HEXUtils.byteToHex(tmp));

        String dataHex = HEXUtils.byteToHex(tmp);
        // Four hex characters are exactly the two header bytes, so a packet with no TLV body is
        // rejected before parsing.
        if (dataHex.length() <= 4) {
            TdLogUtil.e(TAG, "getTmpResult received tlv error");
            return;
        }
        // Drops the sid and cid bytes (four hex characters) so the handlers receive only the TLV
        // body.
        String tlvTmp = dataHex.substring(4);

        int sid = HEXUtils.byteToInt(tmp[0]);
        int cid = HEXUtils.byteToInt(tmp[1]);
        TdLogUtil.e(TAG, "getTmpResult received sid = " + sid + ", cid = " + cid);
        // Packets for any other service id are ignored without logging beyond the line above.
        if (55 == sid) {
            switch (cid) {
            case 1:
                handleSwitchConfig(device, tlvTmp);
                break;
            case 2:
                handelGeneralMessage(device, tlvTmp);
                break;
            case 3:
                handleReportedServiceData(device, tlvTmp);
                break;
            default:
                TdLogUtil.i(TAG, "getTmpResult default");
                break;
            }
        }
    }

    /**
     * report the general message
     */
    public final void handelGeneralMessage(DeviceInfo device, String tlvTmp) {
        // Tags 1 to 4 fill the source name, destination name, event id and level. Tag 5 is parsed
        // using the destination and event id already collected, and the finished command is
        // dispatched only if the whole TLV parse succeeds.
        try {
            List<TLV> tlvList = new TLVUtils().builderTlvListCommon(null, tlvTmp).getTlvs();
            TdLogUtil.w(TAG, "handelGeneralMessage handle 5.55.2 ..");
            TdGeneralMsgCmd generalMsgCmd = new TdGeneralMsgCmd();
            for (TLV tlv : tlvList) {
                int t = CommonUtil.parseIntByRadix(tlv.getTag());
                TdLogUtil.d(TAG, "handelGeneralMessage : t =" + t + " ; v=" + tlv.getValue());
                switch (t) {
                case 1:
                    generalMsgCmd.setSrcPkgName(HEXUtils.hexToString(tlv.getValue()));
                    break;
                case 2:
                    generalMsgCmd.setDestPkgName(HEXUtils.hexToString(tlv.getValue()));
                    break;
                case 3:
                    generalMsgCmd.setEventId(CommonUtil.parseIntByRadix(tlv.getValue()));
                    break;
                case 4:
                    generalMsgCmd.setEventLevel(CommonUtil.parseIntByRadix(tlv.getValue()));
                    break;
                case 5:
                    // The event data is interpreted using fields set by earlier tags. If tag 5
                    // comes before tag 2 or tag 3, parseEventData sees no destination or the wrong
                    // event id and leaves the event data unset.
                    parseEventData(tlv.getValue(), generalMsgCmd);
                    break;
                default:
                    TdLogUtil.i(TAG, "handelGeneralMessage unknown tag" + t);
                    break;
                }
            }
            // Dispatch runs even when some tags were missing; dispatchReportMsgCmd and the report
            // methods then filter on destination and event id.
            dispatchReportMsgCmd(device, generalMsgCmd);
        } catch (TLVException e) {
            e.printStackTrace();
            TdLogUtil.e(TAG, "handelGeneralMessage TLVException" + e.getMessage());
        }
    }

    /**
     * Picks a parser by destination package name. Unknown destinations, a null command or empty
     * data only log, so the command's event data stays unset.
     */
    public final void parseEventData(String data, TdGeneralMsgCmd generalMsgCmd) {
        if (generalMsgCmd != null && !TextUtils.isEmpty(data)) {
            if ("td.watch.health.spo2".equals(generalMsgCmd.getDestPkgName())) {
                parseBloodOxygenModelData(data, generalMsgCmd);
            } else if ("td.watch.health.fit".equals(generalMsgCmd.getDestPkgName())) {
                parseFitModelData(data, generalMsgCmd);
            } else {
                TdLogUtil.i(TAG, "parseEventData default:" + generalMsgCmd.getDestPkgName() + " ; id= "
                    + generalMsgCmd.getEventId());
            }
        } else {
            TdLogUtil.w(TAG, "parseEventData data is null : v =" + data + " ; b =" + generalMsgCmd);
        }
    }

    /**
     * Only event id 1 has a parser; any other id leaves the event data unset, and
     * reportFitModelMsg also acts only on id 1.
     */
    public final void parseFitModelData(String data, TdGeneralMsgCmd generalMsgCmd) {
        if (1 == generalMsgCmd.getEventId()) {
            parseFallingDownWarn(data, generalMsgCmd);
        }
    }

    public final void parseFallingDownWarn(String data, TdGeneralMsgCmd generalMsgCmd) {
        // The whole tag-5 hex value becomes a single integer, which reportFitModelMsg later reads
        // back through toString.
        generalMsgCmd.setEventData(HEXUtils.hexToInt(data));
    }

    /**
     * Only event id 1 is parsed; other ids leave the event data unset, and
     * reportBloodOxygenModelMsg ignores them.
     */
    public final void parseBloodOxygenModelData(String data, TdGeneralMsgCmd generalMsgCmd) {
        if (1 == generalMsgCmd.getEventId()) {
            parseBloodOxygenRemind(data, generalMsgCmd);
        }
    }

    /**
     * Reads fixed-width fields in order: start time and end time as 8 hex characters each, then
     * remind, max, min and record count as 2 each, 24 hex characters in all. The times are stored
     * as parsed, with no seconds-to-milliseconds scaling, unlike the 5.55.3 reports.
     */
    public final void parseBloodOxygenRemind(String data, TdGeneralMsgCmd generalMsgCmd) {
        TdLogUtil.d(TAG, "parseBloodOxygenRemind :" + data);

        TdGenMsgBloodOxygen tdGenMsgBloodOxygen = new TdGenMsgBloodOxygen();
        // Each getCurrentHex call returns the next field and the rest of the string. With exactly
        // 24 characters the rest shrinks 24, 16, 8, 6, 4, 2, and the last step returns an empty
        // rest.
        Pair pair = getCurrentHex(data, 8);
        tdGenMsgBloodOxygen
            .setStartTime(CommonUtil.parseLongByRadix((String) pair.first));

        pair =
            getCurrentHex((String) pair.second, 8);
        tdGenMsgBloodOxygen.setEndTime(CommonUtil.parseLongByRadix((String) pair.first));

        pair =
            getCurrentHex((String) pair.second, 2);
        tdGenMsgBloodOxygen.setRemindSpo2(CommonUtil.parseIntByRadix((String) pair.first));

        pair =
            getCurrentHex((String) pair.second, 2);
        tdGenMsgBloodOxygen.setMaxSpo2(CommonUtil.parseIntByRadix((String) pair.first));

        pair =
            getCurrentHex((String) pair.second, 2);
        tdGenMsgBloodOxygen.setMinSpo2(CommonUtil.parseIntByRadix((String) pair.first));

        pair =
            getCurrentHex((String) pair.second, 2);
        tdGenMsgBloodOxygen.setSpo2RecordNum(CommonUtil.parseIntByRadix((String) pair.first));

        TdLogUtil.d(TAG, "parseBloodOxygenRemind end: " + tdGenMsgBloodOxygen.toString());
        // The attached object is what reportBloodOxygenModelMsg checks with instanceof before it
        // reports anything.
        generalMsgCmd.setEventData(tdGenMsgBloodOxygen);
    }

    /**
     * Routes on the same destination strings as parseEventData, so a message is reported only
     * through the branch that parsed its data.
     */
    public final void dispatchReportMsgCmd(final DeviceInfo device, final TdGeneralMsgCmd data) {
        if (data != null) {
            if ("td.watch.health.spo2".equals(data.getDestPkgName())) {
                reportBloodOxygenModelMsg(data);
            } else if ("td.watch.health.fit".equals(data.getDestPkgName())) {
                reportFitModelMsg(device, data);
            } else {
                TdLogUtil.i(TAG, "checkReportMsgCmd default:" + data.getEventId());
            }
        } else {
            TdLogUtil.w(TAG, "checkReportMsgCmd data is null : d = " + data);
        }
    }

    /**
     * The event data is the Integer from parseFallingDownWarn. Either branch forwards the value
     * itself, so a value of 3 is reported as 3 and a value of 1 as 1.
     */
    public final void reportFitModelMsg(final DeviceInfo device, TdGeneralMsgCmd data) {
        if (1 == data.getEventId()) {
            if (data.getEventData() != null) {
                if (Integer.parseInt(data.getEventData().toString()) == 1) {
                    reportFallingDownWarn(device, 1);
                } else {
                    reportFallingDownWarn(device, Integer.parseInt(data.getEventData().toString()));
                }
            } else {
                TdLogUtil.w(TAG, "reportFitModelMsg is null");
            }
        }
    }

    /**
     * Wraps the value as a JSON object with the single key data; for example, 1 becomes
     * {"data":1}. That JSON goes out as a device-status broadcast under the item fallingDownWarn.
     */
    public final void reportFallingDownWarn(final DeviceInfo device, int data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendDevEventReportBroadcast(device, "fallingDownWarn",
            jsonObject.toString());
        TdLogUtil.i(TAG, "reportFallingDownWarn ", jsonObject.toString());
    }

    /**
     * A null device sends empty name and id extras, not missing ones. Only receivers holding
     * PERMISSION_RECEIVE_BROADCAST get this status-changed action; the measurement reports use a
     * separate action.
     */
    public final void sendDevEventReportBroadcast(DeviceInfo deviceInfo, String item, String value) {
        TdLogUtil.i(TAG, "sendDevEventReportBroadcast ", value);
        String deviceName = "";
        String deviceId = "";
        if (deviceInfo != null) {
            deviceName = deviceInfo.getDeviceName();
            deviceId = deviceInfo.getDeviceIdentify();
        }
        Intent intent = new Intent("com.altania.wear.action.DEVICE_STATUS_CHANGED");
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("item", item);
        intent.putExtra("value", value);
        BaseApplication.getContext()
            .sendBroadcast(intent, LocalBroadcast.PERMISSION_RECEIVE_BROADCAST);
    }

    /**
     * Reports only when the remind value is strictly greater than the minimum. For example, remind
     * 90 and min 85 is reported, while 85 and 90, or 88 and 88, are logged and dropped.
     */
    public final void reportBloodOxygenModelMsg(TdGeneralMsgCmd data) {
        if (1 == data.getEventId()) {
            if (data.getEventData() instanceof TdGenMsgBloodOxygen) {
                if (((TdGenMsgBloodOxygen) data.getEventData()).getRemindSpo2()
                    > ((TdGenMsgBloodOxygen) data.getEventData()).getMinSpo2()) {
                    reportBloodOxygenRemind((TdGenMsgBloodOxygen) data.getEventData());
                } else {
                    TdLogUtil.w(TAG, "checkReportMsgCmd device report data error!");
                }
            } else {
                TdLogUtil.w(TAG, "checkReportMsgCmd EVENT_ID_BLOOD_OXYGEN error");
            }
        }
    }

    public final void reportBloodOxygenRemind(TdGenMsgBloodOxygen remindData) {
        synchronized (boCallBackLock) {
            String jsonString;
            if (mKitBloodOxygenRemindCallbackList.size() > 0) {
                Iterator keySets = mKitBloodOxygenRemindCallbackList.entrySet().iterator();
                String entryKey;
                IBaseResponseCallback entryValue;
                Map.Entry entry;
                while (keySets.hasNext()) {
                    entry = (Map.Entry) keySets.next();
                    entryKey = (String) entry.getKey();
                    entryValue = (IBaseResponseCallback) entry.getValue();

                    TdLogUtil.w(TAG,
                        "reportBloodOxygenRemind entryKey = " + entryKey + ", entryValue = "
                            + entryValue);

                    // A null value stored under a key is skipped with a log, and the remaining
                    // callbacks are still called.
                    if (entryValue != null) {
                        Gson gson =
                            new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        jsonString = gson.toJson(remindData);
                        entryValue.onResponse(0,
                            RemoteUtils.generateRetMap(jsonString,
                                "reportBloodOxygenRemind"));
                    } else {
                        TdLogUtil.e(TAG, "reportBloodOxygenRemind, callback is null .");
                    }
                }
            } else {
                TdLogUtil.e(TAG,
                    "reportBloodOxygenRemind, please register BloodOxygenRemind Callback, otherwise BloodOxygenRemind will be chucked away .");
            }
        }
    }

    /**
     * Splits data into the first currentLength characters and the remainder. For example,
     * ("0A1B2C", 2) gives ("0A", "1B2C"). When data is null, too short or currentLength is
     * negative, it returns (data, null), so ("0A", 4) gives ("0A", null) and a following call on
     * that null gives (null, null).
     */
    private Pair getCurrentHex(String data, int currentLength) {
        if (data != null && data.length() >= currentLength && currentLength >= 0) {
            try {
                String currentHex = data.substring(0, currentLength);
                String remaining = cutOriginHex(data, currentLength);
                TdLogUtil.d(TAG, "getCurrentHex " + currentLength + "FFFF " + currentHex);
                return new Pair<String, String>(currentHex, remaining);
            } catch (Exception e) {
                TdLogUtil.w(TAG, "getCurrentHex , Error " + e.getMessage());
            }
        } else {
            TdLogUtil.w(TAG, "getCurrentHex , not long enough " + currentLength);
            TdLogUtil
                .info("02", 1, TAG, "getDataHeadHex not long enough");
            // On this path the whole remaining input is returned as the field and the rest is
            // null, so the caller's next field read sees null.
            return new Pair<String, String>(data, null);
        }
        return new Pair<String, String>(null, null);
    }

    /**
     * Returns everything after currentLength characters, or an empty string when nothing is left.
     * For example, ("0A1B", 2) gives "1B" and ("0A", 2) gives "".
     */
    private String cutOriginHex(String data, int currentLength) {
        if (data != null && currentLength < data.length()) {
            return data.substring(currentLength);
        }
        TdLogUtil.w(TAG, "cutOriginHex not long enough! " + currentLength);
        return "";
    }

    /**
     * report the service data (5.55.3)
     */
    public void handleReportedServiceData(DeviceInfo device, String tlvTmp) {
        // Collects the data type name (tag 2), sub type (3), start and end times (4 and 5, seconds
        // scaled to milliseconds) and key/value pairs from tags 8 and 9, then dispatches once
        // after the loop. A TLVException ends the method with no dispatch and no callback.
        try {
            List<TLV> tlvList = new TLVUtils().builderTlvListCommon(null, tlvTmp).getTlvs();
            TdLogUtil.e(TAG, "handleReportedSD handle 5.55.3 ..");
            String tlvTypeName = "";
            long sTimeInfo = 0L;
            long eTimeInfo = 0L;
            // Used only in the log for an unrecognised type name; no parser reads it.
            int subDataType = -1;
            int key = -1;
            Map<Integer, String> dataMap = new HashMap<>();
            for (TLV tlv : tlvList) {
                int tlvTag = CommonUtil.parseIntByRadix(tlv.getTag());
                switch (tlvTag) {
                case 3:
                    subDataType = CommonUtil.parseIntByRadix(tlv.getValue());
                    break;
                case 4:
                    sTimeInfo = secondsToMilliseconds(
                        CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 5:
                    eTimeInfo = secondsToMilliseconds(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 1:
                    // the source package name is not used
                    HEXUtils.hexToString(tlv.getValue());
                    break;
                case 2:
                    tlvTypeName = HEXUtils.hexToString(tlv.getValue());
                    break;
                // Tags 134 and 135 carry nothing this parser reads, so they are skipped without
                // being logged as unknown.
                case 134:
                    break;
                case 8:
                    // A tag 9 value is stored under the most recent tag 8 key. Pairs therefore
                    // have to arrive key first, and a repeated key overwrites the earlier value.
                    key = CommonUtil.parseIntByRadix(tlv.getValue());
                    break;
                case 9:
                    String value = tlv.getValue();
                    // A value that arrives before any tag 8 key is dropped because key still holds
                    // -1.
                    if (key != -1) {
                        dataMap.put(key, value);
                    }
                    break;
                case 135:
                    break;
                default:
                    TdLogUtil.w(TAG, "handleReportedSD default tlvTag = " + tlvTag);
                    break;
                }
            }
            // If tag 2 was missing, the type name stays empty and matches none of the checks in
            // startDispatchData, so only a log results.
            startDispatchData(device, tlvTypeName, subDataType, sTimeInfo, eTimeInfo, dataMap);
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "handleReportedSD TLVException");
        }
    }

    /**
     * Checks type names in a fixed order, ignoring case and surrounding whitespace. Blood pressure
     * and body temperature use only the start time, HRV and stress use both times, and the
     * user-board branch uses only the data map.
     */
    public final void startDispatchData(DeviceInfo device, String tlvTypeName, int subDataType,
        long sTimeInfo, long eTimeInfo, Map dataMap) {
        if (isBpData(tlvTypeName)) {
            parseBPData(sTimeInfo, eTimeInfo, dataMap);
        } else if (isBTData(tlvTypeName)) {
            parseBodyTempData(sTimeInfo, eTimeInfo, dataMap);
        } else if (isBreathHrvData(tlvTypeName)) {
            parseHrvData(device, sTimeInfo, eTimeInfo, dataMap);
        } else if (isStressData(tlvTypeName)) {
            parseStressData(device, sTimeInfo, eTimeInfo, dataMap);
        } else if (isUserInfo(tlvTypeName)) {
            parseUserCardData(device, dataMap);
        } else {
            TdLogUtil.w(TAG, "unknown data : ", tlvTypeName, subDataType);
        }
    }

    public final void parseUserCardData(DeviceInfo device, Map dataMap) {
        // Answers a callback keyed by the device, service 55, command 3 and the user-board name,
        // so it reaches only a caller that cached its callback under that exact key.
        TdCallbackKey tdCallbackKey =
            TdCallbackUtil.getCallbackKey(device.getDeviceIdentify(),
                55, 3,
                "td.watch.userboard");
        // The result code is read from data key 1000 and passed through
        // ErrorConstants.getLocalCodeFromBTErrCode before being given to the callback.
        Object value1 = dataMap.get(1000);
        int errcode = CommonUtil.parseIntByRadix((String) value1);
        TdCallbackUtil.onResponseBaseCommonCallback(
            ErrorConstants.getLocalCodeFromBTErrCode(errcode),
            null, tdCallbackKey, true, true);
    }

    /**
     * Key 1 becomes the stress score and key 2 the grade, both read with HEXUtils.hexToInt. Other
     * keys are ignored, and the result is always broadcast and passed to the callback path.
     */
    public final void parseStressData(DeviceInfo device, long sTimeInfo, long eTimeInfo, Map dataMap) {
        StressInfo stressInfo = new StressInfo();
        TdLogUtil.i(TAG, "handleReportedSD new StressInfo ..");
        stressInfo.setStressTime(sTimeInfo);
        stressInfo.setStressEndTime(eTimeInfo);
        Iterator<Map.Entry<Integer, String>> stressIt = dataMap.entrySet().iterator();
        while (stressIt.hasNext()) {
            Map.Entry<Integer, String> stressEntry = stressIt.next();
            int stressKey = stressEntry.getKey();
            String stressValue = stressEntry.getValue();
            switch (stressKey) {
            case 1:
                stressInfo.setStressScore(HEXUtils.hexToInt(stressValue));
                break;
            case 2:
                stressInfo.setStressGrade(HEXUtils.hexToInt(stressValue));
                break;
            default:
                break;
            }
        }
        reportStressData(device, stressInfo);
    }

    /**
     * Key 1 holds the HRV value in hundredths; for example, a raw 3000 becomes 30.0. Other keys
     * are ignored.
     */
    public final void parseHrvData(DeviceInfo device, long sTimeInfo, long eTimeInfo, Map dataMap) {
        BreathHrvInfo breathHrvInfo = new BreathHrvInfo();
        TdLogUtil.i(TAG, "handleReported new BreathHrvInfo .");
        breathHrvInfo.setHrvTime(sTimeInfo);
        breathHrvInfo.setHrvEndTime(eTimeInfo);
        Iterator<Map.Entry<Integer, String>> hrvIt = dataMap.entrySet().iterator();
        while (hrvIt.hasNext()) {
            Map.Entry<Integer, String> hrvEntry = hrvIt.next();
            int hrvKey = hrvEntry.getKey();
            String hrvValue = hrvEntry.getValue();
            switch (hrvKey) {
            case 1:
                breathHrvInfo.setTotalHrv(HEXUtils.hexToInt(hrvValue) / 100.0f);
                break;
            default:
                break;
            }
        }
        // Results of zero or below are dropped with a log, so no broadcast and no callback go out
        // for them.
        if (breathHrvInfo.getTotalHrv() <= 0) {
            TdLogUtil.e(TAG, "hrvInfo invalid ", breathHrvInfo);
            return;
        }
        reportBreathHrv(device, breathHrvInfo);
    }

    /**
     * Keys 1 to 3 are temperatures in tenths, turned into one-decimal strings by
     * convertIntToDecimal, so 365 becomes "36.5". Key 4 is a status code stored both as a number
     * and as a message from the resource array. The end time is not used.
     */
    public final void parseBodyTempData(long sTimeInfo, long eTimeInfo, Map dataMap) {
        BodyTemperatureInfo bodyTemperatureInfo = new BodyTemperatureInfo();
        TdLogUtil.i(TAG, "handleReported new BodyTemperatureInfo .");
        bodyTemperatureInfo.setTimeInfo(sTimeInfo);
        Iterator<Map.Entry<Integer, String>> btIt = dataMap.entrySet().iterator();
        while (btIt.hasNext()) {
            Map.Entry<Integer, String> btEntry = btIt.next();
            int btKey = btEntry.getKey();
            Integer btValue1 = CommonUtil.parseIntByRadix(btEntry.getValue());
            switch (btKey) {
            case 1:
                bodyTemperatureInfo.setBodyTemperature(convertIntToDecimal(btValue1));
                break;
            case 2:
                bodyTemperatureInfo.setSkinTemperature(convertIntToDecimal(btValue1));
                break;
            case 3:
                bodyTemperatureInfo.setAmbientTemperature(convertIntToDecimal(btValue1));
                break;
            case 4:
                bodyTemperatureInfo.setMeasureResultStatus(btValue1);
                bodyTemperatureInfo
                    .setMeasureResultStatusMsg(convertIntToString(btValue1));
                break;
            default:
                TdLogUtil.w(TAG, "handleReportedSD please check it ..");
                break;
            }
        }
        TdLogUtil.i(TAG, "reportBodyTemperature bpi = ", bodyTemperatureInfo.toString());
        reportBodyTemperature(bodyTemperatureInfo);
    }

    /**
     * Keys 1 to 3 become the high pressure, low pressure and pulse, stored without scaling.
     * Unknown keys are logged, and only the start time is kept.
     */
    public final void parseBPData(long sTimeInfo, long eTimeInfo, Map dataMap) {
        BloodPressureInfo bloodPressureInfo = new BloodPressureInfo();
        TdLogUtil.i(TAG, "handleReported new BloodPressureInfo .");
        bloodPressureInfo.setTimeInfo(sTimeInfo);
        Iterator<Map.Entry<Integer, String>> bpIt = dataMap.entrySet().iterator();
        while (bpIt.hasNext()) {
            Map.Entry<Integer, String> bpEntry = bpIt.next();
            int bpKey = bpEntry.getKey();
            Integer bpValue = CommonUtil.parseIntByRadix(bpEntry.getValue());
            switch (bpKey) {
            case 1:
                bloodPressureInfo.setHighPressure(bpValue);
                break;
            case 2:
                bloodPressureInfo.setLowPressure(bpValue);
                break;
            case 3:
                bloodPressureInfo.setPulse(bpValue);
                break;
            default:
                TdLogUtil.w(TAG, "handleReportedSD please check it ..");
                break;
            }
        }
        TdLogUtil.i(TAG, "reportBloodPressure bpi = ", bloodPressureInfo.toString());
        reportBloodPressure(bloodPressureInfo);
    }

    public final void reportStressData(DeviceInfo device, StressInfo stressInfo) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        JsonElement jsonString = gson.toJsonTree(stressInfo);
        sendStressDataBroadcast(device, jsonString.toString());
        TdCallbackKey tdCallbackKey =
            TdCallbackUtil.getCallbackKey(device.getDeviceIdentify(), 32, 10);
        Object result = TdCallbackUtil.onResponseBaseCommonCallback(100000,
            jsonString.toString(), tdCallbackKey, false, false);
        TdLogUtil.i(TAG, "reportStressData ", result);
    }

    public final void reportBreathHrv(DeviceInfo device, BreathHrvInfo breathHrvInfo) {
        // Uses bpCallBackLock, not a lock of its own; the broadcast is sent before the map is
        // checked, so it goes out even when no callback is registered.
        synchronized (bpCallBackLock) {
            Gson gson;
            JsonElement jsonString;
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            jsonString = gson.toJsonTree(breathHrvInfo);
            sendHrvBroadcast(device, jsonString.toString());

            if (mKitBreathHrvRemindCallbackList.size() > 0) {
                Iterator keySets = mKitBreathHrvRemindCallbackList.entrySet().iterator();
                String entryKey;
                IBaseCommonCallback entryValue;
                Map.Entry entry;
                while (keySets.hasNext()) {
                    entry = (Map.Entry) keySets.next();
                    entryKey = (String) entry.getKey();
                    entryValue = (IBaseCommonCallback) entry.getValue();
                    TdLogUtil.i(TAG, "reportBreathHrv entryKey = " + entryKey);
                    if (entryValue != null) {
                        // HRV callbacks get code 100000 and the raw JSON string, whereas the
                        // oxygen remind path sends code 0 with a generated result map.
                        entryValue.onResponse(100000,
                            jsonString.toString());
                    } else {
                        TdLogUtil.e(TAG, "reportBreathHrv,  data will be chucked away .");
                    }
                }
            } else {
                TdLogUtil.e(TAG,
                    "reportBreathHrv, please register Callback, otherwise blood pressure data will be chucked away .");
            }
        }
    }

    /**
     * Reported under the item liveBreathHrvData on the data-report broadcast action.
     */
    public final void sendHrvBroadcast(DeviceInfo device, String value) {
        TdLogUtil.i(TAG, "sendHrvBroadcast ", value);
        sendDataEventReportBroadcast(device, "liveBreathHrvData", value);
    }

    /**
     * Reported under the item stressData on the same data-report broadcast action.
     */
    public final void sendStressDataBroadcast(DeviceInfo device, String value) {
        TdLogUtil.i(TAG, "sendStressDataBroadcast ", value);
        sendDataEventReportBroadcast(device, "stressData", value);
    }

    /**
     * Same extras and permission as sendDevEventReportBroadcast, but a different action, so
     * receivers can tell measurement data apart from device-status events such as fall warnings.
     */
    public final void sendDataEventReportBroadcast(DeviceInfo deviceInfo, String item, String value) {
        TdLogUtil.i(TAG, "sendEventReportBroadcast ", value);
        String deviceName = "";
        String deviceId = "";
        if (deviceInfo != null) {
            deviceName = deviceInfo.getDeviceName();
            deviceId = deviceInfo.getDeviceIdentify();
        }
        Intent intent = new Intent("com.altania.wear.action.DEVICE_DATA_REPORT");
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("item", item);
        intent.putExtra("value", value);
        BaseApplication.getContext()
            .sendBroadcast(intent, LocalBroadcast.PERMISSION_RECEIVE_BROADCAST);
    }

    /**
     * Each registered callback gets code 100000 and a map built by RemoteUtils.generateRetMap from
     * the BloodPressureInfo object itself, not from a JSON string; with no callbacks registered
     * the reading is only logged.
     */
    public final void reportBloodPressure(BloodPressureInfo bloodPressureInfo) {
        synchronized (bpCallBackLock) {
            if (mKitBloodPressureCallbackList.size() > 0) {
                Iterator keySets = mKitBloodPressureCallbackList.entrySet().iterator();
                String entryKey;
                IBaseResponseCallback entryValue;
                Map.Entry entry;
                while (keySets.hasNext()) {
                    entry = (Map.Entry) keySets.next();
                    entryKey = (String) entry.getKey();
                    entryValue = (IBaseResponseCallback) entry.getValue();
                    TdLogUtil.e(TAG, "reportBloodPressure entryKey = " + entryKey
                        + ", entryValue = " + entryValue);
                    if (entryValue != null) {
                        entryValue.onResponse(100000, RemoteUtils
                            .generateRetMap(bloodPressureInfo, "reportBloodPressure"));
                    } else {
                        TdLogUtil
                            .e(TAG, "reportBloodPressure, blood pressure data will be chucked away .");
                    }
                }
            } else {
                TdLogUtil.e(TAG,
                    "reportBloodPressure, please register Blood Pressure Callback, otherwise blood pressure data will be chucked away .");
            }
        }
    }

    /**
     * Mirrors reportBloodPressure for body temperature and shares bpCallBackLock with it, so both
     * maps are walked under the same lock.
     */
    public final void reportBodyTemperature(BodyTemperatureInfo bodyTemperatureInfo) {
        synchronized (bpCallBackLock) {
            if (mKitBodyTemperatureCallbackList.size() > 0) {
                Iterator keySets = mKitBodyTemperatureCallbackList.entrySet().iterator();
                String entryKey;
                IBaseResponseCallback entryValue;
                Map.Entry entry;
                while (keySets.hasNext()) {
                    entry = (Map.Entry) keySets.next();
                    entryKey = (String) entry.getKey();
                    entryValue = (IBaseResponseCallback) entry.getValue();
                    TdLogUtil.e(TAG, "reportBodyTemperature entryKey = " + entryKey
                        + ", entryValue = " + entryValue);
                    if (entryValue != null) {
                        entryValue.onResponse(100000, RemoteUtils
                            .generateRetMap(bodyTemperatureInfo, "reportBodyTemperature"));
                    } else {
                        TdLogUtil
                            .e(TAG, "reportBodyTemperature, body temperature data will be chucked away .");
                    }
                }
            } else {
                TdLogUtil.e(TAG,
                    "reportBodyTemperature, please register body temperature Callback, otherwise body temperature data will be chucked away .");
            }
        }
    }

    /**
     * Matching trims surrounding whitespace and ignores case, so " TD.WATCH.HEALTH.BP " matches; a
     * null name would throw on trim.
     */
    public final boolean isBpData(String tlvTypeName) {
        return "td.watch.health.bp".equalsIgnoreCase(tlvTypeName.trim());
    }

    public final boolean isBTData(String tlvTypeName) {
        return "td.watch.health.bdtemp".equalsIgnoreCase(tlvTypeName.trim());
    }

    public final boolean isBreathHrvData(String tlvTypeName) {
        return "td.watch.health.hrv".equalsIgnoreCase(tlvTypeName.trim());
    }

    public final boolean isStressData(String tlvTypeName) {
        return "td.watch.health.stress".equalsIgnoreCase(tlvTypeName.trim());
    }

    public final boolean isUserInfo(String tlvTypeName) {
        return "td.watch.userboard".equalsIgnoreCase(tlvTypeName.trim());
    }

    /**
     * Dividing by ten is always exact, and the scale is then forced to one decimal. For example,
     * 365 gives "36.5", 360 gives "36.0", and -5 gives "-0.5".
     */
    public final String convertIntToDecimal(int data) {
        // One decimal place.
        BigDecimal bd10 = new BigDecimal(10);
        BigDecimal bd = new BigDecimal(data);
        bd = bd.divide(bd10);
        return bd.setScale(1, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * Indexes below 0 or above 16 are replaced by 16; for example, -1 and 20 both read entry 16,
     * while 4 reads entry 4.
     */
    public final String convertIntToString(int data) {
        String measureResultStatusMsg = "";

        if (data < 0 || data > 16) {
            data = 16;
        }
        measureResultStatusMsg = mrsmArys[data];
        TdLogUtil.w(TAG, "convertIntToString measureResultStatusMsg = " + measureResultStatusMsg);
        return measureResultStatusMsg;
    }

    /**
     * Removing message 1001 first cancels any pending timeout for the switch command. Tag 1 gives
     * the function name, and tag 127 gives the device error code, which stays 0 when the tag is
     * absent. The result is delivered through the key chosen by the function name.
     */
    public final void handleSwitchConfig(DeviceInfo device, String tlvTmp) {
        getHandler().removeMessages(1001);
        TdLogUtil.w(TAG, "handleSwitchConfig" + tlvTmp);

        try {
            List<TLV> tlvList = new TLVUtils().builderTlvListCommon(null, tlvTmp).getTlvs();
            TdLogUtil.w(TAG, "handleSwitchConfig handle 5.55.1 ..");

            String functionName = "";
            int errcode = 0;
            for (TLV tlv : tlvList) {
                int tlvTag = CommonUtil.parseIntByRadix(tlv.getTag());
                TdLogUtil.d(TAG, "tag", tlv.getTag(), "val", tlv.getValue());
                switch (tlvTag) {
                case 1:
                    functionName = HEXUtils.hexToString(tlv.getValue());
                    break;
                case 2:
                    HEXUtils.hexToString(tlv.getValue());
                    break;
                // Tag 127 is the only source of the error code, which is mapped by ErrorConstants
                // before the callback is answered.
                case 127:
                    errcode = CommonUtil.parseIntByRadix(tlv.getValue());
                    break;
                default:
                    // do nothing, just go ahead...
                    break;
                }
            }

            // Replies for the blood pressure function answer the key with the extra
            // dynamicBPThreshold part. Every other function answers the plain device, 55, 1 key
            // that changeECGSwitch and the sensor and HRV switches cache.
            if ("td.watch.health.bp".equals(functionName)) {
                TdCallbackKey tdCallbackKey =
                    TdCallbackUtil.getCallbackKey(device.getDeviceIdentify(),
                        55,
                        1, "dynamicBPThreshold");

                TdCallbackUtil.onResponseBaseCommonCallback(
                    ErrorConstants.getLocalCodeFromBTErrCode(errcode),
                    null, tdCallbackKey, true, true);
            } else {
                TdCallbackKey tdCallbackKey =
                    TdCallbackUtil.getCallbackKey(device.getDeviceIdentify(),
                        55,
                        1);

                TdCallbackUtil.onResponseBaseCommonCallback(
                    ErrorConstants.getLocalCodeFromBTErrCode(errcode),
                    null, tdCallbackKey, true, true);
            }
        } catch (Exception e) {
            // Any exception during parsing or answering is only logged, and the cached callback is
            // left unanswered.
            TdLogUtil.e(TAG, "handleSwitchConfig", e.getMessage());
        }
    }

    /**
     * Handle the timeout processing on the hand ring setting
     */
    public final void handleSwitchConfigTimeOut(Object obj) {
        // Called from TdInnerHandler with the message object. Only a String object, read as the
        // device id, leads to the plain 55/1 callback being answered with code 9001 through the
        // four-argument overload.
        TdLogUtil.i(TAG, "handleSwitchConfigTimeOut", obj);
        getHandler().removeMessages(1001);

        if (obj instanceof String) {
            TdCallbackKey tdCallbackKey =
                TdCallbackUtil.getCallbackKey((String) obj, 55,
                    1);
            TdCallbackUtil.onResponseBaseCommonCallback(9001,
                null, tdCallbackKey, true);
        }
    }

    /**
     * Registration is ignored when the name is already present, so unregistering is needed before
     * a different callback can be used for the same name.
     */
    public void registerKitBloodPressureCallback(String deviceName, IBaseResponseCallback function) {
        TdLogUtil.w(TAG, "registerKitBloodPressureCallback.");
        synchronized (bpCallBackLock) {
            if (!mKitBloodPressureCallbackList.containsKey(deviceName)) {
                mKitBloodPressureCallbackList.put(deviceName, function);
            }
        }
    }

    public void unregisterKitBloodPressureCallback(String deviceName) {
        TdLogUtil.w(TAG, "unregisterKitBloodPressureCallback..");

        synchronized (bpCallBackLock) {
            mKitBloodPressureCallbackList.remove(deviceName);
        }
    }

    public void registerKitBodyTemperatureCallback(String deviceName,
        IBaseResponseCallback function) {
        // Unlike the blood pressure registration, this one also sends a switch-on command
        // afterwards, even if the name was already registered.
        TdLogUtil.w(TAG, "registerKitBodyTemperatureCallback.");
        synchronized (bpCallBackLock) {
            if (!mKitBodyTemperatureCallbackList.containsKey(deviceName)) {
                mKitBodyTemperatureCallbackList.put(deviceName, function);
            }
        }
        // The command is sent after the lock is released; the map key string goes into the
        // source-name slot, with no device identify set.
        openOrCloseBodyTemperature(deviceName, 1);
    }

    /**
     * The switch-off command is sent even when nothing was registered under this name.
     */
    public void unregisterKitBodyTemperatureCallback(String deviceName) {
        TdLogUtil.w(TAG, "unregisterKitBodyTemperatureCallback..");
        synchronized (bpCallBackLock) {
            mKitBodyTemperatureCallbackList.remove(deviceName);
        }
        openOrCloseBodyTemperature(deviceName, 0);
    }

    /**
     * Overwrites any callback already stored under the same function string.
     */
    public void registerBloodOxygenRemindCallback(String function, IBaseResponseCallback jbrc) {
        TdLogUtil.w(TAG, "registerBloodOxygenRemindCallback... " + function);
        synchronized (boCallBackLock) {
            mKitBloodOxygenRemindCallbackList.put(function, jbrc);
        }
    }

    public void unregisterBloodOxygenRemindCallback(String function) {
        TdLogUtil.w(TAG, "unregisterKitBodyTemperatureCallback... " + function);
        synchronized (boCallBackLock) {
            mKitBloodOxygenRemindCallbackList.remove(function);
        }
    }

    /**
     * A null callback is ignored without any reply. Otherwise the map entry is replaced and the
     * caller is told 0 at once through the inherited onResponseBaseCommonCallback.
     */
    public void registerBreathHrvCallback(String deviceId, String functionName,
        IBaseCommonCallback commonCallback) {
        if (commonCallback != null) {
            TdLogUtil.w(TAG, "registerKitBloodPressureCallback.");
            if (mKitBreathHrvRemindCallbackList.containsKey(deviceId)) {
                TdLogUtil.w(TAG, "registerKitBloodPressureCallback. repeat");
            }
            mKitBreathHrvRemindCallbackList.put(deviceId, commonCallback);
            onResponseBaseCommonCallback(0, commonCallback);
        }
    }

    /**
     * The caller hears 0 when an entry was removed and 9000 when none existed for the id; a null
     * function removes silently.
     */
    public void unregisterBreathHrvCallback(String deviceId, IBaseCommonCallback function) {
        TdLogUtil.w(TAG, "unregisterKitBloodPressureCallback..");
        Object object = mKitBreathHrvRemindCallbackList.remove(deviceId);
        if (function != null) {
            if (object != null) {
                onResponseBaseCommonCallback(0,
                    function);
            } else {
                onResponseBaseCommonCallback(9000, function);
            }
        }
    }

    /**
     * Sends a single-value switch for the body temperature function with idType 1 and actionType
     * 0; deviceName fills the source-name TLV and the device id is null.
     */
    public final void openOrCloseBodyTemperature(String deviceName, int operCode) {
        sendGeneralSwitchCommand(null, deviceName, operCode,
            "td.watch.health.bdtemp");
    }

    /**
     * Caches the callback under the plain 55/1 key and stops if that fails. Otherwise it sends the
     * sensor function switch with value 1 or 0, and handleSwitchConfig answers the callback when
     * the device replies.
     */
    public void openOrCloseHisSensorDataSwitch(String apkName, String deviceId,
        boolean isOpen,
        IBaseCommonCallback callback, CountDownLatch countDownLatch) {
        TdLogUtil.i(TAG, "change his sensor data switch " + isOpen);
        int callbackSize = TdCallbackUtil.cacheSingleCallbackToMap(
            TdCallbackUtil
                .getCallbackKey(deviceId, 55,
                    1),
            callback);
        if (callbackSize != 0) {
            return;
        }
        sendGeneralSwitchCommand(deviceId, apkName, isOpen ? 1 : 0,
            "td.watch.sensor");
    }

    /**
     * Validates the request before caching the callback, so a rejected request is answered with
     * code 2 directly and never occupies the 55/1 slot. Time values are sent as two bytes, hour
     * then minute.
     */
    public void openOrCloseHisSensorSwitchWithType(String apkName, String deviceId,
        String reqInfo, IBaseCommonCallback callback, CountDownLatch countDownLatch) {
        TdLogUtil.w(TAG, "change his sensor data switch " + reqInfo);

        Map map = CommonUtil.parseReqInfoMap(reqInfo);
        int setEnable = CommonUtil.getParamInt("setEnable", map);
        int sensorType = CommonUtil.getParamInt("type", map);
        String setData = CommonUtil.getParamString("setData", map);
        String startTimeStr = CommonUtil.getParamString("startTime", map);
        String endTimeStr = CommonUtil.getParamString("endTime", map);
        int dayInWeek = 0;
        // These defaults are sent when the switch is disabled, or when a time string has no part
        // after the colon; for example, "9:" splits into one part and leaves the default in place.
        String startTime = "0000";
        String endTime = "1800";

        // Both setEnable and type must be 0 or 1; any other value, including whatever getParamInt
        // yields for a missing key outside that range, returns code 2.
        if (setEnable < 0 || setEnable
            > 1) {
            TdLogUtil.w(TAG, "change sensor switch param err");
            TdCallbackUtil.onResponseBaseCommonCallback(2,
                callback);
            return;
        }

        if (sensorType < 0
            || sensorType > 1) {
            TdLogUtil.w(TAG, "change sensor type param err");
            TdCallbackUtil.onResponseBaseCommonCallback(2,
                callback);
            return;
        }

        if (setEnable == 1) {
            // When enabling, the day list must be non-empty and at most 10 characters long.
            if (setData == null || setData.isEmpty() || setData.length()
                > 10) {
                TdLogUtil.w(TAG, "change sensor repeatMask param err");
                TdCallbackUtil.onResponseBaseCommonCallback(2,
                    callback);
                return;
            }
            // Each time must contain a colon and be at most five characters, as in "07:30"; a
            // longer string such as "007:30" is rejected.
            if (startTimeStr == null || startTimeStr.length() > 5 || !startTimeStr.contains(":")
                || endTimeStr == null || endTimeStr.length() > 5 || !endTimeStr.contains(":")) {
                TdLogUtil.w(TAG, "change sensor time param err");
                TdCallbackUtil.onResponseBaseCommonCallback(2,
                    callback);
                return;
            }

            // one bit per weekday, '1' (Monday) to '7' (Sunday)
            char[] chars = setData.toCharArray();
            // Characters '1' to '7' set bits 1, 2, 4, ... 64. The bit test stops a repeated digit
            // from being added twice, so "1355" gives 1+4+16 = 21, and any other character is
            // ignored.
            for (char tmpChar : chars) {
                switch (tmpChar) {
                case '1':
                    if ((dayInWeek & 1) == 0) {
                        dayInWeek += 1;
                    }
                    break;
                case '2':
                    if ((dayInWeek & 2) == 0) {
                        dayInWeek += 2;
                    }
                    break;
                case '3':
                    if ((dayInWeek & 4) == 0) {
                        dayInWeek += 4;
                    }
                    break;
                case '4':
                    if ((dayInWeek & 8) == 0) {
                        dayInWeek += 8;
                    }
                    break;
                case '5':
                    if ((dayInWeek & 0x10) == 0) {
                        dayInWeek += 16;
                    }
                    break;
                case '6':
                    if ((dayInWeek & 0x20) == 0) {
                        dayInWeek += 32;
                    }
                    break;
                case '7':
                    if ((dayInWeek & 0x40) == 0) {
                        dayInWeek += 64;
                    }
                    break;
                default:
                    break;
                }
            }

            // A non-numeric part such as "ab:30" throws NumberFormatException, which the catch
            // below turns into code 2.
            try {
                String[] startTimeStrArray = startTimeStr.split(":");
                String[] endTimeStrArray = endTimeStr.split(":");
                int hour;
                int min;
                if (startTimeStrArray.length > 1) {
                    hour = Integer.parseInt(startTimeStrArray[0]);
                    min = Integer.parseInt(startTimeStrArray[1]);
                    // Hours above 24 or minutes above 60 return code 2. For example, "07:30"
                    // passes and becomes intToHex(7) followed by intToHex(30).
                    if (hour > 24 || min > 60) {
                        TdLogUtil.w(TAG, "change sensor start time param err");
                        TdCallbackUtil.onResponseBaseCommonCallback(
                            2, callback);
                        return;
                    }
                    startTime = HEXUtils.intToHex(hour) + HEXUtils.intToHex(min);
                }

                if (endTimeStrArray.length > 1) {
                    hour = Integer.parseInt(endTimeStrArray[0]);
                    min = Integer.parseInt(endTimeStrArray[1]);
                    if (hour > 24 || min > 60) {
                        TdLogUtil.w(TAG, "change sensor end time param err");
                        TdCallbackUtil.onResponseBaseCommonCallback(
                            2, callback);
                        return;
                    }
                    endTime = HEXUtils.intToHex(hour) + HEXUtils.intToHex(min);
                }
            } catch (Exception e) {
                TdLogUtil.e(TAG, "change parse time param err");
                TdCallbackUtil.onResponseBaseCommonCallback(2,
                    callback);
                return;
            }

        }

        // The callback is cached only after every check has passed. A non-zero size means caching
        // failed, and nothing is sent.
        int callbackSize = TdCallbackUtil.cacheSingleCallbackToMap(
            TdCallbackUtil
                .getCallbackKey(deviceId, 55,
                    1),
            callback);
        if (callbackSize != 0) {
            TdLogUtil.w(TAG, "change sensor switch callback err", callbackSize);
            return;
        }
        // The list overload of sendGeneralSwitchCommandAll wraps each config struct in its own
        // 0x84 item.
        sendGeneralSwitchCommandAll(deviceId, apkName, "td.watch.sensor",
            buildSensorDataConfigListStruct(sensorType, setEnable, dayInWeek, startTime,
                endTime));
    }

    /**
     * Builds five items in a fixed order: config ids 1, 3, 4, 5 and 6 carry the enable flag, the
     * sensor type, the day mask, the start time and the end time. None of them sets an action, so
     * each is encoded with an empty tag 6.
     */
    public final List buildSensorDataConfigListStruct(int sensorType, int setEnable, int dayInWeek,
        String startTime, String endTime) {
        List<GeneralConfigStruct> configList =
            new ArrayList<>(5);
        GeneralConfigStruct configStruct0 = new GeneralConfigStruct();
        configStruct0.setHexConfigId(
            HEXUtils.int2Uint32Hex(1L));
        configStruct0.setHexConfigData(HEXUtils.intToHex(setEnable));
        GeneralConfigStruct configStruct1 = new GeneralConfigStruct();
        configStruct1.setHexConfigId(HEXUtils.int2Uint32Hex(3L));
        configStruct1.setHexConfigData(HEXUtils.intToHex(sensorType));
        GeneralConfigStruct configStruct2 = new GeneralConfigStruct();
        configStruct2.setHexConfigId(
            HEXUtils.int2Uint32Hex(4L));
        configStruct2.setHexConfigData(HEXUtils.intToHex(dayInWeek));
        GeneralConfigStruct configStruct3 = new GeneralConfigStruct();
        configStruct3.setHexConfigId(
            HEXUtils.int2Uint32Hex(5L));
        configStruct3.setHexConfigData(startTime);
        GeneralConfigStruct configStruct4 = new GeneralConfigStruct();
        configStruct4.setHexConfigId(
            HEXUtils.int2Uint32Hex(6L));
        configStruct4.setHexConfigData(endTime);
        configList.add(configStruct0);
        configList.add(configStruct1);
        configList.add(configStruct2);
        configList.add(configStruct3);
        configList.add(configStruct4);
        return configList;
    }

    /**
     * Unlike the sensor switch, bad input is corrected rather than rejected. An enable value other
     * than 0 or 1, or an unparsable one, becomes 0; a count outside 1 to 5, unparsable or missing
     * becomes 3. For example, setEnable "2" and setNumber "9" send off with count 3.
     */
    public void openOrCloseBreathHrvSwitch(String apkName, String deviceId, String reqInfo,
        IBaseCommonCallback commonCallback, CountDownLatch countDownLatch) {
        TdLogUtil.i(TAG, " BreathHrv switch " + reqInfo);

        Map reqMap = CommonUtil.parseReqInfoMap(reqInfo);
        String isOpen = (String) reqMap.get("setEnable");
        String countStr = (String) reqMap.get("setNumber");
        int isOpenInt = 0;
        try {
            if (isOpen != null) {
                isOpenInt = Integer.parseInt(isOpen);
            }
            if (isOpenInt != 0
                && isOpenInt != 1) {
                TdLogUtil.w(TAG, "BreathHrv switch enable invalid");
                isOpenInt = 0;
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "BreathHrv err", e.getMessage());
            isOpenInt = 0;
        }

        int countInt = 3;
        try {
            if (countStr != null) {
                countInt = Integer.parseInt(countStr);
            }
            if (countInt > 5
                || countInt < 1) {
                TdLogUtil.w(TAG, "BreathHrv switch time invalid");
                countInt = 3;
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "BreathHrv err", e.getMessage());
            countInt = 3;
        }

        // As in the other switches, the command is sent only when the callback was cached under
        // the plain 55/1 key.
        int callbackSize = TdCallbackUtil.cacheSingleCallbackToMap(
            TdCallbackUtil
                .getCallbackKey(deviceId, 55,
                    1),
            commonCallback);
        if (callbackSize != 0) {
            return;
        }
        // The count goes into the tag 6 slot and the enable flag into tag 7 of the single config
        // item.
        sendGeneralHrvSwitchCommand(deviceId, apkName, isOpenInt, countInt,
            "td.watch.health.hrv");
    }

    /**
     * Fixes the item id to 1 and the action to 0, so callers choose only the value and the
     * function name.
     */
    public final void sendGeneralSwitchCommand(String deviceId, String apkName, int setValue,
        String functionName) {
        sendGeneralSwitchCommandAll(deviceId, apkName, functionName,
            1,
            0, setValue);
    }

    /**
     * Layout: tag 1 source name, tag 2 destination name, then a 0x83 list holding one 0x84 item.
     * The item holds tag 5 with a 4-byte id, tag 6 with a 1-byte action and tag 7 with a 1-byte
     * value, so setValue has to fit in one byte.
     */
    public final void sendGeneralSwitchCommandAll(String deviceId, String apkName, String functionName,
        int idType,
        int actionType, int setValue) {
        DeviceCommand deviceCommand = new DeviceCommand();

        String srcPkg = HEXUtils.stringToHex((apkName));
        String s1 = HEXUtils.intToHex(1) + HEXUtils
            .intToHex(HEXUtils.hexToBytes(srcPkg).length) + srcPkg;

        String destPkg = HEXUtils.stringToHex((functionName));
        String s2 = HEXUtils.intToHex(2) + HEXUtils
            .intToHex(HEXUtils.hexToBytes(destPkg).length) + destPkg;

        String idType1 = HEXUtils.intToHex(5)
            + HEXUtils.intToHex(4)
            + HEXUtils.int2Uint32Hex(idType);
        String actionType1 = HEXUtils.intToHex(6)
            + HEXUtils.intToHex(1)
            + HEXUtils.intToHex(actionType);
        String itemValue = HEXUtils.intToHex(7)
            + HEXUtils.intToHex(1)
            + HEXUtils.intToHex(setValue);

        // The item body is built first so that the 0x84 length can count it, and then the 0x83
        // length can count the 0x84 header plus the body.
        String s5 = idType1 + actionType1 + itemValue;
        String s4 = HEXUtils.intToHex(0x84) + HEXUtils
            .getTotalLengthHex(HEXUtils.hexToBytes(s5).length);
        String s3 = HEXUtils.intToHex(0x83) + HEXUtils
            .getTotalLengthHex(HEXUtils.hexToBytes(s4 + s5).length);

        StringBuilder pkgBuf = new StringBuilder();
        // Appended outer first, so the bytes read: source, destination, list header, item header,
        // item fields.
        pkgBuf.append(s1).append(s2).append(s3).append(s4).append(s5);

        // DeviceCommand struct
        deviceCommand.setDataLen(pkgBuf.length() / 2);
        deviceCommand.setDataContent(HEXUtils.hexToBytes(pkgBuf.toString()));
        deviceCommand.setServiceID(55);
        deviceCommand.setCommandID(1);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceCommand.setIdentify(deviceId);
        }
        TdLogUtil.i(TAG, " 5.55.1 deviceCommand: ", deviceCommand.toString());
        mTdDeviceMgr.sendDeviceData(deviceCommand);
    }

    /**
     * Turns each GeneralConfigStruct into a 0x84 block. Tags 5 and 6 are always written, with
     * length 0 when their value is null or empty, while tag 7 is written only when data is
     * present. All length fields are hex character count divided by two, so every value has to be
     * an even-length hex string.
     */
    public final void sendGeneralSwitchCommandAll(String deviceId, String apkName, String functionName,
        List config) {
        String srcPkg = HEXUtils.stringToHex((apkName));
        String s1 = HEXUtils.intToHex(1) + HEXUtils
            .intToHex(HEXUtils.hexToBytes(srcPkg).length) + srcPkg;

        String destPkg = HEXUtils.stringToHex((functionName));
        String s2 = HEXUtils.intToHex(2) + HEXUtils
            .intToHex(HEXUtils.hexToBytes(destPkg).length) + destPkg;

        StringBuilder itemValBuff;
        StringBuilder itemDataValBuff = new StringBuilder();
        StringBuilder listValBuff;
        for (Object object : config) {
            GeneralConfigStruct generalConfigStruct = (GeneralConfigStruct) object;
            itemValBuff = new StringBuilder();

            String idType = generalConfigStruct.getHexConfigId();
            // An id of 8 hex characters is written as tag 5, length 4, then the id.
            if (idType != null && !idType.isEmpty()) {
                itemValBuff.append(HEXUtils.intToHex(5))
                    .append(HEXUtils.intToHex(idType.length() / 2))
                    .append(idType);
            } else {
                itemValBuff.append(HEXUtils.intToHex(5))
                    .append(HEXUtils.intToHex(0));
            }

            String actionType = generalConfigStruct.getHexConfigAction();
            if (actionType != null && !actionType.isEmpty()) {
                itemValBuff.append(HEXUtils.intToHex(6))
                    .append(HEXUtils.intToHex(actionType.length() / 2))
                    .append(actionType);
            } else {
                itemValBuff.append(HEXUtils.intToHex(6))
                    .append(HEXUtils.intToHex(0));
            }

            String itemValue = generalConfigStruct.getHexConfigData();
            if (itemValue != null && !itemValue.isEmpty()) {
                itemValBuff.append(HEXUtils.intToHex(7))
                    .append(HEXUtils.getTotalLengthHex(itemValue.length() / 2))
                    .append(itemValue);
            }

            // The item length counts the bytes of all tag 5, 6 and 7 fields built for this struct.
            itemDataValBuff.append(HEXUtils.intToHex(0x84))
                .append(HEXUtils.getTotalLengthHex(itemValBuff.length() / 2))
                .append(itemValBuff);
        }

        listValBuff = new StringBuilder();
        // The list header measures every 0x84 block together; an empty config list still produces
        // a 0x83 header with length zero.
        listValBuff.append(HEXUtils.intToHex(0x83))
            .append(HEXUtils.getTotalLengthHex(itemDataValBuff.length() / 2))
            .append(itemDataValBuff);

        StringBuilder pkgBuf = new StringBuilder();
        pkgBuf.append(s1).append(s2).append(listValBuff);

        DeviceCommand deviceCommand = new DeviceCommand();
        // DeviceCommand struct
        deviceCommand.setDataLen(pkgBuf.length() / 2);
        deviceCommand.setDataContent(HEXUtils.hexToBytes(pkgBuf.toString()));
        deviceCommand.setServiceID(55);
        deviceCommand.setCommandID(1);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceCommand.setIdentify(deviceId);
        }
        TdLogUtil.i(TAG, " 5.55.1 deviceCommand: ", deviceCommand.toString());
        mTdDeviceMgr.sendDeviceData(deviceCommand);
    }

    /**
     * Same layout as the single-item sendGeneralSwitchCommandAll, but the item id is fixed at 1
     * and the tag 6 slot carries countValue, not an action type.
     */
    public final void sendGeneralHrvSwitchCommand(String deviceId, String apkName, int setValue,
        int countValue,
        String functionName) {
        DeviceCommand deviceCommand = new DeviceCommand();

        String srcPkg = HEXUtils.stringToHex((apkName));
        String s1 = HEXUtils.intToHex(1) + HEXUtils
            .intToHex(HEXUtils.hexToBytes(srcPkg).length) + srcPkg;

        String destPkg = HEXUtils.stringToHex((functionName));
        String s2 = HEXUtils.intToHex(2) + HEXUtils
            .intToHex(HEXUtils.hexToBytes(destPkg).length) + destPkg;

        String idType = HEXUtils.intToHex(5)
            + HEXUtils.intToHex(4)
            + HEXUtils.int2Uint32Hex(1L);
        String actionType = HEXUtils.intToHex(6)
            + HEXUtils.intToHex(1)
            + HEXUtils.intToHex(countValue);
        String itemValue = HEXUtils.intToHex(7)
            + HEXUtils.intToHex(1)
            + HEXUtils.intToHex(setValue);

        String s5 = idType + actionType + itemValue;
        String s4 = HEXUtils.intToHex(0x84) + HEXUtils
            .getTotalLengthHex(HEXUtils.hexToBytes(s5).length);
        String s3 = HEXUtils.intToHex(0x83) + HEXUtils
            .getTotalLengthHex(HEXUtils.hexToBytes(s4 + s5).length);

        StringBuilder pkgBuf = new StringBuilder();
        pkgBuf.append(s1).append(s2).append(s3).append(s4).append(s5);

        // DeviceCommand struct
        deviceCommand.setDataLen(pkgBuf.length() / 2);
        deviceCommand.setDataContent(HEXUtils.hexToBytes(pkgBuf.toString()));
        deviceCommand.setServiceID(55);
        deviceCommand.setCommandID(1);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceCommand.setIdentify(deviceId);
        }
        TdLogUtil.i(TAG, " 5.55.1 deviceCommand: ", deviceCommand.toString());
        mTdDeviceMgr.sendDeviceData(deviceCommand);
    }

    /**
     * Only senders holding PERMISSION_LOCAL_BROADCAST can reach this receiver. From API 33 the
     * flags overload is used and marks the receiver as exported.
     */
    private void registerConnectStateBroadcast() {
        IntentFilter intentFilter = new IntentFilter("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        if (Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.TIRAMISU) {
            BaseApplication.getContext()
                .registerReceiver(mConnectStateChangedReceiver, intentFilter,
                    LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null, Context.RECEIVER_EXPORTED);
        } else {
            BaseApplication.getContext()
                .registerReceiver(mConnectStateChangedReceiver, intentFilter,
                    LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null);
        }
    }

    /**
     * onReceive only rejects intents with no action and hands the rest to the single-thread
     * executor, so the map clearing runs off the delivering thread and in arrival order.
     */
    public BroadcastReceiver mConnectStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null || intent.getAction() == null) {
                TdLogUtil.e(TAG, "mConnectStateChangedReceiver() intent is null");
                return;
            }
            mThreadService.execute(new Runnable() {
                @Override
                public void run() {
                    String act = intent.getAction();
                    switch (act) {
                    case "com.altania.bone.action.CONNECTION_STATE_CHANGED":
                        // A missing deviceinfo extra ends this task with an error log, and no maps
                        // are changed.
                        DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                        if (deviceInfo == null) {
                            TdLogUtil.e(TAG, "handleConnectionStateChanged() " + "deviceInfo is null");
                            return;
                        }
                        int connectState = deviceInfo.getDeviceConnectState();
                        TdLogUtil.i(TAG, "mConnectStateChangedReceiver(): " + deviceInfo
                            .getDeviceName() + ", state is " + connectState);

                        // Only connection state 3 clears anything: the blood pressure, body
                        // temperature and blood-oxygen maps, each under its own lock. Other
                        // states, and the HRV map, are left as they are.
                        if (connectState == 3) {
                            synchronized (bpCallBackLock) {
                                mKitBloodPressureCallbackList.clear();
                                mKitBodyTemperatureCallbackList.clear();
                            }
                            synchronized (boCallBackLock) {
                                mKitBloodOxygenRemindCallbackList.clear();
                            }
                        }
                        break;
                    default:
                        TdLogUtil.i(TAG, "unknown broadcast.");
                        break;
                    }
                }
            });
        }
    };

    /**
     * Converts the 5.55.3 report times from seconds; for example, 90 becomes 90000.
     */
    public final long secondsToMilliseconds(long seconds) {
        return seconds * 1000L;
    }

    /**
     * Runs on mHandlerThread through the looper passed in by getHandler; only what 1001 is acted
     * on, and it hands msg.obj to handleSwitchConfigTimeOut.
     */
    public class TdInnerHandler extends Handler {

        public TdInnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1001:
                handleSwitchConfigTimeOut(msg.obj);
                break;
            default:
                break;
            }
        }
    }
}
