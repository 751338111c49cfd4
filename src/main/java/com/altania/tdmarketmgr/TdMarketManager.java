/*
 * Manages app install, update and listing on a connected device over service 42. Requests are
 * encoded as hex tag-length-value payloads, and the device's replies are decoded back into
 * callbacks. Each outgoing call registers its response callback in the shared static map
 * sCommandCallbacks under a command key (1 for install or update, 3 for the app list), then sends
 * a DeviceCommand through TdDeviceMgr. Replies reach getResult through the callback registered in
 * the constructor, which dispatches on the second payload byte to a handler; the handler strips
 * the two-byte header, parses the TLVs, answers the most recently added callback for its key and
 * then drops that key's whole list. Unsolicited progress reports go to the H5 callback, and device
 * capability replies are stored as JSON in shared preferences.
 */
package com.altania.tdmarketmgr;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddataaccessmodel.sharedpreference.SharedPreferenceManager;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdmarketmgr.datatype.TdInstallOrUpdateAppInfo;
import com.altania.tdmarketmgr.datatype.TdMarketAppInfo;
import com.altania.tdmarketmgr.datatype.TdMarketAppUninstallInfo;
import com.altania.tdservicesmgr.IBaseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callback map and H5 callback are static and shared by every instance; the TLV parser,
 * context and operate type belong to each instance.
 */
public class TdMarketManager extends TdBaseManager {
    private static final String TAG = "TdMarketManager";

    /**
     * Guards only the lazy creation in getInstance; callback bookkeeping locks on the
     * sCommandCallbacks map instead.
     */
    public static final Object LOCK = new Object();

    /**
     * INSTALL and UPDATE are the operate-type values put on the wire; their sum, 0 + 1 = 1, is
     * also the map key for install callbacks, the same key GET_STATUS_REPORT reads in
     * setHandleInstallOrUpdateCallback.
     */
    private static final int INSTALL = 0;

    private static final int UPDATE = 1;

    /**
     * These small ints are reused in several roles: command ids, TLV tags, the index of the
     * command byte in a reply, and a one-byte length.
     */
    private static final int GET_STATUS_REPORT = 1;

    private static final int GET_SOURCE_INFO= 2;

    private static final int GET_APP_INFO= 3;

    private static final int THREE_TEEN = 13;

    private static final int FIRST_INDEX = 0;

    // length of the message header in hex characters
    private static final int HEAD_HEX_LENGTH = 4;

    /**
     * Volatile, so a thread that reads the reference after creation sees the constructed instance.
     */
    public static volatile TdMarketManager sTdMarketManager;

    private static final int ERROR_CODE_100 = 100;

    private static final int ERROR_CODE_101 = 101;

    private static final int NUM_TWENTY = 20;

    private static final int NUM_TWO = 2;

    private static final int NUM_TEEN = 16;

    private static final int LENGTH_ZERO = 0;

    private static final int TAG_WATCH_TYPE = 3;

    private static final int TAG_HARMONY_API_LEVEL = 4;

    private static final int TAG_HARMONY_VERSION = 5;

    /**
     * Raw map from command key to the callbacks waiting for that reply; it is touched only inside
     * synchronized blocks on itself, reached through getCommandCallbackCallbackList.
     */
    public static Map sCommandCallbacks = new HashMap<Integer, List<IBaseResponseCallback>>(NUM_TWENTY);

    /**
     * Receives every unsolicited install-progress report; it stays null until setCallbackForH5 is
     * given a non-null value.
     */
    public static IBaseResponseCallback sCallbackForH5 = null;

    private static final int MODULE_SERVICE_ID = 42;

    /**
     * Response code passed to mCancelTransferCallback when a matching package reports progress
     * 105.
     */
    private static final int CANCEL_TRANSFER = 1;

    private static final int ID_SIX = 6;

    private static final String COM_XIMALAYA = "com.ximalaya";

    /**
     * A reply whose first TLV carries this tag holds a plain status or error code instead of
     * normal data, and the handlers short-circuit on it.
     */
    private static final int THIRD_TAG_BY_TRANSFER = 127;

    public Context mContext;
    /**
     * Consulted only in handleActiveReportFromDevice; left null, that cancel notification is
     * skipped.
     */
    public IBaseCallback mCancelTransferCallback;
    /**
     * Overwritten on every installOrUpdateSingleApp call, so concurrent callers can race on it
     * before it is passed to installOrUpdate.
     */
    public int mOperateType;
    public TLVUtils mTlvUtils;

    /**
     * Entry point for module 42 device data: byte-array payloads go to getResult, and anything
     * else, including the error code, is ignored.
     */
    public IBaseResponseCallback mBaseResponseCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int errorCode, Object data) {
            if (data instanceof byte[]) {
                byte[] bytes = (byte[]) data;
                getResult(bytes);
            }
        }
    };

    public static IBaseResponseCallback getCallbackForH5() {
        return sCallbackForH5;
    }

    /**
     * Double use of LOCK makes creation happen once; the instance is built with the application
     * context, not a caller's context.
     */
    public static TdMarketManager getInstance() {
        synchronized (LOCK) {
            if (sTdMarketManager == null) {
                sTdMarketManager = new TdMarketManager(BaseApplication.getContext());
            }
            return sTdMarketManager;
        }
    }

    /**
     * Null is ignored, so once set the H5 callback cannot be cleared through this method.
     */
    public static void setCallbackForH5(IBaseResponseCallback iBaseResponseCallback) {
        if (iBaseResponseCallback != null) {
            sCallbackForH5 = iBaseResponseCallback;
        }
    }

    /**
     * 获取对应的服务模块ID
     *
     * @return 服务模块ID
     */
    @Override public Integer getModuleId() {
        return MODULE_SERVICE_ID;
    }

    /**
     * Registering with TdDeviceConfigManager ties replies for MODULE_SERVICE_ID to this instance's
     * mBaseResponseCallback; a second instance would register its own.
     */
    public TdMarketManager(Context context) {
        super(context);
        mTlvUtils = new TLVUtils();
        this.mContext = context;
        TdDeviceConfigManager.getInstance().registerBaseResponseCallback(MODULE_SERVICE_ID, mBaseResponseCallback);
    }

    /**
     * Maps the caller's operate type to the wire value, parks the callback under key 1 and sends
     * the request; any reply, status or error, arrives later via handleInstallOrUpdate.
     */
    public void installOrUpdateSingleApp(int operateType, String packageName,
        IBaseResponseCallback iBaseResponseCallback) {
        // Types 1 and 2 both become INSTALL (0) and 3 becomes UPDATE (1); any other value is
        // logged and returns before a callback is stored or a command sent.
        if (operateType == 1 || operateType == 2) {
            mOperateType = INSTALL;
        } else if (operateType == 3) {
            mOperateType = UPDATE;
        } else {
            TdLogUtil.w(TAG, "enter installOrUpdateSingleApp operateType :", operateType);
            return;
        }
        TdLogUtil.i(TAG, "enter installOrUpdateSingleApp :", packageName);
        // This check runs after mOperateType is already assigned, so a null package still leaves
        // the new operate type in the field.
        if (packageName == null) {
            TdLogUtil.w(TAG, "installOrUpdateSingleApp packageName is null");
            return;
        }
        // A null callback still sends the command; only the registration is skipped.
        synchronized (getCommandCallbackCallbackList()) {
            if (iBaseResponseCallback != null) {
                // New callbacks are appended, but the reply handlers call only the last one and
                // then remove the whole list, so earlier waiters on the same key get no response.
                List<IBaseResponseCallback> callbackLists = (List<IBaseResponseCallback>) sCommandCallbacks
                    .get(INSTALL + UPDATE);
                if (callbackLists == null) {
                    TdLogUtil.w(TAG, "enter installOrUpdateSingleApp have no callback");
                    List<IBaseResponseCallback> addCommandCallbackList = new ArrayList<IBaseResponseCallback>(NUM_TWENTY);
                    addCommandCallbackList.add(iBaseResponseCallback);
                    sCommandCallbacks.put(INSTALL + UPDATE, addCommandCallbackList);
                } else {
                    TdLogUtil.i(TAG, "enter installOrUpdateSingleApp have callback,add");
                    callbackLists.add(iBaseResponseCallback);
                }
            }
        }
        installOrUpdate(mOperateType, packageName);
    }

    /**
     * Builds two TLVs in hex, tag 1 holding the operate type and tag 2 holding the package name,
     * then sends them as command 1 of service 42.
     */
    public final void installOrUpdate(int operateType, String packageName) {
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(MODULE_SERVICE_ID);
        deviceCommand.setCommandID(GET_STATUS_REPORT);
        // The int argument is an initial capacity, not content, so the buffer starts empty.
        StringBuffer stringBuffer = new StringBuffer(INSTALL);
        String operateTypeValue = HEXUtils.intToHex(operateType);
        // Length fields count bytes, so a hex string is divided by two: a 4-digit hex value
        // reports a length of 2.
        String operateTypeLen = HEXUtils.getTotalLengthHex(operateTypeValue.length() / NUM_TWO);
        stringBuffer.append(HEXUtils.intToHex(GET_STATUS_REPORT));
        stringBuffer.append(operateTypeLen);
        stringBuffer.append(operateTypeValue);
        String packageTypeValue = HEXUtils.stringToHex(packageName);
        String packageTypeLen = HEXUtils.getTotalLengthHex(packageTypeValue.length() / NUM_TWO);
        stringBuffer.append(HEXUtils.intToHex(GET_SOURCE_INFO));
        stringBuffer.append(packageTypeLen);
        stringBuffer.append(packageTypeValue);
        // The same halving turns the whole hex payload length into its byte length for the command
        // header.
        deviceCommand.setDataLen(stringBuffer.length() / NUM_TWO);
        deviceCommand.setDataContent(HEXUtils.hexToBytes(stringBuffer.toString()));
        TdLogUtil.i(TAG, "installOrUpdate :", deviceCommand.toString());
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(deviceCommand);
    }

    /**
     * Registers the callback under key 3 (GET_APP_INFO) and sends command 3 asking the device for
     * its installed apps.
     */
    public void getAppListFromDevice(IBaseResponseCallback iBaseResponseCallback, int filterType) {
        synchronized (getCommandCallbackCallbackList()) {
            if (iBaseResponseCallback != null) {
                List<IBaseResponseCallback> callbackLists = (List<IBaseResponseCallback>) sCommandCallbacks
                    .get(GET_APP_INFO);
                if (callbackLists == null) {
                    TdLogUtil.w(TAG, "getAppListFromDevice, callbackLists is null");
                    List<IBaseResponseCallback> addCommandCallbackList = new ArrayList<IBaseResponseCallback>(NUM_TWENTY);
                    addCommandCallbackList.add(iBaseResponseCallback);
                    sCommandCallbacks.put(GET_APP_INFO, addCommandCallbackList);
                } else {
                    TdLogUtil.i(TAG, "enter getAppListFromDevice have callback,add");
                    callbackLists.add(iBaseResponseCallback);
                }
            }
        }
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(MODULE_SERVICE_ID);
        deviceCommand.setCommandID(GET_APP_INFO);
        StringBuffer stringBuffer = new StringBuffer(INSTALL);
        // Tag 129 is sent with a zero length, so it carries no value and only marks the request.
        String appTypeValue = HEXUtils.intToHex(129);
        String appTypeLen = HEXUtils.intToHex(INSTALL);
        stringBuffer.append(appTypeValue + appTypeLen);
        // Filter values 0 and 29 send no filter TLV; any other value adds tag 12 with a one-byte
        // length and the filter as its value.
        if (filterType != 0 && filterType != 29) {
            String filterTypeTag = HEXUtils.intToHex(12);
            String filterTypeLen = HEXUtils.intToHex(GET_STATUS_REPORT);
            stringBuffer.append(filterTypeTag + filterTypeLen + HEXUtils.intToHex(filterType));
        }
        deviceCommand.setDataLen(stringBuffer.length() / NUM_TWO);
        deviceCommand.setDataContent(HEXUtils.hexToBytes(stringBuffer.toString()));
        TdLogUtil.i(TAG, "getAppListFromDevice :", deviceCommand.toString());
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(deviceCommand);
    }

    /**
     * Convenience form with filter 0, which sends no filter TLV.
     */
    public void getAppListFromDevice(IBaseResponseCallback callback) {
        getAppListFromDevice(callback, LENGTH_ZERO);
    }

    /**
     * Dispatches a reply on its second byte, dataInfos[1], which holds the command id; unknown ids
     * are logged and dropped.
     */
    public final void getResult(byte[] dataInfos) {
        TdLogUtil.i(TAG, "getResult()");
        // Rejects payloads whose hex form is shorter than the four-digit header, that is, under
        // two bytes.
        if (TextUtils.isEmpty(HEXUtils.byteToHex(dataInfos)) || (HEXUtils.byteToHex(dataInfos).length() < HEAD_HEX_LENGTH)) {
            TdLogUtil.w(TAG, "getResult data is error");
            return;
        }
        // Guards the dataInfos[1] index read in the switch below.
        if (dataInfos.length <= GET_STATUS_REPORT) {
            TdLogUtil.w(TAG, "dataInfos.length is illegal");
            return;
        }
        switch (dataInfos[GET_STATUS_REPORT]) {
            case GET_APP_INFO:
                handleAppListResponse(dataInfos);
                break;
            case GET_STATUS_REPORT: // install
                handleInstallOrUpdate(dataInfos);
                break;
            case GET_SOURCE_INFO: // 安装状态上报
                handleActiveReportFromDevice(dataInfos);
                break;
            case ID_SIX:
                handleRequestInfoResponse(dataInfos);
                break;
            default:
                TdLogUtil.w(TAG, "getResult");
                break;
        }
    }

    /**
     * Handles the reply to installOrUpdate; both the error path and the normal path answer
     * callbacks stored under key 1.
     */
    public final void handleInstallOrUpdate(byte[] data) {
        TdLogUtil.i(TAG, "5.42.1 handleInstallOrUpdate");
        String tlvDataInfoString = HEXUtils.byteToHex(data);
        if (TextUtils.isEmpty(tlvDataInfoString) || (tlvDataInfoString.length() < HEAD_HEX_LENGTH)) {
            TdLogUtil.w(TAG, "handleInstallOrUpdate data is error");
            return;
        }
        try {
            // Drops the first four hex digits (two header bytes) so that only the TLV body is
            // parsed.
            String TLVString = tlvDataInfoString.substring(HEAD_HEX_LENGTH, tlvDataInfoString.length());
            List<TLV> tlvList = mTlvUtils.builderTlvList(TLVString).getTlvs();
            if (tlvList != null && (!tlvList.isEmpty())) {
                int tlvTag = CommonUtil.parseIntByRadix(tlvList.get(FIRST_INDEX).getTag());
                // A first TLV with tag 127 turns its value into the status, which goes to the
                // callback as the error code with null data; the method returns without reading
                // the remaining TLVs.
                if (tlvTag == THIRD_TAG_BY_TRANSFER) {
                    synchronized (getCommandCallbackCallbackList()) {
                        int status = CommonUtil.parseIntByRadix(tlvList.get(FIRST_INDEX).getValue());
                        List<IBaseResponseCallback> callbackLists = (List<IBaseResponseCallback>) sCommandCallbacks
                            .get(INSTALL + UPDATE);
                        if (callbackLists != null && callbackLists.size() > FIRST_INDEX) {
                            // 回复三方APP
                            callbackLists.get(callbackLists.size() - 1).onResponse(status, null);
                            sCommandCallbacks.remove(INSTALL + UPDATE);
                        } else {
                            TdLogUtil.w(TAG, "handleInstallOrUpdate callbackLists is null or size is zero");
                        }
                        return;
                    }
                }
                // Ordinary replies yield the install status from tag 3, which is reported with
                // response code 101.
                int status = getDeviceTlvData(tlvList);
                setHandleInstallOrUpdateCallback(status);
            }
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "handleInstallOrUpdate error");
        }
    }

    /**
     * Returns the value of the last TLV tagged 3; if none is present the result stays 0. Other
     * tags are logged and skipped.
     */
    public final int getDeviceTlvData(List<TLV> tlvList) {
        int status = FIRST_INDEX;
        for (TLV tlv : tlvList) {
            int tlvTag = CommonUtil.parseIntByRadix(tlv.getTag());
            switch (tlvTag) {
                case GET_APP_INFO: // 安装状态 App install status
                    status = CommonUtil.parseIntByRadix(tlv.getValue());
                    break;
                default:
                    TdLogUtil.w(TAG, "getDeviceTlvData error");
                    break;
            }
        }
        return status;
    }

    /**
     * Reads key 1 (GET_STATUS_REPORT), the same entry that installOrUpdateSingleApp fills under
     * INSTALL + UPDATE.
     */
    public final void setHandleInstallOrUpdateCallback(int status) {
        synchronized (getCommandCallbackCallbackList()) {
            List<IBaseResponseCallback> callbackLists = (List<IBaseResponseCallback>) sCommandCallbacks.get(GET_STATUS_REPORT);
            if (callbackLists != null && callbackLists.size() > FIRST_INDEX) {
                TdLogUtil.i(TAG, "setHandleInstallOrUpdateCallback responseStatus :", status);
                // Code 101 with an Integer status is the success shape; the error path above
                // passes the status as the code instead.
                callbackLists.get(callbackLists.size() - 1).onResponse(ERROR_CODE_101, status);
                sCommandCallbacks.remove(GET_STATUS_REPORT);
            } else {
                TdLogUtil.w(TAG, "setHandleInstallOrUpdateCallback callbackLists is null or size is zero");
            }
        }
    }

    /**
     * Decodes an unsolicited progress report into a TdInstallOrUpdateAppInfo and forwards it; no
     * stored command callback is involved.
     */
    public final void handleActiveReportFromDevice(byte[] dataInfos) {
        TdLogUtil.i(TAG, "5.42.2 handleActiveReportFromDevice");
        String tlvDataInfoString = HEXUtils.byteToHex(dataInfos);
        if (TextUtils.isEmpty(tlvDataInfoString) || (tlvDataInfoString.length() < HEAD_HEX_LENGTH)) {
            TdLogUtil.w(TAG, "handleActiveReportFromDevice data is error");
            return;
        }
        try {
            String TLVString = tlvDataInfoString.substring(HEAD_HEX_LENGTH, tlvDataInfoString.length());
            List<TLV> tlvList = mTlvUtils.builderTlvList(TLVString).getTlvs();
            TdInstallOrUpdateAppInfo appInfo = new TdInstallOrUpdateAppInfo();
            for (TLV tlv : tlvList) {
                // Each TLV may set one field, so a later duplicate tag overwrites an earlier one.
                appInfo = createTdMarketDeviceInfo(tlv, appInfo);
            }
            TdLogUtil.i(TAG, "handleActiveReportFromDevice :", appInfo.toString());
            // The cancel notification fires only when progress equals 105 and the decoded package
            // name starts with the COM_XIMALAYA prefix.
            if (mCancelTransferCallback != null && appInfo.getAppInstallProgress() == 105
                && appInfo.getAppPackageName().startsWith(COM_XIMALAYA)) {
                mCancelTransferCallback.onResponse(CANCEL_TRANSFER, COM_XIMALAYA);
            }
            // The H5 callback gets every successfully parsed report with code 101, whatever the
            // progress value.
            if (getCallbackForH5() != null) {
                getCallbackForH5().onResponse(ERROR_CODE_101, appInfo);
            }
        } catch (TLVException | RemoteException e) {
            TdLogUtil.e(TAG, "handleActiveReportFromDevice error");
        }
    }

    /**
     * Tag 1 sets the progress as an int and tag 2 sets the package name decoded from hex; the same
     * object is returned so the caller can chain the loop.
     */
    public final TdInstallOrUpdateAppInfo createTdMarketDeviceInfo(TLV tlv, TdInstallOrUpdateAppInfo appInfo) {
        int tlvTag = CommonUtil.parseIntByRadix(tlv.getTag());
        switch (tlvTag) {
            case GET_STATUS_REPORT: // 安装的进度 App install schedule
                appInfo.setAppInstallProgress(CommonUtil.parseIntByRadix(tlv.getValue()));
                break;
            case GET_SOURCE_INFO: // APP package name
                appInfo.setAppPackageName(HEXUtils.hexToString(tlv.getValue()));
                break;
            default:
                TdLogUtil.w(TAG, "createTdMarketDeviceInfo");
                break;
        }
        return appInfo;
    }

    /**
     * Handles the app-list reply and answers the key 3 callback in one of three ways: an error
     * code from a tag-127 TLV, code 100 with "[]" for an empty body, or code 101 with the parsed
     * list.
     */
    public final void handleAppListResponse(byte[] dataInfos) {
        TdLogUtil.i(TAG, "5.42.3 handleAppListResponse");
        String tlvDataInfoString = HEXUtils.byteToHex(dataInfos);
        if (TextUtils.isEmpty(tlvDataInfoString) || (tlvDataInfoString.length() < HEAD_HEX_LENGTH)) {
            TdLogUtil.w(TAG, "handleAppListResponse data is error");
            return;
        }
        // Strips the two-byte header; a payload of exactly two bytes leaves an empty string here.
        String tlvString = tlvDataInfoString.substring(HEAD_HEX_LENGTH);
        try {
            List<TLV> tlvList = mTlvUtils.builderTlvList(tlvString).getTlvs();
            if (tlvList != null && (!tlvList.isEmpty())) {
                int appTag = CommonUtil.parseIntByRadix(tlvList.get(FIRST_INDEX).getTag());
                // An error reply goes through setTlvErrorLock and skips the length check and list
                // parsing.
                if (appTag == THIRD_TAG_BY_TRANSFER) {
                    setTlvErrorLock(tlvList);
                    return;
                }
            }
            // A body under 6 hex digits (3 * 2) is treated as "no apps", so the callback receives
            // code 100 and the literal string "[]".
            if (tlvString.length() < (GET_APP_INFO * GET_SOURCE_INFO)) {
                synchronized (getCommandCallbackCallbackList()) {
                    List<IBaseResponseCallback> callbackLists = (List<IBaseResponseCallback>) sCommandCallbacks
                        .get(GET_APP_INFO);
                    if (callbackLists != null && callbackLists.size() > FIRST_INDEX) {
                        TdLogUtil.i(TAG, "5.42.3 handleAppListResponse");
                        callbackLists.get(callbackLists.size() - 1).onResponse(ERROR_CODE_100, "[]");
                        sCommandCallbacks.remove(GET_APP_INFO);
                    } else {
                        TdLogUtil.w(TAG, "handleAppListResponse callbackLists is null or size is zero");
                    }
                    return;
                }
            }
            // An empty top-level TLV list makes checkAppInfoDetail throw
            // IndexOutOfBoundsException, which is caught below, so no callback is answered in that
            // case.
            List<TdMarketAppUninstallInfo> installedApps = getInstalledAppsList(tlvString);
            sendAppInfo(installedApps);
        } catch (TLVException | NumberFormatException | IndexOutOfBoundsException e) {
            TdLogUtil.e(TAG, "handleAppListResponse Exception");
        }
    }

    /**
     * Handles command 6: the capability records nested under the first top-level TLV are turned
     * into JSON and saved for the current device.
     */
    public final void handleRequestInfoResponse(byte[] dataInfos) {
        TdLogUtil.i(TAG, "5.42.6 handleRequestInfoResponse");
        String info = HEXUtils.byteToHex(dataInfos);
        if (TextUtils.isEmpty(info) || (info.length() < HEAD_HEX_LENGTH)) {
            TdLogUtil.w(TAG, "handleRequestInfoResponse data is error");
            return;
        }
        TdLogUtil.i(TAG, "5.42.6 handleRequestInfoResponse info:", info);
        String tlvString = info.substring(HEAD_HEX_LENGTH);
        try {
            // Both the outer and inner lists must be non-empty; otherwise the reply is logged and
            // nothing is saved.
            List<TLVFather> fatherList = mTlvUtils.builderTlvList(tlvString).getTlvfathers();
            if (fatherList == null || fatherList.isEmpty()) {
                TdLogUtil.w(TAG, "5.42.6 handleRequestInfoResponse tlv list is error");
                return;
            }

            List<TLVFather> tlvStructFatherList = fatherList.get(FIRST_INDEX).getTlvfathers();
            if (tlvStructFatherList == null || tlvStructFatherList.isEmpty()) {
                TdLogUtil.w(TAG, "5.42.6 handleRequestInfoResponse tlv struct list is error");
                return;
            }

            TdLogUtil.i(TAG, "5.42.6 handleRequestInfoResponse tlvStructFatherList size:", tlvStructFatherList.size());
            getRequestInfoFormTlv(tlvStructFatherList);
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "5.42.6 handleRequestInfoResponse TlvException");
        }
    }

    /**
     * Builds one JSON object per nested record, holding tag 3 as watchType, tag 4 as
     * harmonyApiLevel and tag 5 as harmonyVersion; unknown tags are skipped.
     */
    public final void getRequestInfoFormTlv(List<TLVFather> tlvStructFatherList) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (TLVFather tlvFather : tlvStructFatherList) {
                JSONObject jsonObject = new JSONObject();
                List<TLV> tlvList = tlvFather.getTlvs();
                for (TLV tlv : tlvList) {
                    int tag = CommonUtil.parseIntByRadix(tlv.getTag());
                    String value = tlv.getValue();
                    switch (tag) {
                        case TAG_WATCH_TYPE:
                            jsonObject.put("watchType", CommonUtil.parseIntByRadix(value));
                            break;
                        case TAG_HARMONY_API_LEVEL:
                            // The API level is read as a long, unlike the int watch type, so
                            // larger values fit.
                            long verCode = CommonUtil.parseLongByRadix(value);
                            jsonObject.put("harmonyApiLevel", verCode);
                            break;
                        case TAG_HARMONY_VERSION:
                            // The version travels as hex-encoded text and is decoded back to a
                            // string.
                            String info = HEXUtils.hexToString(value);
                            jsonObject.put("harmonyVersion", info);
                            break;
                        default:
                            TdLogUtil.w(TAG, "getRequestInfoFormTlv default type");
                            break;
                    }
                }
                // A record with no known tags still adds an empty object, keeping the array
                // aligned with the record count.
                jsonArray.put(jsonObject);
            }
            // If a JSONException is thrown, nothing is saved at all, not even the objects built
            // before it.
            saveAppRequestInfo(jsonArray);
        } catch (JSONException e) {
            TdLogUtil.e(TAG, "getRequestInfoFormTlv JSONException");
        }
    }

    /**
     * Converts parsed app details into the list shape handed to callbacks; on TLVException it
     * returns the list built so far, which is empty because parsing fails before the loop.
     */
    public final List<TdMarketAppUninstallInfo> getInstalledAppsList(String tlvString) {
        List<TdMarketAppUninstallInfo> fullAppList = new ArrayList<>(NUM_TEEN);
        try {
            List<TdMarketAppInfo> market = checkAppInfoDetail(tlvString);
            for (int i = FIRST_INDEX; i < market.size(); i++) {
                // APP 列表信息 获取
                TdMarketAppUninstallInfo tdMarketAppUninstallInfo = new TdMarketAppUninstallInfo();
                tdMarketAppUninstallInfo.setAppName(market.get(i).getAppDisplayName());
                // Battery level 20, progress -1, error 0, install status 12 (2 + 10) and type 3
                // are fixed values, set the same for every app.
                tdMarketAppUninstallInfo.setBatteryLevel(NUM_TWENTY);
                tdMarketAppUninstallInfo.setDownloadProgress(-1);
                tdMarketAppUninstallInfo.setErrorCode(0);
                tdMarketAppUninstallInfo.setInstallStatus(GET_SOURCE_INFO + 10);
                tdMarketAppUninstallInfo.setModifyTime(market.get(i).getAppInstallTime());
                tdMarketAppUninstallInfo.setPackageName(market.get(i).getAppPackageName());
                tdMarketAppUninstallInfo.setType(GET_APP_INFO);
                tdMarketAppUninstallInfo.setVersion(market.get(i).getAppVersion());
                tdMarketAppUninstallInfo.setVersionCode(market.get(i).getAppVersionCode());
                // The app size parsed in checkAppInfoDetail is not copied into this structure.
                tdMarketAppUninstallInfo.setPackageMode(market.get(i).getAppPackageType());
                fullAppList.add(tdMarketAppUninstallInfo);
            }
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "getInstalledAppsList TlvException");
        }
        return fullAppList;
    }

    /**
     * Answers the last key 3 callback with code 101 and the list, even when the list is empty,
     * then removes the key.
     */
    public final void sendAppInfo(List<TdMarketAppUninstallInfo> installedApps) {
        synchronized (getCommandCallbackCallbackList()) {
            List<IBaseResponseCallback> callbackLists = (List<IBaseResponseCallback>) sCommandCallbacks
                .get(GET_APP_INFO);
            if (callbackLists != null && callbackLists.size() > FIRST_INDEX) {
                TdLogUtil.i(TAG, "sendAppInfo :", new Gson().toJson(installedApps));
                callbackLists.get(callbackLists.size() - 1).onResponse(ERROR_CODE_101, installedApps);
                sCommandCallbacks.remove(GET_APP_INFO);
            } else {
                TdLogUtil.w(TAG, "sendAppInfo callbackLists is null or size is zero");
            }
        }
    }

    /**
     * Sends the tag-127 value from an app-list reply to the last key 3 callback, as the error code
     * with "[]" as data.
     */
    public final void setTlvErrorLock(List<TLV> tlvList) {
        synchronized (getCommandCallbackCallbackList()) {
            int errorCode = CommonUtil.parseIntByRadix(tlvList.get(FIRST_INDEX).getValue());
            List<IBaseResponseCallback> callbackLists = (List<IBaseResponseCallback>) sCommandCallbacks
                .get(GET_APP_INFO);
            if (callbackLists != null && callbackLists.size() > FIRST_INDEX) {
                TdLogUtil.i(TAG, "5.42.3 setTlvErrorLock reponse errorCode");
                callbackLists.get(callbackLists.size() - 1).onResponse(errorCode, "[]");
                sCommandCallbacks.remove(GET_APP_INFO);
            } else {
                TdLogUtil.w(TAG, "setTlvErrorLock callbackLists is null or size is zero");
            }
        }
    }

    /**
     * The static synchronized modifier holds the class lock only while the map is returned;
     * callers then synchronize on the map object itself, so all callback bookkeeping shares that
     * one monitor.
     */
    public static synchronized Object getCommandCallbackCallbackList() {
        return sCommandCallbacks;
    }

    /**
     * 检测APP详细信息
     *
     * @param tlvString tlv数据包
     * @return 应用信息列表
     * @throws TLVException TLV异常
     */
    public final List<TdMarketAppInfo> checkAppInfoDetail(String tlvString)
        throws TLVException {
        TdLogUtil.i(TAG, "checkAppInfoDetail");
        // Only the first top-level record is read, and each of its child records becomes one
        // TdMarketAppInfo; with no top-level record, get(0) throws IndexOutOfBoundsException.
        TLVFather tlvFather = (TLVFather) mTlvUtils.builderTlvList(tlvString).getTlvfathers().get(FIRST_INDEX);
        TdLogUtil.i(TAG, "checkAppInfoDetail size :", tlvFather.getTlvfathers().size());
        List<TdMarketAppInfo> apps = new ArrayList<>(NUM_TWENTY);
        for (TLVFather father : (List<TLVFather>) tlvFather.getTlvfathers()) {
            TdMarketAppInfo tdMarketAppInfo = new TdMarketAppInfo();
            // String fields (tags 3, 4 and 6) are hex-decoded text and numeric fields (tags 9, 13,
            // 7 and 5) are parsed as ints; unlisted tags are logged, and fields without a tag keep
            // their defaults.
            for (TLV son : (List<TLV>) father.getTlvs()) {
                int appInfoTag = CommonUtil.parseIntByRadix(son.getTag());
                switch (appInfoTag) {
                    case 3: // app包名，对应appPackageName字段
                        tdMarketAppInfo.setAppPackageName(HEXUtils.hexToString(son.getValue()));
                        break;
                    case 4: // app版本，对应appVersion字段
                        tdMarketAppInfo.setAppVersion(HEXUtils.hexToString(son.getValue()));
                        break;
                    case 9: // app版本号，对应appVersionCode字段
                        tdMarketAppInfo.setAppVersionCode(CommonUtil.parseIntByRadix(son.getValue()));
                        break;
                    case THREE_TEEN: // app类型，对应appPackageType字段
                        tdMarketAppInfo.setAppPackageType(CommonUtil.parseIntByRadix(son.getValue()));
                        break;
                    case 6: // app显示名称，对应appDisplayName字段
                        tdMarketAppInfo.setAppDisplayName(HEXUtils.hexToString(son.getValue()));
                        break;
                    case 7: // app安装时间，对应appInstallTime字段
                        tdMarketAppInfo.setAppInstallTime(CommonUtil.parseIntByRadix(son.getValue()));
                        break;
                    case 5: // apk大小，对应appSize字段
                        tdMarketAppInfo.setAppSize(CommonUtil.parseIntByRadix(son.getValue()));
                        break;
                    default:
                        TdLogUtil.w(TAG, "checkAppInfoDetail");
                        break;
                }
            }
            apps.add(tdMarketAppInfo);
        }
        return apps;
    }

    /**
     * Stores the JSON under the preference name "42", keyed by the current device's name and
     * software version, so each firmware version keeps its own entry.
     */
    public final void saveAppRequestInfo(JSONArray jsonArray) {
        TdLogUtil.i(TAG, "saveAppRequestInfo() enter");
        DeviceInfo curDevice = TdDeviceConfigManager.getInstance().getCurrentDeviceInfo();
        // Without a current device, the data is dropped without any log entry.
        if (curDevice == null) {
            return;
        }
        // Example key: device name "W1" with software version "2.0" gives "W1_2.0".
        String deviceNameWithSoftVersion = curDevice.getDeviceName() + "_" +
            curDevice.getSoftVersion();
        SharedPreferenceManager.setSharedPreference(BaseApplication.getContext(), String.valueOf(MODULE_SERVICE_ID),
            deviceNameWithSoftVersion, jsonArray.toString(), null);
    }
}
