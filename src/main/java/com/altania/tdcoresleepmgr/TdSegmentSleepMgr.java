/*
 * Fetches segmented sleep data from the connected device as a dict file, parses it, and returns
 * the result as a JSON string through one stored callback. requestSleepFile checks the request and
 * asks the device config manager for the file. On success, startReadFile reads the app-private
 * file of that name, and parseOneSegSleepFileData walks its headers, TLV summary and per-state
 * detail records into DictSleepData objects. Records with the same start time, or with a time
 * range inside another record's range, are merged before buildJsonMsg builds the reply.
 * mCoreSleepResultCallback holds the one request in flight, and every path through
 * responseAllCallback answers and clears it.
 */
package com.altania.tdcoresleepmgr;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.altania.datatype.CommonDictFileDataHead;
import com.altania.datatype.CommonDictFileSummaryData;
import com.altania.datatype.CommonDictFileUtil;
import com.altania.datatype.DictSleepData;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 获取分段睡眠数据处理类
 */
public class TdSegmentSleepMgr extends TdBaseManager {
    private static final String TAG = "TdSegmentSleepMgr";

    /**
     * Shared monitor for creating the singleton in getInstance and for the busy check and setup in
     * requestSleepFile.
     */
    public static final Object LOCK = new Object();

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    public static volatile TdSegmentSleepMgr instance;

    /**
     * Non-null while a request is in flight; requestSleepFile refuses new requests until
     * responseAllCallback answers this callback and sets the field back to null.
     */
    public IBaseResponseCallback mCoreSleepResultCallback = null;

    public TdSegmentSleepMgr(Context context) {
        super(context);
    }

    /**
     * 获取实例
     *
     * @return TdSegmentSleepMgr
     */
    public static TdSegmentSleepMgr getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TdSegmentSleepMgr(BaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public Integer getModuleId() {
        return 44;
    }

    /**
     * 获取核心睡眠的文件
     *
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @param callBack 回调函数
     */
    public void requestSleepFile(long startTime, long endTime, IBaseResponseCallback callBack) {
        synchronized (LOCK) {
            TdLogUtil.i(TAG, "enter requestSleepFile startTime : " + startTime + " endTime: " + endTime);
            if (callBack == null) {
                TdLogUtil.e(TAG, "requestSleepFile baseResponseCallback == null");
                return;
            }

            // 判断当前sdk是不是正在拉取
            if (mCoreSleepResultCallback != null) {
                TdLogUtil.e(TAG, "startGetCoreSleepResult mCoreSleepResultCallback not null, progressing! ");
                callBack.onResponse(9003, "sleep_result_processing");
                return;
            }

            // 检查连接设备不能为null，为null表示设备未连接
            mCoreSleepResultCallback = callBack;
            if (TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner() == null) {
                TdLogUtil.e(TAG, "startGetCoreSleepResult deviceInfo == null");
                responseAllCallback(9998, "DEVICE_NOT_CONNECTED");
                return;
            }

            // 判断时间参数合法性
            if ((startTime <= 0)
                || (endTime <= 0)
                || (startTime >= endTime)) {
                TdLogUtil.e(TAG, "startGetCoreSleepResult parameter is invalid!");
                responseAllCallback(2,
                        ErrorConstants.getBTErrMsgByCode(2));
                return;
            }

            // 调用device模块拉取文件接口
            TdDeviceConfigManager.getInstance().startRequestDictFileWithTime("sleep_rem_data_new.bin", 22
                    , 700013, startTime, endTime, new ITransferSleepAndDFXFileCallback.Stub() {
                        @Override
                        public void onFailure(int errCode, String message) {
                            TdLogUtil.i(TAG, " requestSleepFile errorCode:", errCode + ", FILE_TYPE = 22");
                            // 请求文件失败，直接将该错误码上报
                            responseAllCallback(errCode, message);
                        }

                        @Override
                        public void onSuccess(int rtype, String filePath, String message) {
                            TdLogUtil.i(TAG, "requestSleepFile successful :", rtype + ", FILE_TYPE = 22");
                            TdLogUtil.d(TAG, "requestSleepFile startRequestFileFinished dataContentPath = ", filePath, message);
                            //读取文件
                            String dataFileString = filePath;
                            // Only the part after the last separator is kept, because
                            // startReadFile opens the file by bare name in the app's private files
                            // directory; for "/a/b/x.bin" the name becomes "x.bin".
                            String specialString = File.separator;
                            int lastIndex = filePath.lastIndexOf(specialString);
                            if (lastIndex > -1) {
                                dataFileString = filePath.substring(lastIndex + 1);
                            }
                            TdLogUtil.i(TAG, " filePath = ", filePath + ", fileName = " + dataFileString);
                            startReadFile(filePath, dataFileString, rtype);
                        }

                        @Override
                        public void onProgress(int percentage, String message) {
                            TdLogUtil.w(TAG, " requestSleepFile percentage =", percentage + ", FILE_TYPE = 22");
                        }
                    });
        }
    }

    /**
     * Answers the stored callback at most once and then clears it, so a second call for the same
     * request does nothing and a new request can start.
     */
    public final void responseAllCallback(int errCode, String message) {
        TdLogUtil.d(TAG, "response " + errCode);
        if (mCoreSleepResultCallback != null) {
            mCoreSleepResultCallback.onResponse(errCode, message);
            mCoreSleepResultCallback = null;
        }
    }

    /**
     * Reads the whole file into one byte array added to fileData; the full filePath is only
     * logged. Any open or read failure answers 9002 and stops before parsing.
     */
    public final void startReadFile(String filePath, String fileName, int dataType) {
        TdLogUtil.i(TAG, " startReadFile()" + filePath);
        ArrayList<byte[]> fileData = new ArrayList<byte[]>(16);
        byte[] content;
        if (fileName != null) {
            FileInputStream fileIn1 = null;
            try {
                // getFileStreamPath and openFileInput both resolve fileName inside the app's
                // private files directory, so the length logged here is that file's length.
                TdLogUtil.i(TAG, " readFile(), mDataContentLength = " + mContext.getFileStreamPath(fileName).length());
                fileIn1 = mContext.openFileInput(fileName);
                // 读文件
                int curLength = fileIn1.available();
                // 先分配长度
                content = new byte[curLength];
                int availableLength = fileIn1.available();
                if (availableLength <= curLength) {
                    fileIn1.read(content, 0, availableLength);
                }
                // 拼写 byte[]
                fileData.add(content);
            } catch (FileNotFoundException e) {
                TdLogUtil.e(TAG, " readFile(), getFile() FileNotFoundException.", e.getMessage());
                responseAllCallback(9002, ErrorConstants.getBTErrMsgByCode(9002));
                return;
            } catch (IOException e) {
                e.printStackTrace();
                TdLogUtil.e(TAG, " readFile(), getFile() IOException.", e.getMessage());
                responseAllCallback(9002, ErrorConstants.getBTErrMsgByCode(9002));
                return;
            } catch (Exception e) {
                TdLogUtil.e(TAG, " readFile(), getFile() Exception.", e.getMessage());
                responseAllCallback(9002, ErrorConstants.getBTErrMsgByCode(9002));
                return;
            } finally {
                // Runs on both the success and failure paths; the stream goes in the second slot,
                // which closeStream closes in the same way as the first.
                closeStream(null, fileIn1, null, null);
            }
        }

        // 解析
        startParseSegSleepDataContent(fileData, dataType);
    }

    /**
     * Parses each buffer in order with the same data type; startReadFile passes at most one
     * buffer.
     */
    public final void startParseSegSleepDataContent(ArrayList<byte[]> fileData, int optionType) {
        int index = 0;
        Iterator<byte[]> iter = fileData.iterator();
        while (iter.hasNext()) {
            byte[] subContent = iter.next();
            TdLogUtil.i(TAG, "startParseSegSleepDataContent index " + index + " - " + subContent.length);
            index++;
            parseOneSegSleepFileData(subContent, optionType);
        }
    }

    /**
     * Layout: a 32-byte file header, then repeated day records made of a 32-byte data head, a TLV
     * summary of the head's summary length, and a detail block of the head's detail length. Any
     * exception, such as a length running past the end of the array, answers 9002.
     */
    public final void parseOneSegSleepFileData(byte[] sleepFileData, int optionType) {
        String fileHex = HEXUtils.byteToHex(sleepFileData);
        TdLogUtil.d(TAG, "parseOneSegSleepFileData " + fileHex);

        try {
            int parseDataIndex = 0;
            String hexHead = CommonDictFileUtil.getSubHexFromBytes(parseDataIndex, 32, sleepFileData);
            // 文件头数据解析
            if (CommonDictFileUtil.parseFileHead(hexHead).getDictType() != 700013) {
                TdLogUtil.w(TAG, "not a sleep data file");
                responseAllCallback(9002, ErrorConstants.getBTErrMsgByCode(9002));
                return;
            }
            parseDataIndex = 32;
            List<DictSleepData> sleepDataList = new ArrayList<>();
            // Each pass moves parseDataIndex forward by at least the 32-byte data head, so the
            // loop always ends.
            while (parseDataIndex < sleepFileData.length) {
                DictSleepData sleepData = new DictSleepData();
                // 每天的睡眠数据文件解析
                String fileDataHeadHex = CommonDictFileUtil.getSubHexFromBytes(parseDataIndex, 32, sleepFileData);
                parseDataIndex += 32;
                CommonDictFileDataHead dataHead = CommonDictFileUtil.parseFileDataHead(fileDataHeadHex);

                // 对时间做处理，实际时间应 *1000， 将秒值转化为毫秒值
                sleepData.setStartTime(dataHead.getStartTime() * 1000L);
                sleepData.setEndTime(dataHead.getEndTime() * 1000L);

                // summary 数据处理
                String tlvSummaryData = CommonDictFileUtil.getSubHexFromBytes(parseDataIndex, dataHead.getSummaryDataInfo().getDataLength(), sleepFileData);
                parseDataIndex += dataHead.getSummaryDataInfo().getDataLength();
                TdLogUtil.d(TAG, "tlvSummaryData " + tlvSummaryData);
                parseSummaryData(sleepData, tlvSummaryData);

                // 核心睡眠状态数据处理
                byte[] tlvFallSleepStateDetailData = CommonDictFileUtil.getSubBytesFromBytes(parseDataIndex, dataHead.getDetailDataLen(), sleepFileData);
                parseDataIndex += dataHead.getDetailDataLen();
                parseCoreSleepStateData(sleepData, tlvFallSleepStateDetailData);
                TdLogUtil.d(TAG, "sleepData2 " + sleepData);
                sleepDataList.add(sleepData);
            }
            // 将数据转入json字符串
            List<DictSleepData> result = filterDuplicateSleepData(sleepDataList);
            buildJsonMsg(result);
        } catch (Exception e) {
            TdLogUtil.e(TAG, "parseOneSegSleepFileData Err:", e.getMessage());
            responseAllCallback(9002, ErrorConstants.getBTErrMsgByCode(9002));
        }
    }

    /**
     * TLV tags are read as groups: tag 2 or 130 starts a new summary entry, tag 3 sets its key,
     * tag 4 its value type, and tag 5 its value, which also applies the entry to sleepData at
     * once. Tags 3, 4 or 5 that come before any start tag are ignored.
     */
    public final void parseSummaryData(DictSleepData sleepData, String fileData) {
        TLVUtils tlvUtil = new TLVUtils();
        TLVFather tlvFather = tlvUtil.builderTlvListCommon(null, fileData);
        CommonDictFileSummaryData summaryData = null;
        if (tlvFather != null) {
            List<TLV> tlvList = tlvFather.getTlvs();
            for (TLV item : tlvList) {
                int tlvTagInt = CommonUtil.parseIntByRadix(item.getTag());
                // Only tags below 128 are logged with their values; tag 130, which starts a group,
                // is not logged.
                if (tlvTagInt < 128) {
                    TdLogUtil.d(TAG, "t2 " + item.getTag(), " v2 " + item.getValue(), CommonUtil.parseIntByRadix(item.getValue()));
                }
                switch (tlvTagInt) {
                    case 130:
                    case 2:
                    {
                        summaryData = new CommonDictFileSummaryData();
                        break;
                    }
                    case 3:
                    {
                        if (summaryData != null) {
                            summaryData.setKey(CommonUtil.parseIntByRadix(item.getValue()));
                        }
                        break;
                    }
                    case 4:
                    {
                        if (summaryData != null) {
                            summaryData.setValueType(CommonUtil.parseIntByRadix(item.getValue()));
                        }
                        break;
                    }
                    case 5:
                    {
                        if (summaryData != null) {
                            summaryData.setValue(item.getValue());
                            parseCoreSleepSummaryData(sleepData, summaryData);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Maps each known summary key to one field of sleepData; unknown keys are only logged. The
     * value text is decoded as a float, an int or a long, depending on the key.
     */
    public final void parseCoreSleepSummaryData(DictSleepData sleepData, CommonDictFileSummaryData summary) {
        switch (summary.getKey()) {
            case 700013786:
            {
                // The decoded float is scaled by 100; for example 0.85 is stored as 85.0.
                float result = HEXUtils.hexToFloat(summary.getValue()) * 100.0f;
                sleepData.setValidData(result);
                break;
            }
            case 700013254:
            {
                sleepData.setErrCode(CommonUtil.parseIntByRadix(summary.getValue()));
                break;
            }
            case 700013686:
            {
                // Converts the seconds value to milliseconds, in the same way as the record start
                // and end times.
                sleepData.setFallAsleepTime(CommonUtil.parseLongByRadix(summary.getValue()) * 1000L);
                break;
            }
            case 700013232:
            {
                sleepData.setSleepEfficiency(CommonUtil.parseIntByRadix(summary.getValue()));
                break;
            }
            case 700013713:
            {
                sleepData.setSleepLatency(CommonUtil.parseIntByRadix(summary.getValue()));
                break;
            }
            case 700013245:
            {
                sleepData.setSleepScore(CommonUtil.parseIntByRadix(summary.getValue()));
                break;
            }
            case 700013721:
            {
                sleepData.setSnoreFreq(CommonUtil.parseIntByRadix(summary.getValue()));
                break;
            }
            case 700013679:
            {
                sleepData.setDeepSleepPartCnt(CommonUtil.parseIntByRadix(summary.getValue()));
                break;
            }
            case 700013156:
            {
                sleepData.setWakeUpTime(CommonUtil.parseLongByRadix(summary.getValue()) * 1000L);
                break;
            }
            default:
            {
                TdLogUtil.i(TAG, "parseCoreSleepSummaryData default", summary.getKey());
                break;
            }
        }
    }

    /**
     * The detail block is a run of 8-byte entries: 4 bytes of duration in seconds, then 4 bytes of
     * status. Each whole minute of an entry appends the status once, as decimal text, to the
     * per-minute state string.
     */
    public final void parseCoreSleepStateData(DictSleepData sleepData, byte[] sleepStateDetailByteArray) {
        StringBuilder sleepNonBleepStrBuilder = new StringBuilder();
        int index = 0;
        while (index < sleepStateDetailByteArray.length) {
            String curDuration = CommonDictFileUtil.getSubHexFromBytes(index, 4, sleepStateDetailByteArray, true);
            int initDuration = CommonUtil.parseIntByRadix(curDuration);
            index += 4;

            String statusValue = CommonDictFileUtil.getSubHexFromBytes(index, 4, sleepStateDetailByteArray, true);
            int statusValueInt = CommonUtil.parseIntByRadix(statusValue);
            index += 4;

            // Seconds left over after whole minutes are dropped: 150 seconds adds the status
            // twice, and 59 seconds adds nothing.
            int minuteNum = initDuration / 60;
            for (int i = 0; i < minuteNum; ++i) {
                sleepNonBleepStrBuilder.append(statusValueInt);
                // 发现零星小睡的存在
                if (statusValueInt == 5) {
                    sleepData.setSporadicNaps(true);
                }
            }
        }
        sleepData.setStateInMinute(sleepNonBleepStrBuilder.toString());
    }

    /**
     * Builds one JSON object with errCode 0 and three arrays: per-day data, per-day error codes,
     * and per-minute state strings. It answers the stored callback with the text, or with 9002 if
     * building throws.
     */
    public final void buildJsonMsg(List<DictSleepData> sleepDataList) {
        try {
            JsonObject totalObject = new JsonObject();
            totalObject.addProperty("errCode", 0);

            JsonArray errCodeArr = new JsonArray();
            JsonArray statusInDayArr = new JsonArray();
            JsonArray statusInMinuteArr = new JsonArray();

            for (int i = 0; i < sleepDataList.size(); i++) {
                DictSleepData dataDay = sleepDataList.get(i);
                if (dataDay != null) {
                    // 如果也只存在零星小睡的，不显示在睡眠界面
                    if (!dataDay.isSporadicNaps()) {
                        // Only DictSleepData fields marked with @Expose are written into the
                        // per-day JSON.
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        statusInDayArr.add(gson.toJsonTree(dataDay));
                    }

                    JsonObject errObj = new JsonObject();
                    errObj.addProperty("startTime", dataDay.getStartTime());
                    // The endTime written to the JSON is the parsed wake-up time, not the record's
                    // endTime.
                    errObj.addProperty("endTime", dataDay.getWakeUpTime());
                    if (dataDay.isSporadicNaps()) {
                        // Sporadic-nap records report the fixed error code 100 in place of their
                        // parsed error code.
                        errObj.addProperty("errCode", 100);
                    } else {
                        errObj.addProperty("errCode", dataDay.getErrCode());
                    }
                    errCodeArr.add(errObj);

                    JsonObject statusInMinuteObj = new JsonObject();
                    statusInMinuteObj.addProperty("startTime", dataDay.getStartTime());
                    statusInMinuteObj.addProperty("endTime", dataDay.getWakeUpTime());
                    statusInMinuteObj.addProperty("status", dataDay.getStateInMinute());
                    statusInMinuteArr.add(statusInMinuteObj);
                }
            }

            totalObject.add("errCodeArr", errCodeArr);
            totalObject.add("statusInDayArr", statusInDayArr);
            totalObject.add("statusInMinuteArr", statusInMinuteArr);

            responseAllCallback(0, totalObject.toString());
        } catch (Exception e) {
            TdLogUtil.w(TAG, "build json str err:", e.getMessage());
            responseAllCallback(9002, ErrorConstants.getBTErrMsgByCode(9002));
        }
    }

    /**
     * Records sharing a start time collapse to the last one, which keeps the first one's list
     * position because LinkedHashMap keeps the original key order when a key is put again. Each
     * repeat sets wakeUpTimes to the earlier record's count plus one: for records A, B and C at
     * the same start, B gets 1, C gets 2, and C is kept.
     */
    public final List<DictSleepData> filterDuplicateSleepData(List<DictSleepData> originalSleepDataList) {
        List<DictSleepData> resultList = new ArrayList<>();
        LinkedHashMap<Long, DictSleepData> repeatedMap = new LinkedHashMap<>();
        for (DictSleepData sleepData : originalSleepDataList) {
            if (repeatedMap.containsKey(sleepData.getStartTime())) {
                DictSleepData originalData = repeatedMap.get(sleepData.getStartTime());
                if (originalData != null) {
                    sleepData.setWakeUpTimes(originalData.getWakeUpTimes() + 1);
                } else {
                    sleepData.addWakeUpTimes();
                }
            }
            repeatedMap.put(sleepData.getStartTime(), sleepData);
        }
        for (Long startTime : repeatedMap.keySet()) {
            resultList.add(repeatedMap.get(startTime));
        }

        // 然后继续过滤数据重叠的睡眠数据进行过滤---针对那种开始时间和结束比较接近的重复数据
        return filterRepeatTimeRangeData(resultList);
    }

    /**
     * Drops every record whose time range lies inside another record's range, and adds its
     * wakeUpTimes plus one to the first record found to contain it. For example, with A [100,500]
     * and B [200,400], B is dropped and A's count grows by B's count plus one. The order of the
     * list is kept.
     */
    public final List<DictSleepData> filterRepeatTimeRangeData(List<DictSleepData> sleepList) {
        List<DictSleepData> resultList = new ArrayList<DictSleepData>(sleepList.size());

        for (int i = 0; i < sleepList.size(); i++) {
            DictSleepData needCheckData = sleepList.get(i);
            boolean isOnlyData = true;
            // After filterDuplicateSleepData no two records share a start time, so two records
            // cannot contain each other and drop each other.
            for (int j = 0; j < sleepList.size(); j++) {
                // 不对同一条数据进行比较
                if (j != i) {
                    DictSleepData dataToCompare = sleepList.get(j);
                    // 重复时间段，进行去除
                    if ((dataToCompare.getStartTime() <= needCheckData.getStartTime())
                        && (needCheckData.getEndTime() <= dataToCompare.getEndTime())) {
                        // The containing record is the same object held in the list, so the count
                        // still changes in the result even if that record was already added.
                        dataToCompare.setWakeUpTimes(dataToCompare.getWakeUpTimes() + needCheckData.getWakeUpTimes() + 1);
                        isOnlyData = false;
                        break;
                    }
                }
            }
            if (isOnlyData) {
                resultList.add(needCheckData);
            }
        }
        return resultList;
    }

    /**
     * Closes whichever of the four streams are non-null; a failed close is logged and not
     * rethrown, so cleanup never throws into the caller's finally block.
     */
    private void closeStream(FileInputStream fileIn1, FileInputStream fileIn2, ObjectInputStream inputStream1, ObjectInputStream inputStream2) {
        // 关闭IO流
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
}
