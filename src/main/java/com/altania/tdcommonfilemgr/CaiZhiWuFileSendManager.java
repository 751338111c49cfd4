/*
 * Splits a file holding a JSON array into chunk files of at most 25 entries and sends them one by
 * one to a device, reporting combined progress and one final result to the caller. sendCZWFile
 * checks the path, CRC and size, writes the chunks, caches the callback under the (device, 40, 2)
 * key with a 30-second timeout, and tells the device how many chunks to expect. The device's reply
 * comes in through onDataReceived, and an accepted reply starts chunk 0. From there mFileCallback
 * drives the chain: a success moves to the next index, a failure resends through tryResendFile,
 * and the end deletes the chunk files and reports success. The chunk list, current index, retry
 * count and sending flag live on the singleton and are shared by these paths;
 * onResponseOutCallback resets them on any result that is not a progress report.
 */
package com.altania.tdcommonfilemgr;

import android.text.TextUtils;

import com.altania.tdbtsdk.btcommon.CommandPackage;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdcommonmodel.utils.FileUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.utils.TdCallbackUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaiZhiWuFileSendManager {

    /**
     * Set from the file length only after the CRC matches, then checked against the 50 MiB limit.
     */
    public long mSendFileSize = 0L;
    public String mSendFileName;
    public String mSendFilePath;
    public int mSendingProgress = 0;
    public long mSendedLength = 0;

    /**
     * Fallback used by BATH_PATH when getExternalCacheDir returns null.
     */
    public static final String CACHE_PATH = "storage" + File.separator + "emulated" + File.separator + "0"
        + File.separator + "Android" + File.separator + "data" + File.separator
        + BaseApplication.getContext().getPackageName() + "cache";
    public static final String BATH_PATH = (BaseApplication.getContext().getExternalCacheDir() == null) ? CACHE_PATH
        : BaseApplication.getContext().getExternalCacheDir().getAbsolutePath();
    /**
     * Ends with a separator so chunk file names can be appended directly.
     */
    public static final String NEW_SAVE_PATH = BATH_PATH + File.separator + "wearable" + File.separator
        + "tempSendFile" + File.separator;
    /**
     * Counts resends across the whole transfer; a successful chunk does not clear it, only
     * exhaustion in tryResendFile or resetAllStates does.
     */
    public int mRetryTimes = 0;
    public String mSendFileDesc;
    /**
     * Index of the chunk in flight; mFileCallback reads it to compute progress and to pick what to
     * resend.
     */
    public int mCurrentSendIndex = 0;
    private static final String LOG_TAG = "CaiZhiWuFileSendManager";
    /**
     * Paths of the chunk files in send order, as built by preHandleSendFile.
     */
    public CopyOnWriteArrayList mSplitFileList = new CopyOnWriteArrayList();
    /**
     * Raised when the device accepts the count notice, cleared by resetAllStates or when
     * startSendFileOneByOne runs past the last chunk; while raised, new sendCZWFile calls are
     * refused with 9003.
     */
    public volatile boolean mIsInSending = false;
    private static final int MAX_RETRY_TIMES = 3;

    public static final Object SINGLE_LOCK = new Object();
    public static volatile CaiZhiWuFileSendManager sInstance;

    /**
     * Lazily creates the single instance under SINGLE_LOCK, so concurrent first calls share one
     * object.
     */
    public static CaiZhiWuFileSendManager getInstance() {
        synchronized (SINGLE_LOCK) {
            if (sInstance == null) {
                sInstance = new CaiZhiWuFileSendManager();
            }
            return sInstance;
        }
    }

    /**
     * Reads filePath, fileCert, fileName and fileDesc from reqInfo; each failed check answers the
     * callback with its own code and returns before any state besides the file fields changes.
     */
    public void sendCZWFile(String deviceMac, String transNo, String reqInfo, IBaseCommonCallback callback) {
        if (mIsInSending) {
            TdLogUtil.e(LOG_TAG, new Object[] {
                "send file failed , in sending" });
            TdCallbackUtil.onResponseBaseCommonCallback(9003, "Last file in sending", callback);
            return;
        }
        // 解析参数信息
        Map map = CommonUtil.parseReqInfoMap(reqInfo);

        // 获取文件地址与文件CRC_CODE码
        String sFilePath = CommonUtil.getParamString("filePath", map);
        if (TextUtils.isEmpty(sFilePath)) {
            TdLogUtil.e(LOG_TAG, new Object[] {
                "send file failed , File path is empty" });
            TdCallbackUtil.onResponseBaseCommonCallback(144001, "File path is empty", callback);
            return;
        }
        // 判断要传输的文件的合法性。
        File file = new File(sFilePath);
        if (!file.exists()) {
            TdLogUtil.e(LOG_TAG, new Object[] {
                "send file failed , not exists" });
            TdCallbackUtil.onResponseBaseCommonCallback(144001, callback);
            return;
        }
        if (!file.canRead()) {
            TdLogUtil.e(LOG_TAG, new Object[] {
                "send file failed , can not read" });
            TdCallbackUtil.onResponseBaseCommonCallback(100004, callback);
            return;
        }

        // 获取文件CRC码，并且进行核对。
        String sCRC = CommonUtil.getParamString("fileCert", map);
        String fileCRC = FileUtil.getFileCRC(sFilePath);
        // A CRC of "-1" means it could not be computed.
        if (fileCRC.equalsIgnoreCase("-1")) {
            TdLogUtil.e(LOG_TAG, new Object[] {
                "send file failed , not get file crc" });
            TdCallbackUtil.onResponseBaseCommonCallback(144001, "Cant get crc code", callback);
            return;
        }
        // Compared ignoring case so hex digits in either case match the caller's fileCert.
        if (fileCRC.equalsIgnoreCase(sCRC)) {
            this.mSendFileName = CommonUtil.getParamString("fileName", map);
            this.mSendFilePath = sFilePath;
            this.mSendFileSize = file.length();
            mSendFileDesc = CommonUtil.getParamString("fileDesc", map);
        } else {
            TdLogUtil.e(LOG_TAG, new Object[] {
                "startTransfer file has changed " });
            TdCallbackUtil.onResponseBaseCommonCallback(9002, "File has changed, please confirm", callback);
            return;
        }

        // 文件大小合规，允许传输
        if (mSendFileSize > 50 * 1024 * 1024) {
            TdLogUtil.e(LOG_TAG, new Object[] {
                "startTransfer file too large " });
            TdCallbackUtil.onResponseBaseCommonCallback(1004, "The file size exceeds the limit.", callback);
            return;
        }

        mSplitFileList = preHandleSendFile(file, callback);
        // Null means preHandleSendFile has already answered the callback, so only a log is needed
        // here.
        if (mSplitFileList == null) {
            TdLogUtil.w(LOG_TAG, new Object[] {
                "preSendHandFile failed" });
            return;
        } else {
            TdLogUtil.i(LOG_TAG, "preSendHandFile split size", mSplitFileList.size());
        }

        // 缓存callback，回调键为40号服务命令2
        TdCallbackKey callbackKey = TdCallbackUtil.getCallbackKey(deviceMac, 40, 2, LOG_TAG);
        // Same key that onResponseOutCallback later answers; a nonzero result leaves the callback
        // unanswered and sends nothing.
        int ret = TdCallbackUtil.cacheSingleCallbackToMap(callbackKey, callback);
        if (ret != 0) {
            TdLogUtil.e(LOG_TAG, new Object[] {
                "startTransfer file cache callback err " + ret });
            return;
        }
        // 开始超时计时，若超时自动回调失败
        TdCallbackUtil.startTimeOut(callbackKey, 30000L);

        // 发送通知设备待接收的文件数量
        sendCommandNotifyDeviceListSize(deviceMac, mSplitFileList.size());
    }

    public final void sendCommandNotifyDeviceListSize(String deviceIdentify, int size) {

        // Payload is "01" followed by the hex of the chunk count, for example a count of 3 gives
        // "01" plus intToHex(3).
        String payload = "01" + HEXUtils.intToHex(size);
        // 5.52.1
        buildP2pCmdAndSend(deviceIdentify, 2, 0, payload);

    }

    /**
     * Builds TLVs in order: tag 1 command, tag 2 index as uint16, tags 3 to 6 fixed package and
     * app names, then the payload TLV, and sends them as service 52 command 1 with an ack
     * requested.
     */
    public final void buildP2pCmdAndSend(String deviceIdentify, int cmdID, int index, String payload) {
        TdLogUtil.i(LOG_TAG, "build p2p Cmd " + cmdID + " index:" + index + " payload:" + payload);
        String command = HEXUtils.buildTlvHex(1, HEXUtils.intToHex(cmdID));
        String indexStr = HEXUtils.buildTlvHex(2, HEXUtils.int2Uint16Hex(index));
        String thirdPkgHex = HEXUtils.buildTlvHex(3, HEXUtils.stringToHex("td.third.docadvice"));
        String devicePkgHex = HEXUtils.buildTlvHex(4, HEXUtils.stringToHex("td.device.docadvice"));
        String uniteDeviceMgr = HEXUtils.buildTlvHex(5, HEXUtils.stringToHex("UniteDeviceManagement"));
        String systemApp = HEXUtils.buildTlvHex(6, HEXUtils.stringToHex("SystemApp"));
        String payloadData = "";
        // Payload goes under tag 7 for command 2 and tag 8 for command 3; any other command sends
        // no payload TLV.
        if (cmdID == 2) {
            payloadData = HEXUtils.buildTlvHex(7, payload);
        } else if (cmdID == 3) {
            payloadData = HEXUtils.buildTlvHex(8, payload);
        }

        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append(command).append(indexStr).append(thirdPkgHex).append(devicePkgHex).append(uniteDeviceMgr)
            .append(systemApp).append(payloadData);

        DeviceCommand sendCom = new DeviceCommand();
        if (CommonUtil.stringIsMac(deviceIdentify)) {
            sendCom.setIdentify(deviceIdentify);
        }
        // Two hex characters per byte, so the hex length divided by 2 is the byte count.
        sendCom.setDataLength(contentBuilder.length() / 2);
        sendCom.setDataContent(HEXUtils.hexToBytes(contentBuilder.toString()));
        sendCom.setServiceID(52);// 5.52
        sendCom.setCommandID(1);// 52.1
        sendCom.setNeedAck(true);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(sendCom);
        TdLogUtil.i(LOG_TAG, " 5.52.1 sendMsg : ", sendCom.toString());
    }

    /**
     * Hands chunk i to TdCommonFileMgr; returns false and drops the sending flag when i is past
     * the list.
     */
    public final boolean startSendFileOneByOne(String deviceMac, int i) {
        if (mSplitFileList == null || i >= mSplitFileList.size()) {
            mIsInSending = false;
            TdLogUtil.w(LOG_TAG, new Object[] { "startSendFileOneByOne is end ", Integer.valueOf(i) });
            return false;
        }
        // The chunk goes out under the name "i_td_czw_file.txt", for example "2_td_czw_file.txt"
        // for index 2.
        TdCommonFileMgr.getInstance().startTransfer(deviceMac, (String)mSplitFileList.get(i), getFileName("td_czw_file.txt", i),
            7, mSendFileDesc, "td.third.docadvice", "UniteDeviceManagement", "td.device.docadvice",
            "SystemApp", mFileCallback);
        // Set only after the transfer is started, so callbacks for this chunk read this index.
        mCurrentSendIndex = i;
        return true;
    }

    public IOTAResultAIDLCallback mFileCallback = new IOTAResultAIDLCallback.Stub() {
        // Starts at -1 so the first progress report differs from it and is forwarded.
        private int lastProgress = -1;

        @Override
        public void onFileTransferState(String deviceMac, int percentage) {
            int totalPercentage = getTotalPercent(deviceMac, percentage, mCurrentSendIndex);
            // Only a change in the combined percentage is forwarded; repeats are just logged at
            // debug level.
            if (lastProgress != totalPercentage) {
                TdLogUtil.i(LOG_TAG, "sendFile " + mCurrentSendIndex + " percentage =", percentage);
                JSONObject receiveObject = new JSONObject();
                try {
                    receiveObject.put("item", "CZWSendFile");
                    receiveObject.put("progress", totalPercentage);
                } catch (Exception e) {
                    TdLogUtil.e(LOG_TAG, new Object[] { "sendFile onProgress back err", e.getMessage() });
                }
                // Code 300000 marks a progress report, which onResponseOutCallback passes on
                // without resetting state.
                onResponseOutCallback(deviceMac, 300000, receiveObject.toString());
            } else {
                TdLogUtil.d(LOG_TAG, "sendFile " + mCurrentSendIndex + " percentage =", percentage);
            }
            lastProgress = totalPercentage;
        }

        @Override
        public void onUpgradeFailed(String deviceMac, int i, String s) {
            TdLogUtil.w(LOG_TAG, new Object[] { "sendFile failed", Integer.valueOf(i), s,
                Integer.valueOf(mCurrentSendIndex) });
            // If no retry budget is left, the failure code and message are passed out as the
            // result.
            if (!tryResendFile(deviceMac, mCurrentSendIndex)) {
                onResponseOutCallback(deviceMac, i, s);
            }
        }

        @Override
        public void onFileRespond(String deviceMac, int resp) {
            TdLogUtil.w(LOG_TAG, new Object[] { "sendFile Respond", Integer.valueOf(resp),
                Integer.valueOf(mCurrentSendIndex) });
            // A response of 1 means the chunk was accepted; any other value resends the same
            // index.
            if (resp == 1) {
                checkNeedSendNextFile(deviceMac);
            } else {
                tryResendFile(deviceMac, mCurrentSendIndex);
            }
        }
    };

    /**
     * Resends while fewer than 3 retries are used; otherwise it zeroes the counter, reports 1004
     * and returns false.
     */
    public final boolean tryResendFile(String deviceMac, int index) {
        boolean hasRetry = false;
        if (mRetryTimes < MAX_RETRY_TIMES) {
            hasRetry = true;
            TdLogUtil.i(LOG_TAG, "retry send split " + index);
            startSendFileOneByOne(deviceMac, index);
            mRetryTimes += 1;
        } else {
            mRetryTimes = 0;
            onResponseOutCallback(deviceMac, 1004, "send split file " + index + " failed");
        }

        return hasRetry;
    }

    /**
     * Treats each chunk as an equal share: with 4 chunks, index 1 at 50% gives (100 + 50) / 400 =
     * 0.375, so 37.5, rounded up to 38; an empty or null list yields 100.
     */
    public final int getTotalPercent(String deviceIdentify, int percentage, int currentSendIndex) {
        if (mSplitFileList == null || mSplitFileList.isEmpty()) {
            return 100;
        } else {
            double numerator = (double)(100 * currentSendIndex + percentage);
            double denominator = (double)(100 * mSplitFileList.size());
            double ratio = numerator / denominator;
            double totalProgress = ratio * 100.0;
            TdLogUtil.d(LOG_TAG, new Object[] { "getTotalPercent", Double.valueOf(totalProgress) });
            // Math.ceil rounds up and Math.min caps the result at 100.
            return (int)Math.min(100.0, Math.ceil(totalProgress));
        }
    }

    /**
     * Advances the shared index before checking it, so it is called once per accepted chunk.
     */
    public final void checkNeedSendNextFile(String deviceMac) {
        mCurrentSendIndex += 1;
        if (mSplitFileList != null && mCurrentSendIndex < mSplitFileList.size()) {
            mIsInSending = true;
            startSendFileOneByOne(deviceMac, mCurrentSendIndex);
        } else {
            // Chunk files are deleted here, once the last chunk has been accepted.
            deleteAllCacheFiles(mSplitFileList);
            onResponseOutCallback(deviceMac, 0, "SUCCESS");
        }
    }

    public final void resetAllStates() {
        mIsInSending = false;
        mCurrentSendIndex = 0;
        mRetryTimes = 0;
        if (mSplitFileList != null) {
            mSplitFileList.clear();
        }
    }

    public final void deleteAllCacheFiles(CopyOnWriteArrayList files) {
        if (files == null) {
            return;
        }
        for (String path : (CopyOnWriteArrayList<String>) files) {
            FileUtil.deleteFile(path);
        }
    }

    /**
     * Answers the callback cached under the (device, 40, 2) key; any code other than 300000 is
     * final and resets all transfer state.
     */
    public final void onResponseOutCallback(String deviceMac, int code, String info) {
        TdCallbackKey timeoutKey = TdCallbackUtil.getCallbackKey(deviceMac, 40, 2, LOG_TAG);
        boolean isCallbackSuccess = false;
        if (code != 300000) {
            isCallbackSuccess = true;
            resetAllStates();
        }
        TdCallbackUtil.onResponseBaseCommonCallback(code, info, timeoutKey, isCallbackSuccess);
    }

    public final String getFileName(String oldName, int index) {
        return index + "_" + oldName;
    }

    /**
     * Returns the chunk paths, or null after answering the callback with 9002 when parsing,
     * building or saving fails; an empty array yields an empty list.
     */
    public final CopyOnWriteArrayList preHandleSendFile(File file, IBaseCommonCallback callback) {
        // 1、读取文件
        CopyOnWriteArrayList resultList = new CopyOnWriteArrayList();
        String content = FileUtil.readFile(file.getPath());
        TdLogUtil.d(LOG_TAG, new Object[] { "readFile " + CommandPackage.getDataPre(content) });
        // 2、json解析，转为数组
        JSONArray array;
        try {
            array = new JSONArray(content);
        } catch (Exception e) {
            TdLogUtil.w(LOG_TAG, new Object[] { "preSendHandFile", e.getMessage() });
            TdCallbackUtil.onResponseBaseCommonCallback(9002, "Failed to split the file.", callback);
            return null;
        }
        // 3、每25项拆分为一个新文件并保存
        try {
            int maxItemNum = 25;
            // The outer loop steps by 25, and the inner loop stops early at the array end, so 60
            // items give chunks of 25, 25 and 10.
            for (int i = 0; i < array.length(); i += maxItemNum) {
                JSONArray newFile = new JSONArray();
                for (int j = 0; j < maxItemNum; j++) {
                    int index = i + j;
                    if (index >= array.length()) {
                        break;
                    }
                    newFile.put(array.get(index));
                }
                TdLogUtil.d(LOG_TAG, "newFile " + newFile.toString());
                // Named by starting item index, not chunk number: with 60 items the names start
                // with 0_, 25_ and 50_.
                String newFileName = i + "_" + file.getName();
                String newFilePath = NEW_SAVE_PATH + newFileName;
                if (!FileUtil.saveMessageToFile(newFile.toString(), NEW_SAVE_PATH, newFileName)) {
                    TdLogUtil.e(LOG_TAG, new Object[] { "split file err" });
                    TdCallbackUtil.onResponseBaseCommonCallback(9002, "Failed to save the split file.", callback);
                    return null;
                } else {
                    TdLogUtil.i(LOG_TAG, "save success  " + newFilePath);
                    resultList.add(newFilePath);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            TdCallbackUtil.onResponseBaseCommonCallback(9002, "Failed to build the new file.", callback);
            return null;
        }

        return resultList;
    }

    public void onDataReceived(DeviceInfo deviceInfo, TLVFather tlvFather, byte[] data) {
        // Data of 4 bytes or fewer is ignored; byte 0 is the service ID and byte 1 the command ID,
        // and only service 52 command 1 is handled.
        if (data == null || data.length <= 4) {
            return;
        }
        int serviceID = HEXUtils.byteToInt(data[0]);
        int commandID = HEXUtils.byteToInt(data[1]);
        switch (serviceID) {
            case 52:
                switch (commandID) {
                    case 1:
                        handleReceiveFileCountResponse(deviceInfo, tlvFather, data);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理设备对待接收文件数量通知的响应
     */
    public final void handleReceiveFileCountResponse(DeviceInfo deviceInfo, TLVFather tlvFather, byte[] data) {
        // Reads the device's reply to the chunk-count notice; without TLVs nothing happens.
        if (tlvFather == null || tlvFather.getTlvs() == null) {
            return;
        }

        String devicePackage = "";
        String fromPackage;
        String toPackage;
        String systemApplication;
        String documentNo = "";
        int systemResponse = -1;
        int problemCode = -1;

        // Tags 1, 4, 7 and 8 feed the decision and log; tags 3, 5 and 6 are read but not used
        // afterwards.
        for (TLV tlv : (List<TLV>) tlvFather.getTlvs()) {
            switch (tlv.getIntTag()) {
                case 1:
                    systemResponse = HEXUtils.hexToInt(tlv.getValue());
                    break;
                case 3:
                    fromPackage = HEXUtils.hexToString(tlv.getValue());
                    break;
                case 4:
                    devicePackage = HEXUtils.hexToString(tlv.getValue());
                    break;
                case 5:
                    toPackage = HEXUtils.hexToString(tlv.getValue());
                    break;
                case 6:
                    systemApplication = HEXUtils.hexToString(tlv.getValue());
                    break;
                case 7:
                    documentNo = HEXUtils.hexReverseOrderByByte(tlv.getValue());
                    break;
                case 8:
                    problemCode = HEXUtils.hexToInt(tlv.getValue());
                    break;
                default:
                    break;
            }
        }

        TdLogUtil.i(LOG_TAG, "handleReceiveFileCountResponse", systemResponse, devicePackage, documentNo, problemCode);

        // Replies whose tag 4 package is not "td.third.docadvice" belong to other senders and are
        // ignored.
        if (!devicePackage.equalsIgnoreCase("td.third.docadvice")) {
            return;
        }

        // A response of 3 with code 207 starts chunk 0; a response of 3 with any other code ends
        // the transfer with 9002.
        if (systemResponse == 3) {
            if (problemCode == 207) {
                // 开始传输
                mIsInSending = true;
                startSendFileOneByOne(deviceInfo.getDeviceIdentify(), 0);
            } else {
                onResponseOutCallback(deviceInfo.getDeviceIdentify(),9002, "notify device file receive failed :" + problemCode);
            }
        } else {
            TdLogUtil.i(LOG_TAG, "handleReceiveFileCountResponse other ignore", systemResponse);
        }

    }
}
