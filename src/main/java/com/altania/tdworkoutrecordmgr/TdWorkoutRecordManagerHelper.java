/*
 * Drives workout data exchange with a wearable over service 23. It builds hex TLV commands, sends
 * them through TdDeviceMgr, and parses the replies that processReplyData routes by command id.
 * Record retrieval is a chain. The list reply (command 7) sets per-record counters on the
 * TdWorkoutRecordManager, then statistic requests (8) and pace-map requests (12) run one record at
 * a time; each reply cancels the "data" timer and starts it again before the next request, until a
 * final callback. Detail packages (10) are fetched one package index after another until the
 * device signals the end. Live workout linkage keeps per-device state in concurrent maps keyed by
 * identify: control commands, status notifications and realtime reports update it, realtime values
 * are written back to the device with derived durations, and a finished report clears it.
 */
package com.altania.tdworkoutrecordmgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.GsonBuilder;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdworkoutrecordmgr.bean.LinkageOperation;
import com.altania.tdworkoutrecordmgr.bean.WorkRecordIndexPaceMapList;
import com.altania.tdworkoutrecordmgr.bean.WorkoutDetailData;
import com.altania.tdworkoutrecordmgr.bean.WorkoutDetailDataOut;
import com.altania.tdworkoutrecordmgr.bean.WorkoutDetailFH;
import com.altania.tdworkoutrecordmgr.bean.WorkoutLinkageFinished;
import com.altania.tdworkoutrecordmgr.bean.WorkoutLinkageRealtime;
import com.altania.tdworkoutrecordmgr.bean.WorkoutLinkageStatus;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecord;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecordStatistic;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecordStruct;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.utils.TdCallbackUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no record-query counters of its own: the start indexes, totals and result lists live on
 * the TdWorkoutRecordManager and are read and written here directly. Per-device linkage state sits
 * in the maps below, each keyed by the device identify string.
 */
public class TdWorkoutRecordManagerHelper {
    private static final String TAG = "Wear-TdWorkoutRecordManagerHelper";

    public final TdWorkoutRecordManager mWorkOutManager;

    public Context mContext;

    /**
     * Monitor for record-query progress in this class: the list, statistic and pace-map requests
     * take it, and every reply handler runs inside it through processReplyData.
     */
    public final Object lockObject = new Object();

    /**
     * 实时数据标签到回写标签的映射，首次使用时填充
     */
    public static final ArrayMap UPDATE_DATA_TYPE = new ArrayMap(16);

    /**
     * Counts detail replies handled since the last detail request. It is 1 after a successful
     * reply has requested the next package, so an end-of-data code on that next reply counts as
     * completion; on the first reply after an outside request it is still 0.
     */
    public int mDataDetailIndex = 0;

    /**
     * The record list from the last list reply, or null after getWorkoutRecord. The statistic and
     * pace-map chains index into its struct list by the manager's start indexes.
     */
    public WorkoutRecord mWorkoutRecord;

    /**
     * Per device, a ConcurrentLinkedQueue of the operation types sent by setControlOperator,
     * oldest first. dealWorkoutOperatorStatus polls one entry per operator reply, and the whole
     * queue is dropped after an accepted type 4 or a type 4 status notification.
     */
    public Map mOperateTypeMap = new ConcurrentHashMap(16);

    /**
     * LinkageOperation per device, stored by putLinkOperation. setControlOperator sends nothing
     * for a device without one, and checkOccupyState replays its workout type, operation type and
     * time once the device reports monitor state 0.
     */
    public Map mLinkageOperations = new ConcurrentHashMap();

    /**
     * Integer workout type per device, set by setControlOperator and by status notifications.
     * generateWorkoutData reads it to decide which derived values to write back, and
     * onDeviceConnected uses its presence to tell that a linkage is running.
     */
    public Map mWorkoutTypes = new ConcurrentHashMap();

    /**
     * Last operation type per device, set together with mWorkoutTypes and removed by
     * clearCacheData.
     */
    public Map mWorkoutOperationTypes = new ConcurrentHashMap();

    /**
     * Epoch seconds of the last point counted into the duration. Operation types 1 and 3 reset it
     * to now, and each realtime report advances it after adding the gap to mWorkoutDuration.
     */
    public Map mWorkoutLastActiveTime = new ConcurrentHashMap();

    /**
     * Epoch seconds at which operation type 1 was last sent or notified for the device;
     * genControlTlvStr adds it as tag 12 when present.
     */
    public Map mWorkoutStartTime = new ConcurrentHashMap();

    /**
     * Accumulated workout seconds per device as a Long. It grows only in generateWorkoutData and
     * is removed when a finished report has been delivered.
     */
    public Map mWorkoutDuration = new ConcurrentHashMap();

    /**
     * Step count from the latest realtime report, stored after the write-back for that report has
     * been built.
     */
    public Map mWorkoutLastSteps = new ConcurrentHashMap();

    /**
     * Set by checkOccupyState just before it replays a stored linkage operation, and cleared by
     * the next operator reply that carries TLVs.
     */
    public AtomicBoolean mIsPrepareLinkage = new AtomicBoolean(false);

    public TdWorkoutRecordManagerHelper(Context context, TdWorkoutRecordManager tdWorkOutManager) {
        this.mContext = context;
        this.mWorkOutManager = tdWorkOutManager;
    }

    /**
     * Registers the operation to replay for a device; a later call for the same identify replaces
     * the earlier one.
     */
    public void putLinkOperation(String identify, LinkageOperation linkageOperation) {
        mLinkageOperations.put(identify, linkageOperation);
    }

    /**
     * 任务描述 ：获取运动列表
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void getWorkoutRecord(long startTime, long endTime) {
        synchronized (lockObject) {
            TdLogUtil.i(TAG,
                    "getWorkoutRecord 5.23.7 begin startTime=" + startTime + " endTime=" + endTime);
            // The payload is tag 0x81 with length 12, then tag 3 (start time) and tag 4 (end
            // time), each a 4-byte unsigned value. The two six-byte TLVs make the 12, and the
            // 14-byte string length over two gives the data length set below.
            String totalTlvStr = HEXUtils.intToHex(129) + HEXUtils.intToHex(12); // 0C
            String startTimetlv = HEXUtils.intToHex(3) + HEXUtils.intToHex(4)
                    + HEXUtils.int2Uint32Hex(startTime);
            String endTimetlv = HEXUtils.intToHex(4) + HEXUtils.intToHex(4)
                    + HEXUtils.int2Uint32Hex(endTime);

            totalTlvStr += startTimetlv + endTimetlv;
            DeviceCommand command = new DeviceCommand();
            command.setServiceID(23);
            command.setCommandID(7);
            byte[] sendBuf = HEXUtils.hexToBytes(totalTlvStr);
            command.setDataContent(sendBuf);
            command.setDataLen(totalTlvStr.length() / 2);
            TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);

            // Progress is reset after sending but still inside the lock. processReplyData takes
            // the same lock, so the list reply cannot be handled before these counters and
            // mWorkoutRecord are cleared.
            mWorkOutManager.mRecordStatistics.clear();
            mWorkOutManager.mRecordStatisticStartIndex = 0;
            mWorkOutManager.mRecordStatisticTotalCount = 0;
            mWorkOutManager.mRecordIndexPaceMapLists.clear();
            mWorkOutManager.mRecordPaceMapStartIndex = 0;
            mWorkOutManager.mRecordPaceMapTotalCount = 0;
            mWorkoutRecord = null;
        }
    }

    /**
     * 任务描述 ：获取运动统计
     *
     * @param indexRecord   记录下标
     * @param tdWorkoutRecord 记录
     */
    public void getWorkoutRecordStatistic(int indexRecord, WorkoutRecord tdWorkoutRecord) {
        // Requests the statistics of one record by its record id. A null record or an empty struct
        // list calls back 9000, an index at or past the list size calls back 9002, and a null
        // struct at the index calls back 9000; none of these send anything.
        synchronized (lockObject) {
            TdLogUtil.i(TAG, "getWorkoutRecordStatistic 5.23.8"
                    + " begin" + " indexRecord=" + indexRecord);
            if (tdWorkoutRecord == null) {
                TdLogUtil.w(TAG, "workoutRecord is null so return");
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(9000);
                }
                return;
            }

            if (tdWorkoutRecord.getWorkoutRecordStructList() == null
                    || tdWorkoutRecord.getWorkoutRecordStructList().size() <= 0) {
                TdLogUtil.w(TAG,
                        "getWorkoutRecordStatistic get " + "workoutRecordStructList is empty");
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(9000);
                }
                return;
            }

            if (indexRecord >= tdWorkoutRecord.getWorkoutRecordStructList().size()) {
                TdLogUtil.w(TAG,
                        "indexRecord more than list size value so return");
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(9002);
                }
                return;
            }

            WorkoutRecordStruct workoutRecordStruct =
                    (WorkoutRecordStruct) tdWorkoutRecord.getWorkoutRecordStructList().get(indexRecord);
            if (workoutRecordStruct != null) {
                DeviceCommand command = new DeviceCommand();
                command.setServiceID(23);
                command.setCommandID(8);

                // Header 0x81 with length 4 covers the one TLV that follows: tag 2, length 2, and
                // the record id as a 2-byte unsigned value, six bytes in all.
                String function = HEXUtils.intToHex(129)
                        + HEXUtils.intToHex(4);
                String totalTlvstr = HEXUtils.intToHex(2) + HEXUtils.intToHex(2)
                        + HEXUtils.int2Uint16Hex(workoutRecordStruct.getWorkoutRecordId());

                byte[] sendBuf = HEXUtils.hexToBytes(function + totalTlvstr);
                command.setDataContent(sendBuf);
                command.setDataLen((function + totalTlvstr).length() / 2);
                TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
                // Advanced only after a send, so the index names the next record to request, and
                // the reply being awaited belongs to index minus one.
                mWorkOutManager.mRecordStatisticStartIndex = mWorkOutManager.mRecordStatisticStartIndex + 1;
            } else {
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(9000);
                }
            }
        }
    }

    /**
     * Requests one detail package of a record. identify is copied onto the command only when it
     * looks like a MAC. mDataDetailIndex is reset so the reply handler can tell a first reply from
     * a follow-up. This method takes no lock itself, but calls made from the detail reply already
     * run under the lock held by processReplyData.
     */
    public void getWorkoutRecordDetail(String identify, int workoutRecordId, int recordDetailIndex) {
        TdLogUtil.i(TAG, "getWorkoutRecordDetail", workoutRecordId,
                recordDetailIndex);
        mDataDetailIndex = 0;
        DeviceCommand commond = new DeviceCommand();
        if (CommonUtil.stringIsMac(identify)) {
            commond.setIdentify(identify);
        }
        commond.setServiceID(23);
        commond.setCommandID(10);

        String totalTlvStr = "";
        String typetlv;
        String startTimetlv;
        String endTimetlv;

        typetlv = HEXUtils.intToHex(2) + HEXUtils.intToHex(2)
                + HEXUtils.int2Uint16Hex(workoutRecordId);
        startTimetlv = HEXUtils.intToHex(3) + HEXUtils.intToHex(2)
                + HEXUtils.int2Uint16Hex(recordDetailIndex);
        endTimetlv = HEXUtils.intToHex(6) + HEXUtils.intToHex(1)
                + HEXUtils.intToHex(1);

        // TLV bytes: tag 2 and tag 3 take four each (tag, length and a two-byte value), and tag 6
        // takes three (value fixed at 1). The length is therefore 11 before the 0x81 header is
        // prepended with getTotalLengthHex2.
        int length = (typetlv.length() + startTimetlv.length() + endTimetlv.length()) / 2;
        totalTlvStr = HEXUtils.intToHex(129) + HEXUtils.getTotalLengthHex2(length) + typetlv
                + startTimetlv + endTimetlv;
        Object[] detailLog = new Object[] { "getWorkoutRecordDetail ", totalTlvStr };
        TdLogUtil.d(TAG, detailLog);
        byte[] sendBuf = HEXUtils.hexToBytes(totalTlvStr);
        commond.setDataContent(sendBuf);
        commond.setDataLength(totalTlvStr.length() / 2);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(commond);
        // Counts detail requests sent; dealWorkoutRecordData sets it back to 0 when a list reply
        // arrives.
        mWorkOutManager.mRecordDetailStartIndex = mWorkOutManager.mRecordDetailStartIndex + 1;
    }

    /**
     * 任务描述 ：获取配速图 详情
     *
     * @param indexRecord   记录下标
     * @param tdWorkoutRecord 记录
     */
    public void getWorkoutRecordPaceMap(int indexRecord, final WorkoutRecord tdWorkoutRecord) {
        // Uses the same guards and callback codes as getWorkoutRecordStatistic. It sends command
        // 12 and advances mRecordPaceMapStartIndex, which dealWorkoutRecordPaceMapData compares
        // with the pace-map total to decide whether to request another record.
        synchronized (lockObject) {
            TdLogUtil.i(TAG, "getWorkoutRecordPaceMap 5.23.12"
                    + " begin" + " indexRecord=" + indexRecord);
            if (tdWorkoutRecord == null) {
                TdLogUtil.w(TAG, "workoutRecord is null so return");
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(9000);
                }
                return;
            }

            if (tdWorkoutRecord.getWorkoutRecordStructList() == null
                    || tdWorkoutRecord.getWorkoutRecordStructList().size() <= 0) {
                TdLogUtil.w(TAG,
                        "getWorkoutRecordPaceMap get" + " workoutRecordStructList is empty");

                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(9000);
                }
                return;
            }

            if (indexRecord >= tdWorkoutRecord.getWorkoutRecordStructList().size()) {
                TdLogUtil.w(TAG,
                        "indexRecord more than list size value so return");
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(9002);
                }
                return;
            }

            WorkoutRecordStruct workoutRecordStruct =
                    (WorkoutRecordStruct) tdWorkoutRecord.getWorkoutRecordStructList().get(indexRecord);
            if (workoutRecordStruct != null) {
                DeviceCommand command = new DeviceCommand();
                command.setServiceID(23);
                command.setCommandID(12);

                String paceListTlv =
                        HEXUtils.intToHex(129) + HEXUtils.intToHex(4);
                TdLogUtil.i(TAG, "paceListTlv" + ":" + paceListTlv);

                String id = HEXUtils.int2Uint16Hex(workoutRecordStruct.getWorkoutRecordId());
                // The TLV length is taken from the id string, so a 2-byte id gives length 2. This
                // matches the 4 in the header above (tag, length and two value bytes).
                String workoutRecordIdTlv =
                        HEXUtils.intToHex(2) + HEXUtils.intToHex(id.length() / 2) + id;
                TdLogUtil.i(TAG, "workoutRecordIdTlv"
                        + ":" + workoutRecordIdTlv);

                byte[] sendBuf = HEXUtils.hexToBytes(paceListTlv + workoutRecordIdTlv);
                command.setDataLen((paceListTlv + workoutRecordIdTlv).length() / 2);
                command.setDataContent(sendBuf);
                TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
                mWorkOutManager.mRecordPaceMapStartIndex = mWorkOutManager.mRecordPaceMapStartIndex + 1;
            } else {
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(9000);
                }
            }
        }
    }

    /**
     * Record replies (7, 8 and 12) are handled without the identify. Detail and subscription
     * replies receive it, so their callbacks and state are keyed per device.
     */
    public void processReplyData(String identify, byte[] buff) {
        if (buff == null) {
            TdLogUtil.w(TAG,
                    "onResponse receive bluetooth data is null");
            return;
        }
        TdLogUtil.i(TAG,
                "onResponse receive bluetooth data, head: " + buff[1]);
        // The second byte of the reply is the command id. Ids 7, 8, 10 and 12 are replies to the
        // record queries; all other ids go to the subscription handler. A buffer shorter than two
        // bytes throws here. Replies are handled under the lock the requests hold while they send
        // and then reset or advance their progress.
        synchronized (lockObject) {
            switch (buff[1]) {
                case 8:
                    dealWorkoutRecordStatisticData(buff);
                    break;
                case 7:
                    dealWorkoutRecordData(buff);
                    break;
                case 0x0A:
                    dealWorkoutRecordDetailData(identify, buff);
                    break;
                case 0x0C:
                    dealWorkoutRecordPaceMapData(buff);
                    break;
                default:
                    handleWorkoutSubscribe(identify, buff);
                    break;
            }
        }
    }

    /**
     * Routes linkage replies by command id: operator result 1, status notification 2, device
     * status 3, finished workout 9, realtime data 0x11 and switch status 0x12. Any other id is
     * only logged. It runs under the lock taken by processReplyData.
     */
    public final void handleWorkoutSubscribe(final String identify, byte[] buff) {
        TdLogUtil.i(TAG,
                "onResponse receive bluetooth data, head: " + buff[1]);

        switch (buff[1]) {
            case 0x01:
                dealWorkoutOperatorStatus(identify, buff);
                break;
            case 0x02:
                dealNotificationOperatorStatus(identify, buff);
                break;
            case 0x03:
                dealDeviceStatus(identify, buff);
                break;
            case 0x09:
                dealFinishWorkoutData(identify, buff);
                break;
            case 0x11:
                dealRealtimeWorkoutData(identify, buff);
                break;
            case 0x12:
                dealInformSwitchStatus(identify, buff);
                break;
            default:
                TdLogUtil.w(TAG, " processReplyData default"
                        + " do nothing");
                break;
        }
    }

    /**
     * Pre-handles the reply against the operator callback key (service 23, command 1) and logs an
     * error when no TLVs result. Nothing else is done with the list here.
     */
    public final void dealInformSwitchStatus(String identify, byte[] buff) {
        TdCallbackKey callbackKey =
                TdCallbackUtil.getCallbackKey(identify, 23, 1);
        List<TLV> tlvList = TdCallbackUtil.preHandleData(callbackKey, buff, false);
        if (tlvList == null || tlvList.isEmpty()) {
            TdLogUtil.e(TAG,
                    "failed to get tlv list in handleInformSwitchStatus.");
            return;
        }
    }

    /**
     * Parses the realtime report and fills a WorkoutLinkageRealtime from the first TLV group. It
     * writes derived values back to the device and reports the values under key (23, 11) with
     * reportType inProgress; the finished and status reports use the same key and differ only in
     * reportType. A parse failure or an empty group list returns without any callback.
     */
    public final void dealRealtimeWorkoutData(String identify, byte[] buff) {
        TdCallbackKey callbackKey =
                TdCallbackUtil.getCallbackKey(identify, 23, 11);
        TLVFather realtimeWorkoutTlvFathers = null;
        try {
            realtimeWorkoutTlvFathers = TdUnPackageUtil.unGetTlvFather(buff);
        } catch (Exception e) {
            TdLogUtil.e(TAG, "dealFinishWorkoutData,", e.getMessage());
        }

        if (realtimeWorkoutTlvFathers == null || realtimeWorkoutTlvFathers.getTlvfathers() == null
                || realtimeWorkoutTlvFathers.getTlvfathers().isEmpty()) {
            TdLogUtil.w(TAG,
                    "dealFinishWorkoutData, failed to get tlv list.");
            return;
        }

        WorkoutLinkageRealtime realtime = new WorkoutLinkageRealtime();
        handleWorkoutLinkageRealtimeData((TLVFather) realtimeWorkoutTlvFathers.getTlvfathers().get(0), realtime);
        // The write-back uses the raw TLVs of the first group plus the step count just parsed into
        // realtime, which the cadence and distance fallbacks need.
        updateRealtimeData(identify, ((TLVFather) realtimeWorkoutTlvFathers.getTlvfathers().get(0)).getTlvs(),
                realtime);
        // Stored after the write-back has been sent, so generateWorkoutData during this report
        // still sees the previous report's step count in the map.
        mWorkoutLastSteps.put(identify, realtime.getStep());

        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("reportType", "inProgress");
            data.put("reportData", realtime.generateJsonResult());

            // Callback code 100000 carries the report; the value returned by
            // onResponseBaseCommonCallback is only logged.
            TdLogUtil.d(TAG, "dealRealtimeWorkoutData",
                    TdCallbackUtil.onResponseBaseCommonCallback(100000, data.toString(), callbackKey,
                            false, false), data);
        } catch (JSONException e) {
            TdLogUtil.e(TAG,
                    "Construct realtimeWorkoutData result error.");
            TdCallbackUtil.onResponseBaseCommonCallback(9002,
                    "PARSE_ERROR", callbackKey, false, false);
        }
    }

    /**
     * Sends the rebuilt TLVs back as command 11. An empty string from generateWorkoutData (no
     * TLVs) sends nothing, and the data length comes from the converted byte array.
     */
    public final void updateRealtimeData(String identify, List<TLV> tlvs, WorkoutLinkageRealtime realtime) {
        String data = generateWorkoutData(identify, tlvs, realtime);
        TdLogUtil.i(TAG, "updateRealtimeData", data);
        if (TextUtils.isEmpty(data)) {
            TdLogUtil.w(TAG,
                    "failed to generate tlv in updateRealtimeData.");
            return;
        }

        DeviceCommand command = new DeviceCommand();
        if (CommonUtil.stringIsMac(identify)) {
            command.setIdentify(identify);
        }
        command.setServiceID(23);
        command.setCommandID(11);
        byte[] sendBuf = HEXUtils.hexToBytes(data);
        command.setDataContent(sendBuf);
        command.setDataLength(sendBuf.length);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
    }

    /**
     * Builds the write-back body: first tag 2 with the accumulated duration, then one TLV per
     * incoming tag that getUpdateType maps, renumbered by that table, all wrapped in a 0x81
     * header. Incoming tags the table lacks, including the device's own tag 2, are dropped. Each
     * call also advances the per-device duration clock, so calling it for anything but a real
     * report changes the stored duration.
     */
    public String generateWorkoutData(String identify, List<TLV> tlvList, WorkoutLinkageRealtime realtime) {
        if (tlvList == null || tlvList.isEmpty()) {
            TdLogUtil.w(TAG, "tlvList is empty");
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        String updateType;
        long step;
        long duration = 0L;
        long distance = 0L;
        int workoutType;
        long deviceDuration = 0L;
        long newTime = System.currentTimeMillis() / 1000L;
        Long lastTime = (Long) mWorkoutLastActiveTime.get(identify);
        TdLogUtil.d(TAG, "old time " + lastTime, " new  time"
                + newTime);
        Long dura = (Long) mWorkoutDuration.get(identify);
        if (dura != null) {
            duration = dura;
        }
        // Elapsed wall time since the last active point is added to the stored total. For example,
        // a stored 100 s with last active 1000 and now 1030 gives 130 s. With no last active time,
        // the stored total is written unchanged.
        if (lastTime != null && lastTime != 0) {
            duration = duration + (newTime - lastTime);
        }
        TdLogUtil.i(TAG, "generate old Duration" + (dura != null ? dura : 0L), " new "
                + "Duration " + duration);
        // Stored before the TLVs are built, so deviceDuration below reads back this same updated
        // total.
        mWorkoutLastActiveTime.put(identify, newTime);
        mWorkoutDuration.put(identify, duration);
        stringBuilder.append(HEXUtils.intToHex(2)).append(HEXUtils.intToHex(4))
                .append(HEXUtils.int2Uint32Hex(duration));
        Long lastStep = (Long) mWorkoutLastSteps.get(identify);
        step = realtime.getStep();

        // Reads the workout type stored for this device. If setControlOperator or a status
        // notification has not stored one, -1 is used, so no type-specific values are written back.
        Integer storedType = (Integer) mWorkoutTypes.get(identify);
        workoutType = storedType != null ? storedType : -1;
        if (identify != null && mWorkoutDuration.get(identify) != null) {
            deviceDuration = (long) mWorkoutDuration.get(identify);
        }

        // Only workout types 1, 2, 5 and 13 get tags 6 and 8 written back; for other types those
        // two tags are skipped. Tag 7 and the plain tags pass through for every type.
        boolean treadmillOrIndoorStep =
                (workoutType == 1 || workoutType == 2
                        || workoutType == 5 || workoutType == 13);

        for (TLV tlv : tlvList) {
            // 解析
            int tag = HEXUtils.hexToInt(tlv.getTag());
            String tlvValue = tlv.getValue();
            // An empty mapping means the tag is not written back.
            updateType = getUpdateType(tag);
            if (TextUtils.isEmpty(updateType)) {
                continue;
            }
            // 处理步频
            if (tag == 6) {
                if (treadmillOrIndoorStep) {
                    int stepCadence = HEXUtils.hexToInt(tlvValue);
                    // Cadence is derived only when the device sends 0: steps times 60 over the
                    // accumulated seconds. For example, 300 steps over 120 s gives 150. The
                    // derived value is encoded with intToHex, and its byte length sets the TLV
                    // length.
                    if (stepCadence == 0 && step != 0 && deviceDuration != 0) {
                        stepCadence = (int) (step * 60L / deviceDuration);
                    }
                    String strTemp = HEXUtils.intToHex(stepCadence);
                    Object[] stepCadenceLog = new Object[] { "generate stepCadence ", tlvValue, stepCadence,
                            strTemp };
                    TdLogUtil.d(TAG, stepCadenceLog);
                    stringBuilder.append(updateType).append(HEXUtils.getTotalLengthHex(strTemp.length()
                            / 2)).append(strTemp);
                }
                continue;
            }
            // 处理距离
            if (tag == 8) {
                if (treadmillOrIndoorStep) {
                    distance = HEXUtils.hexToInt(tlvValue);
                    // A zero distance falls back to 5 per step, so 1000 steps give 5000. For other
                    // workout types distance stays 0 throughout the loop.
                    if (distance == 0) {
                        distance = 5L * step;
                    }
                    String strTemp = HEXUtils.int2Uint32Hex(distance);
                    Object[] distanceLog = new Object[] { "generate distance ", tlvValue, distance, strTemp };
                    TdLogUtil.d(TAG, distanceLog);
                    stringBuilder.append(updateType).append(HEXUtils.getTotalLengthHex(strTemp.length()
                            / 2)).append(strTemp);
                }
                continue;
            }
            // 处理配速
            if (tag == 7) {
                long countPace = HEXUtils.hexToInt(tlvValue);
                // Pace is derived only when the device reports zero and a distance exists. It uses
                // the distance set by an earlier tag-8 TLV in this loop, so if tag 7 comes before
                // tag 8, the distance is still zero.
                if (countPace == 0 && distance != 0) {
                    // Seconds per kilometre, the distance being in tenths of a metre. For example,
                    // a distance of 5000 with a duration of 150 gives 150 * 10 * 1000 / 5000 = 300.
                    countPace = deviceDuration * 10 * 1000 / distance;
                }
                String strTemp = HEXUtils.int2Uint32Hex(countPace);
                Object[] paceLog = new Object[] { "generate pace ", tlvValue, countPace, strTemp };
                TdLogUtil.d(TAG, paceLog);

                stringBuilder.append(updateType).append(HEXUtils.getTotalLengthHex(strTemp.length()
                        / 2)).append(strTemp);
            } else {
                // Other mapped tags keep the device's value bytes unchanged; only the tag is
                // renumbered.
                TdLogUtil.d(TAG, "generate  ", updateType, tlvValue);
                stringBuilder.append(updateType).append(HEXUtils.getTotalLengthHex(tlvValue.length()
                        / 2)).append(tlvValue);
            }
        }
        StringBuilder resData = new StringBuilder();
        // The outer 0x81 length is the body's byte count, which is half its hex length.
        resData.append(HEXUtils.intToHex(129)).append(HEXUtils.getTotalLengthHex(stringBuilder
                .length() / 2)).append(stringBuilder);
        return resData.toString();
    }

    /**
     * Translates an incoming realtime tag to its write-back tag. The shared static table is filled
     * while it holds at most one entry, so the first call populates it and later calls only read
     * it. Unmapped tags yield an empty string. Because the table is static, every helper instance
     * shares it.
     */
    public final String getUpdateType(int type) {
        if (UPDATE_DATA_TYPE.size() <= 1) {
            UPDATE_DATA_TYPE.put(8, HEXUtils.intToHex(3));
            UPDATE_DATA_TYPE.put(9, HEXUtils.intToHex(4));
            UPDATE_DATA_TYPE.put(7, HEXUtils.intToHex(6));
            UPDATE_DATA_TYPE.put(3, HEXUtils.intToHex(7));
            UPDATE_DATA_TYPE.put(10, HEXUtils.intToHex(10));
            UPDATE_DATA_TYPE.put(11, HEXUtils.intToHex(11));
            UPDATE_DATA_TYPE.put(13, HEXUtils.intToHex(13));
            UPDATE_DATA_TYPE.put(14, HEXUtils.intToHex(14));
            UPDATE_DATA_TYPE.put(6, HEXUtils.intToHex(22));
            UPDATE_DATA_TYPE.put(5, HEXUtils.intToHex(23));
        }
        String updateType = (String) UPDATE_DATA_TYPE.get(type);
        if (TextUtils.isEmpty(updateType)) {
            return "";
        }
        TdLogUtil.d(TAG, "type:", type, " updateType:", updateType);
        return updateType;
    }

    /**
     * Copies the known tags of one TLV group into the realtime bean; unknown tags are logged and
     * ignored. A null group or bean returns with nothing set. These tag numbers are the device's,
     * not the renumbered write-back tags.
     */
    public final void handleWorkoutLinkageRealtimeData(TLVFather tlvFathers,
            WorkoutLinkageRealtime workoutLinkageRealtime) {
        if (tlvFathers == null || workoutLinkageRealtime == null) {
            TdLogUtil.w(TAG,
                    "tlvFathers or workoutLinkageRealtime is null");
            return;
        }

        for (TLV tlv : (List<TLV>) tlvFathers.getTlvs()) {
            switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                case 5:
                    workoutLinkageRealtime.setStep(CommonUtil.parseIntByRadix(tlv.getValue()));
                    break;
                case 3:
                    workoutLinkageRealtime.setHeartRate(CommonUtil.parseIntByRadix(tlv.getValue()));
                    break;
                case 2:
                    workoutLinkageRealtime.setDuration(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 9:
                    workoutLinkageRealtime.setCalorie(CommonUtil.parseIntByRadix(tlv.getValue()));
                    break;
                case 8:
                    workoutLinkageRealtime.setDistance(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 7:
                    workoutLinkageRealtime.setPace(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 6:
                    workoutLinkageRealtime.setCadence(CommonUtil.parseIntByRadix(tlv.getValue()));
                    break;
                case 16:
                    workoutLinkageRealtime.setTimestamp(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 18:
                    workoutLinkageRealtime.setRecoveryTime(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 19:
                    workoutLinkageRealtime.setMaxMET(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                default:
                    TdLogUtil.w(TAG,
                            "No need to deal with this linkage realtime type", tlv.getTag());
            }
        }
    }

    /**
     * Sends a request with no body, tag 0x81 with length 0, to service 23, command 3. Replies with
     * command id 3 are handled by dealDeviceStatus.
     */
    public void getOperatorStatus(String identify, IBaseCommonCallback callback) {
        TdLogUtil.i(TAG, "getOperatorStatus");

        String tlvStr = "";
        String totalLengthHex = HEXUtils.getTotalLengthHex(tlvStr.length() / 2);
        tlvStr = HEXUtils.intToHex(129) + totalLengthHex + tlvStr;

        DeviceCommand command = new DeviceCommand();
        if (CommonUtil.stringIsMac(identify)) {
            command.setIdentify(identify);
        }
        command.setServiceID(23);
        command.setCommandID(3);
        byte[] buffer = HEXUtils.hexToBytes(tlvStr);
        command.setDataContent(buffer);
        command.setDataLength(buffer.length);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
    }

    /**
     * 控制设置
     *
     * @param identify      不能为null
     * @param workoutType   int 训练类型
     * @param operationType int 运动操作类型
     * @param operationTime long 运动操作时间（下发时使用当前时间）
     */
    public void setControlOperator(String identify, int workoutType, int operationType, long operationTime) {
        // The per-device type, operation and time maps are updated before the linkage check, so
        // they change even when nothing is sent. Type 1 sets both the start and last-active times
        // to now. Type 3 only resets last-active, so the next realtime report adds just the time
        // since this call to the duration.
        long newTime = System.currentTimeMillis() / 1000L;
        mWorkoutTypes.put(identify, workoutType);
        mWorkoutOperationTypes.put(identify, operationType);
        if (operationType == 1 || operationType == 3) {
            if (operationType == 1) {
                mWorkoutStartTime.put(identify, newTime);
            }
            mWorkoutLastActiveTime.put(identify, newTime);
        }
        // Without a LinkageOperation from putLinkOperation, nothing is queued or sent.
        LinkageOperation linkageOperation = (LinkageOperation) mLinkageOperations.get(identify);
        if (linkageOperation == null) {
            TdLogUtil.w(TAG,
                    "There is no linkage data for this device in setControlOperator。");
            return;
        }
        // The operation type is queued before sending. The operator reply polls the queue head, so
        // it pairs with the oldest unanswered command.
        ConcurrentLinkedQueue<Integer> queue = (ConcurrentLinkedQueue<Integer>) mOperateTypeMap.get(identify);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<>();
        }
        queue.add(operationType);
        mOperateTypeMap.put(identify, queue);
        DeviceCommand command = new DeviceCommand();
        if (CommonUtil.stringIsMac(identify)) {
            command.setIdentify(identify);
        }
        command.setServiceID(23);
        command.setCommandID(1);
        String tlvStr = genControlTlvStr(identify, workoutType, operationType, newTime);
        byte[] buffer = HEXUtils.hexToBytes(tlvStr);
        command.setDataContent(buffer);
        command.setDataLength(buffer.length);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
    }

    /**
     * Body TLVs in order: tag 2 operation type, tag 3 fixed 1, tag 5 workout type, tag 6 the time,
     * tag 11 fixed 1, and tag 12 the stored start time when there is one. All are wrapped in 0x81
     * with the body's byte length.
     */
    public final String genControlTlvStr(String identify, int workoutType, int operationType, long operationTime) {
        String title;
        StringBuilder tlvSb = new StringBuilder();
        String part;
        String totalLengthHex;
        // 2
        part = HEXUtils.intToHex(operationType);
        totalLengthHex = HEXUtils.getTotalLengthHex(part.length() / 2);
        tlvSb.append(HEXUtils.intToHex(2)).append(totalLengthHex).append(part);
        // 3
        part = HEXUtils.intToHex(1);
        totalLengthHex = HEXUtils.getTotalLengthHex(part.length() / 2);
        tlvSb.append(HEXUtils.intToHex(3)).append(totalLengthHex).append(part);
        // 5
        part = HEXUtils.intToHex(workoutType);
        totalLengthHex = HEXUtils.getTotalLengthHex(part.length() / 2);
        tlvSb.append(HEXUtils.intToHex(5)).append(totalLengthHex).append(part);
        // 6
        part = HEXUtils.int2Uint32Hex(operationTime);
        totalLengthHex = HEXUtils.getTotalLengthHex(part.length() / 2);
        tlvSb.append(HEXUtils.intToHex(6)).append(totalLengthHex).append(part);
        // 0xB
        part = HEXUtils.intToHex(1);
        totalLengthHex = HEXUtils.getTotalLengthHex(part.length() / 2);
        tlvSb.append(HEXUtils.intToHex(11)).append(totalLengthHex).append(part);
        // 0xC
        if (identify != null && mWorkoutStartTime.get(identify) != null) {
            part = HEXUtils.int2Uint32Hex((long) mWorkoutStartTime.get(identify));
            totalLengthHex = HEXUtils.getTotalLengthHex(part.length() / 2);
            tlvSb.append(HEXUtils.intToHex(12)).append(totalLengthHex).append(part);
        }
        title = HEXUtils.intToHex(129);
        totalLengthHex = HEXUtils.getTotalLengthHex(tlvSb.length() / 2);
        Object[] commandLog = new Object[] { "genControlTlvStr", title + totalLengthHex + tlvSb };
        TdLogUtil.i(TAG, commandLog);
        return title + totalLengthHex + tlvSb;
    }

    /**
     * Parses the finished report into a WorkoutLinkageFinished from the first TLV group and
     * reports it with reportType finished under key (23, 11). Only once the JSON is built and sent
     * are the per-device caches cleared and the workout report closed. A parse failure or a JSON
     * error returns with the state kept.
     */
    public final void dealFinishWorkoutData(String identify, byte[] buff) {
        TdCallbackKey callbackKey =
                TdCallbackUtil.getCallbackKey(identify, 23, 11);
        WorkoutLinkageFinished workoutLinkageFinished = new WorkoutLinkageFinished();
        TLVFather finishedWorkoutTlvFathers = null;
        try {
            finishedWorkoutTlvFathers = TdUnPackageUtil.unGetTlvFather(buff);
        } catch (Exception e) {
            TdLogUtil.e(TAG, "dealFinishWorkoutData,", e.getMessage());
        }

        if (finishedWorkoutTlvFathers == null || finishedWorkoutTlvFathers.getTlvfathers() == null
                || finishedWorkoutTlvFathers.getTlvfathers().isEmpty()) {
            TdLogUtil.w(TAG,
                    "dealFinishWorkoutData, failed to get tlv list.");
            return;
        }

        handleWorkoutLinkageFinishedData((TLVFather) finishedWorkoutTlvFathers.getTlvfathers().get(0),
                workoutLinkageFinished);

        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("reportType", "finished");
            data.put("reportData", workoutLinkageFinished.generateWorkoutFinishedJsonResult());
            TdLogUtil.d(TAG, "dealFinishWorkoutData",
                    TdCallbackUtil.onResponseBaseCommonCallback(100000, data.toString(), callbackKey,
                            false), data);
        } catch (JSONException e) {
            TdLogUtil.e(TAG,
                    "Construct finishedWorkoutData result error.");
            TdCallbackUtil.onResponseBaseCommonCallback(9002,
                    "PARSE_ERROR", callbackKey, false);
            return;
        }
        // Runs after the report is delivered, so the final callback is built from state that has
        // not yet been cleared.
        clearCacheData(identify);
        mWorkOutManager.openOrCloseWorkoutReport(identify, 0);
    }

    /**
     * Drops the per-device workout state. mLinkageOperations and mOperateTypeMap are left in
     * place, so a stored linkage operation can still be replayed by checkOccupyState.
     */
    public final void clearCacheData(String identify) {
        mWorkoutDuration.remove(identify);
        mWorkoutTypes.remove(identify);
        mWorkoutLastActiveTime.remove(identify);
        mWorkoutStartTime.remove(identify);
        mWorkoutOperationTypes.remove(identify);
        mWorkoutLastSteps.remove(identify);
    }

    /**
     * Fills the finished bean from one TLV group. Tags 2 to 12 are handled here; every other tag
     * goes to handleWorkoutLinkageBasicData, which logs those it does not know.
     */
    public void handleWorkoutLinkageFinishedData(TLVFather tlvFathers, WorkoutLinkageFinished workoutLinkageFinished) {
        if (tlvFathers == null || workoutLinkageFinished == null) {
            TdLogUtil.e(TAG,
                    "tlvFathers or workoutLinkageFinished is null");
            return;
        }
        for (TLV tlv : (List<TLV>) tlvFathers.getTlvs()) {
            switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                case 2:
                    workoutLinkageFinished.setWorkoutRecordId(CommonUtil.parseIntByRadix(tlv.getValue()));
                    break;
                case 4:
                    workoutLinkageFinished.setStartTime(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 5:
                    long notifyTime = CommonUtil.parseLongByRadix(tlv.getValue());
                    // An end time of 0 is replaced with the current epoch seconds.
                    if (notifyTime == 0) {
                        notifyTime = System.currentTimeMillis() / 1000;
                    }
                    workoutLinkageFinished.setEndTime(notifyTime);
                    break;
                case 6:
                    // Calorie is divided by 10 and distance (next case) by 100 with integer
                    // division, so 1234 becomes 123 and 12345 becomes 123.
                    workoutLinkageFinished.setWorkoutRecordCalorie(CommonUtil.parseIntByRadix(tlv.getValue()) / 10);
                    break;
                case 7:
                    workoutLinkageFinished.setWorkoutRecordDistance(CommonUtil.parseIntByRadix(tlv.getValue()) / 100);
                    break;
                case 8:
                    workoutLinkageFinished.setWorkoutRecordStep(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 9:
                    workoutLinkageFinished.setWorkoutRecordTotalTime(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 10:
                    workoutLinkageFinished.setWorkoutRecordSpeed(CommonUtil.parseIntByRadix(tlv.getValue()));
                    break;
                case 11:
                    workoutLinkageFinished.setWorkoutClimb(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                case 12:
                    // The value holds the minimum in its first byte and the maximum in its second.
                    // A value shorter than two bytes makes substring throw out of this method.
                    String tlvValue = tlv.getValue();
                    String workoutHrAbsPeakMin = tlvValue.substring(0, 2);
                    String workoutHrAbsPeakMax = tlvValue.substring(2, 4);
                    workoutLinkageFinished.setWorkoutHrAbsPeakMin(CommonUtil.parseIntByRadix(workoutHrAbsPeakMin));
                    workoutLinkageFinished.setWorkoutHrAbsPeakMax(CommonUtil.parseIntByRadix(workoutHrAbsPeakMax));
                    break;
                default:
                    handleWorkoutLinkageBasicData(tlv, workoutLinkageFinished);
            }
        }
    }

    /**
     * Handles the remaining finished tags 13, 14, 16, 17, 18 and 20; others are logged.
     */
    public final void handleWorkoutLinkageBasicData(TLV tlv, WorkoutLinkageFinished linkageFinished) {
        switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
            case 14:
                linkageFinished.setWorkoutEtrainingEffect(CommonUtil.parseIntByRadix(tlv.getValue()));
                break;
            case 13:
                linkageFinished.setWorkoutLoadPeak(CommonUtil.parseIntByRadix(tlv.getValue()));
                break;
            case 16:
                linkageFinished.setWorkoutMaxMet(CommonUtil.parseIntByRadix(tlv.getValue()));
                break;
            case 17:
                linkageFinished.setWorkoutRecoveryTime(CommonUtil.parseIntByRadix(tlv.getValue()));
                break;
            case 18:
                linkageFinished.setWorkoutExerciseDuration(CommonUtil.parseLongByRadix(tlv.getValue()));
                break;
            case 20:
                linkageFinished.setWorkoutType(CommonUtil.parseIntByRadix(tlv.getValue()));
                break;
            default:
                TdLogUtil.w(TAG,
                        "No need to deal with this linkage finished type", tlv.getTag());
        }
    }

    /**
     * Answers a device status reply for two callers. A status query under key (23, 3) gets JSON
     * with workout type, operate type and monitor state. A pending operator request under key (23,
     * 1) is continued through checkOccupyState. When the query callback returns 0, the operator
     * path is skipped.
     */
    public final void dealDeviceStatus(String identify, byte[] buff) {
        TdCallbackKey operatorCallbackKey =
                TdCallbackUtil.getCallbackKey(identify, 23, 1);
        TdCallbackKey queryCallbackKey =
                TdCallbackUtil.getCallbackKey(identify, 23, 3);
        TLVFather tlvFather = TdCallbackUtil.preHandleDataTlvFather(queryCallbackKey, buff, true);
        if (tlvFather == null || tlvFather.getTlvfathers() == null || tlvFather.getTlvfathers().isEmpty()
                || tlvFather.getTlvfathers().get(0) == null) {
            TdLogUtil.e(TAG,
                    "handleDeviceStatus, failed to get tlv list.");
            return;
        }
        List<TLV> tlvs = ((TLVFather) tlvFather.getTlvfathers().get(0)).getTlvs();
        if (tlvs == null || tlvs.isEmpty()) {
            TdLogUtil.e(TAG,
                    "failed to get tlv list in handleDeviceStatus.");
            return;
        }
        // Each field stays -1 if its tag is missing or the loop throws before reaching it.
        int monitorState = -1;
        int workoutType = -1;
        int operatorType = -1;
        try {
            for (TLV tlv : tlvs) {
                switch (HEXUtils.hexToInt(tlv.getTag())) {
                    case 6:
                        workoutType = HEXUtils.hexToInt(tlv.getValue(), -1);
                        break;
                    case 3:
                        operatorType = HEXUtils.hexToInt(tlv.getValue(), -1);
                        break;
                    case 2:
                        monitorState = HEXUtils.hexToInt(tlv.getValue(), -1);
                        break;
                    default: // ignore
                }
            }
            TdLogUtil.i(TAG, "monitorState is ", monitorState);
        } catch (Exception e) {
            TdLogUtil.e(TAG, "device statue data is invalid.");
        }

        try {
            JSONObject object = new JSONObject();
            object.put("workoutType", workoutType);
            object.put("operateType", operatorType);
            object.put("monitorState", monitorState);
            // A return of 0 from the query callback ends handling here; any other value lets the
            // status continue to the operator path. A JSON or callback exception reports 9002 on
            // the query key and also continues.
            int errorCode = TdCallbackUtil.onResponseBaseCommonCallback(0, object.toString(),
                    queryCallbackKey, true);
            if (errorCode == 0) {
                TdLogUtil.w(TAG, "query api response, filtered");
                return;
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, e.getMessage());
            TdCallbackUtil.onResponseBaseCommonCallback(9002,
                    e.getMessage(), queryCallbackKey, true);
        }

        // A missing or unparsable monitor state answers the operator key with code 1.
        if (monitorState < 0) {
            TdCallbackUtil.onResponseBaseCommonCallback(1, operatorCallbackKey, true, false);
            TdLogUtil.e(TAG,
                    "monitorState is empty in handleDeviceStatus.");
            return;
        }

        checkOccupyState(monitorState + "", identify, operatorCallbackKey);
    }

    /**
     * Monitor state 0 replays the device's stored LinkageOperation through setControlOperator.
     * State 1 answers the operator key with 123002, and any other value with 1003. With state 0
     * but no stored operation, only an error is logged and the operator key gets no answer here.
     */
    public final void checkOccupyState(String monitorState, String identify, TdCallbackKey operatorCallbackKey) {
        if (("0").equals(monitorState)) {
            LinkageOperation linkageOperation = (LinkageOperation) mLinkageOperations.get(identify);
            if (linkageOperation == null) {
                TdLogUtil.e(TAG,
                        "The device does not deliver linkage");
                return;
            }
            // Raised before the replay; the next operator reply with TLVs lowers it.
            mIsPrepareLinkage.set(true);
            try {
                setControlOperator(identify, linkageOperation.getWorkoutType(), linkageOperation.getOperateType(),
                        linkageOperation.getOperationTime());
            } catch (Exception e) {
                TdLogUtil.e(TAG,
                        "process callback failed in checkOccupyState.");
            }
        } else if (("1").equals(monitorState)) {
            TdCallbackUtil.onResponseBaseCommonCallback(123002, operatorCallbackKey, true,
                    false);
        } else {
            TdCallbackUtil.onResponseBaseCommonCallback(1003, operatorCallbackKey, true, false);
        }
    }

    /**
     * Reads operation type (tag 2), workout type (tag 5) and operation time (tag 6) from one TLV
     * group; other tags are logged.
     */
    public final void handleWorkoutLinkageStatus(TLVFather tlvFathers, WorkoutLinkageStatus workoutLinkageStatus) {
        if (tlvFathers == null || workoutLinkageStatus == null) {
            TdLogUtil.e(TAG,
                    "tlvFathers or workoutLinkageStatus is null");
            return;
        }

        for (TLV tlv : (List<TLV>) tlvFathers.getTlvs()) {
            switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                case 2:
                    workoutLinkageStatus.setOperateType(CommonUtil.parseIntByRadix(tlv.getValue()));
                    break;
                case 5:
                    workoutLinkageStatus.setWorkoutType(CommonUtil.parseIntByRadix(tlv.getValue()));
                    break;
                case 6:
                    workoutLinkageStatus.setOperationTime(CommonUtil.parseLongByRadix(tlv.getValue()));
                    break;
                default:
                    TdLogUtil.w(TAG,
                            "No need to deal with this linkage status type", tlv.getTag());
            }
        }
    }

    /**
     * Handles a status notification. An operation type outside 1 to 4 is dropped before any state
     * changes. Otherwise the per-device maps are updated as setControlOperator does, and the
     * status is reported with reportType status under key (23, 11). A JSON error returns before
     * the type-4 handling at the end.
     */
    public final void dealNotificationOperatorStatus(String identify, byte[] buff) {
        TdCallbackKey callbackKey =
                TdCallbackUtil.getCallbackKey(identify, 23, 11);
        TLVFather notificationTlvFathers = null;
        try {
            notificationTlvFathers = TdUnPackageUtil.unGetTlvFather(buff);
        } catch (Exception e) {
            TdLogUtil.error(TAG, "02",
                    1, TAG, e.getMessage(),
                    HEXUtils.byteToHex(buff));
        }

        if (notificationTlvFathers == null || notificationTlvFathers.getTlvfathers() == null
                || notificationTlvFathers.getTlvfathers().isEmpty()) {
            TdLogUtil.e(TAG,
                    "handleNotificationOperatorStatus, failed to get tlv list.");
            return;
        }

        WorkoutLinkageStatus workoutLinkageStatus = new WorkoutLinkageStatus();
        handleWorkoutLinkageStatus((TLVFather) notificationTlvFathers.getTlvfathers().get(0), workoutLinkageStatus);

        if (workoutLinkageStatus.getOperateType() < 1
                || workoutLinkageStatus.getOperateType() > 4) {
            TdLogUtil.e(TAG,
                    "operateType is illegal in handleNotificationOperatorStatus.");
            return;
        }

        mWorkoutTypes.put(identify, workoutLinkageStatus.getWorkoutType());
        mWorkoutOperationTypes.put(identify, workoutLinkageStatus.getOperateType());
        if (workoutLinkageStatus.getOperateType() == 1
                || workoutLinkageStatus.getOperateType() == 3) {
            // Same rule as setControlOperator: type 1 stamps both start and last-active times, and
            // type 3 only last-active.
            long newTime = System.currentTimeMillis() / 1000L;
            mWorkoutLastActiveTime.put(identify, newTime);
            if (workoutLinkageStatus.getOperateType() == 1) {
                mWorkoutStartTime.put(identify, newTime);
            }
        }

        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("reportType", "status");
            data.put("reportData", workoutLinkageStatus.generateJsonResult());
            TdLogUtil.d(TAG, "dealNotificationOperatorStatus ",
                    TdCallbackUtil.onResponseBaseCommonCallback(100000, data.toString(), callbackKey,
                            false, false), data);
        } catch (JSONException e) {
            TdLogUtil.e(TAG,
                    "Construct finishedWorkoutData result error.");
            TdCallbackUtil.onResponseBaseCommonCallback(9002, "PARSE_ERROR",
                    callbackKey, false, false);
            return;
        }

        // Operation type 4 clears the queued operation types of the device.
        if (workoutLinkageStatus.getOperateType() == 4) {
            mOperateTypeMap.remove(identify);
        }
    }

    /**
     * Handles the result of a control command. Each tag 127 TLV carries an error code that is
     * reported on the operator key, and the last one wins; with none, 100000 stands. The oldest
     * queued operation type is then polled. If it was 4 and the code is 0 or 100000, the operator
     * callback and the queue are removed.
     */
    public final void dealWorkoutOperatorStatus(String identify, byte[] buff) {
        TdCallbackKey operatorCallbackKey =
                TdCallbackUtil.getCallbackKey(identify, 23, 1);
        List<TLV> tlvList = TdCallbackUtil.preHandleData(operatorCallbackKey, buff, true);
        if (tlvList == null || tlvList.isEmpty()) {
            TdLogUtil.e(TAG,
                    "failed to get handleOperatorStatus tlv list.");
            return;
        }
        int newErrorCode = 100000;
        try {
            for (TLV tlv : tlvList) {
                if (tlv.getIntTag() != 127) {
                    continue;
                }
                int errCode = HEXUtils.hexToInt(tlv.getValue());
                newErrorCode = errCode;
                TdCallbackUtil.onResponseBaseCommonCallback(errCode,
                        TdCallbackUtil.getCallbackKey(identify, 23, 1), true,
                        true);
            }
        } catch (Exception e) {
            TdLogUtil.error(TAG, "02",
                    1, TAG,
                    e.getMessage(), HEXUtils.byteToHex(buff));
        }

        // Reached only when the reply had TLVs; an empty reply returns earlier and leaves the flag
        // raised.
        boolean isPrepareLinkage = mIsPrepareLinkage.get();
        mIsPrepareLinkage.set(false);

        ConcurrentLinkedQueue<Integer> queue = (ConcurrentLinkedQueue<Integer>) mOperateTypeMap.get(identify);
        if (queue == null || queue.peek() == null) {
            TdLogUtil.e(TAG,
                    "invalid concurrentLinkedQueue in handleOperatorStatus.");
            return;
        }
        // Each operator reply consumes exactly one queued type, so replies pair with commands in
        // send order.
        int operaterType = queue.poll();
        if (operaterType == 4
                && (newErrorCode == 0 || newErrorCode == 100000)) {
            TdCallbackUtil.removeBaseCommonCallback(operatorCallbackKey, false);
            mOperateTypeMap.remove(identify);
        }
    }

    /**
     * 解析运动记录列表的回包
     *
     * @param buffer 数据buffer
     */
    public void dealWorkoutRecordData(byte[] buffer) {
        // Handles the record list reply. It clears the timer and all six counters, then either
        // reports an error or an empty result, or sets both the statistic and pace-map totals to
        // the list size and starts the statistic chain at index 0.
        WorkoutRecord workoutRecord;
        TdLogUtil.i(TAG, "dealWorkoutRecordData 5.23.7");

        // step 1: 收到数据后取消timer.
        mWorkOutManager.cancelTimer("data");

        // step 2：初始化对应接口的index和total的参数(重置)
        mWorkOutManager.mRecordStatisticStartIndex = 0;
        mWorkOutManager.mRecordStatisticTotalCount = 0;
        mWorkOutManager.mRecordPaceMapStartIndex = 0;
        mWorkOutManager.mRecordPaceMapTotalCount = 0;
        mWorkOutManager.mRecordDetailStartIndex = 0;
        mWorkOutManager.mRecordDetailTotalCount = 0;

        try {
            // errCode
            if (buffer[2] == 0x7F) {
                // A third byte of 0x7F marks an error reply. Its device code is mapped through
                // ErrorConstants before the callback, and the counters stay at 0.
                int errorCode = TdUnPackageUtil.getErrorCode(buffer);
                Object[] errorCodeLog = new Object[] { "getWorkoutRecord return errorCode:" + errorCode };
                TdLogUtil.e(TAG, errorCodeLog);
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(ErrorConstants
                            .getLocalCodeFromBTErrCode(errorCode));
                }
                return;
            }

            // 回调的tlv数据
            TLVFather lastWorkoutTlvs = TdUnPackageUtil.unGetTlvFather(buffer);
            // 处理返回的数据
            workoutRecord = TdUnPackageUtil.unTlvGetWorkoutRecord(lastWorkoutTlvs);

            mWorkoutRecord = workoutRecord;

            if (workoutRecord == null) {
                TdLogUtil.e(TAG,
                        "dealWorkoutRecordData no data");
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(9000);
                }
                return;
            }

            // 没有记录说明手表无有效运动记录
            if (workoutRecord.getWorkoutRecordCount() <= 0) {
                TdLogUtil.e(TAG,
                        "dealWorkoutRecordData workoutRecordCount is 0");
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(0);
                }
                return;
            }

            if (mWorkoutRecord.getWorkoutRecordStructList() == null
                    || mWorkoutRecord.getWorkoutRecordStructList().size() <= 0) {
                TdLogUtil.e(TAG,
                        "dealWorkoutRecordData get" + " workoutRecordStructList is empty");
                if (mWorkOutManager != null) {
                    mWorkOutManager.processWorkoutRecordCallback(9000);
                }
                return;
            }

            // 初始化5.23.12接口的index和总长度
            mWorkOutManager.mRecordPaceMapStartIndex = 0;
            // Both chains cover every record. The pace-map chain is started only by the statistic
            // handler, once the statistic index reaches its total.
            mWorkOutManager.mRecordPaceMapTotalCount = mWorkoutRecord.getWorkoutRecordStructList().size();
            TdLogUtil.i(TAG, "tdWorkoutRecordManager"
                    + ".mRecordPaceMapStartIndex=" + mWorkOutManager.mRecordPaceMapStartIndex);
            TdLogUtil.i(TAG, "tdWorkoutRecordManager"
                    + ".mRecordPaceMapTotalCount=" + mWorkOutManager.mRecordPaceMapTotalCount);

            // 初始化5.23.8接口的index和总长度
            mWorkOutManager.mRecordStatisticStartIndex = 0;
            mWorkOutManager.mRecordStatisticTotalCount = mWorkoutRecord.getWorkoutRecordStructList().size();
            TdLogUtil.i(TAG, "tdWorkoutRecordManager"
                    + ".mRecordStatisticStartIndex=" + mWorkOutManager.mRecordStatisticStartIndex);
            TdLogUtil.i(TAG, "tdWorkoutRecordManager"
                    + ".mRecordStatisticTotalCount=" + mWorkOutManager.mRecordStatisticTotalCount);

            // step 3：请求时会获取内部的index进行记录
            if (mWorkOutManager.mRecordStatisticStartIndex < mWorkOutManager.mRecordStatisticTotalCount) {
                // step 4：启动定时器后调用5.23.8请求
                mWorkOutManager.startTimer("data");
                // getWorkoutRecordStatistic synchronizes on lockObject, which this call already
                // holds through processReplyData. Java monitors are reentrant, so it does not
                // block.
                getWorkoutRecordStatistic(mWorkOutManager.mRecordStatisticStartIndex, mWorkoutRecord);
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG,
                    "dealWorkoutRecordData Exception" + e.getMessage());
            if (mWorkOutManager != null) {
                mWorkOutManager.processWorkoutRecordCallback(9002);
            }
        }
    }

    /**
     * 解析运动记录统计数据的回包
     *
     * @param buffer 字节数据
     */
    public void dealWorkoutRecordStatisticData(byte[] buffer) {
        // Each statistic reply cancels the timer, stores the result when there is one, and asks
        // for the next record; after the last, it starts the pace-map chain. For 3 records:
        // statistics for 0, 1 and 2, then pace maps for 0, 1 and 2, and the last pace-map reply
        // calls back 0. An error reply or empty statistic skips that record and reports 4 only
        // when no record is left.
        TdLogUtil.i(TAG, "dealWorkoutRecordStatisticData 5.23.8");

        // step 1: 收到数据后取消timer.
        mWorkOutManager.cancelTimer("data");

        try {
            // 数据错误处理
            if (buffer[2] == 0x7F) {
                int errCode = TdUnPackageUtil.getErrorCode(buffer);
                TdLogUtil.e(TAG,
                        "dealWorkoutRecordStatisticData return errorCode:" + errCode);
                // step2：进行轮询
                if (mWorkOutManager.mRecordStatisticStartIndex < mWorkOutManager.mRecordStatisticTotalCount) {
                    mWorkOutManager.startTimer("data");
                    getWorkoutRecordStatistic(mWorkOutManager.mRecordStatisticStartIndex, mWorkoutRecord);
                } else { // step3：错误上报
                    if (mWorkOutManager != null) {
                        mWorkOutManager.processWorkoutRecordCallback(4);
                    }
                }
                return;
            }

            // 回调的tlv数据
            TLVFather lastWorkoutStaticTlvs = TdUnPackageUtil.unGetTlvFather(buffer);
            // 处理返回的数据
            List<TLVFather> tlvs = lastWorkoutStaticTlvs.getTlvfathers();
            // 提供对应的字段用于解析
            WorkoutRecordStatistic tdWorkoutRecordStatistic = TdUnPackageUtil.handleGetWorkoutRecordStatistic(tlvs);
            if (tdWorkoutRecordStatistic == null) {
                TdLogUtil.e(TAG,
                        "dealWorkoutRecordStatisticData no data");
                // 还有未请求的记录时继续请求下一条，否则上报错误
                if (mWorkOutManager.mRecordStatisticStartIndex < mWorkOutManager.mRecordStatisticTotalCount) {
                    mWorkOutManager.startTimer("data");
                    getWorkoutRecordStatistic(mWorkOutManager.mRecordStatisticStartIndex, mWorkoutRecord);
                } else {
                    if (mWorkOutManager != null) {
                        mWorkOutManager.processWorkoutRecordCallback(4);
                    }
                }
                return;
            }
            try {
                // 取得对应的details的数量供统计接口使用
                int count = ((WorkoutRecordStruct) mWorkoutRecord.getWorkoutRecordStructList()
                        .get(mWorkOutManager.mRecordStatisticStartIndex - 1)).getWorkoutIndexCount();
                tdWorkoutRecordStatistic.setWorkoutDetailCount(count);
            } catch (Exception e) {
                TdLogUtil.e(TAG,
                        "dealWorkoutRecordStatisticData DetailCount Exception:" + e.getMessage());
            }
            mWorkOutManager.mRecordStatistics.add(tdWorkoutRecordStatistic);

            // step2：进行轮询
            if (mWorkOutManager.mRecordStatisticStartIndex < mWorkOutManager.mRecordStatisticTotalCount) {
                mWorkOutManager.startTimer("data"); // 查询多次时，每次都会重新开始timer
                getWorkoutRecordStatistic(mWorkOutManager.mRecordStatisticStartIndex, mWorkoutRecord);
            } else if (mWorkOutManager.mRecordPaceMapStartIndex < mWorkOutManager.mRecordPaceMapTotalCount) {
                mWorkOutManager.startTimer("data");
                getWorkoutRecordPaceMap(mWorkOutManager.mRecordPaceMapStartIndex, mWorkoutRecord);
            } else {
                TdLogUtil.i(TAG, "no have pace map message ");
                mWorkOutManager.processWorkoutRecordCallback(0);
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG,
                    "dealWorkoutRecordStatisticData Exception:" + e.getMessage());
            if (mWorkOutManager != null) {
                mWorkOutManager.processWorkoutRecordCallback(9002);
            }
        }
    }

    /**
     * 解析运动详情数据的回包
     *
     * @param deviceMac 设备标识
     * @param buffer    数据buffer
     */
    public void dealWorkoutRecordDetailData(String deviceMac, byte[] buffer) {
        // Parses one detail package reply. On success (no tag 127, or code 100000), the package is
        // split into chunks of up to 200 samples, each sent to the callback as JSON, and the next
        // package index is requested. An end code of 123003 after a successful package reports
        // DATA_FINISHED; any other code is reported with its message.
        long mExtraBitmap = 0;
        int mDataLength = 0;
        String mDataHexStr = null;
        int mNewData = 0;
        int mPackageIndex = 0;
        int errCode = 100000;
        int mWorkoutRecordId = -1;
        String mFrameHeaderStr = null;

        TdLogUtil.i(TAG, "dealWorkoutRecordDetailData 5.23.10");
        TdLogUtil.d(TAG, "dealWorkoutRecordDetailData "
                + HEXUtils.byteToHex(buffer));

        try {
            // 使用返回数据构建Tlv
            TLVUtils mTlvUtils = new TLVUtils();
            // Four hex characters are skipped, dropping the two-byte header whose second byte is
            // the command id and leaving the TLVs.
            TLVFather lastWorkoutDetailTlvs = mTlvUtils.builderTlvListCommon(null,
                    HEXUtils.byteToHex(buffer).substring(4));
            List<TLV> lastDataTlvList = lastWorkoutDetailTlvs.getTlvs();
            for (TLV tlv : lastDataTlvList) {
                int tag = tlv.getIntTag();
                // 解析对应的数据
                switch (tag) {
                    case 0x01: // 不需要处理
                        break;
                    case 0x02: // workoutRecordId
                        mWorkoutRecordId = HEXUtils.hexToInt(tlv.getValue());
                        break;
                    case 0x03:// packageIndex:
                        mPackageIndex = HEXUtils.hexToInt(tlv.getValue());
                        break;
                    case 0x04:// frameHeader
                        mFrameHeaderStr = tlv.getValue();
                        break;
                    case 0x05:// detailList
                        mDataHexStr = tlv.getValue();
                        break;
                    case 0x06:// newData
                        mNewData = HEXUtils.hexToInt(tlv.getValue());
                        break;
                    case 0x08:// dataLength
                        mDataLength = HEXUtils.hexToInt(tlv.getValue());
                        break;
                    case 0x09:// extraBitmap
                        mExtraBitmap = HEXUtils.hexToLong(tlv.getValue());
                        break;
                    case 0x7F:// errCode
                        errCode = HEXUtils.hexToInt(tlv.getValue());
                        break;
                    case 0x81:
                        break;
                    default:
                        TdLogUtil.d(TAG, "default ", tlv.getTag(),
                                tlv.getValue());
                        break;
                }
            }
        } catch (TLVException e) {
            // A TLV error keeps whatever was parsed before it; if errCode is still 100000, the
            // package is treated as a success.
            e.printStackTrace();
            TdLogUtil.e(TAG,
                    "dealWorkoutRecordDetailData err:", e.getMessage());
        }
        TdLogUtil.i(TAG, "dealWorkoutRecordDetailData errCode:", errCode,
                " new Data :", mNewData);
        // 处理获取到的数据
        TdCallbackKey callbackKey = TdCallbackUtil.getCallbackKey(deviceMac, 23,
                        10);
        // 成功则回调本包数据并请求下一包；已取过数据后收到结束错误码则通知完成，否则回调错误
        if (errCode == 100000) {
            WorkoutDetailFH frameHeader = parseFrameHeader(mFrameHeaderStr);
            List<WorkoutDetailDataOut> dataOuts = parseDetailData(mWorkoutRecordId, mPackageIndex, frameHeader,
                    mDataHexStr, mDataLength, mExtraBitmap);
            for (WorkoutDetailDataOut data : dataOuts) {
                // Only fields marked with Gson's @Expose annotation are serialized.
                String jsonResult = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(data);
                TdLogUtil.d(TAG, "dealWorkoutRecordDetailData ", jsonResult);
                TdCallbackUtil.onResponseBaseCommonCallback(100000,
                        jsonResult, callbackKey, false, false);
            }
            // getWorkoutRecordDetail resets mDataDetailIndex to 0, and the increment at the end of
            // this method makes it 1, so a 123003 on the next reply counts as completion. If the
            // first reply after an outside request is 123003, the index is 0 and the code is
            // reported as an error instead.
            getWorkoutRecordDetail(deviceMac, mWorkoutRecordId, mPackageIndex + 1);
        } else if (mDataDetailIndex > 0 && errCode == 123003) {
            TdCallbackUtil.onResponseBaseCommonCallback(200000,
                    "DATA_FINISHED", callbackKey,
                    true, true);
        } else {
            TdCallbackUtil.onResponseBaseCommonCallback(errCode, ErrorConstants.getBTErrMsgByCode(errCode),
                    callbackKey, true, true);
        }
        mDataDetailIndex++;
    }

    /**
     * 任务描述 ：获取运动详情-----处理执行内容
     *
     * @return List<WorkoutDetailDataOut> 包含对应包的数据
     */
    public final List<WorkoutDetailDataOut> parseDetailData(int recodeID, int workoutIndex,
            WorkoutDetailFH frameHeader, String dataStr, int dataLength, long extraBitmap) {
        // Splits one package into chunks of at most 200 samples. Each sample reads the fields
        // whose bitmap bit is set, in bit order: heart rate (1 byte), speed (2), step frequency
        // (1), SWOLF (2), paddling frequency (2), elevation (4), a block of dataLength extra
        // bytes, calorie (2) and times (2). The read order must match the data layout. A null
        // header or empty data gives an empty list.
        TdLogUtil.d(TAG, "parseDetailData entry", recodeID,
                workoutIndex);
        // 提供多个帧直接返回
        List<WorkoutDetailDataOut> workoutDetailDataOuts = new ArrayList<>();
        if (frameHeader == null || TextUtils.isEmpty(dataStr)) {
            TdLogUtil.w(TAG,
                    "parseDetailData no frameHeader or data");
            return workoutDetailDataOuts;
        }
        // 基本图标位
        int baseMap = frameHeader.getBitmap();
        // 长度
        int detailLength = frameHeader.getDataLength();
        // 内容个数
        int dataNum = frameHeader.getDataNum();
        try {
            byte[] listData = HEXUtils.hexToBytes(dataStr);
            // 通过数据转buff
            ByteBuffer buffer = ByteBuffer.wrap(listData).order(ByteOrder.BIG_ENDIAN);
            // The chunk count rounds up: 450 samples give ceil(2.25) = 3 chunks of 200, 200 and
            // 50, the last cut short by the check inside the loop.
            int fCount = (int) Math.ceil(dataNum / (200.0F));
            TdLogUtil.i(TAG, "jcount ", fCount, dataNum);
            // 通过fCount分批提供数据
            for (int j = 0; j < fCount; j++) {
                // 处理返回内容
                WorkoutDetailDataOut workoutDetailDataOut = new WorkoutDetailDataOut();
                // 内容的多帧
                List<WorkoutDetailData> workoutDetailDatas = new ArrayList<>();
                // 内容以帧为单位循环的数据
                for (int i = 0; i < 200; i++) {
                    if ((j * 200.0F) + i >= dataNum) {
                        TdLogUtil.w(TAG, "parseDetailData break");
                        break;
                    }
                    // 返回的单帧的内容
                    WorkoutDetailData tempWorkoutDetailData = new WorkoutDetailData();
                    // 判断每个位对应取出数据：
                    if ((baseMap & 0x01) == 0x01) {// 0：心率
                        tempWorkoutDetailData.setHeartRate(HEXUtils.byteToUnsignedInt(buffer.get()));
                    }
                    if ((baseMap & 0x02) == 0x02) {// 1：配速
                        tempWorkoutDetailData.setSpeed(buffer.getShort());
                    }
                    if ((baseMap & 0x04) == 0x04) {// 2:步频
                        tempWorkoutDetailData.setStepFrequency(HEXUtils.byteToUnsignedInt(buffer.get()));
                    }
                    if ((baseMap & 0x08) == 0x08) {// 3:SWOLF
                        tempWorkoutDetailData.setSwolf(buffer.getShort());
                    }
                    if ((baseMap & 0x10) == 0x10) {// 4:划桨频率
                        tempWorkoutDetailData.setPaddlingFrequency(buffer.getShort());
                    }
                    if ((baseMap & 0x20) == 0x20) {// 5:海拔
                        tempWorkoutDetailData.setElevation(buffer.getInt());
                    }
                    if ((baseMap & 0x40) == 0x40) { // 如果有占位图标
                        parseDetailExtraData(buffer, dataLength, extraBitmap, tempWorkoutDetailData);
                    }
                    if ((baseMap & 0x80) == 0x80) {// 7:千卡
                        tempWorkoutDetailData.setCalorie(buffer.getShort());
                    }
                    if ((baseMap & 0x100) == 0x100) {
                        tempWorkoutDetailData.setTimes(buffer.getShort());
                    }
                    TdLogUtil.d(TAG, "parseDetailData",
                            tempWorkoutDetailData);
                    workoutDetailDatas.add(tempWorkoutDetailData);
                }
                TdLogUtil.i(TAG, "parseDetailData size",
                        workoutDetailDatas.size());
                WorkoutDetailFH tmpFrameHeader = new WorkoutDetailFH();
                tmpFrameHeader.setWorkoutId(frameHeader.getWorkoutId());
                tmpFrameHeader.setFramerNum(frameHeader.getFramerNum());
                // Each chunk's timestamp is shifted by 200 intervals per earlier chunk; with
                // interval 5, the third chunk starts at base + 2000.
                tmpFrameHeader.setTimeStamp(
                        frameHeader.getTimeStamp() + frameHeader.getTimeInterval() * (200L * j));
                tmpFrameHeader.setTimeInterval(frameHeader.getTimeInterval());
                tmpFrameHeader.setDataNum(workoutDetailDatas.size());
                tmpFrameHeader.setDataLength(frameHeader.getDataLength());
                tmpFrameHeader.setBitmap(frameHeader.getBitmap());
                workoutDetailDataOut.setFrameHeader(tmpFrameHeader);
                workoutDetailDataOut.setListData(workoutDetailDatas);
                workoutDetailDataOuts.add(workoutDetailDataOut);
            }
        } catch (Exception e) {
            // A read past the end of the data, such as too few bytes for the bitmap, ends parsing.
            // Chunks finished before it are returned, and the chunk in progress is lost.
            TdLogUtil.e(TAG, "parseDetailData err",
                    e.getMessage());
        }
        return workoutDetailDataOuts;
    }

    /**
     * 任务描述 ：跑步详情处理内容占位图标
     */
    public final void parseDetailExtraData(ByteBuffer buffer, int dataLength, long extraBitmap,
            WorkoutDetailData tempWorkoutDetailData) {
        // Reads a block of exactly dataLength bytes from the main buffer, so the main position
        // moves past the whole block even when only part of it is decoded. In the block, extra bit
        // 1 takes the first short as step frequency, overwriting any value from base bit 0x04, and
        // bit 2 takes the next short, which is only logged. For dataLength 4 and extraBitmap 3,
        // bytes 0 and 1 give step frequency and bytes 2 and 3 the logged value.
        TdLogUtil.d(TAG, "parseDetailExtraData entry", dataLength,
                extraBitmap);
        // 如果dataLength非法会导致崩溃
        if (dataLength >= Short.MAX_VALUE) {
            return;
        }
        // 提取对应占位图标
        byte[] dataExtra = new byte[dataLength];
        try {
            // Too few bytes left in the main buffer throws BufferUnderflowException, which is
            // caught below, and the main position is left unchanged.
            buffer.get(dataExtra, 0, dataLength);
            // 转buff
            ByteBuffer bufferExtra = ByteBuffer.wrap(dataExtra).order(ByteOrder.BIG_ENDIAN);
            if ((extraBitmap & 1) == 1) { // 0：步频
                tempWorkoutDetailData.setStepFrequency(bufferExtra.getShort());
            }
            if ((extraBitmap & 2) == 2) { // 1 当前时间窗口步幅平均值（0~500），单位：厘米
                short stepMean = bufferExtra.getShort();
                TdLogUtil.i(TAG,
                        "当前时间窗口步幅平均值（0~500），单位：厘米；[u16]", stepMean);
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "parseDetailExtraData err",
                    e.getMessage());
        }
    }

    /**
     * 任务描述 ：获取运动详情----------协助功能 detail协议包头解析
     *
     * @return frameheader
     */
    public final WorkoutDetailFH parseFrameHeader(String frameHeaderStr) {
        // Reads a 14-byte big-endian header. A header too short for a field stops there: fields
        // already read are kept, the rest keep the bean's defaults, and the object is still
        // returned rather than null.
        TdLogUtil.d(TAG, "parseFrameHeader entry",
                frameHeaderStr);
        // 包头
        WorkoutDetailFH workoutDetailFH = new WorkoutDetailFH();
        try {
            byte[] headerFrame = HEXUtils.hexToBytes(frameHeaderStr);
            // 通过数据转buff
            ByteBuffer buffer = ByteBuffer.wrap(headerFrame).order(ByteOrder.BIG_ENDIAN);
            workoutDetailFH.setWorkoutId(buffer.getShort()); // 2
            workoutDetailFH.setFramerNum(buffer.getShort()); // 2 4
            workoutDetailFH.setTimeStamp(buffer.getInt()); // 4 8
            workoutDetailFH.setTimeInterval(HEXUtils.byteToUnsignedInt(buffer.get())); // 1 9
            workoutDetailFH.setDataNum(buffer.getShort()); // 2 11
            workoutDetailFH.setDataLength(HEXUtils.byteToUnsignedInt(buffer.get())); // 1 12
            workoutDetailFH.setBitmap(buffer.getShort());// 2 14
        } catch (Exception e) {
            TdLogUtil.e(TAG, "parseFrameHeader err",
                    e.getMessage());
        }
        TdLogUtil.i(TAG, "parseFrameHeader",
                workoutDetailFH);
        return workoutDetailFH;
    }

    /**
     * 任务描述 ：解析配速图数据的回包
     */
    public void dealWorkoutRecordPaceMapData(byte[] buffer) {
        // Mirrors the statistic handler for pace maps. Each reply cancels the timer, stores a
        // result when there is one, and requests the next record until the index reaches the
        // total; it then calls back 0 as the final step of the chain.
        TdLogUtil.i(TAG, "dealWorkoutRecordPaceMapData 5.23.12");

        // step 1: 收到数据后取消timer.
        mWorkOutManager.cancelTimer("data");

        try {
            // errCode
            if (buffer[2] == 0x7F) {
                int errorCode = TdUnPackageUtil.getErrorCode(buffer);
                Object[] errCodeLog = new Object[] { "dealWorkoutRecordPaceMapData return errorCode:" + errorCode };
                TdLogUtil.e(TAG, errCodeLog);
                // step2：进行轮询
                if (mWorkOutManager.mRecordPaceMapStartIndex < mWorkOutManager.mRecordPaceMapTotalCount) {
                    mWorkOutManager.startTimer("data");
                    getWorkoutRecordPaceMap(mWorkOutManager.mRecordPaceMapStartIndex, mWorkoutRecord);
                } else { // step3：错误上报
                    if (mWorkOutManager != null) {
                        // Unlike the list reply, the device's error code is passed to the callback
                        // as is; after an empty result with no records left, 4 is reported
                        // instead.
                        mWorkOutManager.processWorkoutRecordCallback(errorCode);
                    }
                }
                return;
            }

            // 回调的tlv数据
            TLVFather lastPaceMapDataTlvs = TdUnPackageUtil.unGetTlvFather(buffer);

            // 提供对应的字段用于解析
            WorkRecordIndexPaceMapList workRecordIndexPaceMapList =
                    TdUnPackageUtil.unTlvGetWorkoutRecordPaceMap(lastPaceMapDataTlvs);
            if (workRecordIndexPaceMapList == null) {
                TdLogUtil.e(TAG,
                        "dealWorkoutRecordPaceMapData no data");
                // 还有未请求的记录时继续请求下一条，否则上报错误
                if (mWorkOutManager.mRecordPaceMapStartIndex < mWorkOutManager.mRecordPaceMapTotalCount) {
                    mWorkOutManager.startTimer("data");
                    getWorkoutRecordPaceMap(mWorkOutManager.mRecordPaceMapStartIndex, mWorkoutRecord);
                } else {
                    if (mWorkOutManager != null) {
                        mWorkOutManager.processWorkoutRecordCallback(4);
                    }
                }
                return;
            }

            TdLogUtil.i(TAG, "workRecorPaceMapList:"
                    + workRecordIndexPaceMapList.toString());

            mWorkOutManager.mRecordIndexPaceMapLists.add(workRecordIndexPaceMapList);

            // step2：进行轮询
            if (mWorkOutManager.mRecordPaceMapStartIndex < mWorkOutManager.mRecordPaceMapTotalCount) {
                mWorkOutManager.startTimer("data");
                getWorkoutRecordPaceMap(mWorkOutManager.mRecordPaceMapStartIndex, mWorkoutRecord);
            } else { // 配速图是最后一步，此时直接回调
                mWorkOutManager.processWorkoutRecordCallback(0);
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG,
                    "dealWorkoutRecordPaceMapData Exception:" + e.getMessage());
            if (mWorkOutManager != null) {
                mWorkOutManager.processWorkoutRecordCallback(9002);
            }
        }
    }

    /**
     * After a reconnect, a device with a stored workout type is sent operation 3 with the current
     * time, which also resets its last-active time; devices without one are ignored.
     * setControlOperator still needs a LinkageOperation before it sends anything, and exceptions
     * are only logged.
     */
    public void onDeviceConnected(String identify) {
        Integer worKoutType = (Integer) mWorkoutTypes.get(identify);
        if (worKoutType == null) {
            TdLogUtil.w(TAG,
                    "The device is not in motion linkage.");
            return;
        }
        try {
            setControlOperator(identify, worKoutType, 3,
                    System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            TdLogUtil.e(TAG, "process callback failed.");
        }
    }
}
