/*
 * Bridges app requests for workout data to a connected wearable over service 23 and returns the
 * device's replies to callers. getWorkoutRecord keeps one pending IBaseResponseCallback at a time,
 * starts a ten-second Timer and hands the time range to TdWorkoutRecordManagerHelper. Device bytes
 * come back through getResult, which either answers a background-GPS request directly or passes
 * the bytes to the helper. processWorkoutRecordCallback turns the shared statistic and pace lists
 * into JSON. Most answers to the pending request go through responseGpsWorkOutData, which clears
 * the callback so the next request can start. The other public methods cache IBaseCommonCallback
 * objects under keys built from device, service 23 and a command number, then send a command or
 * call the helper.
 */
package com.altania.tdworkoutrecordmgr;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;
import com.altania.tdservicesmgr.remote.utils.RemoteUtils;
import com.altania.tdworkoutrecordmgr.bean.LinkageOperation;
import com.altania.tdworkoutrecordmgr.bean.WorkRecordIndexPaceMapList;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecord;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecordPaceMap;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.utils.TdCallbackUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Workout Record manager.<br>
 */
public class TdWorkoutRecordManager extends TdBaseManager
        implements ParserInterface {
    /**
     * Log tag.
     */
    private static final String LOG_TAG = "Wear-TdWorkoutRecordManager";
    /**
     * Lock.
     */
    public static final Object INSTANCE_LOCK = new Object();
    /**
     * Instance.
     */
    public static TdWorkoutRecordManager instance = null;
    /**
     * Get Workout record callback.
     */
    public IBaseResponseCallback getWorkoutRecordCallback;
    /**
     * Context.
     */
    public Context mContext;
    /**
     * 运动记录结果集.
     */
    public List mRecordStatistics = new ArrayList<WorkoutRecord>(16);

    /**
     * 同步第几页统计信息.
     */
    public int mRecordStatisticStartIndex = 0;

    /**
     * 同步统计信息总页数.
     */
    public int mRecordStatisticTotalCount = 0;

    /**
     * 同步第几页Detail信息.
     */
    public int mRecordDetailStartIndex = 0;

    /**
     * 同步Detail信息总页数.
     */
    public int mRecordDetailTotalCount = 0;

    /**
     * 同步第几页配速信息.
     */
    public int mRecordPaceMapStartIndex = 0;

    /**
     * 同步配速总页数.
     */
    public int mRecordPaceMapTotalCount = 0;

    /**
     * 配速结果集.
     */
    public List mRecordIndexPaceMapLists = new ArrayList<WorkRecordIndexPaceMapList>(16);
    /**
     * 手表端后台获取GPS运动数据.
     */
    public boolean backgroundGps = false;
    /**
     * 请求数据定时器.
     */
    public Timer mDataSyncTimer = null;
    /**
     * 请求数据定时器任务.
     */
    public SyncTimerTask mSyncDataTask = null;

    /**
     * TdWorkoutRecordManager helper.
     */
    public TdWorkoutRecordManagerHelper tdWorkRecordManagerHelper;

    /**
     * Constructure method.
     */
    public TdWorkoutRecordManager() {
        super(BaseApplication.getContext());
        mContext = BaseApplication.getContext();
        // The helper is created only when the application context is non-null, and it receives
        // this manager so it can reach the fields shared with it.
        if (mContext != null) {
            tdWorkRecordManagerHelper = new TdWorkoutRecordManagerHelper(mContext, this);
        }
    }

    /**
     * Get instance.
     *
     * @return TdWorkoutRecordManager instance
     */
    public static TdWorkoutRecordManager getInstance() {
        // Lazy singleton: the check and the creation both run under INSTANCE_LOCK, so concurrent
        // first calls build only one manager.
        synchronized (INSTANCE_LOCK) {
            // 新建实例
            if (instance == null) {
                instance = new TdWorkoutRecordManager();
            }
            return instance;
        }
    }

    /**
     * 获取一段时间内的运动记录.
     *
     * @param backgroundGps           boolean data
     * @param startTime               Long start time
     * @param endTime                 Long end time
     * @param baseResponseCallback    IBaseResponseCallback callback
     */
    public void getWorkoutRecord(boolean backgroundGps, long startTime, long endTime,
                                 IBaseResponseCallback baseResponseCallback) {
        TdLogUtil.i(LOG_TAG, "enter getWorkoutRecord");
        // A null callback is dropped silently because there is nobody to report to, and no state
        // is changed.
        if (baseResponseCallback == null) {
            TdLogUtil.e(LOG_TAG, "getWorkoutRecord baseResponseCallback == null");
            return;
        }
        DeviceInfo deviceInfo = TdDeviceMgr
                .getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        // With no connected device the caller gets 9998 at once, and no pending callback is
        // stored.
        if (deviceInfo == null) {
            TdLogUtil.e(LOG_TAG, "getWorkoutRecord deviceInfo == null");
            baseResponseCallback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }
        // 已有查询在进行中，返回忙
        if (getWorkoutRecordCallback != null) {
            // Only one range query may be pending. The new caller is told 9003, and the earlier
            // callback gets a 5000 ms timeout under message 1001. handleBaseHandlerMsg answers
            // that timeout with 9001, and responseGpsWorkOutData cancels it.
            TdLogUtil.e(LOG_TAG, "getWorkoutRecord getWorkoutRecordCallback not null, progressing! ");
            baseResponseCallback.onResponse(9003, "BUSY_ERROR");
            startCallbackTimeOut(1001,
                    this.getWorkoutRecordCallback, 5000L);
            return;
        } else {
            // The callback is stored before the time check so that the failure below can answer
            // through the same field and then reset it.
            this.getWorkoutRecordCallback = baseResponseCallback;
        }
        this.backgroundGps = backgroundGps;

        // Rejects negative or empty ranges. For example, startTime 100 and endTime 100 fails
        // because startTime >= endTime, which gives code 2 with null data and frees the slot.
        if (startTime < 0 || endTime < 0 || startTime >= endTime) {
            TdLogUtil.e(LOG_TAG, "getWorkoutRecord time is invalid.");
            getWorkoutRecordCallback.onResponse(2, null);
            getWorkoutRecordCallback = null;
            return;
        }

        // The ten-second data timer starts before the helper sends the request, so the whole sync
        // is bounded. SyncTimerTask answers 9001 if nothing cancels it first.
        if (null != tdWorkRecordManagerHelper) {
            // 启动数据同步超时定时器
            startTimer("data");
            tdWorkRecordManagerHelper.getWorkoutRecord(startTime, endTime);
        }
    }

    /**
     * Get bt_fitness ModuleId.
     *
     * @return module id
     */
    @Override
    public Integer getModuleId() {
        // Same number as the literal service id 23 used in the commands and callback keys below.
        return 23;
    }

    /**
     * 处理handler超时消息.
     *
     * @param msg message
     */
    @Override
    public void handleBaseHandlerMsg(Message msg) {
        // Only message 1001 is handled. It is the callback timeout armed in getWorkoutRecord, and
        // it answers the pending caller with 9001 and that code's error text.
        switch (msg.what) {
            case 1001:
                responseGpsWorkOutData(9001,
                        ErrorConstants.getBTErrMsgByCode(9001));
                break;
        }
    }

    /**
     * 运动记录同步返回到APP端.
     *
     * @param errorCode code
     * @param data      workoutRecord
     */
    public final void responseGpsWorkOutData(int errorCode, Object data) {
        // Cancels the 1001 timeout, answers at most once and clears the field, so a new
        // getWorkoutRecord is no longer rejected as busy. Called with no pending callback, it only
        // cancels the timeout.
        cancelCallbackTimeOut(1001);
        if (null != getWorkoutRecordCallback) {
            getWorkoutRecordCallback.onResponse(errorCode, data);
            getWorkoutRecordCallback = null;
        }
    }

    /**
     * 接收设备返回的数据.
     *
     * @param deviceInfo info
     * @param result     result
     */
    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] result) {
        String byteToHex;
        // Null or timed-out replies are ignored here; in that case only the timers answer the
        // caller.
        if (result == null || TLVUtils.isTimeOut(result)) {
            TdLogUtil.i(LOG_TAG, "getResult isTimeout");
            return;
        } else {
            byteToHex = HEXUtils.byteToHex(result);
            TdLogUtil.i(LOG_TAG, "getResult():" + byteToHex);
        }

        // Requires more than four hex characters. If each byte becomes two characters, that is at
        // least three bytes, so result[1] and result[2] below are in range.
        if (null == byteToHex || byteToHex.length() <= 4) {
            TdLogUtil.i(LOG_TAG, "getResult received tlv error");
            return;
        }
        // 手表端后台获取的GPS运动数据
        if (result[1] == 7 && backgroundGps) {
            try {
                cancelTimer("data");
                // A third byte of 127 marks an error reply; its code is extracted and passed on
                // with null data.
                if (result[2] == 127) {
                    int errorCode = TdUnPackageUtil.getErrorCode(result);
                    TdLogUtil.e(LOG_TAG, "backgroundGps getWorkoutRecord return errorCode:" + errorCode);
                    getGpsWorkOutCallBack(errorCode, null);
                    return;
                }
                // Otherwise the TLV payload is parsed into one WorkoutRecord and returned with
                // code 0, and a parse failure maps to 9002. getGpsWorkOutCallBack also clears
                // backgroundGps.
                TLVFather back = TdUnPackageUtil.unGetTlvFather(result);
                getGpsWorkOutCallBack(0, TdUnPackageUtil.unTlvGetWorkoutRecord(back));
                return;
            } catch (TLVException e) {
                getGpsWorkOutCallBack(9002, null);
                TdLogUtil.e(LOG_TAG, "TLVException e:" + e.getMessage());
                return;
            }
        }

        if (null != tdWorkRecordManagerHelper) {
            // All other replies go to the helper, keyed by the identify of the device that sent
            // them.
            tdWorkRecordManagerHelper.processReplyData(deviceInfo.getDeviceIdentify(), result);
        } else {
            TdLogUtil.i(LOG_TAG, "tdWorkRecordManagerHelper is null");
        }

    }

    /**
     * 手表端后台获取GPS运动数据时，需要数据返回判断.
     *
     * @param errorCode code
     */
    public void processWorkoutRecordCallback(int errorCode) {
        TdLogUtil.i(LOG_TAG, "processWorkoutRecordCallback errorCode: " + errorCode);
        //timer
        cancelTimer("data");
        // If the callback was already answered, for example by a timeout, the result is dropped.
        if (getWorkoutRecordCallback == null) {
            TdLogUtil.e(LOG_TAG, "processWorkoutRecordCallback getWorkoutRecordCallback == null");
            return;
        }

        // Codes 0 and 100000 both count as success. A success with no statistics is reported as
        // 9000 rather than as an empty list.
        if (0 == errorCode || 100000 == errorCode) {
            TdLogUtil.i(LOG_TAG, "processWorkoutRecordCallback mRecordStatistics :" + mRecordStatistics.size());
            if (mRecordStatistics.size() <= 0) {
                // 没有运动记录时返回无数据错误码
                responseGpsWorkOutData(9000, ErrorConstants.getBTErrMsgByCode(9000));
                return;
            } else {
                backResultValue();
            }
        } else {
            // On any other code, partial data still wins: if either list holds entries the caller
            // gets code 0 with that data. Only when both lists are empty is the error code passed
            // through with its message.
            if (mRecordStatistics.size() > 0 || mRecordIndexPaceMapLists.size() > 0) {
                TdLogUtil.i(LOG_TAG, "processWorkoutRecordCallback have error mRecordStatistics:" + mRecordStatistics.size() + " mRecordIndexPaceMapLists:" + mRecordIndexPaceMapLists.size());
                backResultValue();
            } else {
                responseGpsWorkOutData(errorCode, ErrorConstants.getBTErrMsgByCode(errorCode));
            }
        }
        getWorkoutRecordCallback = null;
        TdLogUtil.i(LOG_TAG, "getWorkoutRecordCallback = null");
    }


    /**
     * Builds the success payload from the shared lists and answers the pending callback with code
     * 0, or with 9002 and the exception text if serialization fails. The lists are read as they
     * stand and are not cleared here.
     */
    public final void backResultValue() {
        TdLogUtil.i(LOG_TAG, "backResultValue method excute");
        // First strips, in place, the pace entries whose unit type is 1 from every index entry.
        // For example, unit types 0,1,1,0 leave the two entries with type 0. Null pace lists and
        // null entries are skipped.
        for (int i = 0; i < mRecordIndexPaceMapLists.size(); i++) {
            if (((WorkRecordIndexPaceMapList) mRecordIndexPaceMapLists.get(i)).getPaceMapList() != null) {
                for (Iterator<WorkoutRecordPaceMap> iter = ((WorkRecordIndexPaceMapList) mRecordIndexPaceMapLists.get(i)).getPaceMapList().iterator(); iter.hasNext(); ) {
                    WorkoutRecordPaceMap map = (WorkoutRecordPaceMap) iter.next();
                    if (map != null) {
                        // 去掉单位类型为1的配速
                        if (1 == map.getUnitType()) {
                            // Removal goes through the iterator, so the list can shrink while it
                            // is walked without a ConcurrentModificationException.
                            iter.remove();
                        }
                    }
                }
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Gson turns each list into a JSON string, and each is stored as a string value. The
            // outer object therefore carries them as escaped text, not as nested arrays.
            String workoutListJson = new Gson().toJson(mRecordStatistics);
            String pMapListJson = new Gson().toJson(mRecordIndexPaceMapLists);
            jsonObject.put("data_workout_list", workoutListJson);
            jsonObject.put("data_pace_list", pMapListJson);
            // RemoteUtils wraps the JSON together with the method name getWorkoutRecordStatistic,
            // and that wrapped string is the data given to the callback.
            String retValue = RemoteUtils.generateRetMap(jsonObject.toString(),
                    "getWorkoutRecordStatistic");
            responseGpsWorkOutData(0, retValue);
        } catch (Exception e) {
            TdLogUtil.e(LOG_TAG, "processWorkoutRecordCallback Exception: " + e.getMessage());
            responseGpsWorkOutData(9002, e.getMessage());
        }
    }

    /**
     * 用来单次获得所需信息.用来控制运动相关
     *
     * @param ssoid bandAddr
     */
    public void controlWorkout(String modulePath, String ssoid, String inParamString,
                               IBaseCommonCallback callback) {
        TdLogUtil.i(LOG_TAG, "controlWorkout");
        // Missing parameters default to 0, so a request without operateType fails the 1 to 4 check
        // below with code 2.
        Map<String, String> inParam = CommonUtil.parseReqInfoMap(inParamString);
        int workoutType = CommonUtil.getParamInt("workoutType", inParam, 0);
        int operateType = CommonUtil.getParamInt("operateType", inParam, 0);
        long operationTime = CommonUtil.getParamInt("operationTime", inParam, 0);
        // workoutType must lie in 0 to 255 and operateType in 1 to 4. Either failure answers
        // PARAM_ERROR and sends nothing to the device.
        if (workoutType < 0 || workoutType > 255) {
            TdLogUtil.w(LOG_TAG, "workoutType err", workoutType);
            TdCallbackUtil.onResponseBaseCommonCallback(2,
                    "PARAM_ERROR", callback);
            return;
        }
        if (operateType < 1 || operateType > 4) {
            TdLogUtil.w(LOG_TAG, "operateType err", operateType);
            TdCallbackUtil.onResponseBaseCommonCallback(2,
                    "PARAM_ERROR", callback);
            return;
        }
        // Operate type 1 first sends the report switch command with value 1 to this device.
        if (operateType == 1) {
            boolean sendRet = openOrCloseWorkoutReport(ssoid, 1);
            if (!sendRet) {
                TdLogUtil.e(LOG_TAG, "Failed to send 5.23.18 in setControlOperator.");
                TdCallbackUtil.onResponseBaseCommonCallback(1,
                        "ERROR", callback);
                return;
            }
        }
        // The callback is cached under device, module 23 and command 1, replacing any earlier one,
        // before the helper is called.
        TdCallbackUtil.cacheRelpaceCallbackToMap(
                TdCallbackUtil.getCallbackKey(ssoid, getModuleId(), 1), callback);
        // Type 1 stores a LinkageOperation for this device and asks the helper for the current
        // status. Types 2 to 4 go straight to setControlOperator with the parsed values.
        if (operateType == 1) {
            LinkageOperation linkageOperation = new LinkageOperation(workoutType, operateType,
                    operationTime, callback);
            tdWorkRecordManagerHelper.putLinkOperation(ssoid, linkageOperation);
            tdWorkRecordManagerHelper.getOperatorStatus(ssoid, callback);
        } else {
            tdWorkRecordManagerHelper.setControlOperator(ssoid, workoutType, operateType,
                    operationTime);
        }
    }

    /**
     * 用来打开或关闭运动详情上报.
     *
     * @param macAddr bandAddr
     * @param open    开关值
     */
    public boolean openOrCloseWorkoutReport(String macAddr, int open) {
        TdLogUtil.i(LOG_TAG, "openOrCloseWorkoutReport");
        // 1	string8	设置是否打开开关。0：关闭；1：打开。
        // 0x01	uint8	value
        int itemId = 0x01;
        // The request is one TLV item: tag 0x01, length 1, then the switch value. If intToHex
        // gives two digits per value, open = 1 yields the string 010101 and the bytes 01 01 01.
        int valueLength = 1;
        String paramId = HEXUtils.intToHex(itemId);
        String length = HEXUtils.intToHex(valueLength);
        String value = HEXUtils.intToHex(open);

        String req = paramId + length + value;
        DeviceCommand deviceCommand = new DeviceCommand();
        // The identify is set only when macAddr has the MAC format; otherwise the command is sent
        // without one.
        if (CommonUtil.stringIsMac(macAddr)) {
            deviceCommand.setIdentify(macAddr);
        }
        // Service 23, command 18. The data length is taken from the decoded bytes, not from the
        // hex string.
        deviceCommand.setServiceID(23);
        deviceCommand.setCommandID(18);
        byte[] data = HEXUtils.hexToBytes(req);
        deviceCommand.setDataContent(data);
        deviceCommand.setDataLength(data.length);

        // 发送运动特性交互命令
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(deviceCommand);

        // The command is handed to the device manager without waiting for a reply, so the result
        // is true whenever this point is reached.
        return true;
    }

    /**
     * 订阅运动实时数据.
     *
     * @param macAddress mac地址
     * @param callback   回调
     */
    public void subscribeWorkoutData(String macAddress, IBaseCommonCallback callback) {
        TdLogUtil.i(LOG_TAG, "subscribeWorkoutData");
        TdCallbackKey key = TdCallbackUtil.getCallbackKey(macAddress,
                23, 11);
        // Callbacks are cached as multiple under command 11. On a zero result the key gets a
        // 600000 ms (ten minute) timeout and an immediate code 0 response is sent for the key. A
        // non-zero result leaves the caller unanswered.
        int errCode = TdCallbackUtil.cacheMultCallbackToMap(key, callback);
        if (0 == errCode) {
            TdCallbackUtil.startTimeOut(key, 600000L);
            // 做一次订阅成功的callback返回
            TdCallbackUtil.onResponseBaseCommonCallback(0, key, false, true);
        }
    }

    /**
     * 取消订阅运动实时数据.
     *
     * @param macAddress mac地址
     * @param callback   回调
     */
    public void unSubscribeWorkoutData(String macAddress, IBaseCommonCallback callback) {
        TdLogUtil.i(LOG_TAG, "unSubscribeWorkoutData");
        TdCallbackKey unSubKey = TdCallbackUtil.getCallbackKey(macAddress,
                23, 11);
        // Removes the callbacks cached for command 11 on this device. The callback passed in is
        // used only to receive the removal's result code; it does not select what is removed.
        int errCode = TdCallbackUtil.removeBaseCommonCallback(unSubKey, true);
        TdCallbackUtil.onResponseBaseCommonCallback(errCode, callback);
    }

    /**
     * 查询运动历史数据详情.
     *
     * @param subModulePath 支持子模块
     * @param macAddress    mac地址
     * @param inParamString 输入参数
     * @param callback      回调
     */
    public void queryWorkoutDetailData(String subModulePath, String macAddress,
                                       String inParamString, IBaseCommonCallback callback) {
        Map<String, String> inParam = CommonUtil.parseReqInfoMap(inParamString);
        // The workout id comes from the code parameter and must be positive. count is read, but it
        // is only logged when negative and is never sent.
        int workoutId = CommonUtil.getParamInt("code", inParam);
        if (workoutId <= 0) {
            TdLogUtil.w(LOG_TAG, "workoutId param invalid");
            callback
                    .onResponse(2,
                            "PARAM_ERROR");
            return;
        }
        Integer workoutCount =
                CommonUtil.getParamInt("count", inParam, 0);
        if (workoutCount < 0) {
            TdLogUtil.w(LOG_TAG, "workoutCount param invalid, ignore", workoutCount);
        }
        TdCallbackKey key = TdCallbackUtil.getCallbackKey(macAddress, 23, 10);
        // The callback is cached as single under command 10. A non-zero result drops the request
        // without answering the new callback.
        int errCode = TdCallbackUtil.cacheSingleCallbackToMap(key, callback);
        if (0 != errCode) {
            TdLogUtil.e(LOG_TAG, "queryWorkoutDetailData err ignore", errCode);
            return;
        }
        tdWorkRecordManagerHelper.getWorkoutRecordDetail(macAddress, workoutId, 0);
    }

    /**
     * 查询运动状态.
     *
     * @param subModulePath 支持子模块
     * @param macAddress    mac地址
     * @param inParamString 输入参数
     * @param callback      回调
     */
    public void queryWorkoutStatus(String subModulePath, String macAddress,
                                   String inParamString, IBaseCommonCallback callback) {
        //queryWorkoutStatus接口没有参数
        TdCallbackKey key = TdCallbackUtil.getCallbackKey(macAddress,
                23, 3);
        // Same single-callback pattern under command 3; the status query takes no parameters.
        int errCode = TdCallbackUtil.cacheSingleCallbackToMap(key, callback);
        if (0 != errCode) {
            TdLogUtil.e(LOG_TAG, "queryWorkoutStatus err ignore", errCode);
            return;
        }
        tdWorkRecordManagerHelper.getOperatorStatus(macAddress, callback);
    }

    /**
     * 设备连接状态回调.
     *
     * @param deviceInfo 设备信息
     */
    public void onDeviceConnected(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            TdLogUtil.e(LOG_TAG, "Device or device info is null in onConnectStatusChanged.");
            return;
        }
        int deviceStatus = deviceInfo.getDeviceConnectState();
        // Only a connect state of 2 calls the helper; other states are ignored.
        if (deviceStatus == 2) {
            String bandMAC = deviceInfo.getDeviceIdentify();
            tdWorkRecordManagerHelper.onDeviceConnected(bandMAC);
        }
    }

    /**
     * 取消定时器.
     */
    public void cancelTimer(String type) {
        // Only the data type is handled. The task and the Timer are both cancelled and set to null
        // so that startTimer builds fresh ones, because a cancelled java.util.Timer cannot
        // schedule again.
        if ("data".equals(type)) {
            if (null != mSyncDataTask) {
                mSyncDataTask.cancel();
                mSyncDataTask = null;
                TdLogUtil.i(LOG_TAG, "mSyncDataTask cancel.");
            }

            if (null != mDataSyncTimer) {
                mDataSyncTimer.cancel();
                mDataSyncTimer = null;
                TdLogUtil.i(LOG_TAG, "mDataSyncTimer cancel.");
            }
        }
    }

    /**
     * 开始定时器.
     */
    public void startTimer(String type) {
        TdLogUtil.i(LOG_TAG, "startTimer. type: " + type);
        if ("data".equals(type)) {
            // Any running timer is cancelled first, so at most one data timeout is pending. The
            // new timer fires once, after 10 seconds.
            cancelTimer(type);
            mSyncDataTask = new SyncTimerTask(type);
            mDataSyncTimer = new Timer();
            mDataSyncTimer.schedule(mSyncDataTask, 10 * 1000);
        }
    }

    /**
     * 设置手表后台GPS的callback.
     *
     * @param errorCode   错误码
     * @param workoutData 运动记录
     */
    public final void getGpsWorkOutCallBack(int errorCode, WorkoutRecord workoutData) {
        // Answers the pending range query and clears backgroundGps, so later replies go to the
        // helper again.
        responseGpsWorkOutData(errorCode, workoutData);
        backgroundGps = false;
    }

    /**
     * 请求定时器的任务.
     */
    public class SyncTimerTask extends TimerTask {
        /**
         * 类型.
         */
        public String type;

        /**
         * 构造函数.
         *
         * @param type 类型
         */
        public SyncTimerTask(String type) {
            this.type = type;
        }

        /**
         * 执行.
         */
        @Override
        public void run() {
            // Runs on the Timer's own background thread, not on the caller's thread.
            TdLogUtil.i(LOG_TAG, "run. type: " + type);
            // 开始同步数据定时器超时
            if ("data".equals(type)) {
                // On expiry the pending caller gets 9001 with TIMEOUT_ERROR and background GPS
                // mode ends. getResult and processWorkoutRecordCallback cancel this timer when a
                // result arrives first.
                responseGpsWorkOutData(9001,
                        "TIMEOUT_ERROR");
                backgroundGps = false;
            }
        }
    }

}
