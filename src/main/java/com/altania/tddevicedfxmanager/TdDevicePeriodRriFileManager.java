/*
 * Fetches stress records from the connected device by having it send a period RRI file, parsing
 * that file, and returning the records as JSON to one pending callback. getStressData checks its
 * input and the device state, then stores the caller as mStressDataCallback and arms a 60-second
 * timeout on a lazily started HandlerThread. It then starts one of two transfer paths on
 * SyncNormalDataThreadPool, and both report to mPeriodFileCallBack. That callback reads and parses
 * the file on the pool, converts each record to StressData and deletes the file. A stored request
 * ends only through onResponse, which cancels the timeout, calls the stored callback once and
 * clears it.
 */
package com.altania.tddevicedfxmanager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.altania.constants.ProductUtil;
import com.altania.datatype.PeriodRriEntity;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.capability.CapabilityUtils;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.HiStressMetaData;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicedfxmanager.utils.ParsePeriodRriFileUtil;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdfitnessmgr.SyncNormalDataThreadPool;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TdDevicePeriodRriFileManager {
    private static final String TAG = "TdDevicePeriodRriFileManager";

    /**
     * Only the creation of instance in getInstance is done under this lock.
     */
    public static final Object lockObject = new Object();
    public static TdDevicePeriodRriFileManager instance;
    /**
     * Static slot for the one request in progress: non-null means a transfer is running, and
     * onResponse sets it back to null after delivering a result.
     */
    public static IBaseResponseCallback mStressDataCallback;

    /**
     * Timeout in milliseconds, 60 000, counted from the latest startTimeOut call.
     */
    private final static int STRESS_TIMEOUT = 60 * 1000;

    private final static int STRESS_TIME_OUT_MSG = 1001;


    /**
     * Started on the first getHandler call and then reused for every timeout message.
     */
    public HandlerThread mHandlerThread;

    public TdDevicePeriodRriFileManagerHandler mHandler;

    /**
     * Reports a timeout to the pending stress data callback.
     */
    public class TdDevicePeriodRriFileManagerHandler extends Handler {
        public TdDevicePeriodRriFileManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TdLogUtil.i(TAG, "handleMessage " + msg.what);
            // Any other message is only logged; the timeout ends the pending request with 9001.
            if (msg.what == STRESS_TIME_OUT_MSG) {
                onResponse(9001, "TIMEOUT_ERROR");
            }
        }
    }

    /**
     * The first call starts a HandlerThread named TAG and binds a new handler to its looper; later
     * calls return that same handler.
     */
    public final TdDevicePeriodRriFileManagerHandler getHandler() {
        if (mHandler == null) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mHandler = new TdDevicePeriodRriFileManagerHandler(mHandlerThread.getLooper());
        }
        return mHandler;
    }


    public static TdDevicePeriodRriFileManager getInstance() {
        synchronized (lockObject) {
            if (instance == null) {
                instance = new TdDevicePeriodRriFileManager();
            }
        }
        return instance;
    }

    /**
     * Calls the given callback directly for early errors, but for a valid request stores it so the
     * result arrives later through onResponse; for example startTime 100 and endTime 50 give code
     * 2 at once and nothing is stored.
     */
    public void getStressData(long startTime, long endTime, IBaseResponseCallback baseResponseCallback) {
        TdLogUtil.i(TAG, "Enter getStressData startTime:" + startTime + " endTime: " + endTime);
        if (baseResponseCallback == null) {
            TdLogUtil.e(TAG, "getStressData baseResponseCallback == null");
            return;
        }
        // Clears any armed timeout; if a request is already running, the busy branch below re-arms
        // it, so a repeated call restarts the 60-second window for the earlier caller.
        cancelTimeOut();

        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (deviceInfo == null) {
            TdLogUtil.e(TAG, "getStressData deviceInfo == null");
            baseResponseCallback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            // Ends any pending request with the same result, so a waiting earlier caller is
            // notified here too.
            onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }
        DeviceCapability capability = CapabilityUtils.getDeviceCapability();
        // With no capability information the support check is skipped and the request goes on.
        if (capability != null) {
            if (!capability.isSupportPressAutoMonitor()) {
                TdLogUtil.w(TAG, "no support press data");
                baseResponseCallback.onResponse(1003, "NOT_SUPPORT_ERROR");

                return;
            }
        }
        // A second caller gets 9003 and is not stored, so only the first caller receives the
        // eventual result.
        if (mStressDataCallback != null) {
            TdLogUtil.e(TAG, "getStressData mFitnessStatusCallback not null, progressing! ");
            baseResponseCallback.onResponse(9003, "stress_result_processing");
            startTimeOut();
            return;
        }


        // Both times must be positive and start must be strictly before end; an invalid range is
        // rejected without touching the stored callback.
        if (startTime <= 0 || endTime <= 0 || startTime >= endTime) {
            TdLogUtil.e(TAG, "getStressData parameter is invalid!");
            baseResponseCallback.onResponse(2, "PARAM_ERROR");
        } else {
            // Stored before the transfer starts so that a result arriving on another thread finds
            // the callback.
            mStressDataCallback = baseResponseCallback;
            startTimeOut();
            if (ProductUtil.checkRequestFileUsedSer44(deviceInfo)) {
                TdLogUtil.w(TAG, "getStressData by syncPeriodRriFileFromDeviceNew 5.44.x curDevInfo.productType = " + deviceInfo.getProductType());
                syncPeriodRriFileFromDeviceNew(startTime, endTime);
            } else {
                TdLogUtil.w(TAG, "getStressData by syncPeriodRriFileFromDevice 5.10.x");
                syncPeriodRriFileFromDevice(startTime, endTime);
            }
        }
    }

    public final void startTimeOut() {
        getHandler().sendEmptyMessageDelayed(STRESS_TIME_OUT_MSG, STRESS_TIMEOUT);
    }

    public final void cancelTimeOut() {
        getHandler().removeMessages(STRESS_TIME_OUT_MSG);
    }

    public final void syncPeriodRriFileFromDeviceNew(final long startTime, final long endTime) {
        // The cast keeps only the low 32 bits, so times above Integer.MAX_VALUE wrap to other
        // values.
        final int finalStartTime = (int) startTime;
        final int finalEndTime = (int) endTime;
        SyncNormalDataThreadPool.execute(TAG, new Runnable() {
            @Override
            public void run() {
                // Returning here reports nothing, so the request ends only when the 60-second
                // timeout fires.
                if (mPeriodFileCallBack == null) {
                    TdLogUtil.e(TAG, "syncPeriodRriFileFromDeviceNew mPeriodFileCallBack is null");
                    return;
                }
                TdDeviceConfigManager tddeviceConfigMgr = TdDeviceConfigManager.getInstance();
                tddeviceConfigMgr.startRequestFileWithTime("rrisqi_data.bin", 16, finalStartTime, finalEndTime, mPeriodFileCallBack);
            }
        });
    }

    public final void syncPeriodRriFileFromDevice(final long startTime, final long endTime) {
        SyncNormalDataThreadPool.execute(TAG, new Runnable() {
            @Override
            public void run() {
                // Describes the wanted file by type and time window with an empty record-id list;
                // the transfer reports back to mPeriodFileCallBack just like the other path.
                TransferFileInfo transferFileInfo = new TransferFileInfo();
                transferFileInfo.setType(4);
                transferFileInfo.setPriority(2);
                transferFileInfo.setSuspend(0);
                transferFileInfo.setTaskType(0);
                transferFileInfo.setRecordId(new ArrayList<Integer>(16));
                transferFileInfo.setStartTime((int) startTime);
                transferFileInfo.setEndTime((int) endTime);
                TdDeviceConfigManager deviceConfigMgr = TdDeviceConfigManager.getInstance();
                if (mPeriodFileCallBack == null) {
                    TdLogUtil.e(TAG, "mPeriodFileCallBack is null");
                    return;
                }
                deviceConfigMgr.getFile(transferFileInfo, mPeriodFileCallBack);
            }
        });
    }
    /**
     * Shared by both transfer paths; each outcome ends the pending request through onResponse.
     */
    public ITransferSleepAndDFXFileCallback.Stub mPeriodFileCallBack = new ITransferSleepAndDFXFileCallback.Stub() {
        @Override
        public void onSuccess(final int errcode, String errmsg, String extraMsg) throws RemoteException {
            TdLogUtil.i(TAG, "mPeriodFileCallBack() onSuccess");
            // keep only the file name of the transferred file
            int index = errmsg.lastIndexOf(File.separator);
            String tempStr = errmsg;
            if (index > -1) {
                tempStr = errmsg.substring(index + 1);
            }
            final String finalTransferDataContent = tempStr;
            // Reading and parsing run on the pool thread instead of the thread that delivered
            // onSuccess.
            SyncNormalDataThreadPool.execute(TAG, new Runnable() {
                @Override
                public void run() {
                    FileInputStream fis = null;
                    File file = null;
                    try {
                        TdLogUtil.w(TAG, "altania mPeriodFileCallBack finalTransferDataContent = " + finalTransferDataContent);
                        // A name without "rrisqi_data" is reported as success with code 0 and
                        // "no_stress_data", not as an error.
                        if (TextUtils.isEmpty(finalTransferDataContent) || !finalTransferDataContent.contains("rrisqi_data")) {
                            onResponse(0, "no_stress_data");
                            return;
                        }
                        TdLogUtil.i(TAG, "rri sync success");
                        File file1 = BaseApplication.getContext().getFilesDir();
                        // Only the file name is kept, so the file is always looked up in the app's
                        // files directory.
                        file = new File(file1, finalTransferDataContent);
                        String absPath = CommonUtil.filterFilePath(file.getCanonicalPath());
                        if (TextUtils.isEmpty(absPath)) {
                            onResponse(9000, null);
                            return;
                        }
                        // Reassigned so that the finally block deletes the file at the filtered
                        // path.
                        file = FileUtils.getFile(absPath);
                        fis = FileUtils.openInputStream(file);
                        PeriodRriEntity rriEntity = ParsePeriodRriFileUtil.parsePeriodInputStream(fis);
                        List<StressData> stressDataList = new ArrayList<StressData>();
                        // A null record list still produces code 0 with an empty JSON array "[]".
                        if (rriEntity.fetchPressDataList() != null) {
                            for (HiStressMetaData rriInfo : rriEntity.fetchPressDataList()) {
                                StressData stressData;
                                stressData = new StressData();
                                stressData.setScore(rriInfo.fetchStressScore());
                                stressData.setGrade(rriInfo.fetchStressGrade());
                                stressData.setStartTime(rriInfo.fetchStressStartTime());
                                stressData.setEndTime(rriInfo.fetchStressEndTime());
                                stressDataList.add(stressData);
                            }
                        }
                        Gson gson = new Gson();
                        onResponse(0, gson.toJson(stressDataList));
                        return;
                    } catch (FileNotFoundException e) {
                        TdLogUtil.i(TAG, "FileNotFoundException");
                        onResponse(9000, null);
                    } catch (IOException e) {
                        TdLogUtil.i(TAG, "IOException");
                        onResponse(9002, null);
                    } finally {
                        // Also runs on the early returns; after the empty-name return file is
                        // still null, so nothing is deleted.
                        closeStream(fis, file);
                    }
                }
            });
        }

        @Override
        public void onProgress(int errCode, String progress) throws RemoteException {

        }

        @Override
        public void onFailure(int errcode, String errmsg) throws RemoteException {
            TdLogUtil.i(TAG, "stress sync fail : ", errcode);
            // Error 144001 counts as "no data" with code 0; other codes are turned into local
            // codes and messages by ErrorConstants.
            if (144001 == errcode) {
                onResponse(0, "no_stress_data");
            } else {
                onResponse(ErrorConstants.getLocalCodeFromBTErrCode(errcode),
                        ErrorConstants.getBTErrMsgByCode(errcode));
            }
        }
    };

    /**
     * If close throws IOException, the delete step is skipped and the file stays on disk.
     */
    public final void closeStream(FileInputStream fis, File file) {
        try {
            if (fis != null) {
                fis.close();
            } else {
                TdLogUtil.w(TAG, "mPeriodFileCallBack() finally fis is null");
            }
            if (file != null) {
                boolean bool = file.delete();
                TdLogUtil.i(TAG, "delete result:", bool);
            }
            TdLogUtil.i(TAG, "mPeriodFileCallBack() finally close");
        } catch (IOException e) {
            TdLogUtil.e(TAG, "IOException");
        }
    }

    /**
     * Single point that ends a stored request; with no stored callback, for example after a
     * timeout already fired, later results are dropped.
     */
    public final void onResponse(int resultCode, Object response) {
        cancelTimeOut();
        if (mStressDataCallback != null) {
            mStressDataCallback.onResponse(resultCode, response);
            mStressDataCallback = null;
        }
    }
}
