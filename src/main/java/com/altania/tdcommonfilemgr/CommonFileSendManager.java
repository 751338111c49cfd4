/*
 * Checks a third-party app's file request on the phone and hands it to TdCommonFileMgr, then turns
 * the transfer callbacks back into responses on the caller's IBaseCommonCallback. Both public
 * entry points go through sendFile. They differ only by the file type (7 or 8) and by the item
 * label that is echoed in the progress JSON. sendFile stops at the first failed check and gives
 * one error response. Once the transfer is queued, responses arrive later from the AIDL stub: any
 * number of 300000 progress messages, then one final code.
 */
package com.altania.tdcommonfilemgr;

import android.text.TextUtils;

import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdcommonmodel.utils.FileUtil;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.utils.TdCallbackUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a whole file ("fileSendFile") or a configuration file ("configSendFile") of a third-party
 * app to the app's counterpart on the watch. The request JSON carries filePath, fileName,
 * fileCert (the file's CRC), fileDesc and destPkg. Progress is answered as 300000 with
 * {"item", "progress"}, the end as 0 or an error code.
 */
public class CommonFileSendManager {
    private static final String LOG_TAG = "CommonFileSendManager";

    private static final int FILE_TYPE_FILE = 7;

    private static final int FILE_TYPE_CONFIG = 8;

    /**
     * 50 MiB, which is 52,428,800 bytes; a file of exactly this length still passes the check
     * below.
     */
    private static final long MAX_FILE_SIZE = 50 * 1024 * 1024;

    private static final Object SINGLE_LOCK = new Object();

    private static volatile CommonFileSendManager sInstance;

    /**
     * Creates the single instance lazily under SINGLE_LOCK, so every caller shares one object; it
     * holds no per-request state.
     */
    public static CommonFileSendManager getInstance() {
        synchronized (SINGLE_LOCK) {
            if (sInstance == null) {
                sInstance = new CommonFileSendManager();
            }
            return sInstance;
        }
    }

    public void sendFileToDevice(String deviceId, String packageName, String reqInfo, IBaseCommonCallback callback) {
        sendFile(deviceId, packageName, reqInfo, FILE_TYPE_FILE, "fileSendFile", callback);
    }

    public void sendConfigFileToDev(String deviceId, String packageName, String reqInfo, IBaseCommonCallback callback) {
        sendFile(deviceId, packageName, reqInfo, FILE_TYPE_CONFIG, "configSendFile", callback);
    }

    private void sendFile(String deviceId, String packageName, String reqInfo, int fileType, final String item,
                          final IBaseCommonCallback callback) {
        Map map = CommonUtil.parseReqInfoMap(reqInfo);
        String filePath = CommonUtil.getParamString("filePath", map);
        // isFile is false for a directory, so folders are refused here with 144001, even though
        // TdCommonFileMgr could zip them.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            TdLogUtil.e(LOG_TAG, item + " file not exists");
            TdCallbackUtil.onResponseBaseCommonCallback(144001, "File path is empty or not exists", callback);
            return;
        }
        File file = new File(filePath);
        // An unreadable file answers 100004 with no message text.
        if (!file.canRead()) {
            TdCallbackUtil.onResponseBaseCommonCallback(100004, callback);
            return;
        }
        String fileCrc = FileUtil.getFileCRC(filePath);
        // A "-1" result from getFileCRC counts as a failure. Otherwise the CRC must equal fileCert
        // ignoring case, so "ab12" matches "AB12". A mismatch answers 9002, the same code used
        // when the watch rejects the file.
        if ("-1".equals(fileCrc) || !fileCrc.equalsIgnoreCase(CommonUtil.getParamString("fileCert", map))) {
            TdLogUtil.e(LOG_TAG, item + " file crc does not match");
            TdCallbackUtil.onResponseBaseCommonCallback(9002, "File has changed, please confirm", callback);
            return;
        }
        if (file.length() > MAX_FILE_SIZE) {
            TdCallbackUtil.onResponseBaseCommonCallback(1004, "The file size exceeds the limit.", callback);
            return;
        }
        String fileName = CommonUtil.getParamString("fileName", map);
        // An empty fileName falls back to the file's own name. fileDesc, the caller's package, the
        // fixed source app, destPkg and the fixed target app become TLVs 4 to 8 of the announce
        // command, and any null among them is left out.
        TdCommonFileMgr.getInstance().startTransfer(deviceId, filePath,
                TextUtils.isEmpty(fileName) ? file.getName() : fileName, fileType,
                CommonUtil.getParamString("fileDesc", map), packageName, "UniteDeviceManagement",
                CommonUtil.getParamString("destPkg", map), "SystemApp", new IOTAResultAIDLCallback.Stub() {
                    @Override
                    public void onFileTransferState(String deviceIdentify, int percentage) {
                        // Progress is still sent if building the JSON fails, so the caller may
                        // receive a partial object.
                        JSONObject progress = new JSONObject();
                        try {
                            progress.put("item", item);
                            progress.put("progress", percentage);
                        } catch (JSONException e) {
                            TdLogUtil.e(LOG_TAG, "progress json error");
                        }
                        TdCallbackUtil.onResponseBaseCommonCallback(300000, progress.toString(), callback);
                    }

                    @Override
                    public void onUpgradeFailed(String deviceIdentify, int errorCode, String message) {
                        // Failures from the manager pass through unchanged with their message:
                        // 141000 for a timeout, 140001 for a file error, or any watch result other
                        // than 100000.
                        TdCallbackUtil.onResponseBaseCommonCallback(errorCode, message, callback);
                    }

                    @Override
                    public void onFileRespond(String deviceIdentify, int checkResult) {
                        // Only a check result of 1 counts as success and answers 0; any other
                        // value answers 9002.
                        if (checkResult == 1) {
                            TdCallbackUtil.onResponseBaseCommonCallback(0, "SUCCESS", callback);
                        } else {
                            TdCallbackUtil.onResponseBaseCommonCallback(9002, "device check failed", callback);
                        }
                    }
                });
    }
}
