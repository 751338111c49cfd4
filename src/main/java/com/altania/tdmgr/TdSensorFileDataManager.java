/*
 * Fetches accelerometer or PPG sensor history files from the connected wearable for a time window
 * and answers one registered callback, either with the copied file's path or with parsed samples
 * sent in packs. A request goes through getHistorySensorData, then one of the three startReq
 * methods, then the transfer stub's callbacks. On success the file is either handed over by path
 * or read by startReadFile and decoded by the acc or PPG parsers into mAcclist or mPpglist, which
 * buildJsonMsg splits into JSON packs. Every answer goes through responseAllCallback, which keys
 * the callback by device, module 44 and type 1, and restarts a ten-minute wait after each
 * non-final answer. The file fields, lists, lastProgress and the two static flags are singleton
 * state shared by all requests; the reset methods clear the file fields and lists before each
 * transfer.
 */
package com.altania.tdmgr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.altania.datatype.CommonDictFileDataHead;
import com.altania.datatype.CommonDictFileUtil;
import com.altania.datatype.DictAccData;
import com.altania.datatype.DictAccDataParent;
import com.altania.datatype.DictPpgData;
import com.altania.datatype.DictPpgDataParent;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonfilemgr.CommonFileRequestManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdcommonmodel.utils.FileUtil;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.utils.TdCallbackUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sensor数据包管理
 */
public class TdSensorFileDataManager extends TdBaseManager {
    /**
     * tag
     */
    private static final String TAG = "TdSensorFileDataManager";

    /**
     * Module number that, together with callback type 1, forms the key under which the single
     * client callback is cached, answered and timed out.
     */
    private static final int MODULE_ID = 44;

    /**
     * getHistorySensorData holds this lock while it registers the callback, records the device ID
     * and launches the transfer, so two callers cannot interleave those steps.
     */
    public static final Object LOCK = new Object();

    /**
     * Set from isNewMethod on every request that gets past the null-callback check; it is static,
     * so a later request overwrites it.
     */
    public static boolean sIsTianboVersion = false;

    /**
     * Read when a transfer succeeds, to choose between returning the file path and parsing the
     * file. It is static and set per request, so the value read at that moment comes from the most
     * recent request.
     */
    public static boolean sIsBackFilePath = false;


    /**
     * Full path of the last received acceleration file, as the transfer reported it; cleared by
     * resetAccFile.
     */
    public String mAccFilePath;

    /**
     * Text after the last separator of mAccFilePath. startReadFile opens the file by this name in
     * the app's private files directory, not by the full path.
     */
    public String mAccFileName;

    /**
     * Raw list of DictAccDataParent groups, one for each 338-byte group with at least one non-zero
     * sample; buildJsonMsg reads it by position and casts each entry.
     */
    public List mAcclist = new ArrayList<>();

    /**
     * Set true only after an acc file has been walked to its end without an exception, just before
     * the packs go out; resetAccFile sets it back to false.
     */
    public boolean mAccParseCompleted = false;

    /**
     * Full path of the last received PPG file; both the legacy and the type-46 transfers write it.
     */
    public String mPpgFilePath;

    /**
     * Name part of mPpgFilePath, used the same way as mAccFileName.
     */
    public String mPpgFileName;

    /**
     * Raw list of DictPpgDataParent groups filled by both PPG parsers. Legacy groups hold up to 15
     * triples; type-46 groups always hold 15 green values.
     */
    public List mPpglist = new ArrayList<>();

    /**
     * Set true when either PPG parser finishes walking its file; cleared by resetPpgFile.
     */
    public boolean mPpgParseCompleted = false;

    /**
     * Last percentage seen by any of the three progress listeners. It is shared by all transfer
     * kinds and the reset methods leave it alone. So if the previous transfer ended at 100 and a
     * new one reports 100, 0, 10, only 0 and 10 are sent as heartbeats.
     */
    public int lastProgress = 0;




    /**
     * 构造函数
     *
     * @param context context
     */
    public TdSensorFileDataManager(Context context) {
        super(context);
    }

    /**
     * 获得TdSensorFileDataManager单实例
     *
     * @return TdSensorFileDataManager单实例
     */
    public static TdSensorFileDataManager getInstance() {
        // Returns the instance that is created when ManagerHolder is first loaded; JVM class
        // initialization makes that creation happen once.
        return ManagerHolder.INSTANCE;
    }



    /**
     * Thread whose looper runs TdSensorFileDataManagerHandler; it is created together with
     * mHandler in getHandler.
     */
    public HandlerThread mHandlerThread;

    /**
     * Handler on mHandlerThread; responseAllCallback removes its pending 1001 message before every
     * answer.
     */
    public TdSensorFileDataManagerHandler mHandler;

    /**
     * Synchronized so that two threads calling at the same time for the first time cannot each
     * create a thread and a handler.
     */
    public final synchronized TdSensorFileDataManagerHandler getHandler() {
        // The handler thread is created lazily on first use and never stopped; the request's first
        // answer and the watch's first progress may both come here first.
        if (mHandler == null) {

            mHandlerThread = new HandlerThread("TdSensorFileDataManager");
            mHandlerThread.start();
            mHandler = new TdSensorFileDataManagerHandler(mHandlerThread.getLooper());
        }

        return mHandler;
    }

    @Override
    public Integer getModuleId() {
        return MODULE_ID;
    }

    @Override
    public void handleBaseHandlerMsg(Message msg) {
        // Base-class message hook. Message 1001 ends the request with code 9001 and that code's
        // default text, and finishes the callback.
        switch(msg.what) {
            // 超时处理
            case 1001:
                //返回超时错误码
                responseAllCallback(getCurrentDevId(), 9001,
                        ErrorConstants.getBTErrMsgByCode(9001));
                break;
        }
    }


    /**
     * 请求获取历史数据文件
     *
     * @param deviceId          未使用
     * @param devId             设备ID
     * @param dataType          数据类别
     * @param startTime         请求数据开始时间
     * @param endTime           请求数据结束时间
     * @param isNewMethod       是否按46类型请求ppg数据
     * @param isFilePath        是否直接返回文件路径
     * @param callback          请求回调
     */
    public void getHistorySensorData(String deviceId, String devId, int dataType,long startTime,long endTime,
                                                    boolean isNewMethod,boolean isFilePath,
                                                    final IBaseCommonCallback callback) {
        // A null callback makes the call a no-op: nothing is registered, no flag changes and no
        // answer is sent.
        if (callback == null) {
            TdLogUtil.w(TAG, "callback is null");
            return;
        }
        sIsTianboVersion = isNewMethod;
        sIsBackFilePath = isFilePath;
        TdLogUtil.i(TAG,"isNewMethod " + isNewMethod + " isFilePath " + isFilePath);
        // The window check works in seconds, so startTime and endTime are compared as seconds
        // since the epoch.
        long currentTimeStamp = System.currentTimeMillis()/1000;
        // Thirty days is 2,592,000 seconds; for example, at now = 1,700,000,000 the cutoff is
        // 1,697,408,000.
        long validTime = currentTimeStamp - 30 * 24 * 60 * 60;// 有效期30天

        // If either bound is at or before the cutoff, the request is answered with code 2 directly
        // on the callback. This happens before the callback is cached, so no wait is started.
        if(startTime <= validTime || endTime <= validTime){
            // 请求时间超出有效期
            callback.onResponse(2,
                    ErrorConstants.getBTErrMsgByCode(2));
            return;
        }

        // The bounds may arrive in either order: (500, 200) becomes the window 200..500. The
        // validity check above uses the raw values, which is fine because both must pass it.
        long beginTime = Math.min(startTime,endTime);
        long finishTime = Math.max(startTime,endTime);


        synchronized (LOCK) {
            TdLogUtil.i(TAG,"enter request file startTime : " + startTime + " endTime: " + endTime);

            // The key does not include dataType, so acc and PPG requests for one device share a
            // single callback slot.
            TdCallbackKey callbackKey = TdCallbackUtil.getCallbackKey(devId, getModuleId(), 1);
            // 添加回调
            int flag = TdCallbackUtil.cacheSingleCallbackToMap(callbackKey, callback);
            // Any non-zero result from caching the callback ends the call here, without starting a
            // transfer or sending an answer.
            if (flag != 0) {
                return;
            }

            // 记录现有设备ID
            mDevId = devId;
            // mDevId is stored just above because getCurrentDevId falls back to it when no device
            // is connected. The first wait is 10 minutes (600,000 ms), and every non-final answer
            // restarts it.
            TdCallbackUtil.startTimeOut(callbackKey, 10 * 60 * 1000);
            // 调用服务和接内接口
            switch (dataType) {
                case 900254: {
                    // The transfer is started first, then code 0 is sent without finishing, so the
                    // callback stays registered for progress, data packs and the final answer.
                    startReqFileAccData(beginTime,finishTime);
                    responseAllCallback(devId, 0,
                            ErrorConstants.getBTErrMsgByCode(0),false);
                }
                break;
                case 900255: {
                    // For 900255, isNewMethod chooses the type-46 file request over the legacy
                    // one; both continue the same way afterwards.
                    if(isNewMethod){
                        startReqFilePpgDataTYPE46(beginTime,finishTime);
                    }else{
                        startReqFilePpgData(beginTime,finishTime);
                    }

                    responseAllCallback(devId, 0,
                            ErrorConstants.getBTErrMsgByCode(0),false);
                }
                break;
                default: {
                    // Any other data type finishes the callback with 1003 and starts no transfer.
                    responseAllCallback(devId, 1003,
                            ErrorConstants.getBTErrMsgByCode(1003));
                    break;
                }
            }
        }
    }

    /**
     * 加速度数据文件
     */
    public final void startReqFileAccData(long beginTime, long finishTime) {
        //启动前，清除缓存
        resetAccFile();
        // resetAccFile has just cleared the cache entry, path, name and list. The file is
        // requested by name with type 22 and dictionary type 900254 for the window, and all
        // results arrive through the three methods of the stub below.
        TdDeviceConfigManager.getInstance().startRequestDictFileWithTime("td_sensor_acc_data.bin", 22, 900254,
                beginTime,finishTime,
                new ITransferSleepAndDFXFileCallback.Stub() {
                    // 错误回调
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        TdLogUtil.w(TAG, "requestFile errorCode:", errCode + ", FILE_TYPE = 900254");
                        // The transfer's own error code and message are forwarded and finish the
                        // callback; then the cached entry for this name and type is removed.
                        responseAllCallback(getCurrentDevId(), errCode, errMsg);
                        CommonFileRequestManager.getInstance().removeCachesByNameType("td_sensor_acc_data.bin",22);
                    }

                    // 进度回调
                    @Override
                    public void onProgress(int percentage, String msg) {
                        // The object is built on every report but is sent only when the percentage
                        // has changed.
                        JSONObject object = new JSONObject();
                        // Reports 10, 10, 25 produce two heartbeats (10 and 25); the repeated 10
                        // is only logged at debug level.
                        if (percentage != lastProgress) {
                            TdLogUtil.i(TAG, "requestFile percentage =", percentage + ", FILE_TYPE = 900254");
                            try {
                                // If a put fails, the object is still sent with whatever fields it
                                // already holds.
                                object.put("progress", percentage);
                                object.put("type", 900254);
                            } catch (Exception e) {
                                TdLogUtil.e(TAG, new Object[]{"onProgress back err", e.getMessage()});
                            }
                            // 用作心跳，不取消回调
                            responseAllCallback(getCurrentDevId(),
                                    300000,
                                    object.toString(), false);
                        } else {
                            TdLogUtil.d(TAG, "requestFile percentage =", percentage + ", FILE_TYPE = 900254");
                        }
                        // Updated after both branches, so the next report is always compared with
                        // the latest one.
                        lastProgress = percentage;
                    }

                    @Override
                    public void onSuccess(int dictType, String filePath, String password) {
                        TdLogUtil.i(TAG, "requestFile code :", dictType, 900254);
                        TdLogUtil.d(TAG, "requestFile data ", filePath, password);

                        // 默认分隔符是/，所以截取最后一个即可。
                        int startIndex = filePath.lastIndexOf(File.separator);

                        // With no separator the whole path is used as the name;
                        // "/data/files/acc.bin" gives "acc.bin".
                        String fileName = filePath;
                        if (startIndex > -1) {
                            fileName = filePath.substring(startIndex + 1);
                        }
                        TdLogUtil.d(TAG, " filePath = ", filePath + ", fileName = " + fileName);
                        // 回调文件路径记录
                        mAccFilePath = filePath;
                        // 回调文件名称记录
                        mAccFileName = fileName;
                        // Path mode hands the file over as it is. Otherwise startReadFile loads it
                        // by name from the app's private files directory and parses it.
                        if(sIsBackFilePath){
                            startResponseFilePathResult(filePath,fileName);
                        }else {
                            startReadFile(900254, mAccFilePath,
                                    mAccFileName);
                        }
                        // Removed after either branch has returned, so the parsing or copying has
                        // already finished with the file.
                        CommonFileRequestManager.getInstance().removeCachesByNameType("td_sensor_acc_data.bin",22);

                    }
                });
    }



    /**
     * ppg数据文件
     */
    public final void startReqFilePpgData(long beginTime, long finishTime) {
        //启动前，清除缓存
        resetPpgFile();
        // Same flow as the acc request, but with name td_sensor_ppg_data.bin, type 22 and
        // dictionary type 900255. Results land in the PPG fields, which the type-46 request also
        // uses.
        TdDeviceConfigManager.getInstance().startRequestDictFileWithTime("td_sensor_ppg_data.bin", 22, 900255,
                beginTime,finishTime,
                new ITransferSleepAndDFXFileCallback.Stub() {
                    // 错误回调
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        TdLogUtil.w(TAG, "requestFile errorCode:", errCode + ", FILE_TYPE = 900255");
                        responseAllCallback(getCurrentDevId(), errCode, errMsg);
                        CommonFileRequestManager.getInstance().removeCachesByNameType("td_sensor_ppg_data.bin", 22);
                    }

                    // 进度回调
                    @Override
                    public void onProgress(int percentage, String msg) {
                        JSONObject object = new JSONObject();
                        // As with acc, only a changed percentage is sent, tagged with type 900255;
                        // lastProgress is the same field the other listeners use.
                        if (percentage != lastProgress) {
                            TdLogUtil.w(TAG, "requestFile percentage =", percentage + ", FILE_TYPE = 900255");
                            try {
                                object.put("progress", percentage);
                                object.put("type", 900255);
                            } catch (Exception e) {
                                TdLogUtil.e(TAG, new Object[]{"onProgress back err", e.getMessage()});
                            }
                            // 用作心跳，不取消回调
                            responseAllCallback(getCurrentDevId(),
                                    300000,
                                    object.toString(), false);
                        } else {
                            TdLogUtil.d(TAG, "requestFile percentage =", percentage + ", FILE_TYPE = 900255");
                        }
                        lastProgress = percentage;
                    }

                    // 成功回调，因为只返回了文件路径，还需要校验并解析文件数据
                    @Override
                    public void onSuccess(int dictType, String filePath, String password) {
                        TdLogUtil.i(TAG, "requestFile code :", dictType, 900255);
                        TdLogUtil.d(TAG, "requestFile data ", filePath, password);

                        // 默认分隔符是/，所以截取最后一个即可。
                        int startIndex = filePath.lastIndexOf(File.separator);

                        String fileName = filePath;
                        if (startIndex > -1) {
                            fileName = filePath.substring(startIndex + 1);
                        }
                        TdLogUtil.i(TAG, "filePath = ", filePath + ", fileName = " + fileName);
                        // 回调文件路径记录
                        mPpgFilePath = filePath;
                        // 回调文件名称记录
                        mPpgFileName = fileName;
                        // The parse branch passes type 900255, which makes startReadFile pick the
                        // legacy PPG parser.
                        if(sIsBackFilePath){
                            startResponseFilePathResult(filePath,fileName);
                        }else {
                        startReadFile(900255, mPpgFilePath,
                                mPpgFileName);
                        }
                        CommonFileRequestManager.getInstance().removeCachesByNameType("td_sensor_ppg_data.bin", 22);

                    }
                });
    }


    /**
     * ppg数据文件 46
     */
    public final void startReqFilePpgDataTYPE46(long beginTime, long finishTime) {

        TdLogUtil.i(TAG, "startReqFilePpgDataTYPE46 startTime : " + beginTime + " endTime: " + finishTime);
        //启动前，清除缓存
        resetPpgFile();
        // Uses type 46 with dictionary type 1. The tag 1 is what startReadFile later switches on
        // to pick the type-46 parser.
        TdDeviceConfigManager.getInstance().startRequestDictFileWithTime("td_46_sensor_ppg_data.bin", 46, 1,
                beginTime,finishTime,
                new ITransferSleepAndDFXFileCallback.Stub() {
                    // 错误回调
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        TdLogUtil.w(TAG, "requestFile errorCode:", errCode + ", FILE_TYPE = 1");
                        responseAllCallback(getCurrentDevId(), errCode, errMsg);
                        CommonFileRequestManager.getInstance().removeCachesByNameType("td_46_sensor_ppg_data.bin", 46);
                    }

                    // 进度回调
                    @Override
                    public void onProgress(int percentage, String msg) {
                        JSONObject object = new JSONObject();
                        if (percentage != lastProgress) {
                            TdLogUtil.w(TAG, "requestFile percentage =", percentage + ", FILE_TYPE = 1");
                            try {
                                object.put("progress", percentage);
                                // Heartbeats from this transfer carry type 1, not the 900255 the
                                // client asked for.
                                object.put("type", 1);
                            } catch (Exception e) {
                                TdLogUtil.e(TAG, new Object[]{"onProgress back err", e.getMessage()});
                            }
                            // 用作心跳，不取消回调
                            responseAllCallback(getCurrentDevId(),
                                    300000,
                                    object.toString(), false);
                        } else {
                            TdLogUtil.d(TAG, "requestFile percentage =", percentage + ", FILE_TYPE = 1");
                        }
                        lastProgress = percentage;
                    }

                    // 成功回调，因为只返回了文件路径，还需要校验并解析文件数据
                    @Override
                    public void onSuccess(int dictType, String filePath, String password) {
                        TdLogUtil.i(TAG, "requestFile code :", dictType, 1);
                        TdLogUtil.d(TAG, "requestFile data ", filePath, password);

                        // 默认分隔符是/，所以截取最后一个即可。
                        int startIndex = filePath.lastIndexOf(File.separator);

                        String fileName = filePath;
                        if (startIndex > -1) {
                            fileName = filePath.substring(startIndex + 1);
                        }
                        TdLogUtil.i(TAG, "filePath = ", filePath + ", fileName = " + fileName);
                        // 回调文件路径记录
                        mPpgFilePath = filePath;
                        // 回调文件名称记录
                        mPpgFileName = fileName;
                        if(sIsBackFilePath){
                            startResponseFilePathResult(filePath,fileName);
                        }else {
                            // Tag 1 sends the file to the type-46 parser, but buildJsonMsg still
                            // sends its packs under 900255.
                            startReadFile(1, mPpgFilePath,
                                    mPpgFileName);
                        }
                        CommonFileRequestManager.getInstance().removeCachesByNameType("td_46_sensor_ppg_data.bin", 46);

                    }
                });
    }
    //直接返回了文件路径文件名
    public final void startResponseFilePathResult(String mPpgFilePath, String mPpgFileName) {

        //获取手机端filePath
        String dstPath = BaseApplication.getContext().getExternalCacheDir().getAbsolutePath() + File.separator + "wearable" +
                File.separator + "SDKData" + File.separator + mPpgFileName;

        // Copies into wearable/SDKData under the app's external cache directory and keeps the file
        // name. The parameters shadow the PPG fields of the same names, so acc files pass through
        // here as well, and reassigning the path below changes only the local value, not
        // mPpgFilePath.
        boolean copyResult = FileUtil.copyFile(mPpgFilePath, dstPath);
        if (copyResult) {
            // The source is deleted only after a successful copy; if the copy fails, the original
            // path is reported and the source stays where it is.
            boolean deleteResult = FileUtil.deleteFile(mPpgFilePath);
            TdLogUtil.i(TAG, "deleteOldFile:", deleteResult);
            mPpgFilePath = dstPath;
        }

        // The answer is a JSON object with filePath and fileName, sent with code 100000. It
        // finishes the callback, so no 200000 "finished" answer follows in this mode.
        JsonObject resultPathObject = new JsonObject();
        resultPathObject.addProperty("filePath", mPpgFilePath);
        resultPathObject.addProperty("fileName", mPpgFileName);
        TdLogUtil.i(TAG, "startResponseFileResult ", dstPath);
        responseAllCallback(getCurrentDevId(),
                100000, resultPathObject.toString(), true);


    }


    /**
     * 重置加速度文件相关数据
     */
    public final void resetAccFile() {
        // Called at the start of every acc transfer. It clears the cache entry, path, name, parsed
        // groups and completion flag, so nothing from an earlier file mixes into the new one.
        CommonFileRequestManager.getInstance().removeCachesByNameType("td_sensor_acc_data.bin",22);
        mAccFilePath = null;
        mAccFileName = null;
        mAcclist.clear();
        mAccParseCompleted = false;
    }

    /**
     * 重置Ppg文件相关数据
     */
    public final void resetPpgFile() {
        // Both the legacy PPG cache entry (type 22) and the type-46 PPG cache entry are cleared.
        CommonFileRequestManager.getInstance().removeCachesByNameType("td_sensor_ppg_data.bin",22);
        CommonFileRequestManager.getInstance().removeCachesByNameType("td_46_sensor_ppg_data.bin", 46);

        // Both PPG request kinds use the fields below, so whichever runs next clears what the
        // other left.
        mPpgFilePath = null;
        mPpgFileName = null;
        mPpglist.clear();
        mPpgParseCompleted = false;
    }




    /**
     * 读取并解析请求到的文件
     *
     * @param type      文件类型
     * @param filePath  文件路径
     * @param fileName  文件名
     */
    public final void startReadFile(final int type, String filePath , String fileName) {
        TdLogUtil.i(TAG, " startReadFile()"+filePath);
        // Set by any failure while opening or reading; it turns the rest of the method into a 9002
        // answer instead of a parse.
        boolean isJump = false;
        // 获取文件并解析，listObj为解析出来的内容
        ArrayList<byte[]> listObj = new ArrayList<>(16);
        // 创建输入流对象，用于读内部存储文件
        FileInputStream fileIn = null;

        // 根据文件名判断是否存在，并获取
        try {
            // A null name skips reading and leaves listObj empty, yet parsing still runs; for acc
            // that ends in the 9000 answer from startParseAccDataContent.
            if (fileName == null) {
                // 文件名为空时不读取，按空内容继续解析
                TdLogUtil.w(TAG, "read file is null");
            } else {
                TdLogUtil.i(TAG, new Object[]{
                        " readFile(),"
                                + " mDataContentLength = " + mContext.getFileStreamPath(fileName).length()});
                // The size comes from the name in the app's files directory; a missing file has
                // length 0 and fails later at openFileInput. Files above 200 MiB (209,715,200
                // bytes) are not loaded: their path is sent instead, and the method returns here
                // without deleting them.
                if(mContext.getFileStreamPath(fileName).length()>(200 * 1024 * 1024)){
                    startResponseFilePathResult(filePath,fileName);
                    TdLogUtil.w(TAG, " readFile over size , return path = "+mContext.getFileStreamPath(fileName).length());
                    return;
                }
                // openFileInput opens the file by name in the same private directory; a missing
                // file throws FileNotFoundException, which sets isJump.
                fileIn = mContext.openFileInput(fileName);
            }
        } catch (FileNotFoundException e) {
            TdLogUtil.e(TAG, new Object[]{" readFile(), getFile() FileNotFoundException.",
                    e.getMessage()});
            isJump = true;
        } catch (IOException e) {
            e.printStackTrace();
            TdLogUtil.e(TAG, new Object[]{" readFile(), getFile() IOException.",
                    e.getMessage()});
            isJump = true;
        } catch (Exception ex) {
            TdLogUtil.e(TAG, new Object[]{" readFile(), getFile() Exception.",
                    ex.getMessage()});
            isJump = true;
        }

        // 取缓存中的响应数据内容，放入Java对象中
        if (fileIn != null) {
            try {
                // 取缓存中的响应数据内容
                byte[] tmpByteArr = new byte[fileIn.available()];

                // The buffer is sized from available() and filled with a single read. The whole
                // file becomes the only entry in listObj, so each parser below sees at most one
                // array.
                int len = fileIn.available();
                // 读取缓存中的响应数据内容，放入Java对象中
                if (len <= tmpByteArr.length) {
                    fileIn.read(tmpByteArr, 0, len);
                }
                listObj.add(tmpByteArr);
            } catch (FileNotFoundException e) {
                isJump = true;
                TdLogUtil.e(TAG, new Object[]{" readFile(), getFile() FileNotFoundException.",
                        e.getMessage()});
            } catch (IOException e) {
                isJump = true;
                e.printStackTrace();
                TdLogUtil.e(TAG, new Object[]{" readFile(), getFile() IOException.",
                        e.getMessage()});
            } catch (Exception e) {
                isJump = true;
                TdLogUtil.e(TAG, new Object[]{" readFile(), getFile() Exception.",
                        e.getMessage()});
            } finally {
                // Only the file stream is passed; the other three slots are null.
                closeStream(null, fileIn, null, null);
            }
        }
        if (fileName != null) {
            // The private file is deleted by name after reading, even if the read failed; only the
            // oversize branch above skips this step.
            boolean isDeleteStateSuc = mContext.deleteFile(fileName);
            TdLogUtil.i(TAG, new Object[]{" readFile(), isDeleteStateSuc = " + isDeleteStateSuc
                    + ", listObj = " + listObj + ", listObj size = " + listObj.size()});
        }
        if (isJump) {

            // Failures to open or read are reported here with 9002 and finish the callback;
            // nothing is parsed.
            responseAllCallback(getCurrentDevId(), 9002,
                    ErrorConstants.getBTErrMsgByCode(9002));
        } else {
            // 解析文件
            switch (type) {
                // The type picks the parser: 900254 for acc, 900255 for legacy PPG, 1 for type-46
                // PPG. Any other value finishes with 9000.
                case 900254: {
                    startParseAccDataContent(listObj);
                    break;
                }
                case 900255: {
                    startParsePpgDataContent(listObj);
                    // The PPG branches also drop their cache entry here, after parsing; the
                    // transfer's onSuccess removes it again once this method returns.
                    CommonFileRequestManager.getInstance().removeCachesByNameType("td_sensor_ppg_data.bin", 22);
                    break;
                }
                case 1: {
                    startParsePpgDataContentType46(listObj);
                    CommonFileRequestManager.getInstance().removeCachesByNameType("td_46_sensor_ppg_data.bin", 46);
                    break;
                }
                default: {
                    responseAllCallback(getCurrentDevId(), 9000,
                            ErrorConstants.getBTErrMsgByCode(9000));
                }
            }
        }
    }



    /**
     * Feeds each array to the type-46 parser. listObj from startReadFile holds at most one array,
     * so at most one set of packs is sent.
     */
    public final void startParsePpgDataContentType46(ArrayList<byte[]> listObj) {
        int count = 0;
        for (byte[] oneFileContent : listObj) {
            TdLogUtil.i(TAG, new Object[]{"startParsePpgDataContent index " + count
                    + " - " + oneFileContent.length});
            count++;
            //开始解析。
            parsePpgDataContentType46(oneFileContent);
        }
    }

    /**
     * Type-46 layout: records made of a 28-byte head followed by detail bytes, with no file head
     * or dictionary-type check; the walk ends once startIndex reaches the array length.
     */
    public final void parsePpgDataContentType46(byte[] allContent) {
        TdLogUtil.d(TAG, new Object[]{"ParsePpgData Content "
                + (allContent != null ? allContent.length : -1)});
        try {
            int startIndex = 0;
            while (startIndex < allContent.length) {
                //开始解析文件头
                String tlvFileHead = CommonDictFileUtil
                        .getSubHexFromBytes(startIndex,
                                28,
                                allContent);
                startIndex += 28;
                TdLogUtil.i(TAG, "parsePageData Head ", tlvFileHead);

                CommonDictFileDataHead head = new CommonDictFileDataHead();
                try {

                    // The first eight hex characters of the head, after hexReverseOrderByByte, are
                    // parsed as the start time; characters 8 to 16 give the end time and 16 to 24
                    // the detail length. The rest of the head is kept as reserve text.
                    head.setStartTime(CommonUtil
                            .parseLongByRadix(HEXUtils
                                    .hexReverseOrderByByte(tlvFileHead
                                            .substring(0,
                                                    8))));

                    head.setEndTime(CommonUtil
                            .parseLongByRadix(HEXUtils
                                    .hexReverseOrderByByte(tlvFileHead
                                            .substring(8,
                                                    16))));
                    head.setDetailDataLen(CommonUtil
                            .parseIntByRadix(HEXUtils
                                    .hexReverseOrderByByte(tlvFileHead
                                            .substring(16,24))));
                    head.setReserve(tlvFileHead.substring(24));
                } catch (Exception ex) {
                    // A head that fails to parse is only logged; the walk goes on with whatever
                    // detail length the head object then reports.
                    TdLogUtil.e(TAG, new Object[]{"parsePageData Head err:"
                            , ex.getMessage()});
                }

                int detailDataLen= head.getDetailDataLen();
                TdLogUtil.i(TAG, "parsePageData Detail length ", detailDataLen);
                // Details of up to 654,000 bytes are parsed; a longer claimed length is logged and
                // skipped. Either way, startIndex then moves past that claimed length.
                if (detailDataLen <= 654000) {
                    //开始获取详情部分：
                    byte[] tlvDetailData = CommonDictFileUtil
                            .getSubBytesFromBytes(startIndex,
                                    detailDataLen, allContent);
                    //解析详情
                    parsePpgDetailDataType46(tlvDetailData);
                } else {
                    TdLogUtil.w(TAG, new Object[]{"parsePageData Detail err: "
                            , allContent.length - startIndex});
                }

                startIndex = startIndex+ detailDataLen;
            }


            // Reached only when the whole walk ran without throwing. The packs are sent under
            // 900255, the same code legacy PPG uses.
            mPpgParseCompleted = true;
            //回调
            buildJsonMsg(900255);

        } catch (Exception ex) {
            // Any exception skips buildJsonMsg and finishes with 9002. Groups already added stay
            // in mPpglist until the next resetPpgFile.
            TdLogUtil.e(TAG, new Object[]{"ParsePpgDataContent Err:", ex.getMessage()});
            responseAllCallback(getCurrentDevId(), 9002,
                    ErrorConstants.getBTErrMsgByCode(9002));
        }
    }

    public final void parsePpgDetailDataType46(byte[] tlvData) {
        int startIndex = 0;
        // Each group is 68 bytes: an 8-byte time followed by 15 four-byte values. For example, 680
        // detail bytes give 10 groups at offsets 0, 68, …, 612.
        int oneGroutLen =8+15*4;
        while (startIndex < tlvData.length) {
            byte[] oneGroup = CommonDictFileUtil
                    .getSubBytesFromBytes(startIndex,
                            oneGroutLen, tlvData, false);
            startIndex += oneGroutLen;
            //一组数据一组数据的获取。
            parsePpgOneGroupDataType46(oneGroup);
        }
        TdLogUtil.i(TAG, "ppg size " + mPpglist.size());
    }

    /**
     * There is no stop value here, unlike the legacy parser: all 15 green values are kept, so
     * every group is added to mPpglist.
     */
    public final void parsePpgOneGroupDataType46(byte[] oneGroup) {
        DictPpgDataParent ppgParent = new DictPpgDataParent();
        int startIndex = 0;

        // The time is taken from the first 8 bytes as hex, with the flag set, and parsed by
        // parseLongByRadix.
        String  ppgTimeStr = CommonDictFileUtil.getSubHexFromBytes(startIndex, 8,
                oneGroup, true);
        startIndex += 8;
        ppgParent.setTime(CommonUtil.parseLongByRadix(ppgTimeStr));

        List list = new ArrayList<>(15);

        for (int index = 0; index < 15; index++) {

            DictPpgData ppgData = new DictPpgData();
            // Each green value is the next 4 bytes as hex, parsed as a signed 4-byte number; the
            // other PPG channels stay unset.
            ppgData.setGreen2(CommonUtil
                    .parseIntByRadixWithSymbol(CommonDictFileUtil
                            .getSubHexFromBytes(startIndex, 4, oneGroup, true),
                            4));
            startIndex = startIndex+ 4;
            list.add(ppgData);
        }
        if (!list.isEmpty()) {
            ppgParent.setDataList(list);
            mPpglist.add(ppgParent);
        }

    }

    /**
     * Same as the type-46 loop, but it calls the legacy parser, which checks the file head first.
     */
    public final void startParsePpgDataContent(ArrayList<byte[]> listObj) {
        int count = 0;
        for (byte[] oneFileContent : listObj) {
            TdLogUtil.i(TAG, new Object[]{"startParsePpgDataContent index " + count
                    + " - " + oneFileContent.length});
            count++;
            //开始解析。
            parsePpgDataContent(oneFileContent);
        }
    }

    /**
     * Legacy layout: a 32-byte file head whose dictionary type must be 900255, followed by records
     * of a 32-byte data head, a summary part and a detail part; the data head gives the lengths of
     * the last two.
     */
    public final void parsePpgDataContent(byte[] allContent) {
        TdLogUtil.d(TAG, new Object[]{"ParsePpgDataContent "
                + (allContent != null ? allContent.length : -1)});
        try {

            //首先要确认文件头里的数据类型
            int startIndex = 0;

            String tlvFileHead = CommonDictFileUtil
                    .getSubHexFromBytes(startIndex,
                            32, allContent);
            startIndex += 32;
            // A wrong dictionary type finishes with 9002 and returns before anything is added to
            // mPpglist.
            if (CommonDictFileUtil.parseFileHead(tlvFileHead).getDictType() != 900255) {
                TdLogUtil.w(TAG, new Object[]{"not a ppg data file"});
                responseAllCallback(getCurrentDevId(), 9002,
                        ErrorConstants.getBTErrMsgByCode(9002));
                return;
            }
            TdLogUtil.d(TAG, "fileHeader " + tlvFileHead);

            while (startIndex < allContent.length) {
                //开始解析Data Head
                String tlvSummaryData = CommonDictFileUtil
                        .getSubHexFromBytes(startIndex,
                                32, allContent);
                startIndex = startIndex + 32;
                CommonDictFileDataHead dataHead = CommonDictFileUtil
                        .parseFileDataHead(tlvSummaryData);

                //开始获取汇总部分：
                String tlvSummary = CommonDictFileUtil
                        .getSubHexFromBytes(startIndex,
                                dataHead.getSummaryDataInfo().getDataLength(),
                                allContent);
                // The summary is turned into hex only for the debug log, but its length must still
                // be skipped to reach the detail.
                startIndex = startIndex + dataHead.getSummaryDataInfo()
                        .getDataLength();

                TdLogUtil.d(TAG, "tlvSummaryData " + tlvSummary);

                //开始获取详情部分：
                byte[] tlvDetailData = CommonDictFileUtil
                        .getSubBytesFromBytes(startIndex,
                                dataHead.getDetailDataLen(), allContent);

                parsePpgDetailData(tlvDetailData);

                // Skipping both lengths lands on the next data head. With a summary of 16 and a
                // detail of 376, one record spans 32 + 16 + 376 = 424 bytes.
                startIndex = startIndex + dataHead.getDetailDataLen();
            }

            mPpgParseCompleted = true;
            //回调
            buildJsonMsg(900255);

        } catch (Exception ex) {
            TdLogUtil.e(TAG, new Object[]{"ParsePpgDataContent Err:", ex.getMessage()});
            responseAllCallback(getCurrentDevId(), 9002,
                    ErrorConstants.getBTErrMsgByCode(9002));
        }
    }

    public final void parsePpgDetailData(byte[] tlvData) {
        int startIndex = 0;

        // 8 + 15 × 3 × 4 = 188. A 376-byte detail is cut into two groups, starting at offsets 0
        // and 188.
        int oneGroutLen =8+15*3*4;
        while (startIndex < tlvData.length) {
            byte[] oneGroup = CommonDictFileUtil
                    .getSubBytesFromBytes(startIndex,
                            oneGroutLen, tlvData, false);
            startIndex += oneGroutLen;
            //一组数据一组数据的获取。
            parsePpgOneGroupData(oneGroup);
        }
    }

    public final void parsePpgOneGroupData(byte[] oneGroup) {
        DictPpgDataParent ppgParent = new DictPpgDataParent();
        int startIndex = 0;

        // The first 8 bytes of the group, read as hex with the flag set, give the group's time.
        String ppgTimeStr = CommonDictFileUtil.getSubHexFromBytes(startIndex, 8,
                oneGroup,true);
        startIndex += 8;

        ppgParent.setTime(CommonUtil.parseLongByRadix(ppgTimeStr));

        TdLogUtil.d(TAG, "ppgTime " + ppgTimeStr, ppgParent.getTime());

        List list = new ArrayList<>(15);

        // A 188-byte group holds 15 triples; an all-zero or all -1 triple ends it earlier.
        for (int index = 0; index < 15; index++) {

            DictPpgData ppgData = new DictPpgData();
            // The three values of a triple are green2, IR and red, in that order, each the next 4
            // bytes parsed as a signed number.
            ppgData.setGreen2(CommonUtil
                    .parseIntByRadixWithSymbol(CommonDictFileUtil
                            .getSubHexFromBytes(startIndex, 4, oneGroup, true),
                            4));
            startIndex = startIndex + 4;

            ppgData.setIr(CommonUtil
                    .parseIntByRadixWithSymbol(CommonDictFileUtil
                            .getSubHexFromBytes(startIndex, 4, oneGroup, true),
                            4));
            startIndex = startIndex + 4;

            ppgData.setRed(CommonUtil
                    .parseIntByRadixWithSymbol(CommonDictFileUtil
                            .getSubHexFromBytes(startIndex, 4, oneGroup, true),
                            4));
            startIndex = startIndex + 4;

            //如果没数据了，就跳出循环
            if ((ppgData.getGreen2()==0&&ppgData.getIr()==0&&ppgData.getRed()==0)||
                    (ppgData.getGreen2()==-1&&ppgData.getIr()==-1&&ppgData.getRed()==-1)){
                break;
            }
            list.add(ppgData);
        }

        TdLogUtil.i(TAG, "ppg size " + list.size(),ppgTimeStr);
        // A group whose first triple is a stop triple adds nothing to mPpglist.
        if (!list.isEmpty()) {
            ppgParent.setDataList(list);
            mPpglist.add(ppgParent);
        }
    }

    public final void startParseAccDataContent(ArrayList<byte[]> listObj) {
        // An empty list finishes with 9000; this is the case a null file name in startReadFile
        // leads to.
        if (listObj.isEmpty()) {
            responseAllCallback(getCurrentDevId(), 9000,
                    ErrorConstants.getBTErrMsgByCode(9000));
        } else {
            int count = 0;
            for (byte[] oneFileContent : listObj) {
                TdLogUtil.i(TAG, new Object[]{"startParseAccDataContent index " + count
                        + " - " + oneFileContent.length});
                parseAccDataContent(oneFileContent);
                count++;
            }
        }
    }

    /**
     * Same layout and walk as the legacy PPG parser, except that the file head must carry
     * dictionary type 900254 and details go to parseAccDetailData.
     */
    public final void parseAccDataContent(byte[] oneFileContent) {
        TdLogUtil.d(TAG, new Object[]{"parseAccDataContent "
                + (oneFileContent != null ? oneFileContent.length : -1)});
        try {

            //首先要确认文件头里的数据类型
            int startIndex = 0;

            String tlvFileHead = CommonDictFileUtil
                    .getSubHexFromBytes(startIndex,
                            32, oneFileContent);
            startIndex += 32;
            // A wrong type finishes with 9002 before mAcclist is touched; the catch below answers
            // the same way for any exception during the walk.
            if (CommonDictFileUtil.parseFileHead(tlvFileHead).getDictType() != 900254) {
                TdLogUtil.w(TAG, new Object[]{"not a acc data file"});
                responseAllCallback(getCurrentDevId(), 9002,
                        ErrorConstants.getBTErrMsgByCode(9002));
                return;
            }

            while (startIndex < oneFileContent.length) {
                //开始解析Data Head
                String tlvSummaryData = CommonDictFileUtil
                        .getSubHexFromBytes(startIndex,
                                32, oneFileContent);
                startIndex = startIndex + 32;
                CommonDictFileDataHead dataHead = CommonDictFileUtil
                        .parseFileDataHead(tlvSummaryData);

                //开始获取汇总部分：
                String tlvSummary = CommonDictFileUtil
                        .getSubHexFromBytes(startIndex,
                                dataHead.getSummaryDataInfo().getDataLength(),
                                oneFileContent);
                startIndex = startIndex + dataHead.getSummaryDataInfo()
                        .getDataLength();

                TdLogUtil.d(TAG, "tlvSummaryData " +  tlvSummary);
                //开始获取详情部分：
                byte[] tlvDetailData = CommonDictFileUtil
                        .getSubBytesFromBytes(startIndex,
                                dataHead.getDetailDataLen(), oneFileContent);
                //解析详情
                parseAccDetailData(tlvDetailData);
                //处理下一个detail
                startIndex = startIndex + dataHead.getDetailDataLen();
            }

            mAccParseCompleted = true;
            //回调
            buildJsonMsg(900254);

        } catch (Exception ex) {
            TdLogUtil.e(TAG, new Object[]{"ParsePpgDataContent Err:", ex.getMessage()});
            responseAllCallback(getCurrentDevId(), 9002,
                    ErrorConstants.getBTErrMsgByCode(9002));
        }
    }

    public final void parseAccDetailData(byte[] tlvDetailData) {
        int startIndex = 0;
        //每次一组解析
        int oneGroutLen =8+55*2*3;
        // Groups are 8 + 55 × 2 × 3 = 338 bytes; a 676-byte detail gives two groups, at offsets 0
        // and 338.
        while (startIndex < tlvDetailData.length) {
            byte[] oneGroup = CommonDictFileUtil
                    .getSubBytesFromBytes(startIndex,
                            oneGroutLen, tlvDetailData, false);
            startIndex += oneGroutLen;
            //一组数据一组数据的获取。
            parseAccOneGroupData(oneGroup);
        }
    }

    public final void parseAccOneGroupData(byte[] oneGroup) {
        DictAccDataParent accParent = new DictAccDataParent();
        int startIndex = 0;
        // The first 8 bytes, read as hex with the flag set, give the group's time; 55 samples of
        // three signed 2-byte axes follow.
        String accTimeStr = CommonDictFileUtil.getSubHexFromBytes(startIndex, 8,
                oneGroup, true);
        startIndex += 8;
        accParent.setTime(CommonUtil.parseLongByRadix(accTimeStr));

        List list = new ArrayList<>(55);
        for (int index = 0; index < 55; index++) {
            DictAccData accData = new DictAccData();
            // x, y and z are read in that order, each the next 2 bytes parsed as a signed number.
            accData.setX(CommonUtil
                    .parseIntByRadixWithSymbol(CommonDictFileUtil
                            .getSubHexFromBytes(startIndex, 2, oneGroup, true),
                            2));
            startIndex = startIndex + 2;
            accData.setY(CommonUtil
                    .parseIntByRadixWithSymbol(CommonDictFileUtil
                            .getSubHexFromBytes(startIndex, 2, oneGroup, true),
                            2));
            startIndex = startIndex + 2;
            accData.setZ(CommonUtil
                    .parseIntByRadixWithSymbol(CommonDictFileUtil
                            .getSubHexFromBytes(startIndex, 2, oneGroup, true),
                            2));
            startIndex = startIndex + 2;
            // Only an all-zero triple ends the group; PPG also stops on all -1. If sample 21 is
            // (0, 0, 0), the group keeps 20 samples.
            if (accData.getX() == 0 && accData.getY() == 0 && accData.getZ() == 0) {
                break;
            }
            list.add(accData);
        }
        TdLogUtil.i(TAG, "acc size " + list.size(), accTimeStr);
        // A group whose first sample is all zero is dropped.
        if (!list.isEmpty()) {
            accParent.setDataList(list);
            mAcclist.add(accParent);
        }

    }

    /**
     * Splits the parsed groups of the given type into packs of 10 and sends each one with code
     * 100000 without finishing. Then it sends 200000 "finished", which finishes the callback. It
     * always returns true.
     */
    public final boolean buildJsonMsg(int type) {
        TdLogUtil.i(TAG, "buildJsonMsg", type);
        Integer code = 0;
        try {
            if (type == 900254) {
                int dataCount = mAcclist.size();
                // With no groups, 9000 "NO_DATA" finishes the callback and no packs are sent.
                if (dataCount <= 0) {
                    responseAllCallback(getCurrentDevId(), 9000, "NO_DATA", true);
                    TdLogUtil.w(TAG, new Object[]{"ERR_INFO_EMPTY", type});
                    return true;
                }
                //算出可切割次数
                int PACK_SIZE = 10;
                // ceil(count / 10): 23 groups make 3 packs with indexes 0 to 2, holding 10, 10 and
                // 3 groups, and each pack carries count 3.
                int loopCount = (int) Math.ceil(dataCount * 1.0f / PACK_SIZE);
                for (int index = 0; index < loopCount; index++) {
                    JsonObject dataObject = new JsonObject();
                    dataObject.addProperty("code", code);
                    dataObject.addProperty("count", loopCount);
                    dataObject.addProperty("index", index);
                    JsonArray splitAccArray = new JsonArray();
                    for (int loopIndex = 0; loopIndex < PACK_SIZE; loopIndex++) {
                        int position = loopIndex + index * PACK_SIZE;
                        // Stops filling the last, partial pack once the groups run out.
                        if (position >= dataCount) {
                            break;
                        }

                        DictAccDataParent oneGroupData = (DictAccDataParent) mAcclist.get(position);
                        if (null != oneGroupData) {
                            // The Gson instance excludes fields without the @Expose annotation, so
                            // only the data classes' annotated fields appear; a new Gson is built
                            // for every element.
                            JsonElement element = new GsonBuilder()
                                    .excludeFieldsWithoutExposeAnnotation().create()
                                    .toJsonTree(oneGroupData);
                            splitAccArray.add(element);
                        }
                    }

                    dataObject.add("accDatas", splitAccArray);
                    // Each pack is a non-final answer, so it pushes the 10-minute wait back again.
                    responseAllCallback(getCurrentDevId(), 100000, dataObject.toString(), false);
                }
                responseAllCallback(getCurrentDevId(), 200000, "finished", true);

            } else if (type == 900255) {
                // The PPG branch uses the same packing as acc, but reads mPpglist and puts the
                // groups under "ppgDatas".
                int dataCount = mPpglist.size();
                if (dataCount <= 0) {
                    responseAllCallback(getCurrentDevId(), 9000, "NO_DATA", true);
                    TdLogUtil.w(TAG, new Object[]{"ERR_INFO_EMPTY", type});
                    return true;
                }
                //算出可切割次数
                int PACK_SIZE = 10;
                // Same pack arithmetic as acc: 5 groups make one pack with index 0 and count 1.
                int loopCount = (int) Math.ceil(dataCount * 1.0f / PACK_SIZE);
                for (int index = 0; index < loopCount; index++) {
                    JsonObject dataObject = new JsonObject();
                    dataObject.addProperty("code", code);
                    //用作总共有多少包
                    dataObject.addProperty("count", loopCount);
                    //用作当前包的index，从0到n  index 从0开始，那么最大的index就是 loopCount -1
                    dataObject.addProperty("index", index);
                    JsonArray splitPpgArray = new JsonArray();
                    for (int loopIndex = 0; loopIndex < PACK_SIZE; loopIndex++) {
                        int position = loopIndex + index * PACK_SIZE;
                        if (position >= dataCount) {
                            break;
                        }

                        DictPpgDataParent oneGroupData = (DictPpgDataParent) mPpglist.get(position);
                        if (null != oneGroupData) {
                            JsonElement element = new GsonBuilder()
                                    .excludeFieldsWithoutExposeAnnotation().create()
                                    .toJsonTree(oneGroupData);
                            splitPpgArray.add(element);
                        }
                    }
                    dataObject.add("ppgDatas", splitPpgArray);
                    responseAllCallback(getCurrentDevId(), 100000, dataObject.toString(), false);
                }
                responseAllCallback(getCurrentDevId(), 200000, "finished", true);
             }

            TdLogUtil.i(TAG, "buildJsonMsg finished", type);

        } catch (Exception ex) {
            // An exception part-way through finishes with 9002, possibly after some packs have
            // already been sent.
            TdLogUtil.w(TAG, new Object[]{"build json str err:", ex.getMessage()});
            responseAllCallback(getCurrentDevId(), 9002, ErrorConstants.getBTErrMsgByCode(9002));
        }
        return true;
    }
    /**
     * 返回收集到的所有结果
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public final void responseAllCallback(String devId, int code, String msg) {
        // This short form always finishes the callback, so it is used for errors and timeouts.
        responseAllCallback(devId, code, msg, true);
    }

    /**
     * 返回收集到的所有结果
     *
     * @param code 错误码
     * @param msg  错误信息
     * @param needFinish 是否需要完成
     */
    public final void responseAllCallback(String devId, int code, String msg, boolean needFinish) {
        TdLogUtil.d(TAG, "response " + code);
        // 增加默认提示语句
        if (TextUtils.isEmpty(msg)) {
            // A null or empty message is replaced by the default text for the code, as
            // TextUtils.isEmpty treats both the same.
            msg = ErrorConstants.getBTErrMsgByCode(code);
        }

        // 停止超时等待
        getHandler().removeMessages(1001);

        TdCallbackKey callbackKey =
                TdCallbackUtil.getCallbackKey(devId, getModuleId(), 1);
        // The key is rebuilt from devId, module 44 and type 1, so it matches the cached callback
        // only when devId is the one the request was registered with; needFinish tells the util
        // whether this is the last answer.
        TdCallbackUtil.onResponseBaseCommonCallback(code, msg, callbackKey, needFinish ,false);

        // 启动超时等待
        if (!needFinish) {
            // Only non-final answers restart the wait, so every heartbeat, start answer or data
            // pack moves the deadline another 10 minutes away.
            TdCallbackUtil.startTimeOut(callbackKey, 10 * 60 * 1000);
        }
    }


    /**
     * 关闭输入流
     *
     * @param fileIn1 FileInputStream对象
     * @param fileIn2 FileInputStream对象
     * @param inputStream1 ObjectInputStream对象
     * @param inputStream2 ObjectInputStream对象
     */
    private void closeStream(FileInputStream fileIn1, FileInputStream fileIn2,
                             ObjectInputStream inputStream1, ObjectInputStream inputStream2) {
        // Each non-null stream is closed in its own try, so a failure on one does not stop the
        // others from being closed.
        if (fileIn1 != null) {
            try {
                fileIn1.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, "closeStream(), fileIn1.close(), IOException.");
            } finally {
                TdLogUtil.e(TAG, "closeStream(), IOException fileIn1.");
            }
        }

        if (fileIn2 != null) {
            try {
                fileIn2.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, "closeStream(), fileIn2.close(),IOException.");
            } finally {
                TdLogUtil.e(TAG, "closeStream(), IOException fileIn2.");
            }
        }

        if (inputStream1 != null) {
            try {
                inputStream1.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, "closeStream(), IOException inputStream1.");
            } finally {
                TdLogUtil.e(TAG, "closeStream(), IOException inputStream1.");
            }
        }

        if (inputStream2 != null) {
            try {
                inputStream2.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, "closeStream(), IOException inputStream2.");
            } finally {
                TdLogUtil.e(TAG, "closeStream(), IOException inputStream2.");
            }
        }
    }

    public String getCurrentDevId() {
        // Uses the identifier of the currently connected device when there is one; otherwise it
        // uses the ID recorded when the request started. Answers are keyed by this value.
        if (TdDeviceMgr.getInstance(mContext).getConnectDeviceInfoInner()!=null){
            return TdDeviceMgr.getInstance(mContext).getConnectDeviceInfoInner().getDeviceIdentify();
        }
        return mDevId;
    }

    /**
     * 通过内部静态类来维护单例
     */
    public static abstract class ManagerHolder {
        /**
         * 单实例对象
         */
        public static final TdSensorFileDataManager INSTANCE =
                new TdSensorFileDataManager(BaseApplication.getContext());
    }

    /**
     * Runs on mHandlerThread. Message 1001 is answered the same way as in handleBaseHandlerMsg:
     * 9001 with the default text, finishing the callback.
     */
    public class TdSensorFileDataManagerHandler extends Handler {
        public TdSensorFileDataManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base Handler implementation runs first; only message 1001 then gets an answer.
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    responseAllCallback(getCurrentDevId(), 9001,
                            ErrorConstants.getBTErrMsgByCode(9001));
                    break;
            }
        }
    }
}
