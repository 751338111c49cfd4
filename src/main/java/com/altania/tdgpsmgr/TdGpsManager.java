/*
 * Fetches per-workout GPS data from the connected device for a time window. getGpsData validates
 * its arguments, stores the caller's callback as the single pending request, and arms a 30-second
 * watchdog on a private handler thread. For coordinate type 0 it asks the workout record manager
 * for the records in that window. Each record's GPS file is then requested one at a time through
 * the file transfer queue, with the transfer callback starting the next request. Maps that still
 * hold entries after null values are removed are collected and returned as one JSON list once the
 * last record is done.
 */
package com.altania.tdgpsmgr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.altania.callback.TransferFileCallback;
import com.altania.filetransfertaskmanager.TdFileTransferTaskQueue;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdworkoutrecordmgr.TdWorkoutRecordManager;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecord;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecordStruct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TdGpsManager extends TdBaseManager {
    /**
     * Callback of the request in progress; non-null acts as the busy flag, and each path that
     * answers it sets it back to null so a later getGpsData call is accepted and late results are
     * dropped.
     */
    public IBaseResponseCallback getGpsDataCallback;
    public static final Object lockObject = new Object();
    public static TdGpsManager tdGpsManager;
    private static final String TAG = "TdGpsManager";
    /**
     * Id for the base-class timeout armed with startCallbackTimeOut and handled by
     * handleBaseHandlerMsg; separate from message 1, which goes to timeHandler.
     */
    private static final int MSG_GPS_TIME_OUT = 1001;

    public Handler timeHandler;
    public HandlerThread handlerThread;

    /**
     * Index of the next workout record to request; getWorkGpsData raises it after queueing a
     * transfer, and the transfer callback compares it with workOutTotalCount to decide whether to
     * continue.
     */
    public int workOutIndex;
    public int workOutTotalCount;

    public class TdGpsHandle extends Handler {
        public TdGpsHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TdLogUtil.i(TAG, "handleMessage msg.what=" + msg.what);
            // Only message 1, posted by getGpsData with a 30-second delay, is acted on; it reports
            // 9001 and frees the pending slot.
            if (msg.what == 1 && getGpsDataCallback != null) {
                TdLogUtil.e(TAG, "handleMessage get gps timeout message");
                getGpsDataCallback.onResponse(9001, "timeout");
                getGpsDataCallback = null;
            }
        }
    }

    public WorkoutRecord workoutRecord;
    public List workoutGpsDataResult = new ArrayList();

    public IBaseResponseCallback mBluetoothDataCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int errCode, Object objData) {
            // Null payloads and TLV timeouts are dropped without a reply.
            if (objData == null || TLVUtils.isTimeOut((byte[]) objData)) {
                TdLogUtil.i(TAG, "onResponse objData == null or isTimeout");
                return;
            }
            byte[] tlvData = (byte[]) objData;
            String data = HEXUtils.byteToHex(tlvData);
            TdLogUtil.info("02", 1, TAG, "getResult():", data);
            // The hex string has two characters per byte, so a payload of two bytes or fewer, e.g.
            // "0A01" (length 4), is rejected before the second byte is read at 2..4.
            if (data.length() <= 4) {
                TdLogUtil.e(TAG, "getResult received tlv error");
                return;
            }

            CommonUtil.getInt(data.substring(2, 4), 0, 16);
        }
    };

    @Override
    public Integer getModuleId() {
        // Module id under which the constructor registers mBluetoothDataCallback with the device
        // config manager.
        return 22;
    }

    public TdGpsManager(Context context) {
        super(context);
        TdDeviceConfigManager.getInstance().registerBaseResponseCallback(getModuleId(), mBluetoothDataCallback);
        // A dedicated looper lets the watchdog fire without blocking the calling thread.
        handlerThread = new HandlerThread("TdGpsManager");
        handlerThread.start();
        timeHandler = new TdGpsHandle(handlerThread.getLooper());
    }

    /**
     * Creates one shared instance lazily under lockObject, built with the application context.
     */
    public static TdGpsManager getInstance() {
        synchronized (lockObject) {
            if (tdGpsManager == null) {
                tdGpsManager = new TdGpsManager(BaseApplication.getContext());
            }
        }
        return tdGpsManager;
    }

    public void getGpsData(int coordinateType, long start, long end, IBaseResponseCallback baseResponseCallback) {
        TdLogUtil.i(TAG, "getGpsData enter " + "type:" + coordinateType + " startTime:" + start + " endTime:" + end);
        if (baseResponseCallback == null) {
            TdLogUtil.e(TAG, "getGpsData baseResponseCallback is null so return");
            return;
        }

        // 不支持负数，且start < end.
        if (start < 0 || end <= 0 || start >= end) {
            TdLogUtil.e(TAG, "getGpsData time is invalid.");
            baseResponseCallback.onResponse(2, "time is invalid");
            return;
        }

        // 坐标类型不为0、1、2、3时
        if (coordinateType < 0 || coordinateType > 3) {
            TdLogUtil.e(TAG, "getGpsData type is invalid.");
            baseResponseCallback.onResponse(2, "type is invalid");
            return;
        }

        // A request needs a connected device; otherwise 9998 is returned at once.
        if (TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner() == null) {
            TdLogUtil.e(TAG, "getGpsData deviceInfo == null");
            baseResponseCallback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }

        // A second caller gets 9003, and the pending request's base-class timeout is re-armed for
        // 5 seconds, so it reports 9001 through responseGpsData unless the transfer chain finishes
        // and cancels that timeout first.
        if (getGpsDataCallback != null) {
            TdLogUtil.e(TAG, "getGpsData getGpsDataCallback not null, progressing! ");
            baseResponseCallback.onResponse(9003, "BUSY_ERROR");
            startCallbackTimeOut(MSG_GPS_TIME_OUT, getGpsDataCallback, 5 * 1000L);
            return;
        }

        // State from any earlier request is reset before the watchdog is armed.
        getGpsDataCallback = baseResponseCallback;
        workoutRecord = null;
        workOutIndex = 0;
        workOutTotalCount = 0;
        workoutGpsDataResult.clear();
        // dealMessage removes this watchdog as soon as the record list arrives, so it covers only
        // the record query phase.
        timeHandler.sendEmptyMessageDelayed(1, 30000L);
        if (coordinateType == 0) {
            getWorkOut(start, end, baseResponseCallback);
        }
    }

    @Override
    public void handleBaseHandlerMsg(Message message) {
        if (MSG_GPS_TIME_OUT == message.what) {
            responseGpsData(9001, ErrorConstants.getBTErrMsgByCode(9001));
            return;
        }
    }

    public final void responseGpsData(int i, String s) {
        // The timeout is cancelled first so the same callback cannot be answered a second time by
        // the timer.
        cancelCallbackTimeOut(MSG_GPS_TIME_OUT);
        if (getGpsDataCallback != null) {
            getGpsDataCallback.onResponse(i, s);
            getGpsDataCallback = null;
        }
    }

    /**
     * 获取运动记录gps数据
     */
    public final void getWorkOut(final long startTime, final long endTime, final IBaseResponseCallback retFunc) {
        TdWorkoutRecordManager.getInstance().getWorkoutRecord(true, startTime, endTime, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errCode, Object objData) {
                // Removing the watchdog first means it cannot fire once any record-query result
                // has arrived, whether success or error.
                dealMessage();
                if (0 == errCode) {
                    if (objData == null || !(objData instanceof WorkoutRecord)) {
                        return;
                    }
                    workoutRecord = (WorkoutRecord) objData;
                    if (workoutRecord == null || workoutRecord.getWorkoutRecordCount() <= 0 || workoutRecord.getWorkoutRecordStructList() == null
                        || workoutRecord.getWorkoutRecordStructList().size() <= 0) {
                        // Only answers if retFunc still owns the pending slot, so a request that
                        // already timed out is not answered twice.
                        if (retFunc != null && getGpsDataCallback == retFunc) {
                            retFunc.onResponse(errCode, "no gps data");
                            getGpsDataCallback = null;
                        }
                        return;
                    }

                    // E.g. 3 records: indices 0, 1 and 2 are fetched in turn, each started by the
                    // previous transfer's callback.
                    workOutTotalCount = workoutRecord.getWorkoutRecordStructList().size();
                    TdLogUtil.i(TAG, "workOutTotalCount：" + workOutTotalCount);
                    workOutIndex = 0;
                    if (workOutIndex < workOutTotalCount) {
                        getWorkGpsData(workOutIndex, workoutRecord);
                    }
                } else {
                    if (retFunc != null && getGpsDataCallback == retFunc) {
                        retFunc.onResponse(errCode, objData);
                        getGpsDataCallback = null;
                    }
                }
            }
        });
    }

    /**
     * 根据运动记录获取运动gps数据
     */
    public final void getWorkGpsData(int workOutIndex, WorkoutRecord workoutRecord) {
        // Guards against an index past the end of the record list.
        if (workOutIndex >= workoutRecord.getWorkoutRecordStructList().size()) {
            return;
        }

        TransferFileInfo detailTransferFileInfo = new TransferFileInfo();
        List tList = new ArrayList();
        // Each transfer asks for exactly one record id.
        tList.add(((WorkoutRecordStruct) workoutRecord.getWorkoutRecordStructList().get(workOutIndex)).getWorkoutRecordId());

        detailTransferFileInfo.setType(1);
        detailTransferFileInfo.setGpsType(1);
        detailTransferFileInfo.setPriority(3);
        detailTransferFileInfo.setSuspend(0);
        detailTransferFileInfo.setTaskType(0);
        detailTransferFileInfo.setRecordId(tList);
        TdFileTransferTaskQueue.getInstance().getFile(detailTransferFileInfo, workOutTransferFileCallback);
        // index +1
        this.workOutIndex++;
    }

    public TransferFileCallback workOutTransferFileCallback = new TransferFileCallback() {
        @Override
        public void onResponse(int errCode, Object objData) {
            TdLogUtil.e(TAG, "workOutTransferFileCallback errCode:" + errCode);
            // Codes 0 and 10000 with an Object[] payload count as success; a failed record is
            // skipped and the chain goes on.
            if ((errCode == 0 || 10000 == errCode) && objData != null && objData instanceof Object[]) {
                handleDetailGpsSuccess((Object[]) objData);
            }

            // E.g. with 2 records, the first callback sees index 1 < 2 and requests record 1; the
            // second sees 2 and falls through to the final reply.
            if (workOutIndex < workOutTotalCount) {
                getWorkGpsData(workOutIndex, workoutRecord);
                return;
            }

            // With nothing collected, the reply is code 0 with "no gps data" if the last transfer
            // succeeded, otherwise the last transfer's error code and payload.
            if (workoutGpsDataResult.size() <= 0) {
                if (getGpsDataCallback != null) {
                    if (errCode == 0 || 10000 == errCode) {
                        getGpsDataCallback.onResponse(0, "no gps data");
                        getGpsDataCallback = null;
                    } else {
                        getGpsDataCallback.onResponse(errCode, objData);
                        getGpsDataCallback = null;
                    }
                }
                cancelCallbackTimeOut(MSG_GPS_TIME_OUT);
                return;
            }

            if (getGpsDataCallback != null) {
                // The collected maps are serialized to a JSON array with Gson.
                getGpsDataCallback.onResponse(0, new Gson().toJson(workoutGpsDataResult));
                getGpsDataCallback = null;
            }
            cancelCallbackTimeOut(MSG_GPS_TIME_OUT);
        }
    };

    public final void dealMessage() {
        if (timeHandler != null && timeHandler.hasMessages(1)) {
            timeHandler.removeMessages(1);
        }
    }

    /**
     * 处理详细数据文件
     */
    public final void handleDetailGpsSuccess(Object[] object) {
        // Only the first element of the transfer payload is read.
        if (!(object[0] instanceof Map)) {
            TdLogUtil.e(TAG, "handleDetailGpsSuccess object[0]  is not instanceof Map");
            return;
        }

        Map<String, Object> returnMap = (Map<String, Object>) object[0];
        Iterator<Map.Entry<String, Object>> it = returnMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            Object value = entry.getValue();
            // Null values are removed in place through the iterator, and a map left empty is not
            // added to the result.
            if (value == null) { // 删除无效数据
                it.remove();
            }
        }

        if (returnMap.size() > 0) {
            workoutGpsDataResult.add(returnMap);
        }
    }
}
