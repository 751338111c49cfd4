/*
 * Fetches ECG recordings from the connected wearable as a transferred file, parses its hex form
 * into an EcgDataBean, and reports it as Gson JSON. Results go either to the one pending history
 * caller or to every registered realtime listener. History requests enter through the public
 * getEcgDataWithTime, which claims the single mEcgHistoryCallback slot. Realtime requests start
 * when getResult sees a device notification; they ask for the last 60 seconds and retry with a
 * wider window on the handler thread when nothing could be read. Transfer, reading and parsing run
 * on SyncNormalDataThreadPool, while LOCK guards request setup and mRealtimeCallBackLock guards
 * the listener map. Parsing walks the hex string front to back, and each step cuts a piece whose
 * length is fixed or read from an earlier field, then passes the remainder on.
 */
package com.altania.tdecgmgr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonfilemgr.CommonFileRequestManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsmanager.DeviceStatusPackageMgr;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdecgmgr.datatype.EcgDataBean;
import com.altania.tdecgmgr.datatype.EcgDataPack;
import com.altania.tdecgmgr.datatype.EcgFileHeader;
import com.altania.tdfitnessmgr.SyncNormalDataThreadPool;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;
import com.altania.tdservicesmgr.remote.utils.RemoteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ohos.security.deviceauth.sdk.utils.LogUtil;

/**
 * Holds all request, retry and listener state as instance fields of the one instance returned by
 * getInstance; these fields are touched from callers, the pool thread and the handler thread.
 */
public class TdEcgManager extends TdBaseManager implements ParserInterface {
    private static final String TAG = "TdEcgManager";

    /**
     * Guards creation of sInstance and the whole setup part of getEcgDataWithTime, so a history
     * request's busy check and its claim of the slot happen as one step.
     */
    public static final Object LOCK = new Object();
    public static final Object REALTIME_LOCK = new Object();

    // 单例，创建时通过LOCK加锁
    public static TdEcgManager sInstance = null;

    /**
     * Monitor for every write to and iteration over mEcgRealtimeCallbackList, so
     * reportRealTimeEcgData does not iterate while a package registers or unregisters.
     */
    public final Object mRealtimeCallBackLock = new Object();

    /**
     * Maps an application package name to its realtime IBaseResponseCallback; a non-empty map is
     * what hasRealTimeListen treats as realtime listening being on.
     */
    public Map mEcgRealtimeCallbackList = new HashMap();

    /**
     * Dedicated thread whose Looper backs mHandler, so retry messages are handled there rather
     * than on the thread that sent them.
     */
    public HandlerThread mHandlerThread;

    public TdEcgDataManagerHandler mHandler;

    /**
     * Start of the realtime query window in epoch seconds; tryAgainRealtimeData moves it further
     * back on each retry.
     */
    public long mLastRealStartTime = -1;

    /**
     * End of the realtime query window in epoch seconds, reset to the current time at each
     * notification and each retry.
     */
    public long mLastEndListenTime = -1;

    /**
     * Set while processParseECGData walks its list; a second call during that time is answered
     * with 9003 instead of being parsed.
     */
    public boolean mIsProcessing = false;//是否在处理中

    /**
     * Retry counter for empty realtime reads; a new notification resets it and needTryAgain
     * compares it against 3.
     */
    public int mTryTimes = 0;//尝试次数

    /**
     * Shared by all realtime listeners; the most recent new registration decides whether data
     * points are decoded.
     */
    public boolean mRealDataNeedDataPoints = false;//实时数据是否解析ECG数据点

    public boolean mHistoryDataNeedDataPoints = false;//历史数据是否解析ECG数据点

    /**
     * Single slot for the pending history caller: non-null means a history request is in flight,
     * and further history requests get 9003 until responseHistoryCallback or the transfer success
     * handler clears it.
     */
    public IBaseResponseCallback mEcgHistoryCallback;

    /**
     * Application context that startReadFile uses to open the transferred file by name from the
     * app's private files directory.
     */
    public Context mContext= BaseApplication.getContext();

    /**
     * TdEcgManager 构造函数
     *
     * @param context Context
     */
    public TdEcgManager(Context context) {
        super(context);
        // Starts the handler thread right away, so retry messages sent later from the pool thread
        // have a Looper to run on.
        this.getHandler();
    }

    /**
     * 创建单例
     *
     * @return TdEcgManager
     */
    public static TdEcgManager getInstance() {
        // Creation happens under LOCK so that concurrent first calls build only one instance.
        synchronized (LOCK) {
            if (null == sInstance) {
                sInstance = new TdEcgManager(BaseApplication.getContext());
            }
            return sInstance;
        }
    }

    /**
     * 获取处理线程的Handler
     *
     * @return TdEcgDataManagerHandler TdEcgDataManagerHandler
     */
    public final TdEcgDataManagerHandler getHandler() {
        // Lazy start: the thread and handler are created on the first call, which the constructor
        // makes.
        if (mHandler == null) {
            mHandlerThread = new HandlerThread("TdEcgManager");
            mHandlerThread.start();
            mHandler = new TdEcgDataManagerHandler(mHandlerThread.getLooper());
        }
        return mHandler;
    }

    @Override
    public Integer getModuleId() {
        // Fixed module id returned through the TdBaseManager override.
        return 35;
    }

    /**
     * 接收DMS来的事件结果回调
     *
     * @param deviceInfo 关联设备
     * @param result     事件结果回调
     */
    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] result) {

        // A null or timed-out result carries no command, so the event is dropped before its bytes
        // are logged.
        if (result == null || TLVUtils.isTimeOut(result)) {
            TdLogUtil.i(TAG, "getResult isTimeout");
            return;
        }
        TdLogUtil.i(TAG, "getResult():", HEXUtils.byteToHex(result));
        String hex = HEXUtils.byteToHex(result);
        // Requires more than 4 hex characters, that is at least 3 bytes: 2 leading bytes before
        // the TLV body plus at least one TLV byte.
        if (hex.length() <= 4) {
            TdLogUtil.e(TAG, new Object[]{"getResult received tlv error"});
            return;
        }
        try {
            // The second byte is the command id; the TLV body starts after the first 2 bytes,
            // which is why the first 4 hex characters are cut off.
            byte cmd = result[1];
            TLVUtils tlvUtils = new TLVUtils();
            TLVFather father = tlvUtils.builderTlvList(hex.substring(4));
            List<TLV> tlvs = father.getTlvs();
            father.getTlvfathers();
            switch (cmd) {
                // Only command 13 is acted on; every other command is logged and ignored.
                case 13:
                    //心电数据有新数据写入
                    handleNewEcgNotify(tlvs);
                    break;
                default:
                    TdLogUtil.i(TAG, "getResult default" + cmd);
                    break;
            }
        } catch (TLVException e) {
            // Malformed TLV bytes are logged and the event is dropped without any callback.
            TdLogUtil.e(TAG, new Object[]{"getResult TLVException"});
        }
    }

    /**
     * 处理表带心电有新数据写入的通知。
     *
     * @param tlvList 通知中的TLV列表
     */
    public final void handleNewEcgNotify(List<TLV> tlvList) {
        TdLogUtil.d(TAG, "handleEcgNotify");
        if (tlvList == null) {
            TdLogUtil.e(TAG, new Object[]{"handleEcgNotify tlvList is null"});
            return;
        }
        for (TLV t : tlvList) {
            // Only tag 1 with a value starts a realtime request; each such TLV resets the retry
            // budget and asks for the 60 seconds ending now, so a notification at 1000 s gives the
            // window 940 to 1000.
            switch (CommonUtil.parseIntByRadix(t.getTag())) {
                case 1:
                    if (null != t.getValue()) {
                        // 开始了监听
                        mTryTimes = 0;
                        mLastEndListenTime = System.currentTimeMillis() / 1000;
                        mLastRealStartTime = mLastEndListenTime - 60L;
                        // This overwrites the start time that registerEcgCallback set, so the
                        // notification always decides the first window.
                        startRequestRealtimeData(mLastRealStartTime, mLastEndListenTime);
                    }
                    break;
                default:
                    TdLogUtil.w(TAG, new Object[]{"handleEcgNotify default"});
                    break;
            }
        }
    }

    /**
     * 重试逻辑，起始时间按重试次数向前推移
     */
    public final void tryAgainRealtimeData() {
        // The offset grows with the counter and is subtracted from the previous start, so the
        // window widens cumulatively: from a start of 940, retries 1, 2 and 3 move it to 880, 760
        // and 580, while the end moves to the current time each time.
        mTryTimes++;
        mLastEndListenTime = System.currentTimeMillis() / 1000;
        mLastRealStartTime -= mTryTimes * 60L;
        TdLogUtil.i(TAG, "tryAgainRealtimeData", mLastRealStartTime, mLastEndListenTime);
        startRequestRealtimeData(mLastRealStartTime, mLastEndListenTime);
    }

    /**
     * 开始请求实时数据
     *
     * @param startTimestamp 起始时间
     * @param endTimestamp   结束时间
     */
    public final void startRequestRealtimeData(long startTimestamp, long endTimestamp) {
        // Realtime data is only fetched while a listener is registered; otherwise the request is
        // skipped, and the retry chain stops with it.
        if (hasRealTimeListen()) {
            // Passing isHistory false leaves the history slot untouched. This callback only
            // receives the early rejections from getEcgDataWithTime (no device, invalid window),
            // while parsed results reach listeners through responseAllCallback.
            getEcgDataWithTime(startTimestamp, endTimestamp, mRealDataNeedDataPoints, new IBaseResponseCallback() {
                @Override
                public void onResponse(int resultCode, Object o) {
                    TdLogUtil.i(TAG, "startRequestRealtimeData onResponse : ", resultCode, o);
                    // Early rejections are forwarded to every realtime listener marked as not
                    // successful.
                    responseRealTimeCallback(false, resultCode, o);
                }
            }, false);
        } else {
            TdLogUtil.w(TAG, new Object[]{"startRequestRealtimeData not in listening"});
        }
    }

    /**
     * 取消注册ECG监听
     *
     * @param packageName 应用包名
     */
    public void unregisterEcgCallback(String packageName) {
        TdLogUtil.w(TAG, new Object[]{"unregisterEcgCallback.."});
        // Removing the last package empties the map, after which realtime requests and reports are
        // skipped.
        synchronized (mRealtimeCallBackLock) {
            mEcgRealtimeCallbackList.remove(packageName);
        }
    }


    /**
     * 注册ECG数据监听
     *
     * @param packageName      业务类型
     * @param needDataPoints   是否解析数据点
     * @param thirdPartyClient 回调函数
     */
    public void registerEcgCallback(String packageName,
                                    boolean needDataPoints,
                                    IBaseResponseCallback thirdPartyClient) {
        TdLogUtil.d(TAG, "registerEcgCallback. ", needDataPoints);
        // A package already present keeps its first callback and data-point setting; both branches
        // still answer 0 with "OPEN_OR_CLOSE_RESULT".
        if (!mEcgRealtimeCallbackList.containsKey(packageName)) {
            synchronized (mRealtimeCallBackLock) {
                mEcgRealtimeCallbackList.put(packageName, thirdPartyClient);
            }
            // The start time and data-point flag are shared fields, so each new registration
            // overwrites the values left by earlier listeners.
            mLastRealStartTime = System.currentTimeMillis() / 1000;
            mRealDataNeedDataPoints = needDataPoints;
            if (null != thirdPartyClient) {
                thirdPartyClient.onResponse(0, "OPEN_OR_CLOSE_RESULT");
            }
        } else {
            TdLogUtil.w(TAG, new Object[]{"registerEcgCallback. has already exist!"});
            if (null != thirdPartyClient) {
                thirdPartyClient.onResponse(0, "OPEN_OR_CLOSE_RESULT");
            }
        }
    }

    /**
     * 获取ECG历史数据
     *
     * @param startTimestamp   开始时间. 数据类型时间戳: UTC time 单位:秒
     * @param endTimestamp     结束时间. 数据类型时间戳: UTC time 单位:秒
     * @param needDataPoints   是否需要数据点信息
     * @param thirdPartyClient 第三方注册的回调
     */
    public void getEcgDataWithTime(long startTimestamp, long endTimestamp,
                                   boolean needDataPoints,
                                   IBaseResponseCallback thirdPartyClient) {
        // Public entry point that is always treated as a history request, so it competes for the
        // single history slot.
        this.getEcgDataWithTime(startTimestamp, endTimestamp, needDataPoints, thirdPartyClient, true);
    }

    /**
     * 获取ECG历史数据
     * 实现步骤:
     * 1、start request for file for current device
     * 2、includes 2 cases:
     * - Success: read and parse the transferred file, then report the result.
     * - Failed: report the error code.
     *
     * @param startTimestamp   开始时间. 数据类型时间戳: UTC time 单位:秒
     * @param endTimestamp     结束时间. 数据类型时间戳: UTC time 单位:秒
     * @param needDataPoints   是否需要数据点信息
     * @param thirdPartyClient 第三方注册的回调
     * @param isHistory        true is history, false is realtime
     */
    public final void getEcgDataWithTime(long startTimestamp, long endTimestamp,
                                    boolean needDataPoints,
                                    IBaseResponseCallback thirdPartyClient, boolean isHistory) {
        // Setup runs under LOCK; the transfer and parsing run later on the pool thread, after the
        // lock has been released.
        synchronized (LOCK) {
            // Cached ecg_data.bin copies are cleared first so the new transfer does not pick up an
            // earlier file.
            removeLastFileCache();
            String methodTag = isHistory ? "getHistoryEcgData :" : "getRealtimeEcgData :";
            TdLogUtil.i(TAG, "enter " + methodTag + " startTime : " + startTimestamp + " endTime: " + endTimestamp);
            if (thirdPartyClient == null) {
                TdLogUtil.e(TAG, new Object[]{methodTag + "baseResponseCallback == null "});
                return;
            }

            // The device is resolved now and captured for the pool task, which checks the same
            // captured value again.
            final DeviceInfo curDevInfo = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
            if (null == curDevInfo) {
                TdLogUtil.e(TAG, new Object[]{methodTag + " deviceInfo == null"});
                thirdPartyClient.onResponse(9998, "DEVICE_NOT_CONNECTED");
                mEcgHistoryCallback = null;
                return;
            }
            // A start of -1 is accepted whatever the end is; any other start must be positive and
            // before the end, so start 100 with end 50, or start 0, gets code 2.
            if ((startTimestamp >= endTimestamp || startTimestamp <= 0) && startTimestamp != -1) {
                TdLogUtil.e(TAG, new Object[]{methodTag + " parameter is invalid!"});
                thirdPartyClient.onResponse(2, "parameter is invalid");
                return;
            }
            // Only one history request runs at a time: a second one that arrives before the first
            // is answered gets 9003, and the first keeps its slot.
            if (isHistory && mEcgHistoryCallback != null) {
                TdLogUtil.e(TAG, new Object[]{methodTag + " mCoreSleepResultCallback not null, progressing! "});
                thirdPartyClient.onResponse(9003, "querying, try later!");
                return;
            }
            if (isHistory) {
                // The slot is claimed before the pool task runs, so a history call arriving during
                // the transfer already sees it as busy.
                mEcgHistoryCallback = thirdPartyClient;
                // Set only by the history request that takes the slot. The success handler reads
                // it later.
                mHistoryDataNeedDataPoints = needDataPoints;
            }

            final String finalMethodTag = methodTag;
            // The window is narrowed to int seconds for startRequestFileWithTime; a start of -1
            // passes through as -1.
            final int finalStartTimeFormat = (int) startTimestamp;
            final int finalEndTimeFormat = (int) endTimestamp;

            // The transfer request and everything after it run from SyncNormalDataThreadPool
            // rather than on the caller's thread.
            SyncNormalDataThreadPool.execute(TAG, new Runnable() {
                // Bare file name filled in by onSuccess from the transferred path.
                private String fileName = "";

                @Override
                public void run() {
                    if (curDevInfo != null) {
                        TdLogUtil.w(TAG, new Object[]{finalMethodTag + " by startRequestFileWithTime curDevInfo.productType = " + curDevInfo.getProductType()});

                        // An unsupported device gets 1003 "not support" through
                        // responseAllCallback instead of a transfer.
                        if (isSupportEcg(curDevInfo)) {
                            // 产品类型34使用文件类型8，其余使用24
                            final int fileType = curDevInfo.getProductType() == 34 ? 8 : 24;
                            // The file is requested by the fixed name ecg_data.bin, the same name
                            // that removeLastFileCache clears under both possible file types.
                            TdDeviceConfigManager.getInstance().
                                    startRequestFileWithTime("ecg_data.bin", fileType,
                                            finalStartTimeFormat, finalEndTimeFormat,
                                            new ITransferSleepAndDFXFileCallback.Stub() {
                                                @Override
                                                public void onFailure(int errorCode, String errorMessage) {
                                                    TdLogUtil.i(TAG, finalMethodTag + " TransferImagesFromDeviceFailed 22 errorCode:", errorCode + ", FILE_TYPE_ECG = " + fileType);
                                                    // A transfer failure skips file reading and reports
                                                    // the error code directly to the history caller or
                                                    // the realtime listeners.
                                                    responseAllCallback(false, errorCode, errorMessage, isHistory);
                                                }

                                                @Override
                                                public void onProgress(int percentage, String packageName) {
                                                    // Progress is only logged; callers hear nothing
                                                    // until success or failure.
                                                    TdLogUtil.w(TAG, new Object[]{finalMethodTag + " onFileTransferState 22 percentage =", percentage + ", FILE_TYPE_ECG = " + fileType});
                                                }

                                                @Override
                                                public void onSuccess(int totalSize, String dataContentPath, String autxPath) {
                                                    // 取路径中最后一个分隔符之后的部分作为文件名
                                                    TdLogUtil.i(TAG, finalMethodTag + " transfer successful :", totalSize + ", 22 FILE_TYPE_ECG = " + fileType);
                                                    TdLogUtil.d(TAG, finalMethodTag + " startRequestFileFinished dataContentPath = ", dataContentPath, autxPath);
                                                    int index = dataContentPath.lastIndexOf(File.separator);
                                                    fileName = index > -1 ? dataContentPath.substring(index + 1) : dataContentPath;
                                                    TdLogUtil.i(TAG, finalMethodTag + " filePath = ", dataContentPath + ", fileName = " + fileName);
                                                    // The history flag comes from the field set when
                                                    // this request took the slot; realtime uses the flag
                                                    // of the latest new registration.
                                                    boolean isNeed = isHistory ? mHistoryDataNeedDataPoints : mRealDataNeedDataPoints;
                                                    // totalSize is passed as the code argument, which
                                                    // startReadFile only reports when no file content
                                                    // could be read.
                                                    startReadFile(dataContentPath, fileName, totalSize, isNeed, isHistory);
                                                    // Clears the slot after the synchronous read and
                                                    // report; responseHistoryCallback normally clears it
                                                    // already when it answers.
                                                    if (isHistory) {
                                                        mEcgHistoryCallback = null;
                                                    }
                                                }
                                            });
                        } else {
                            TdLogUtil.w(TAG, new Object[]{finalMethodTag + " , current dev not support" + curDevInfo.getDeviceName() + curDevInfo.getProductType()});
                            TdLogUtil.w(TAG, new Object[]{finalMethodTag + "  onFailure() errorCode 1003,errorMessage current dev not support"});
                            responseAllCallback(false, 1003, "not support", isHistory);
                        }
                    } else {
                        TdLogUtil.w(TAG, new Object[]{finalMethodTag + " onFailure() device not connected!"});
                        responseAllCallback(false, 9998, "no device connected!", isHistory);
                    }
                }
            });
        }
    }


    /**
     * 检测是否支持ECG。
     *
     * @param curDevInfo 设备信息
     * @return true 支持
     */
    public final boolean isSupportEcg(DeviceInfo curDevInfo) {
        // Five product types are accepted directly; any other device is decided by
        // DeviceStatusPackageMgr from its device identify.
        int type = curDevInfo.getProductType();
        if (type == 34
                || type == 73
                || type == 81
                || type == 85
                || type == 91) {
            return true;
        }
        return DeviceStatusPackageMgr.isSupportEcg(curDevInfo.getDeviceIdentify());
    }

    public final void removeLastFileCache() {
        // Both cache entries are cleared because the requested file type depends on the product
        // type (8 or 24).
        CommonFileRequestManager.getInstance().removeCachesByNameType("ecg_data.bin", 24);
        CommonFileRequestManager.getInstance().removeCachesByNameType("ecg_data.bin", 8);
    }

    /**
     * 从缓存中读取数据文件
     *
     * @param filePath   file path
     * @param fileName   file name
     * @param code       if not 0, has error.
     * @param isNeedData true is need data point info
     * @param isHistory  true is history, false is realtime
     */
    public final void startReadFile(String filePath, String fileName, int code, boolean isNeedData, boolean isHistory) {
        TdLogUtil.i(TAG, " startReadFile(), needPointsData = $s  isHistory = $s", isNeedData, isHistory);

        // Holds at most one element, the whole file as a byte array; it stays empty when the name
        // is null or when opening or reading throws.
        final ArrayList<byte[]> ecgDataList = new ArrayList<>(16);
        FileInputStream fileIn = null;
        if (fileName != null) {
            try {
                TdLogUtil.i(TAG, new Object[]{" readFile(), mDataContentLength = " + mContext.getFileStreamPath(fileName).length()});
                // openFileInput opens by name inside the app's private files directory, so only
                // the last segment of filePath matters here.
                fileIn = mContext.openFileInput(fileName);
                // The buffer is sized from available() and filled by a single read call.
                byte[] temp = new byte[fileIn.available()];
                int zhan = fileIn.available();
                if (zhan <= temp.length) {
                    fileIn.read(temp, 0, zhan);
                }
                ecgDataList.add(temp);
            } catch (FileNotFoundException fileNotFoundException) {
                // Read errors are only logged; the empty list then drives either the retry or the
                // empty report.
                TdLogUtil.e(TAG, new Object[]{" readFile(), getFile() FileNotFoundException.", fileNotFoundException.getMessage()});
            } catch (IOException ioException) {
                ioException.printStackTrace();
                TdLogUtil.e(TAG, new Object[]{" readFile(), getFile() IOException."});
            } catch (Exception e) {
                TdLogUtil.e(TAG, new Object[]{" readFile(), getFile() Exception.", e.getMessage()});
            } finally {
                // Only the second stream slot is used here; the other three arguments are null.
                closeStream(null, fileIn, null, null);
            }
        }

        // Called even when reading failed, since the empty list is what triggers a retry or the
        // empty report.
        startParseECGDataContent(ecgDataList, code, isNeedData, isHistory);
    }

    /**
     * close stream
     *
     * @param fileIn1      fileIn1
     * @param fileIn2      fileIn2
     * @param ois1         ois1
     * @param ois2         ois2
     */
    public final void closeStream(FileInputStream fileIn1, FileInputStream fileIn2, ObjectInputStream ois1, ObjectInputStream ois2) {
        // Each stream is closed in its own try, so one failure does not stop the others; null
        // arguments are skipped.
        if (fileIn1 != null) {
            try {
                fileIn1.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, new Object[]{"closeStream(), fileIn1.close(), IOException."});
            } finally {
                TdLogUtil.e(TAG, new Object[]{"closeStream(), IOException fileIn1."});
            }
        }
        if (fileIn2 != null) {
            try {
                fileIn2.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, new Object[]{"closeStream(), fileIn2.close(),IOException."});
            } finally {
                TdLogUtil.e(TAG, new Object[]{"closeStream(), IOException fileIn2."});
            }
        }

        if (ois1 != null) {
            try {
                ois1.close();
            } catch (IOException ioe) {
                TdLogUtil.e(TAG, new Object[]{"closeStream(), IOException inputStream1."});

            } finally {
                TdLogUtil.e(TAG, new Object[]{"closeStream(), IOException inputStream1."});
            }
        }
        if (ois2 != null) {
            try {
                ois2.close();
            } catch (IOException ioe) {
                TdLogUtil.e(TAG, new Object[]{"closeStream(), IOException inputStream2."});

            } finally {
                TdLogUtil.e(TAG, new Object[]{"closeStream(), IOException inputStream2."});
            }
        }
    }

    public final void startParseECGDataContent(ArrayList ecgDataList, int code, boolean needDataPoints, boolean isHistory) {
        // On empty content, a realtime request with retries left schedules message 1002 on the
        // handler thread; otherwise the code is reported as a success with null data, which
        // responseAllCallback turns into empty EcgDataBean JSON.
        if (ecgDataList.size() == 0) {
            if (!isHistory && needTryAgain()) {
                TdLogUtil.i(TAG, "getRealtimeData is empty , chang start time, try again!");
                // 1002: 无数据，重试请求实时数据
                getHandler().sendEmptyMessage(1002);
            } else {
                responseAllCallback(true, code, null, isHistory);
            }
        } else {
            // Content that was read is parsed and reported with code 0.
            processParseECGData(0, ecgDataList, needDataPoints, isHistory);
        }
    }

    public final boolean needTryAgain() {
        // Retries are allowed while the counter is 0, 1 or 2, so an empty realtime read is retried
        // at most three times: the third retry raises the counter to 3, and a fourth empty result
        // is reported.
        return mTryTimes < 3;
    }

    /**
     * 开始解析ECG数据
     *
     * @param code       结果码
     * @param dataList   文件内容
     * @param isNeedData true is need data point info
     * @param isHistory  true is history, false is realtime
     */
    public void processParseECGData(int code, final ArrayList dataList, boolean isNeedData, boolean isHistory) {
        TdLogUtil.i(TAG, "enter processECGData", isNeedData);
        // A call that arrives while another is parsing is rejected with 9003, and its data is not
        // parsed.
        if (mIsProcessing) {
            TdLogUtil.w(TAG, new Object[]{"processECGData is running"});
            responseAllCallback(false, 9003, "processECGData is running", isHistory);
            return;
        }
        mIsProcessing = true;
        // Any queued message 1001 is removed before parsing begins.
        if (null != mHandler && mHandler.hasMessages(1001)) {
            mHandler.removeMessages(1001);
        }

        TdLogUtil.d(TAG, "start reading" + isHistory);

        // Each byte array is parsed and reported separately, so a caller gets one response per
        // element; startReadFile supplies a single element.
        for (Iterator iterator = dataList.iterator(); iterator.hasNext(); ) {
            byte[] b = (byte[]) iterator.next();

            TdLogUtil.d(TAG, "parseEcgDataBean index 0 - " + b.length);

            EcgDataBean bean = parseEcgDataBean(b, isNeedData, isHistory);
            if (bean != null) {
                // Only the @Expose fields of the bean go into the JSON string reported with code
                // 0.
                Gson gson = new GsonBuilder()
                        //不是@Expose注解则过滤
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();
                final String json = gson.toJson(bean);
                responseAllCallback(true, 0, json, isHistory);
            }
        }

        TdLogUtil.d(TAG, "end parseEcgDataBean" + isHistory);

        // The flag is reset only after every report has been delivered.
        mIsProcessing = false;
    }

    /**
     * 解析心电数据
     *
     * @param b          解析数据
     * @param needDataPoints true is need data point info
     * @param isHistory  true is history, false is realtime
     * @return EcgDataBean
     */
    public final EcgDataBean parseEcgDataBean(byte[] b, boolean needDataPoints, boolean isHistory) {
        TdLogUtil.i(TAG, "parseEcgDataBean ", needDataPoints, isHistory);
        String tag = "start parse  ---------------------------------------------------";
        int loop = 0;

        // Parsing works on the hex string of the file, two characters per byte, so every length
        // below is twice the byte count.
        String originHex = HEXUtils.byteToHex(b);
        LogUtil.info(TAG, "reading " + originHex.length());
        Log.w(TAG, tag);
        EcgDataBean dataBean = new EcgDataBean();
        //读取文件头
        Pair<String, String> pair = getFileHeadHex(originHex);
        // If the header fails to parse, getFileHeader stays null, getAuthPkgLenHex hands back the
        // whole remainder as the auth part, and no data pack is parsed.
        parseEcgFileHeader(dataBean, pair.first);

        //读取认证包
        Pair<String, String> authPair = getAuthPkgLenHex(dataBean, pair.second);
        parseEcgAuthPkg(dataBean, authPair.first);
        String dataPackHex = authPair.second;

        //读取数据包
        while (dataPackHex != null && dataPackHex.length() >= 128) {
            // Packs are read while at least 128 hex characters (64 bytes) remain; a null
            // remainder, left by a pack whose filter data was shorter than declared, also ends the
            // loop.
            TdLogUtil.i(TAG, new Object[]{"start parseEcgDataPack :" + (++loop) + " --- " + dataPackHex.length() + " ++++++++++++++++++++++++++++++++++++++++++++++++++++"});
            dataPackHex = parseEcgDataPack(dataBean, dataPackHex, needDataPoints);

            // Realtime parses only the first pack while history parses all of them, so a file with
            // three packs gives three EcgDataPack entries for history and one for realtime.
            if (!isHistory) {
                TdLogUtil.d(TAG, "end realtime parseEcgDataPack :" + loop + " ----------------------------------------------------");
                break;
            }
            TdLogUtil.d(TAG, "end parseEcgDataPack :" + loop + " ----------------------------------------------------");
        }

        return dataBean;
    }

    /**
     * 获取文件头
     *
     * @param originHex 原始hex
     * @return Pair
     */
    public final Pair<String, String> getFileHeadHex(String originHex) {
        TdLogUtil.d(TAG, "getFileHeadHex , enter");
        // The header is the first 64 hex characters, that is 32 bytes.
        return getCurrentHex(originHex, 64);
    }

    public final Pair<String, String> getCurrentHex(String originHex, int needToCutLength) {
        String currentHex;
        String leftHex;
        // Input that is too short comes back whole as the current piece with a null remainder, so
        // 50 characters with a cut of 64 give (those 50, null); callers treat the null remainder
        // as nothing left.
        if (originHex == null || originHex.length() < needToCutLength || needToCutLength < 0) {
            TdLogUtil.w(TAG, new Object[]{"getCurrentHex , not long enough " + needToCutLength});
            TdLogUtil.info("02", 1, TAG, new Object[]{"getDataHeadHex not long enough"});
            return new Pair<>(originHex, null);
        }

        try {
            currentHex = originHex.substring(0, needToCutLength);
            // When the input is exactly the cut length, the remainder is "" rather than null.
            leftHex = cutOriginHex(originHex, needToCutLength);
            Log.d(TAG, "getCurrentHex " + needToCutLength + "FFFF " + currentHex);
        } catch (Exception e) {
            TdLogUtil.w(TAG, new Object[]{"getCurrentHex , Error " + e.getMessage()});
            return new Pair<>(null, null);
        }

        return new Pair<>(currentHex, leftHex);
    }

    public final String cutOriginHex(String originHex, int currentHexLength) {
        // Returns an empty string when nothing is left after the cut.
        if (null == originHex || currentHexLength >= originHex.length()) {
            TdLogUtil.w(TAG, new Object[]{"cutOriginHex not long enough! " + currentHexLength});
            return "";
        }
        return originHex.substring(currentHexLength);
    }

    /**
     * ## 通用文件帧头分析
     * <p>
     * 格式:
     * 4B 内容长度
     * 2B 文件类型
     * 2B 版本
     * 1B 鉴权码长度
     * 其余为 reserve
     *
     * @param dataBean 解析保存对象
     * @param headHex  头hex
     */
    public final void parseEcgFileHeader(EcgDataBean dataBean, String headHex) {
        TdLogUtil.d(TAG, "parseEcgFileHead :" + headHex);

        if (headHex == null || headHex.isEmpty()) {
            return;
        }

        String holder;
        EcgFileHeader fileHeader = new EcgFileHeader();
        fileHeader.setRawVal(headHex);
        try {
            //获取内容长度
            holder = headHex;
            // Fields are cut in order as 8, 4, 4 and 2 hex characters; for example "0000012C",
            // "0018", "0001", "10" give a content length of 300, file type 24, version 1 and an
            // auth length of 16 bytes.
            String hexContentLen = holder.substring(0, 8);
            holder = holder.substring(8);
            long contentLen = Long.parseLong(hexContentLen, 16);
            TdLogUtil.d(TAG, "hexContentLen :" + hexContentLen + " == " + contentLen);
            fileHeader.setContentLength(contentLen);

            //获取文件类型
            String hexFileType = holder.substring(0, 4);
            holder = holder.substring(4);
            int fileType = Integer.parseInt(hexFileType, 16);
            TdLogUtil.d(TAG, "fileType :" + hexFileType + " == " + fileType);
            fileHeader.setFileType(fileType);

            //获取版本号
            String hexVersion = holder.substring(0, 4);
            holder = holder.substring(4);
            int version = Integer.parseInt(hexVersion, 16);
            TdLogUtil.d(TAG, "version :" + hexVersion + " == " + version);
            fileHeader.setVersion(version);

            //获取鉴权码
            String authLen = holder.substring(0, 2);
            holder = holder.substring(2);
            int authPkgLen = Integer.parseInt(authLen, 16);
            TdLogUtil.d(TAG, "authLen :" + authLen + " == " + authPkgLen);
            fileHeader.setAuthPkgLen(authPkgLen);

            //获取reserve
            fileHeader.setReserve(holder);

            TdLogUtil.info("02", 1, TAG, new Object[]{fileHeader.toString()});
            // The header is attached only after every field has parsed, so any exception leaves
            // the bean without a header.
            dataBean.setFileHeader(fileHeader);
        } catch (Exception e) {
            TdLogUtil.e(TAG, new Object[]{"parseEcgFileHead Err: " + e.getLocalizedMessage()});
        }
    }

    public final Pair<String, String> getAuthPkgLenHex(EcgDataBean dataBean, String originHex) {
        if (dataBean == null || dataBean.getFileHeader() == null) {
            return new Pair<>(originHex, null);
        }

        // The header gives the auth length in bytes, so it is doubled for hex: 16 bytes cut 32
        // characters.
        int needToCutLength = dataBean.getFileHeader().getAuthPkgLen() * 2;
        TdLogUtil.d(TAG, "getAuthPkgLenHex , enter");
        return getCurrentHex(originHex, needToCutLength);
    }

    /**
     * 解析鉴权包
     *
     * @param dataBean 数据对象
     * @param authHex  鉴权hex
     */
    public final void parseEcgAuthPkg(EcgDataBean dataBean, String authHex) {
        TdLogUtil.d(TAG, "parseEcgAuthPkg :" + authHex);

        if (authHex == null) {
            return;
        }

        String holder;
        holder = authHex;
        // The auth part is stored both as converted text and as raw hex.
        String authPkg = HEXUtils.hexToStringWithout(holder);
        TdLogUtil.d(TAG, "authPkg :" + authHex + " == " + authPkg);
        dataBean.setAuthPkg(authPkg);
        dataBean.setAuthPkgRawVal(authHex);
    }

    /**
     * 通用数据帧格式
     * 格式：
     * 4B 数据段开始采样时间
     * 4B 数据段结束采样时间
     * 4B ECG滤波数据长度
     * 32B 实时心律心电算法版本号
     * 4B 心律类型
     * 2B 平均心率
     * 2B reserve
     * 4B 用户症状
     * ECG滤波数据
     *
     * @param dataBean       解析对象
     * @param dataPackHex hex
     * @param needDataPoints 是否解析数据点
     * @return 剩余hex
     */
    public final String parseEcgDataPack(final EcgDataBean dataBean, String dataPackHex, boolean needDataPoints) {
        LogUtil.info(TAG, "parseEcgDataPack :" + dataPackHex);
        TdLogUtil.info("02", 1, TAG, new Object[]{"parseEcgDataPack", dataPackHex});

        EcgDataPack dataPack = new EcgDataPack();
        // A pack is a 44-byte head, an 8-byte rhythm block, a 4-byte symptom field, and then
        // filter data whose byte length comes from the head.
        Pair<String, String> headHexPair = getDataHeadHex(dataPackHex);
        parseEcgDataHead(dataPack, headHexPair.first);

        Pair<String, String> arrInfoHexPair = getArrhyInfoHex(headHexPair.second);
        parseEcgArrhyInfo(dataPack, arrInfoHexPair.first);

        Pair<String, String> filterDataListHexPair = getFilterDataListHex(dataPack,
                parseEcgUserSymptom(arrInfoHexPair.second, dataPack));
        // Without points the filter data is still cut off, so the next pack still starts at the
        // right place.
        if (needDataPoints) {
            parseFilterDataList(dataPack, filterDataListHexPair.first);
        } else {
            TdLogUtil.i(TAG, "parseEcgDataPack not need Points");
        }

        String nextPkgHex = filterDataListHexPair.second;
        // The pack is added even when some of its fields failed to parse.
        dataBean.getDataPack().add(dataPack);
        return nextPkgHex;
    }

    public final Pair<String, String> getDataHeadHex(String dataPackHex) {
        TdLogUtil.d(TAG, "getDataHeadHex enter");
        // 88 hex characters: 8 for the start time, 8 for the end time, 8 for the filter length and
        // 64 for the 32-byte version text.
        return getCurrentHex(dataPackHex, 88);
    }

    /**
     * 解析数据包头
     *
     * @param dataPack 数据对象
     * @param headHex  hex
     */
    public final void parseEcgDataHead(EcgDataPack dataPack, String headHex) {
        TdLogUtil.d(TAG, "parseEcgDataHead :" + headHex);
        TdLogUtil.info("02", 1, TAG, new Object[]{"parseEcgDataHead", headHex});

        try {
            String hexStartTime, hexEndTime, hexFilterDataLen, hexEcgVer;
            //获取起始时间
            String holder = headHex;
            hexStartTime = holder.substring(0, 8);
            holder = holder.substring(8);
            long startTime = Long.parseLong(hexStartTime, 16);
            TdLogUtil.d(TAG, "startTime :" + hexStartTime + " == " + startTime);
            dataPack.setStartTime(startTime);

            //获取结束时间
            hexEndTime = holder.substring(0, 8);
            holder = holder.substring(8);
            long endTime = Long.parseLong(hexEndTime, 16);
            TdLogUtil.d(TAG, "endTime :" + hexEndTime + " == " + endTime);
            dataPack.setEndTime(endTime);

            //获取滤波数据长度
            hexFilterDataLen = holder.substring(0, 8);
            holder = holder.substring(8);
            // Integer.parseInt accepts 8 hex digits only up to 7FFFFFFF; a larger value throws,
            // the exception is logged, and the version stays unset.
            int filterDataLen = Integer.parseInt(hexFilterDataLen, 16);
            TdLogUtil.d(TAG, "FilterDataLen :" + hexFilterDataLen + " == " + filterDataLen);
            dataPack.setEcgFilterDataLen(filterDataLen);

            //获取版本号
            hexEcgVer = holder.substring(0, 64);
            holder = holder.substring(64);

            String ecgVer = HEXUtils.hexToStringWithout(hexEcgVer);
            TdLogUtil.d(TAG, "ecgVer :" + hexEcgVer + " == " + ecgVer);
            dataPack.setEcgVersion(ecgVer);

            // Leftover characters after the 88 parsed ones only produce a warning.
            if (!holder.isEmpty()) {
                TdLogUtil.w(TAG, new Object[]{"parseEcgDataHead Err: Not fully resolved"});
            }
        } catch (Exception e) {
            // A null or short head throws inside the try, and every field after the failing one
            // stays unset.
            TdLogUtil.e(TAG, new Object[]{"parseEcgDataHead Err: " + e.getLocalizedMessage()});
        }
    }

    public final Pair<String, String> getArrhyInfoHex(String dataPackHex) {
        TdLogUtil.d(TAG, "getArrhyInfoHex enter");
        // 16 hex characters: 8 for the rhythm type, 4 for the average heart rate and 4 for
        // reserve.
        return getCurrentHex(dataPackHex, 16);
    }

    /**
     * 解析心律信息
     * 格式：4B 心律类型，2B 平均心率，其余为 reserve
     *
     * @param dataPack  数据对象
     * @param originHex 原始hex
     */
    public final void parseEcgArrhyInfo(EcgDataPack dataPack, String originHex) {
        TdLogUtil.d(TAG, "parseEcgArrhyInfo :" + originHex);
        TdLogUtil.info("02", 1, TAG, new Object[]{"parseEcgArrhyInfo", originHex});

        try {
            //获取心律类型
            String hexArrhyType, hexArrhyHeartRate;
            String holder = originHex;
            hexArrhyType = holder.substring(0, 8);
            holder = holder.substring(8);
            int arrhyType = Integer.parseInt(hexArrhyType, 16);
            TdLogUtil.d(TAG, "arrhyType :" + hexArrhyType + " == " + arrhyType);
            dataPack.setEcgArrType(arrhyType);

            //获取心率
            hexArrhyHeartRate = holder.substring(0, 4);
            holder = holder.substring(4);
            int arrhyHeartRate = Integer.parseInt(hexArrhyHeartRate, 16);
            TdLogUtil.d(TAG, "arrhyHeartRate :" + hexArrhyHeartRate + " == " + arrhyHeartRate);
            dataPack.setAverageHeartRate(arrhyHeartRate);
            // The last 4 hex characters are kept as raw reserve text.
            dataPack.setArrhyReserve(holder);
        } catch (Exception e) {
            TdLogUtil.e(TAG, new Object[]{"parseEcgArrhyInfo Err: " + e.getLocalizedMessage()});
        }
    }

    /**
     * 获取用户症状
     *
     * @param dataPackHex hex
     * @param dataPack 数据对象
     * @return hex
     */
    public final String parseEcgUserSymptom(String dataPackHex, EcgDataPack dataPack) {
        TdLogUtil.info("02", 1, TAG, new Object[]{"parseEcgUserSymptom", dataPackHex});
        String originHex = dataPackHex;
        try {
            //获取用户症状
            String hexUserSymptom = originHex.substring(0, 8);
            // The cut happens before parsing, so a non-hex value still advances past the field;
            // input that is null or shorter than 8 characters is returned unchanged.
            originHex = originHex.substring(8);
            long userSymptom = Long.parseLong(hexUserSymptom, 16);
            TdLogUtil.d(TAG, "userSymptom :" + hexUserSymptom + " == " + userSymptom);
            dataPack.setUserSymptom(userSymptom);
            dataPack.setUserSymptomRaw(hexUserSymptom);
        } catch (Exception e) {
            TdLogUtil.w(TAG, new Object[]{"parseEcgUserSymptom Error:", e.getMessage()});
        }
        return originHex;
    }

    public final Pair<String, String> getFilterDataListHex(EcgDataPack dataPack, String originHex) {
        TdLogUtil.d(TAG, "getFilterDataListHex enter");
        // The byte length from the head is doubled for hex, so 1000 bytes cut 2000 characters; if
        // fewer remain, getCurrentHex returns everything with a null remainder and pack parsing
        // stops.
        return getCurrentHex(originHex, dataPack.getEcgFilterDataLen() * 2);
    }

    /**
     * 解析算法过滤后数据
     *
     * @param dataPack 数据对象
     * @param originHex hex
     */
    public final void parseFilterDataList(EcgDataPack dataPack, String originHex) {
        TdLogUtil.info("02", 1, TAG, new Object[]{"parseFilterDataList", originHex});

        float[] f;
        // Each point is a 4-byte value, so 1000 bytes give 250 points; the array keeps that size
        // even if the hex runs short.
        int count = dataPack.getEcgFilterDataLen() / 4;
        Log.i(TAG, "parseFilterDataList :" + originHex.length() + " -- " + count);

        dataPack.setDataPointsCount(count);
        f = new float[count];
        int i = 0;
        try {
            for (; i < count; i++) {
                // A short tail is converted as a partial value and the loop stops; the remaining
                // slots keep their default 0.0.
                if (originHex.length() >= 8) {
                    f[i] = HEXUtils.unit32ToFloat(originHex.substring(0, 8));
                    originHex = originHex.substring(8);
                } else {
                    f[i] = HEXUtils.unit32ToFloat(originHex);
                    TdLogUtil.w(TAG, new Object[]{"parseFilterDataList early closure!!! index :" + i});
                    break;
                }
            }
        } catch (Exception e) {
            TdLogUtil.w(TAG, new Object[]{"parseFilterDataList error :" + e.getMessage()});
        } finally {
            // The array is stored even if conversion threw partway through.
            dataPack.setFilterDataPoints(f);
        }

        TdLogUtil.d(TAG, "parseFilterDataList end; count :" + count);
    }

    /**
     * 上报数据
     *
     * @param isSuccess      true is success
     * @param resultCode     结果错误码
     * @param resultData     content
     * @param isHistoryCache true is history, false is realtime
     */
    public final void responseAllCallback(boolean isSuccess, int resultCode, Object resultData, boolean isHistoryCache) {
        TdLogUtil.d(TAG, "responseAllCallback succ =  code =  his = ", isSuccess, resultCode, isHistoryCache);

        // A successful report without data becomes the JSON of an empty EcgDataBean, so callers
        // receive a JSON string rather than null.
        if (isSuccess && resultData == null) {
            Gson gson = new GsonBuilder()
                    //不是@Expose注解则过滤
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            resultData = gson.toJson(new EcgDataBean());
            TdLogUtil.e(TAG, new Object[]{"responseRealTimeCallback" + isSuccess + resultData});
        }
        //没有上传ecg文件，上报空数据
        if (resultCode == 144001) {
            Gson gson = new GsonBuilder()
                    //不是@Expose注解则过滤
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            resultData = gson.toJson(new EcgDataBean());
            TdLogUtil.e(TAG, new Object[]{"responseRealTimeCallback, file not exist. no data!!!!"});
            // Code 144001 is replaced by empty-bean JSON with code 100000, whether or not
            // isSuccess was set.
            resultCode = 100000;
        }
        if (isHistoryCache) {
            responseHistoryCallback(isSuccess, resultCode, resultData);
        } else {
            responseRealTimeCallback(isSuccess, resultCode, resultData);
        }
    }

    /**
     * 上报历史数据
     *
     * @param isSuccess  true is success
     * @param resultCode 结果错误码
     * @param resultData content
     */
    public final void responseHistoryCallback(boolean isSuccess, int resultCode, Object resultData) {
        TdLogUtil.d(TAG, "responseHistoryCallback", resultCode);
        // One response per history request: the slot is cleared after the callback, which also
        // frees it for the next request.
        if (null != mEcgHistoryCallback) {
            mEcgHistoryCallback.onResponse(resultCode, resultData);
            mEcgHistoryCallback = null;
        } else {
            TdLogUtil.i(TAG, "responseHistoryCallback() is null");
        }
    }

    /**
     * 上报实时数据
     *
     * @param isSuccess  true is success
     * @param resultCode 结果错误码
     * @param resultData content
     */
    public final void responseRealTimeCallback(boolean isSuccess, int resultCode, Object resultData) {
        TdLogUtil.d(TAG, "responseRealTimeCallback", resultCode);
        // With no listeners registered, the result is dropped.
        if (!hasRealTimeListen()) {
            TdLogUtil.w(TAG, new Object[]{"responseRealTimeCallback not realtime listen :", resultCode});
            return;
        }
        this.reportRealTimeEcgData(resultCode, resultData);
    }

    public final void reportRealTimeEcgData(int resultCode, Object resultData) {
        // The lock is held for the whole loop, so callbacks run under it and a register or
        // unregister call waits until they return.
        synchronized (mRealtimeCallBackLock) {
            if (mEcgRealtimeCallbackList.size() > 0) {
                for (Iterator iterator = mEcgRealtimeCallbackList.entrySet().iterator();
                     iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    TdLogUtil.e(TAG, new Object[]{"reportEcgData entryKey = " + (String) entry.getKey() + ", entryValue = " + entry.getValue()});
                    IBaseResponseCallback baseResponseCallback = (IBaseResponseCallback) entry.getValue();
                    if (null != baseResponseCallback) {
                        // Every listener gets the same code and a map built by
                        // RemoteUtils.generateRetMap from the data and the name reportEcgData.
                        baseResponseCallback.onResponse(resultCode,
                                RemoteUtils.generateRetMap(resultData, "reportEcgData"));
                    } else {
                        TdLogUtil.e(TAG, new Object[]{"reportEcgData, ECG data will be chucked away ."});
                    }
                }
            } else {
                TdLogUtil.e(TAG, new Object[]{"reportRealTimeEcgData, please register  Callback, otherwise data will be chucked away ."});
            }
        }
    }

    public final boolean hasRealTimeListen() {
        // True while at least one package is registered.
        return mEcgRealtimeCallbackList.size() > 0;
    }

    /**
     * TdEcgManager内部Handler
     */
    public class TdEcgDataManagerHandler extends Handler {

        /**
         * Built with mHandlerThread's Looper, so its messages run on that thread.
         */
        public TdEcgDataManagerHandler(Looper looper) {
            super(looper);
        }

        /**
         * 处理
         *
         * @param msg msg
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only 1002 is handled; startParseECGDataContent sends it after an empty realtime
            // read, and it starts the next retry with a widened window.
            switch (msg.what) {
                case 1002:
                    //无数据时重试请求实时数据
                    TdLogUtil.d(TAG, "handleMessage : " + msg.what);
                    tryAgainRealtimeData();
                    break;
                default:
                    TdLogUtil.w(TAG, new Object[]{"no support message : " + msg.what});
                    break;
            }

        }
    }
}
