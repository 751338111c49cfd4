/*
 * Drives a device-side sensor service (module 21) for barometric, acceleration and gyro sensors:
 * it builds TLV command payloads, sends them through TdDeviceMgr, and turns the device's replies
 * and pushed notices back into callbacks. Each open or close request parks its caller's callback
 * in one of six static slots, posts a 20-second timeout message to timeHandler, and sends one or
 * two commands. A reply arriving through mBluetoothDataCallback cancels that timeout, reports the
 * decoded result code and empties the slot; if no reply comes first, TdSensorManagerHandler
 * reports 9001 instead. Notices with head 129 are decoded into sample lists and passed to every
 * callback in the per-sensor kit maps. The manager is a lazily created singleton whose slots, maps
 * and locks are static.
 */
package com.altania.tdsensormgr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdsensormgr.datatype.AccelerationInfo;
import com.altania.tdsensormgr.datatype.BarometricInfo;
import com.altania.tdsensormgr.datatype.GyroInfo;
import com.altania.tdservicesmgr.remote.utils.RemoteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends TdBaseManager; the getModuleId override returns 21, the same service id every outgoing
 * DeviceCommand carries, so replies registered under that id come back to this class.
 */
public class TdSensorManager
        extends TdBaseManager {
    /**
     * Values 0 and 1 are the on-wire sensor type codes for acceleration and gyro; they are written
     * into tag 2 of outgoing commands and compared with the type read back from replies and
     * notices.
     */
    public static final int SENSOR_TYPE_ACCELERATION = 0;

    public static final int SENSOR_TYPE_GYRO = 1;

    /**
     * Message what codes for timeHandler, one per pending slot: 1 and 2 guard the barometric open
     * and close, 3 and 4 the acceleration open and close, 5 and 6 the gyro open and close.
     */
    public static final int MSG_WHAT_OPEN_TIME_OUT = 1;

    public static final int MSG_WHAT_CLOSED_TIME_OUT = 2;

    public static final int MSG_WHAT_ACCELERATION_OPEN_TIME_OUT = 3;

    public static final int MSG_WHAT_ACCELERATION_CLOSED_TIME_OUT = 4;

    public static final int MSG_WHAT_GYRO_OPEN_TIME_OUT = 5;

    public static final int MSG_WHAT_GYRO_CLOSED_TIME_OUT = 6;

    /**
     * Largest samplePeriod that sendPeriodSensorCommand accepts for barometric; values from 1 to
     * 60 are sent multiplied by 1000, anything else falls back to 10000.
     */
    public static final int MAX_PERIOD_VALUE = 60;

    /**
     * Delay in milliseconds given to sendEmptyMessageDelayed for every open and close request.
     */
    public static final long TIME_OUT_MAX = 20000;

    private static final String TAG = "TdSensorManager";

    /**
     * Service id set on every DeviceCommand and returned by getModuleId, under which the
     * constructor registers the reply callback.
     */
    private static final int SENSOR_MODULE_ID = 21;

    // 通知/命令外层TLV的头部标签
    private static final int SENSOR_HEAD_TAG = 129;

    /**
     * The values 1 to 4 serve both as DeviceCommand command ids (open, close, period, period plus
     * batch) and as TLV tags: onResponse reads the second byte as one of them, tag 1 of a notice
     * holds the sensor type, tag 2 of a reply holds the sensor type, and tag 3 of a notice holds
     * the sample data.
     */
    private static final int INT_COMMAND_ID_ONE = 1;

    private static final int INT_COMMAND_ID_TWO = 2;

    private static final int INT_COMMAND_ID_THREE = 3;

    private static final int INT_COMMAND_ID_FOUR = 4;

    /**
     * Barometric type code, written into tag 2 of its commands and matched against the type found
     * in replies and notices.
     */
    private static final int SENSOR_TYPE_BAROMETRIC = 6;

    /**
     * Result reported when no tag 127 entry can be found or parsing throws; it is distinct from
     * SUCCESS, which is 0.
     */
    private static final int UNPROCESSED_RESULT_CODE = 1;

    // 错误码所在的TLV标签
    private static final int HANDLE_THREAD_NOTICE_INFO = 127;

    // 设备返回的成功码
    private static final int BT_SUCCESS_CODE = 100000;

    /**
     * Code handed to callbacks on success; the device's success value 100000 is translated to it.
     */
    private static final int SUCCESS = 0;

    /**
     * Codes reported straight to callers: 9998 when no device is connected, 9003 when the same
     * slot already holds a pending request, and 9001 from the timeout handler.
     */
    private static final int DEVICE_NOT_CONNECTED_CODE = 9998;

    private static final int BUSY_CODE = 9003;

    private static final int TIME_OUT_CODE = 9001;

    /**
     * Radix used to read the command byte out of the hex string in onResponse.
     */
    private static final int BASE_HEXADECIMAL = 16;

    /**
     * Multiplier applied to periods in sendPeriodSensorCommand, where DEFAULT_SAMPLE_PERIOD
     * becomes 10000; sendPeriodAndBatchCountSensorCommand sends its periods unscaled.
     */
    private static final int THOUSAND = 1000;

    /**
     * Fallbacks used when callers pass a period or batch value of 0 or less; note that the gyro
     * batch fallback is 0, not 10.
     */
    private static final long DEFAULT_SAMPLE_PERIOD = 10;

    private static final long GYRO_SAMPLE_PERIOD = 20;

    private static final long GYRO_BATCH_COUNT = 0;

    private static final long DEFAULT_BATCH_COUNT = 10;

    /**
     * Guards singleton creation and the three open methods, so two concurrent opens of the same
     * sensor cannot both see an empty slot and both claim it.
     */
    public static final Object lockObject = new Object();

    // 注册的回调函数
    public static IBaseResponseCallback mSwitchOpenCallback;

    /**
     * Pending-request slots, one per sensor and direction; a non-null value means a request is in
     * flight and new ones for that slot get 9003. Each is set to null again by the matching result
     * handler or by the timeout case in TdSensorManagerHandler, whichever runs while it is still
     * set.
     */
    public static IBaseResponseCallback mSwitchCloseCallback;

    public static IBaseResponseCallback mAccelerationSwitchOpenCallback;

    public static IBaseResponseCallback mAccelerationSwitchCloseCallback;

    public static IBaseResponseCallback mGyroSwitchOpenCallback;

    public static IBaseResponseCallback mGyroSwitchCloseCallback;

    /**
     * Holds the single object that getInstance creates on its first call.
     */
    public static TdSensorManager instance;

    /**
     * Each lock is held while the matching notice handler walks its kit map and invokes the
     * callbacks, so the callbacks run while the lock is held.
     */
    public static final Object NOTIFICATION_BAROMETRIC_INFO_LOCK = new Object();

    public static final Object NOTIFICATION_ACCELERATION_INFO_LOCK = new Object();

    public static final Object NOTIFICATION_GYRO_INFO_LOCK = new Object();

    /**
     * Kit subscribers keyed by a caller-chosen string, with IBaseResponseCallback values; the raw
     * maps are cast back to Map.Entry<String, IBaseResponseCallback> when notices are dispatched.
     */
    public static Map mKitBarometricPressureCallbackList = new HashMap();

    public static Map mKitAccelerationList = new HashMap();

    public static Map mKitGyroList = new HashMap();

    /**
     * Background thread whose looper runs TdSensorManagerHandler, so timeout messages are handled
     * off the caller's thread.
     */
    public HandlerThread handlerThread;

    /**
     * Receives the delayed timeout messages; each result handler removes its message before
     * reporting so the caller is not also told about a timeout.
     */
    public Handler timeHandler;

    public TdSensorManager(Context context) {
        super(context);

        // mBluetoothDataCallback is an instance field initializer, which Java runs right after
        // super(context), so it is already non-null here even though it is declared below. Replies
        // may arrive before timeHandler is assigned a few statements later, a case the null checks
        // around every use of timeHandler cover.
        TdDeviceConfigManager.getInstance()
                .registerBaseResponseCallback(this.getModuleId(), mBluetoothDataCallback);
        // The thread is started before its looper is taken; HandlerThread.getLooper waits until
        // the started thread has prepared its looper.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        timeHandler = new TdSensorManagerHandler(handlerThread.getLooper());
        TdLogUtil.i(TAG, "enter TdSensorManager!");
    }

    /**
     * Creates the manager with the application context on the first call under lockObject; later
     * calls return that same object.
     */
    public static TdSensorManager getInstance() {
        synchronized (lockObject) {
            if (null == instance) {
                instance = new TdSensorManager(BaseApplication.getContext());
            }
        }
        return instance;
    }

    /**
     * 回调函数
     */
    public IBaseResponseCallback mBluetoothDataCallback = new IBaseResponseCallback() {
        // Dispatches on the second byte of the reply, the command id, read from hex characters 2
        // to 4. For example a reply xx 01 ... has head 1 and goes to handleOpenResult, while one
        // whose second byte is 81 has head 129 and goes to handNotice. arg0 is not used.
        @Override
        public void onResponse(int arg0, Object objData) {
            if (objData != null) {
                byte[] data = (byte[]) objData;
                // Payloads TLVUtils flags as timeouts are dropped here; for a pending request the
                // delayed timeout message is what reports 9001 to the caller.
                if (TLVUtils.isTimeOut(data)) {
                    TdLogUtil.i(TAG, "onResponse objData == null or isTimeout");
                    return;
                }

                TdLogUtil.info("02",
                        1,
                        TAG,
                        "getResult():",
                        HEXUtils.byteToHex(data));
                String strData = HEXUtils.byteToHex(data);
                // Two bytes or fewer hold only the header and nothing to parse; every handler
                // below strips these first four hex characters before reading TLVs.
                if (strData.length() <= 4) {
                    TdLogUtil.e(TAG, "getResult received tlv error");
                    return;
                }
                // 布包头
                int head = CommonUtil.getInt(strData.substring(2, 4), 0, BASE_HEXADECIMAL);
                switch (head) {
                    case INT_COMMAND_ID_ONE:
                        handleOpenResult(data);
                        break;
                    case INT_COMMAND_ID_TWO:
                        handleClosedResult(data);
                        break;
                    // Replies to the period commands (3 and 4) are only logged, so an open request
                    // completes only when the reply to its open command arrives.
                    case INT_COMMAND_ID_THREE:
                        TdLogUtil.i(TAG, "getResult PERIOD_COMMAND_ID");
                        break;
                    case INT_COMMAND_ID_FOUR:
                        TdLogUtil.i(TAG, "getResult PERIOD_AND_BATCH_COUNT_COMMAND_ID");
                        break;
                    // 129 is the same outer tag the outgoing commands use; arriving as the command
                    // byte, it marks a sensor data notice.
                    case SENSOR_HEAD_TAG:
                        handNotice(data);
                        break;
                    default:
                        TdLogUtil.i(TAG, "getResult default head:" + head);
                        break;
                }
            } else {
                TdLogUtil.i(TAG, "onResponse objData == null or isTimeout");
            }
        }
    };

    /**
     * Routes an open reply to the handler for the sensor type found in tag 2; any type other than
     * 6, 0 or 1 is dropped without reporting. Because judgeSensorType returns the gyro code when
     * it cannot find a type, an unreadable reply reaches handleOpenGyroResult.
     */
    public final synchronized void handleOpenResult(byte[] data) {
        /**
         * 判断type 根据类型回调
         */
        int sensorType = judgeSensorType(data);
        TdLogUtil.i(TAG, "handleOpenResult sensorType:" + sensorType);
        if (sensorType == SENSOR_TYPE_BAROMETRIC) {
            handleOpenBarometricPressureResult(data);
        } else if (sensorType == SENSOR_TYPE_ACCELERATION) {
            handleOpenAccelerationResult(data);
        } else if (sensorType == SENSOR_TYPE_GYRO) {
            handleOpenGyroResult(data);
        }
    }

    /**
     * Cancels the barometric open timeout, then reports the decoded result to the pending caller
     * and frees the slot so a new open is accepted. If the timeout already fired, the slot is null
     * and the decoded result is discarded.
     */
    public final void handleOpenBarometricPressureResult(byte[] data) {
        TdLogUtil.i(TAG, "handleOpenBarometricPressureResult");
        if (null != timeHandler) {
            if (timeHandler.hasMessages(MSG_WHAT_OPEN_TIME_OUT)) {
                timeHandler.removeMessages(MSG_WHAT_OPEN_TIME_OUT);
            }
        }
        int resultCode = getResultCode(data);
        if (mSwitchOpenCallback != null) {
            mSwitchOpenCallback.onResponse(resultCode, null);
            mSwitchOpenCallback = null;
        }
    }

    /**
     * Same sequence as the barometric handler, using the acceleration open slot and timeout
     * message 3.
     */
    public final void handleOpenAccelerationResult(byte[] data) {
        TdLogUtil.i(TAG, "handleOpenAccelerationResult");
        if (null != timeHandler) {
            if (timeHandler.hasMessages(MSG_WHAT_ACCELERATION_OPEN_TIME_OUT)) {
                timeHandler.removeMessages(MSG_WHAT_ACCELERATION_OPEN_TIME_OUT);
            }
        }
        int resultCode = getResultCode(data);
        if (mAccelerationSwitchOpenCallback != null) {
            mAccelerationSwitchOpenCallback.onResponse(resultCode, null);
            mAccelerationSwitchOpenCallback = null;
        }
    }

    /**
     * Same sequence as the barometric handler, using the gyro open slot and timeout message 5.
     */
    public final void handleOpenGyroResult(byte[] data) {
        TdLogUtil.i(TAG, "handleOpenGyroResult");
        if (null != timeHandler) {
            if (timeHandler.hasMessages(MSG_WHAT_GYRO_OPEN_TIME_OUT)) {
                timeHandler.removeMessages(MSG_WHAT_GYRO_OPEN_TIME_OUT);
            }
        }
        int resultCode = getResultCode(data);
        if (mGyroSwitchOpenCallback != null) {
            mGyroSwitchOpenCallback.onResponse(resultCode, null);
            mGyroSwitchOpenCallback = null;
        }
    }

    /**
     * Decodes a device reply into a local result code. A payload whose first tag (byte 2) is 127
     * is read by getErrorCode; otherwise the two header bytes are stripped, the nested TLV lists
     * are searched for tag 127, and its value becomes SUCCESS when it equals 100000 or is mapped
     * through ErrorConstants otherwise. When no tag 127 is found or parsing throws, 1 is returned.
     */
    public final synchronized int getResultCode(byte[] data) {
        int resultCode = UNPROCESSED_RESULT_CODE;
        int tagInt;

        try {
            // data[2] is a signed byte and 127 is its largest value, so the comparison works
            // without masking; onResponse only passes on replies of at least three bytes.
            if (data[2] == HANDLE_THREAD_NOTICE_INFO) {
                int errorCode = getErrorCode(data);
                TdLogUtil.e(TAG, "getResultCode errorCode:" + errorCode);
                return errorCode;
            } else {
                String valueChangStr = HEXUtils.byteToHex(data);
                String valueStr = valueChangStr.substring(4);
                TLVUtils tlvUtil = new TLVUtils();
                TLVFather tlvFather = tlvUtil.builderTlvList(valueStr);
                List<TLVFather> tlvFathers = tlvFather.getTlvfathers();
                // Only TLVs one level inside each nested list are checked, and the first tag 127
                // found decides the result.
                for (TLVFather tf : tlvFathers) {
                    for (TLV tv : (List<TLV>) tf.getTlvs()) {
                        tagInt = CommonUtil.parseIntByRadix(tv.getTag());
                        if (tagInt == HANDLE_THREAD_NOTICE_INFO) {
                            int ierrorCode = CommonUtil.parseIntByRadix(tv.getValue());
                            TdLogUtil.i(TAG, "onResponse result " + ierrorCode);
                            // Example: a value that parses to 100000 yields 0; any other value is
                            // passed to ErrorConstants to obtain the code the caller sees.
                            if (ierrorCode == BT_SUCCESS_CODE) { // 成功
                                resultCode = SUCCESS; // 成功
                            } else { // 失败
                                resultCode =
                                        ErrorConstants.getLocalCodeFromBTErrCode(ierrorCode);
                            }
                            return resultCode;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "getResultCode Exception" + e.getMessage());
        }
        TdLogUtil.i(TAG, "getResultCode resultCode" + resultCode);
        return resultCode;
    }

    /**
     * 获取返回数据TLV包中错误码 参数:TLV包 返回:错误码
     */
    public static int getErrorCode(byte[] dataTag) {
        /** 区别错误包还是正确包 */
        String strData = HEXUtils.byteToHex(dataTag);

        // The first two bytes are the header, so the hex string is cut after four characters
        // before the TLV list is built.
        String dataValue = strData.substring(4, strData.length()); // 剥离最外层的TLV

        TLVUtils tlvUtils = new TLVUtils();
        TLVFather tlvFather = tlvUtils.builderTlvList(dataValue);

        // Only element 0 of the returned array carries a code. A null TLV list yields -1, which is
        // returned as is, and a list with entries but no tag 127 leaves element 0 at 0, which
        // callers see as SUCCESS.
        int[] arrs = unTlvGetErrorCode(tlvFather);

        int iErrorCode = UNPROCESSED_RESULT_CODE;

        if (arrs.length == 0) {
            TdLogUtil.w(TAG, "arrs length is 0");
        } else {
            TdLogUtil.i(TAG, "Error Code:" + arrs[0]);
            iErrorCode = arrs[0];
            // Unlike getResultCode, a device code other than 100000 is returned as read rather
            // than mapped through ErrorConstants.
            if (iErrorCode == BT_SUCCESS_CODE) { // 成功
                iErrorCode = SUCCESS; // 成功
            }
        }

        return iErrorCode;
    }

    /**
     * 外层TLV解析函数 参数:外层TLV包 返回:错误码
     */
    public static int[] unTlvGetErrorCode(TLVFather tlvFather) {
        // A missing TLV list is reported as a one-element array holding -1, so getErrorCode always
        // has an element to read here.
        if (tlvFather == null) {
            return new int[] {-1};
        }

        // 获取TLV包列表(当前TLV包需要再次解析)
        List<TLV> tlvList1 = tlvFather.getTlvs();
        int len = tlvList1.size();

        // 遍历TLV包集合
        int[] arr = new int[len];
        // The array is sized to the number of top-level TLVs but only index 0 is ever written;
        // when tag 127 appears more than once, the last value wins.
        for (int iIndex = 0; iIndex < len; iIndex++) {
            // 获取TLV包的value
            String value = tlvList1.get(iIndex).getValue();
            // 获取Tag标签
            int tagId1 = CommonUtil.parseIntByRadix(tlvList1.get(iIndex).getTag());

            switch (tagId1) {
                case HANDLE_THREAD_NOTICE_INFO:
                    if (len > 0) {
                        arr[0] = CommonUtil.parseIntByRadix(value);
                    }
                    break;
                default:
                    TdLogUtil.w(TAG, "unTlvGetErrorCode default");
                    break;
            }
        }
        return arr;
    }

    /**
     * 处理关闭
     */
    public final synchronized void handleClosedResult(byte[] data) {
        /**
         * 判断type 根据类型回调
         */
        int sensorType = judgeSensorType(data);
        TdLogUtil.i(TAG, "handleClosedResult sensorType:" + sensorType);
        // As with open replies, types other than 6, 0 and 1 are dropped, and an unreadable type
        // falls through to the gyro close handler.
        if (sensorType == SENSOR_TYPE_BAROMETRIC) {
            handleClosedBarometricPressureResult(data);
        } else if (sensorType == SENSOR_TYPE_ACCELERATION) {
            handleClosedAccelerationResult(data);
        } else if (sensorType == SENSOR_TYPE_GYRO) {
            handleClosedGyroResult(data);
        }
    }

    /**
     * Cancels the barometric close timeout (message 2), reports the decoded result to the pending
     * close caller and frees the slot.
     */
    public final void handleClosedBarometricPressureResult(byte[] data) {
        TdLogUtil.i(TAG, "handleClosedBarometricPressureResult");

        if (null != timeHandler) {
            if (timeHandler.hasMessages(MSG_WHAT_CLOSED_TIME_OUT)) {
                timeHandler.removeMessages(MSG_WHAT_CLOSED_TIME_OUT);
            }
        }
        int resultCode = getResultCode(data);
        if (mSwitchCloseCallback != null) {
            mSwitchCloseCallback.onResponse(resultCode, null);
            mSwitchCloseCallback = null;
        }
    }

    /**
     * Same sequence as the barometric close handler, using the acceleration close slot and timeout
     * message 4.
     */
    public final void handleClosedAccelerationResult(byte[] data) {
        TdLogUtil.i(TAG, "handleClosedAccelerationResult");
        if (null != timeHandler) {
            if (timeHandler.hasMessages(MSG_WHAT_ACCELERATION_CLOSED_TIME_OUT)) {
                timeHandler.removeMessages(MSG_WHAT_ACCELERATION_CLOSED_TIME_OUT);
            }
        }
        int resultCode = getResultCode(data);
        if (mAccelerationSwitchCloseCallback != null) {
            mAccelerationSwitchCloseCallback.onResponse(resultCode, null);
            mAccelerationSwitchCloseCallback = null;
        }
    }

    /**
     * Same sequence as the barometric close handler, using the gyro close slot and timeout message
     * 6.
     */
    public final void handleClosedGyroResult(byte[] data) {
        TdLogUtil.i(TAG, "handleClosedGyroResult");
        if (null != timeHandler) {
            if (timeHandler.hasMessages(MSG_WHAT_GYRO_CLOSED_TIME_OUT)) {
                timeHandler.removeMessages(MSG_WHAT_GYRO_CLOSED_TIME_OUT);
            }
        }
        int resultCode = getResultCode(data);
        if (mGyroSwitchCloseCallback != null) {
            mGyroSwitchCloseCallback.onResponse(resultCode, null);
            mGyroSwitchCloseCallback = null;
        }
    }

    /**
     * 处理回调
     */
    public final synchronized void handNotice(byte[] data) {
        /**
         * 判断type 根据类型回调
         */
        int sensorType = judgeNoticeSensorType(data);
        TdLogUtil.info("02", 1, TAG,
                "handNotice sensorValue", sensorType);
        // Notices carry the sensor type in top-level tag 1, whereas replies carry it in tag 2 of a
        // nested list; an unreadable notice type is treated as gyro.
        if (sensorType == SENSOR_TYPE_BAROMETRIC) {
            handleBarometricPressureNotice(data);
        } else if (sensorType == SENSOR_TYPE_ACCELERATION) {
            handleAccelerationNotice(data);
        } else if (sensorType == SENSOR_TYPE_GYRO) {
            handleGyroNotice(data);
        }
    }

    /**
     * Turns each top-level tag 3 value into one BarometricInfo: the hex value is decoded to bytes
     * and the first four are read as a little-endian int, so bytes 10 27 00 00 give 10000. A value
     * that cannot be read is stored as 0 rather than skipped, and the timestamp is the local time
     * of receipt.
     */
    public final void handleBarometricPressureNotice(byte[] data) {
        TdLogUtil.info("02", 1, TAG,
                "handleBarometricPressureNotice original data ",
                HEXUtils.byteToHex(data));
        try {
            String strData = HEXUtils.byteToHex(data);
            String dataValue = strData.substring(4, strData.length()); // 剥离最外层的TLV

            TLVUtils tlvUtils = new TLVUtils();
            TLVFather tlvFather = tlvUtils.builderTlvList(dataValue);

            List<BarometricInfo> barometricInfos = new ArrayList<>();
            if (null == tlvFather) {
                TdLogUtil.e(TAG, "handleBarometricPressureNotice tlvFather is null");
                return;
            }
            List<TLV> tlv2List = tlvFather.getTlvs();

            // Only top-level TLVs are scanned here; a notice without tag 3 still reaches
            // subscribers, but with an empty list.
            for (TLV tlv2 : tlv2List) {
                if (CommonUtil.parseIntByRadix(tlv2.getTag()) == INT_COMMAND_ID_THREE) {
                    BarometricInfo barometricInfo = new BarometricInfo();
                    try {
                        int barometricValue =
                                ByteBuffer.wrap(HEXUtils.hexToBytes(tlv2.getValue()))
                                        .order(ByteOrder.LITTLE_ENDIAN).getInt();
                        barometricInfo.setBarometric(barometricValue);
                    } catch (Exception e) {
                        TdLogUtil.e(TAG, "Exception e:" + e.getMessage());
                        barometricInfo.setBarometric(0);
                    }
                    barometricInfo.setTimeInfo(System.currentTimeMillis());
                    barometricInfos.add(barometricInfo);
                }
            }

            // Every registered kit callback receives SUCCESS and a map built by
            // RemoteUtils.generateRetMap under the key notificationBarometricPressureInfo; the map
            // is rebuilt once per callback, all while the lock is held.
            synchronized (NOTIFICATION_BAROMETRIC_INFO_LOCK) {
                Set list = mKitBarometricPressureCallbackList.entrySet();
                for (Object aList : list) {
                    Map.Entry<String, IBaseResponseCallback> mKitCallback =
                            (Map.Entry<String, IBaseResponseCallback>) aList;
                    IBaseResponseCallback mNotificationBarometricPressureTemp =
                            mKitCallback.getValue();
                    if (null != mNotificationBarometricPressureTemp) {
                        Map map =
                                RemoteUtils.generateRetMap(barometricInfos,
                                        "notificationBarometricPressureInfo");
                        mNotificationBarometricPressureTemp.onResponse(SUCCESS, map);
                    }
                }
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "Exception e:" + e.getMessage());
        }
    }

    /**
     * Splits each tag 3 value into six-byte records of three little-endian signed shorts x, y and
     * z, so a 12-byte value yields two AccelerationInfo entries. Each record gets its own receipt
     * timestamp from System.currentTimeMillis.
     */
    public final void handleAccelerationNotice(byte[] data) {
        TdLogUtil.info("02", 1, TAG,
                "handleAccelerationNotice original data ",
                HEXUtils.byteToHex(data));
        try {
            String strData = HEXUtils.byteToHex(data);
            String dataValue = strData.substring(4, strData.length()); // 剥离最外层的TLV

            TLVUtils tlvUtils = new TLVUtils();
            TLVFather tlvFather = tlvUtils.builderTlvList(dataValue);

            List<AccelerationInfo> accelerationInfos = new ArrayList<>();
            if (null == tlvFather) {
                TdLogUtil.e(TAG, "handleAccelerationNotice tlvFather is null");
                return;
            }
            List<TLV> tlv2List = tlvFather.getTlvs();

            for (TLV tlv2 : tlv2List) {
                if (CommonUtil.parseIntByRadix(tlv2.getTag()) == INT_COMMAND_ID_THREE) {
                    try {
                        ByteBuffer temp =
                                ByteBuffer.wrap(HEXUtils.hexToBytes(tlv2.getValue()))
                                .order(ByteOrder.LITTLE_ENDIAN);
                        // A value whose length is not a multiple of six ends with a
                        // BufferUnderflowException from getShort; records completed before it are
                        // kept and the partial one is dropped.
                        while (temp.position() < temp.capacity()) {
                            AccelerationInfo accelerationTempInfo = new AccelerationInfo();
                            accelerationTempInfo.setxCoordinates(temp.getShort());
                            accelerationTempInfo.setyCoordinates(temp.getShort());
                            accelerationTempInfo.setzCoordinates(temp.getShort());
                            accelerationTempInfo.setTimeInfo(System.currentTimeMillis());
                            accelerationInfos.add(accelerationTempInfo);
                        }
                    } catch (Exception e) {
                        TdLogUtil.e(TAG, "Exception e:" + e.getMessage());
                    }
                }
            }
            // Subscribers receive the list as a Gson JSON string, unlike barometric subscribers,
            // which receive a map. A failure serializing or inside one callback is caught per
            // entry, so the remaining callbacks still run.
            synchronized (NOTIFICATION_ACCELERATION_INFO_LOCK) {
                Set list = mKitAccelerationList.entrySet();
                for (Object aList : list) {
                    Map.Entry<String, IBaseResponseCallback> mKitCallback =
                            (Map.Entry<String, IBaseResponseCallback>) aList;
                    IBaseResponseCallback mNotificationAccelerationTemp =
                            mKitCallback.getValue();
                    if (mNotificationAccelerationTemp != null) {
                        try {
                            Gson gson = new Gson();
                            String gsonString = gson.toJson(accelerationInfos);
                            mNotificationAccelerationTemp
                                    .onResponse(SUCCESS, gsonString);
                        } catch (Exception e) {
                            TdLogUtil.e(TAG, "Exception e:" + e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "handleAccelerationNotice Exception e:" + e.getMessage());
        }
    }

    /**
     * Same decoding as acceleration, with the three shorts stored as the a, b and r axes of
     * GyroInfo; subscribers in mKitGyroList receive the JSON array while
     * NOTIFICATION_GYRO_INFO_LOCK is held.
     */
    public final void handleGyroNotice(byte[] data) {
        TdLogUtil.info("02", 1, TAG,
                "handleGyroNotice original data ",
                HEXUtils.byteToHex(data));
        try {
            String strData = HEXUtils.byteToHex(data);
            String dataValue = strData.substring(4, strData.length()); // 剥离最外层的TLV

            TLVUtils tlvUtils = new TLVUtils();
            TLVFather tlvFather = tlvUtils.builderTlvList(dataValue);
            List<GyroInfo> gyroInfos = new ArrayList<>();

            if (null == tlvFather) {
                TdLogUtil.e(TAG, "handleGyroNotice tlvFather is null");
                return;
            }
            List<TLV> tlv2List = tlvFather.getTlvs();

            for (TLV tlv2 : tlv2List) {
                if (CommonUtil.parseIntByRadix(tlv2.getTag()) == INT_COMMAND_ID_THREE) {
                    try {
                        ByteBuffer temp =
                                ByteBuffer.wrap(HEXUtils.hexToBytes(tlv2.getValue()))
                                        .order(ByteOrder.LITTLE_ENDIAN);
                        while (temp.position() < temp.capacity()) {
                            GyroInfo gyroTempInfo = new GyroInfo();
                            gyroTempInfo.setaAxis(temp.getShort());
                            gyroTempInfo.setbAxis(temp.getShort());
                            gyroTempInfo.setrAxis(temp.getShort());
                            gyroTempInfo.setTimeInfo(System.currentTimeMillis());
                            gyroInfos.add(gyroTempInfo);
                        }
                    } catch (Exception e) {
                        TdLogUtil.e(TAG, "Exception e:" + e.getMessage());
                    }
                }
            }
            synchronized (NOTIFICATION_GYRO_INFO_LOCK) {
                Set list = mKitGyroList.entrySet();
                for (Object aList : list) {
                    Map.Entry<String, IBaseResponseCallback> mKitCallback =
                            (Map.Entry<String, IBaseResponseCallback>) aList;
                    IBaseResponseCallback mNotificationGyroTemp = mKitCallback.getValue();
                    if (mNotificationGyroTemp != null) {
                        try {
                            Gson gson = new Gson();
                            String gsonString = gson.toJson(gyroInfos);
                            mNotificationGyroTemp.onResponse(SUCCESS, gsonString);
                        } catch (Exception e) {
                            TdLogUtil.e(TAG, "Exception e:" + e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "handleGyroNotice Exception e:" + e.getMessage());
        }
    }

    /**
     * Returns 21, the id under which the constructor registers mBluetoothDataCallback with
     * TdDeviceConfigManager.
     */
    @Override
    public Integer getModuleId() {
        return SENSOR_MODULE_ID;
    }

    /**
     * Starts a barometric open under lockObject: it returns silently on a null callback, reports
     * 9998 when no device is connected and 9003 when an open is already pending, then claims the
     * slot, arms the 20-second timeout and sends the period command followed by the open command.
     * The result arrives later through handleOpenBarometricPressureResult or the timeout handler;
     * packName is only logged.
     */
    public void setSwitchBarometricPressureOpen(int samplePeriod,
            IBaseResponseCallback callback, String packName) {
        synchronized (lockObject) {
            TdLogUtil.i(TAG, "Enter setSwitchBarometricPressureOpen caller: " + packName);

                int timeOut;
                // 回调函数为null 错误码返回
                if (callback == null) {
                    TdLogUtil.e(TAG, "setSwitchBarometricPressureOpen callback == null");
                    return;
                }
                // 判断deviceInfo 返回错误码
                if (TdDeviceMgr.getInstance(BaseApplication.getContext())
                        .getConnectDeviceInfoInner() == null) {
                    TdLogUtil.e(TAG, "setSwitchBarometricPressureOpen deviceInfo == null");
                    callback.onResponse(DEVICE_NOT_CONNECTED_CODE, "DEVICE_NOT_CONNECTED");
                    return;
                }

                if (mSwitchOpenCallback != null) {
                    TdLogUtil.w(TAG, "setSwitchBarometricPressureOpen waiting!");
                    callback.onResponse(BUSY_CODE, "BUSY_ERROR");
                    return;
                }
                // The slot is claimed before any command is sent, so even a fast reply finds the
                // callback waiting.
                mSwitchOpenCallback = callback;
                // 开启定时器
                if (null != timeHandler) {
                    timeOut = (int) TIME_OUT_MAX;
                    timeHandler.sendEmptyMessageDelayed(MSG_WHAT_OPEN_TIME_OUT, timeOut);
                }

                // The period command goes out before the open command; its reply (command 3) is
                // only logged, so only the open reply completes this request.
                sendPeriodSensorCommand(samplePeriod, SENSOR_TYPE_BAROMETRIC);

                sendOpenSensorCommand(SENSOR_TYPE_BAROMETRIC);
        }
    }

    /**
     * Starts a barometric close with the same null, connection and busy checks as the open path,
     * but with its own slot and timeout message 2, and sends only the close command. It does not
     * take lockObject, and because its slot is separate, an open and a close may be pending at the
     * same time.
     */
    public void setSwitchBarometricPressureClosed(IBaseResponseCallback callback, String packName) {
        TdLogUtil.i(TAG, "Enter setSwitchBarometricPressureClosed caller: " + packName);

        int timeOut;
        // 回调函数为null 错误码返回
        if (callback == null) {
            TdLogUtil.e(TAG, "setSwitchBarometricPressureClosed callback == null");
            return;
        }

        // 判断deviceInfo 返回错误码
        if (TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner() ==
                null) {
            TdLogUtil.e(TAG, "setSwitchBarometricPressureClosed deviceInfo == null");
            callback.onResponse(DEVICE_NOT_CONNECTED_CODE, "DEVICE_NOT_CONNECTED");
            return;
        }

        if (mSwitchCloseCallback != null) {
            TdLogUtil.w(TAG, "setSwitchBarometricPressureClosed waiting!");
            callback.onResponse(BUSY_CODE, "BUSY_ERROR");
            return;
        }
        mSwitchCloseCallback = callback;
        // 开启定时器
        if (null != timeHandler) {
            timeOut = (int) TIME_OUT_MAX;
            timeHandler.sendEmptyMessageDelayed(MSG_WHAT_CLOSED_TIME_OUT, timeOut);
        }
        sendClosedSensorCommand(SENSOR_TYPE_BAROMETRIC);
    }

    /**
     * Only one acceleration open may be pending at a time. samplePeriod and maxBatchReportLatency
     * are sent in the period and batch command before the open command.
     */
    public void setSwitchAccelerationOpen(int samplePeriod, int maxBatchReportLatency,
            IBaseResponseCallback callback, String packName) {
        synchronized (lockObject) {
            TdLogUtil.i(TAG, "Enter setSwitchAccelerationOpen caller: " + packName);

                int timeOut;
                if (callback == null) {
                    TdLogUtil.e(TAG, "setSwitchAccelerationOpen callback == null");
                    return;
                }

                if (TdDeviceMgr.getInstance(BaseApplication.getContext())
                        .getConnectDeviceInfoInner() == null) {
                    TdLogUtil.e(TAG, "setSwitchAccelerationOpen deviceInfo == null");
                    callback.onResponse(DEVICE_NOT_CONNECTED_CODE, "DEVICE_NOT_CONNECTED");
                    return;
                }

                if (mAccelerationSwitchOpenCallback != null) {
                    TdLogUtil.w(TAG, "setSwitchAccelerationOpen waiting!");
                    callback.onResponse(BUSY_CODE, "BUSY_ERROR");
                    return;
                }
                // Claiming the slot here, before the timer and the commands, makes any second
                // caller get 9003 until the reply or the timeout clears it.
                mAccelerationSwitchOpenCallback = callback;
                if (null != timeHandler) {
                    timeOut = (int) TIME_OUT_MAX;
                    timeHandler.sendEmptyMessageDelayed(MSG_WHAT_ACCELERATION_OPEN_TIME_OUT,
                            timeOut);
                }

                // Unlike the barometric path, the sample period and batch value go out unscaled
                // through command 4, and that command's reply is only logged.
                sendPeriodAndBatchCountSensorCommand(samplePeriod, maxBatchReportLatency,
                        SENSOR_TYPE_ACCELERATION);

                sendOpenSensorCommand(SENSOR_TYPE_ACCELERATION);
        }
    }

    /**
     * Acceleration counterpart of the barometric close: separate slot, timeout message 4, and only
     * the close command is sent.
     */
    public void setSwitchAccelerationClosed(IBaseResponseCallback callback, String packName) {
        TdLogUtil.i(TAG, "Enter setSwitchAccelerationClosed caller: " + packName);

        int timeOut;
        // 回调函数为null 错误码返回
        if (callback == null) {
            TdLogUtil.e(TAG, "setSwitchAccelerationClosed callback == null");
            return;
        }

        // 判断deviceInfo 返回错误码
        if (TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner() ==
                null) {
            TdLogUtil.e(TAG, "setSwitchAccelerationClosed deviceInfo == null");
            callback.onResponse(DEVICE_NOT_CONNECTED_CODE, "DEVICE_NOT_CONNECTED");
            return;
        }

        if (mAccelerationSwitchCloseCallback != null) {
            TdLogUtil.w(TAG, "setSwitchAccelerationClosed waiting!");
            callback.onResponse(BUSY_CODE, "BUSY_ERROR");
            return;
        }
        mAccelerationSwitchCloseCallback = callback;
        // 开启定时器
        if (null != timeHandler) {
            timeOut = (int) TIME_OUT_MAX;
            timeHandler.sendEmptyMessageDelayed(MSG_WHAT_ACCELERATION_CLOSED_TIME_OUT, timeOut);
        }
        sendClosedSensorCommand(SENSOR_TYPE_ACCELERATION);
    }

    /**
     * Only one gyro open may be pending at a time; the gyro period and batch values are sent
     * before the open command.
     */
    public void setSwitchGyroOpen(int samplePeriod, int maxBatchReportLatency,
            IBaseResponseCallback callback, String packName) {
        synchronized (lockObject) {
            TdLogUtil.i(TAG, "Enter setSwitchGyroOpen caller: " + packName);

                int timeOut;
                if (callback == null) {
                    TdLogUtil.e(TAG, "setSwitchGyroOpen callback == null");
                    return;
                }

                if (TdDeviceMgr.getInstance(BaseApplication.getContext())
                        .getConnectDeviceInfoInner() == null) {
                    TdLogUtil.e(TAG, "setSwitchGyroOpen deviceInfo == null");
                    callback.onResponse(DEVICE_NOT_CONNECTED_CODE, "DEVICE_NOT_CONNECTED");
                    return;
                }

                if (mGyroSwitchOpenCallback != null) {
                    TdLogUtil.w(TAG, "setSwitchGyroOpen waiting!");
                    callback.onResponse(BUSY_CODE, "BUSY_ERROR");
                    return;
                }
                // The gyro open slot is taken before timeout message 5 is posted and before either
                // command goes out.
                mGyroSwitchOpenCallback = callback;

                if (null != timeHandler) {
                    timeOut = (int) TIME_OUT_MAX;
                    timeHandler.sendEmptyMessageDelayed(MSG_WHAT_GYRO_OPEN_TIME_OUT, timeOut);
                }
                // The gyro values follow the fallbacks in sendPeriodAndBatchCountSensorCommand: a
                // samplePeriod of 0 or less sends 20 and a latency of 0 or less sends 0.
                sendPeriodAndBatchCountSensorCommand(samplePeriod, maxBatchReportLatency,
                        SENSOR_TYPE_GYRO);
                sendOpenSensorCommand(SENSOR_TYPE_GYRO);
        }
    }

    /**
     * Gyro counterpart of the barometric close: separate slot, timeout message 6, and only the
     * close command is sent.
     */
    public void setSwitchGyroClosed(IBaseResponseCallback callback, String packName) {
        TdLogUtil.i(TAG, "Enter setSwitchGyroClosed caller: " + packName);

        int timeOut;
        // 回调函数为null 错误码返回
        if (callback == null) {
            TdLogUtil.e(TAG, "setSwitchGyroClosed callback == null");
            return;
        }

        // 判断deviceInfo 返回错误码
        if (TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner() ==
                null) {
            TdLogUtil.e(TAG, "setSwitchGyroClosed deviceInfo == null");
            callback.onResponse(DEVICE_NOT_CONNECTED_CODE, "DEVICE_NOT_CONNECTED");
            return;
        }

        if (mGyroSwitchCloseCallback != null) {
            TdLogUtil.w(TAG, "setSwitchGyroClosed waiting!");
            callback.onResponse(BUSY_CODE, "BUSY_ERROR");
            return;
        }
        mGyroSwitchCloseCallback = callback;
        // 开启定时器
        if (null != timeHandler) {
            timeOut = (int) TIME_OUT_MAX;
            timeHandler.sendEmptyMessageDelayed(MSG_WHAT_GYRO_CLOSED_TIME_OUT, timeOut);
        }
        sendClosedSensorCommand(SENSOR_TYPE_GYRO);
    }

    /**
     * Keeps the first callback for a key: registering again under the same key does not replace
     * it, so a caller must unregister first to swap callbacks.
     */
    public void registerKitBarometricPressureCallback(String key, IBaseResponseCallback callback) {
        if (!mKitBarometricPressureCallbackList.containsKey(key)) {
            mKitBarometricPressureCallbackList.put(key, callback);
        }
    }

    /**
     * Removing a key that was never registered leaves the map unchanged.
     */
    public void unregisterKitBarometricPressureCallback(String key) {
        mKitBarometricPressureCallbackList.remove(key);
    }

    /**
     * Same first-wins rule, for subscribers to acceleration notices.
     */
    public void registerKitAccelerationCallback(String key, IBaseResponseCallback callback) {
        if (!mKitAccelerationList.containsKey(key)) {
            mKitAccelerationList.put(key, callback);
        }
    }

    public void unregisterKitAccelerationCallback(String key) {
        mKitAccelerationList.remove(key);
    }

    /**
     * Same first-wins rule, for subscribers to gyro notices.
     */
    public void registerKitGyroCallback(String key, IBaseResponseCallback callback) {
        if (!mKitGyroList.containsKey(key)) {
            mKitGyroList.put(key, callback);
        }
    }

    public void unregisterKitGyroCallback(String key) {
        mKitGyroList.remove(key);
    }

    /**
     * Reads the sensor type from the first tag 2 found one level inside the nested TLV lists after
     * the two header bytes. It returns the gyro code 1 when the nested list is null, no tag 2
     * exists or a TLVException is thrown, so an unreadable reply is routed as gyro.
     */
    public final int judgeSensorType(byte[] data) {
        int tagInt;
        try {
            String strData = HEXUtils.byteToHex(data);
            String dataValue = strData.substring(4);
            TLVUtils tlvUtil = new TLVUtils();
            TLVFather tlvFather = tlvUtil.builderTlvList(dataValue);
            List<TLVFather> tlvFathers = tlvFather.getTlvfathers();
            if (null == tlvFathers) {
                TdLogUtil.e(TAG, "tlvFathers is null");
                return SENSOR_TYPE_GYRO;
            }
            for (TLVFather tempTlvFather : tlvFathers) {
                for (TLV tv : (List<TLV>) tempTlvFather.getTlvs()) {
                    tagInt = CommonUtil.parseIntByRadix(tv.getTag());
                    if (tagInt == INT_COMMAND_ID_TWO) {
                        return CommonUtil.parseIntByRadix(tv.getValue());
                    }
                }
            }
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "TLVException judgeSensorType e:" + e.getMessage());
        }
        return SENSOR_TYPE_GYRO;
    }

    /**
     * Same lookup for notices, but the type sits in tag 1 among the top-level TLVs; a null list, a
     * missing tag or a TLVException again yields the gyro code 1.
     */
    public final int judgeNoticeSensorType(byte[] data) {
        try {
            int tagInt;
            String strData = HEXUtils.byteToHex(data);
            String dataValue = strData.substring(4);
            TLVUtils tlvUtil = new TLVUtils();
            TLVFather tlvFather = tlvUtil.builderTlvList(dataValue);

            if (null == tlvFather) {
                TdLogUtil.e(TAG, "judgeNoticeSensorType tlvFather is null");
                return SENSOR_TYPE_GYRO;
            }
            for (TLV tv : (List<TLV>) tlvFather.getTlvs()) {
                tagInt = CommonUtil.parseIntByRadix(tv.getTag());
                if (tagInt == INT_COMMAND_ID_ONE) {
                    return CommonUtil.parseIntByRadix(tv.getValue());
                }
            }
        } catch (TLVException e) {
            TdLogUtil.w(TAG, "TLVException judgeNoticeSensorType default e:" + e.getMessage());
        }
        return SENSOR_TYPE_GYRO;
    }

    /**
     * Builds and sends command 1 with payload 81 09, then 02 01 type, 03 01 00 and 04 01 n, where
     * n is 0 for barometric, 1 for acceleration, 2 for gyro and 0 for anything else. For
     * acceleration the bytes are 81 09 02 01 00 03 01 00 04 01 01.
     */
    public final synchronized void sendOpenSensorCommand(int sensorType) {
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(SENSOR_MODULE_ID);
        deviceCommand.setCommandID(INT_COMMAND_ID_ONE);

        String dataIdTLV = HEXUtils.intToHex(2);
        String dataIdTLVLen = dataIdTLV + HEXUtils.intToHex(1);
        String dataIdTLVValue = dataIdTLVLen + HEXUtils.intToHex(sensorType);

        String samplePeriodTLV = HEXUtils.intToHex(3);
        String samplePeriodTLVLen = samplePeriodTLV + HEXUtils.intToHex(1);
        String samplePeriodTLVValue = samplePeriodTLVLen + HEXUtils.intToHex(0);

        String samplePeriodValueTLV = HEXUtils.intToHex(4);
        String samplePeriodValueTLVLen = samplePeriodValueTLV + HEXUtils.intToHex(1);
        String samplePeriodValueTLVValue;
        if (sensorType == SENSOR_TYPE_BAROMETRIC) {
            samplePeriodValueTLVValue = samplePeriodValueTLVLen + HEXUtils.intToHex(0);
        } else if (sensorType == SENSOR_TYPE_ACCELERATION) {
            samplePeriodValueTLVValue = samplePeriodValueTLVLen + HEXUtils.intToHex(1);
        } else if (sensorType == SENSOR_TYPE_GYRO) {
            samplePeriodValueTLVValue = samplePeriodValueTLVLen + HEXUtils.intToHex(2);
        } else {
            samplePeriodValueTLVValue = samplePeriodValueTLVLen + HEXUtils.intToHex(0);
        }

        String typeTLV = HEXUtils.intToHex(SENSOR_HEAD_TAG);
        // Hex-string lengths are halved to count bytes: three inner TLVs of 6 characters each give
        // an outer length of 9.
        String typeTLVLen = typeTLV + HEXUtils.intToHex(
                dataIdTLVValue.length() / 2 + samplePeriodTLVValue.length() / 2
                        + samplePeriodValueTLVValue.length() / 2);
        String typeTLVValue =
                typeTLVLen + dataIdTLVValue + samplePeriodTLVValue + samplePeriodValueTLVValue;

        byte[] bytes = HEXUtils.hexToBytes(typeTLVValue);
        deviceCommand.setDataLen(bytes.length);
        deviceCommand.setDataContent(bytes);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(deviceCommand);
    }

    /**
     * Sends command 2 with a single inner TLV, tag 2 holding the type; for gyro the payload is 81
     * 03 02 01 01, five bytes in all.
     */
    public final synchronized void sendClosedSensorCommand(int sensorType) {
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(SENSOR_MODULE_ID);
        deviceCommand.setCommandID(INT_COMMAND_ID_TWO);

        String dataIdTLV = HEXUtils.intToHex(2);
        String dataIdTLVLen = dataIdTLV + HEXUtils.intToHex(1);
        String dataIdTLVValue = dataIdTLVLen + HEXUtils.intToHex(sensorType);

        String typeTLV = HEXUtils.intToHex(SENSOR_HEAD_TAG);
        String typeTLVLen = typeTLV + HEXUtils.intToHex(dataIdTLVValue.length() / 2);
        String typeTLVValue = typeTLVLen + dataIdTLVValue;

        byte[] bytes = HEXUtils.hexToBytes(typeTLVValue);
        deviceCommand.setDataLen(bytes.length);
        deviceCommand.setDataContent(bytes);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(deviceCommand);
    }

    /**
     * Sends command 3 with tag 2 holding the type, tag 3 fixed at 0 and tag 4 a four-byte period.
     * Barometric periods from 1 to 60 are sent times 1000, so 5 becomes 5000, while 0, a negative
     * value or 61 and above send 10000. The outer length is 3 + 3 + 6 = 12 bytes.
     */
    public final synchronized void sendPeriodSensorCommand(int samplePeriod, int sensorType) {
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(SENSOR_MODULE_ID);
        deviceCommand.setCommandID(INT_COMMAND_ID_THREE);

        String dataIdTLV = HEXUtils.intToHex(2);
        String dataIdTLVLen = dataIdTLV + HEXUtils.intToHex(1);
        String dataIdTLVValue = dataIdTLVLen + HEXUtils.intToHex(sensorType);

        String samplePeriodTLV = HEXUtils.intToHex(3);
        String samplePeriodTLVLen = samplePeriodTLV + HEXUtils.intToHex(1);
        String samplePeriodTLVValue = samplePeriodTLVLen + HEXUtils.intToHex(0);

        String typeValueTLV = HEXUtils.intToHex(4);
        String typeValueTLVLen = typeValueTLV + HEXUtils.intToHex(4);
        String typeValueTLVValue;
        if (sensorType == SENSOR_TYPE_BAROMETRIC) {
            if (samplePeriod > 0 && samplePeriod <= MAX_PERIOD_VALUE) {
                typeValueTLVValue =
                        typeValueTLVLen + HEXUtils.int2Uint32Hex(samplePeriod * THOUSAND);
            } else {
                typeValueTLVValue =
                        typeValueTLVLen + HEXUtils.int2Uint32Hex(DEFAULT_SAMPLE_PERIOD * THOUSAND);
            }
        } else {
            // Non-barometric types ignore samplePeriod here and always send 1000; the acceleration
            // and gyro opens use sendPeriodAndBatchCountSensorCommand instead.
            typeValueTLVValue = typeValueTLVLen + HEXUtils.int2Uint32Hex((long) THOUSAND);
        }

        String typeTLV = HEXUtils.intToHex(SENSOR_HEAD_TAG);
        String typeTLVLen = typeTLV + HEXUtils.intToHex(
                dataIdTLVValue.length() / 2 + samplePeriodTLVValue.length() / 2
                        + typeValueTLVValue.length() / 2);
        String typeTLVValue =
                typeTLVLen + dataIdTLVValue + samplePeriodTLVValue + typeValueTLVValue;

        byte[] bytes = HEXUtils.hexToBytes(typeTLVValue);
        deviceCommand.setDataLen(bytes.length);
        deviceCommand.setDataContent(bytes);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(deviceCommand);
    }

    /**
     * Builds command 4 (sample period plus batch count) for acceleration and gyro; a
     * samplePeriod or maxBatchReportLatency of 0 or less falls back to the defaults: acceleration
     * period 10 and batch 10, gyro period 20 and batch 0, and any other type 10 and 10. Payload is 81 len, then 02 01 type, 03 01 00, 04 04 <uint32>, 05 04 <uint32>,
     * giving an outer length of 3+3+6+6 = 18 bytes.
     */
    public final synchronized void sendPeriodAndBatchCountSensorCommand(int samplePeriod,
            int maxBatchReportLatency, int sensorType) {
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(SENSOR_MODULE_ID);
        deviceCommand.setCommandID(INT_COMMAND_ID_FOUR);

        String dataIdTLV = HEXUtils.intToHex(2);
        String dataIdTLVLen = dataIdTLV + HEXUtils.intToHex(1);
        String dataIdTLVValue = dataIdTLVLen + HEXUtils.intToHex(sensorType);

        String samplePeriodTLV = HEXUtils.intToHex(3);
        String samplePeriodTLVLen = samplePeriodTLV + HEXUtils.intToHex(1);
        String samplePeriodTLVValue = samplePeriodTLVLen + HEXUtils.intToHex(0);

        String sampleValueTLV = HEXUtils.intToHex(4);
        String sampleValueTLVLen = sampleValueTLV + HEXUtils.intToHex(4);
        String sampleValueTLVValue;
        // Periods pass through unscaled, unlike sendPeriodSensorCommand: acceleration with
        // samplePeriod 50 sends 50, and with 0 sends 10.
        if (sensorType == SENSOR_TYPE_ACCELERATION) {
            sampleValueTLVValue = sampleValueTLVLen + HEXUtils.int2Uint32Hex(
                    samplePeriod > 0 ? samplePeriod : DEFAULT_SAMPLE_PERIOD);
        } else if (sensorType == SENSOR_TYPE_GYRO) {
            sampleValueTLVValue = sampleValueTLVLen + HEXUtils.int2Uint32Hex(
                    samplePeriod > 0 ? samplePeriod : GYRO_SAMPLE_PERIOD);
        } else {
            // For any sensor type other than acceleration or gyro, the caller's samplePeriod is
            // ignored and 10 is sent.
            sampleValueTLVValue =
                    sampleValueTLVLen + HEXUtils.int2Uint32Hex(DEFAULT_SAMPLE_PERIOD);
        }

        String reportValueTLV = HEXUtils.intToHex(5);
        String reportValueTLVLen = reportValueTLV + HEXUtils.intToHex(4);
        String reportValueTLVValue;
        if (sensorType == SENSOR_TYPE_ACCELERATION) {
            reportValueTLVValue = reportValueTLVLen + HEXUtils.int2Uint32Hex(
                    maxBatchReportLatency > 0 ? maxBatchReportLatency : DEFAULT_BATCH_COUNT);
        } else if (sensorType == SENSOR_TYPE_GYRO) {
            // A gyro request with no positive latency sends a batch value of 0.
            reportValueTLVValue = reportValueTLVLen + HEXUtils.int2Uint32Hex(
                    maxBatchReportLatency > 0 ? maxBatchReportLatency : GYRO_BATCH_COUNT);
        } else {
            // Other sensor types ignore maxBatchReportLatency and send 10.
            reportValueTLVValue =
                    reportValueTLVLen + HEXUtils.int2Uint32Hex(DEFAULT_BATCH_COUNT);
        }

        String typeTLV = HEXUtils.intToHex(SENSOR_HEAD_TAG);
        String typeTLVLen = typeTLV + HEXUtils.intToHex(
                dataIdTLVValue.length() / 2 + samplePeriodTLVValue.length() / 2 +
                        sampleValueTLVValue.length() / 2 + reportValueTLVValue.length() / 2);
        String typeTLVValue = typeTLVLen + dataIdTLVValue + samplePeriodTLVValue +
                sampleValueTLVValue + reportValueTLVValue;

        byte[] bytes = HEXUtils.hexToBytes(typeTLVValue);
        deviceCommand.setDataLen(bytes.length);
        deviceCommand.setDataContent(bytes);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(deviceCommand);
    }

    /**
     * Runs on handlerThread and handles the six delayed timeout messages. Each case reports 9001
     * with the text timeout to its slot's pending callback and clears the slot, which lets the
     * next request for that sensor through after a lost reply; a message whose slot is already
     * empty, because the reply came first, does nothing.
     */
    public class TdSensorManagerHandler
            extends Handler {
        public TdSensorManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TdLogUtil.i(TAG, "handleMessage msg.what=" + msg.what);
            switch (msg.what) {
                case MSG_WHAT_OPEN_TIME_OUT:
                    if (mSwitchOpenCallback != null) {
                        mSwitchOpenCallback.onResponse(TIME_OUT_CODE,
                                "timeout");
                        mSwitchOpenCallback = null;
                    }
                    break;
                case MSG_WHAT_CLOSED_TIME_OUT:
                    if (mSwitchCloseCallback != null) {
                        mSwitchCloseCallback.onResponse(TIME_OUT_CODE,
                                "timeout");
                        mSwitchCloseCallback = null;
                    }
                    break;
                case MSG_WHAT_ACCELERATION_OPEN_TIME_OUT:
                    if (mAccelerationSwitchOpenCallback != null) {
                        mAccelerationSwitchOpenCallback
                                .onResponse(TIME_OUT_CODE, "timeout");
                        mAccelerationSwitchOpenCallback = null;
                    }
                    break;
                case MSG_WHAT_ACCELERATION_CLOSED_TIME_OUT:
                    if (mAccelerationSwitchCloseCallback != null) {
                        mAccelerationSwitchCloseCallback
                                .onResponse(TIME_OUT_CODE, "timeout");
                        mAccelerationSwitchCloseCallback = null;
                    }
                    break;
                case MSG_WHAT_GYRO_OPEN_TIME_OUT:
                    if (mGyroSwitchOpenCallback != null) {
                        mGyroSwitchOpenCallback
                                .onResponse(TIME_OUT_CODE, "timeout");
                        mGyroSwitchOpenCallback = null;
                    }
                    break;
                case MSG_WHAT_GYRO_CLOSED_TIME_OUT:
                    if (mGyroSwitchCloseCallback != null) {
                        mGyroSwitchCloseCallback
                                .onResponse(TIME_OUT_CODE, "timeout");
                        mGyroSwitchCloseCallback = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
