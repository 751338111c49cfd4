/*
 * Turns replies from the watch's workout record service into beans. unGetTlvFather converts the
 * bytes to hex, strips the two-byte header and builds the TLV tree. getErrorCode reads that tree
 * itself, while the other parsers take the tree, or its list of outer fathers, from the caller.
 * Tags are compared as parsed integers, so 127 matches 7F and 20 matches 14 in the formats listed
 * above. Each parser reads only the first outer father, skips unknown tags, and lets a repeated
 * tag overwrite the earlier value.
 */
package com.altania.tdworkoutrecordmgr;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdworkoutrecordmgr.bean.WorkRecordIndexPaceMapList;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecord;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecordPaceMap;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecordStatistic;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecordStruct;

import java.util.List;

/**
 * 运动记录（服务23）回包的TLV解析。回包为 服务ID + 命令ID + TLV：
 * <ul>
 * <li>5.23.7 记录列表：81 { 01 记录数, 82 { 83 { 03 记录ID, 04 详情包数 } ... } }</li>
 * <li>5.23.8 记录统计：81 { 02 记录ID, 04 开始时间, 05 结束时间, 06 卡路里, 07 距离, 08 步数, 09 总时长,
 * 0A 速度, 0B 爬升, 0C 最小/最大心率, 0D 负荷峰值, 0E 训练效果, 10 最大摄氧, 11 恢复时间, 12 运动时长, 14 运动类型 }</li>
 * <li>5.23.12 配速图：81 { 02 记录ID, 83 { 04 距离点, 05 配速, 06 单位类型 } ... }</li>
 * <li>错误码：7F 04 错误码</li>
 * </ul>
 */
public abstract class TdUnPackageUtil {
    private static final String TAG = "TdUnPackageUtil";

    /**
     * 取回包中的错误码（tag 127）
     *
     * @param data 回包
     * @return 错误码，没有错误码时为1
     */
    public static int getErrorCode(byte[] data) {
        // Only the top-level TLVs are searched, so an error code nested inside 81 is not found,
        // and the first tag 127 wins.
        TLVFather father = unGetTlvFather(data);
        for (Object object : father.getTlvs()) {
            TLV tlv = (TLV) object;
            if (CommonUtil.parseIntByRadix(tlv.getTag()) == 127) {
                return CommonUtil.parseIntByRadix(tlv.getValue());
            }
        }
        TdLogUtil.w(TAG, "getErrorCode no error code");
        // 1 is returned both when tag 127 is missing and when the watch itself reports 1.
        return 1;
    }

    /**
     * 去掉两字节包头后解析TLV
     *
     * @param data 回包
     * @return TLV树
     */
    public static TLVFather unGetTlvFather(byte[] data) {
        String dataHex = HEXUtils.byteToHex(data);
        // There are two hex characters per byte, so dropping the first four characters removes the
        // service ID and command ID bytes. A hex string shorter than four characters makes
        // substring throw StringIndexOutOfBoundsException.
        return new TLVUtils().builderTlvList(dataHex.substring(4));
    }

    /**
     * 解析运动记录列表
     *
     * @param father TLV树
     * @return 运动记录，无数据时为null
     */
    public static WorkoutRecord unTlvGetWorkoutRecord(TLVFather father) {
        // Without an outer father (81) there is nothing to parse, so null is returned rather than
        // an empty record.
        if (father == null || father.getTlvfathers() == null || father.getTlvfathers().isEmpty()) {
            TdLogUtil.w(TAG, "unTlvGetWorkoutRecord no tlv");
            return null;
        }
        WorkoutRecord workoutRecord = new WorkoutRecord();
        TLVFather recordFather = (TLVFather) father.getTlvfathers().get(0);
        for (Object object : recordFather.getTlvs()) {
            TLV tlv = (TLV) object;
            // Tag 1 is the total record count as the watch reports it. It is stored as is and is
            // not checked against the number of entries collected below.
            if (CommonUtil.parseIntByRadix(tlv.getTag()) == 1) {
                workoutRecord.setWorkoutRecordCount(CommonUtil.parseIntByRadix(tlv.getValue()));
            }
        }
        // Walks 82 → 83: every child father of 81 is a list, and every child of a list becomes one
        // struct, so several 82 blocks are merged into one list in order.
        for (Object listObject : recordFather.getTlvfathers()) {
            for (Object structObject : ((TLVFather) listObject).getTlvfathers()) {
                WorkoutRecordStruct struct = new WorkoutRecordStruct();
                for (Object object : ((TLVFather) structObject).getTlvs()) {
                    TLV tlv = (TLV) object;
                    switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                        case 3:
                            struct.setWorkoutRecordId(CommonUtil.parseIntByRadix(tlv.getValue()));
                            break;
                        case 4:
                            struct.setWorkoutIndexCount(CommonUtil.parseIntByRadix(tlv.getValue()));
                            break;
                        default:
                            break;
                    }
                }
                // A struct is added even when it has no tag 3 or 4, and then its ID and detail
                // packet count stay 0.
                workoutRecord.getWorkoutRecordStructList().add(struct);
            }
        }
        return workoutRecord;
    }

    /**
     * 解析一条运动记录的统计数据
     *
     * @param fathers 外层TLV（81）列表
     * @return 统计数据，没有记录ID时为null
     */
    public static WorkoutRecordStatistic handleGetWorkoutRecordStatistic(List<TLVFather> fathers) {
        // Only the first element (81) is read, and any later elements are ignored.
        if (fathers == null || fathers.isEmpty()) {
            TdLogUtil.w(TAG, "handleGetWorkoutRecordStatistic no tlv");
            return null;
        }
        WorkoutRecordStatistic statistic = new WorkoutRecordStatistic();
        // This flag is set only by tag 2. Without it, every other parsed field is discarded and
        // null is returned.
        boolean hasId = false;
        for (Object object : ((TLVFather) fathers.get(0)).getTlvs()) {
            TLV tlv = (TLV) object;
            String value = tlv.getValue();
            switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                case 2:
                    statistic.setWorkoutRecordId(CommonUtil.parseIntByRadix(value));
                    hasId = true;
                    break;
                case 4:
                    // The two times, steps, total time, climb and exercise duration go through
                    // parseLongByRadix into long fields; the rest go into int fields.
                    statistic.setStartTime(CommonUtil.parseLongByRadix(value));
                    break;
                case 5:
                    statistic.setEndTime(CommonUtil.parseLongByRadix(value));
                    break;
                case 6:
                    statistic.setWorkoutRecordCalorie(CommonUtil.parseIntByRadix(value));
                    break;
                case 7:
                    statistic.setWorkoutRecordDistance(CommonUtil.parseIntByRadix(value));
                    break;
                case 8:
                    statistic.setWorkoutRecordStep(CommonUtil.parseLongByRadix(value));
                    break;
                case 9:
                    statistic.setWorkoutRecordTotalTime(CommonUtil.parseLongByRadix(value));
                    break;
                case 10:
                    statistic.setWorkoutRecordSpeed(CommonUtil.parseIntByRadix(value));
                    break;
                case 11:
                    statistic.setWorkoutClimb(CommonUtil.parseLongByRadix(value));
                    break;
                case 12:
                    // 第一个字节为最小心率，第二个字节为最大心率
                    if (value.length() >= 4) {
                        // The value is a hex string, so characters 0–2 and 2–4 are the two bytes:
                        // "3CB4" gives "3C" and "B4". A shorter value is skipped and both fields
                        // stay 0.
                        statistic.setWorkoutHrAbsPeakMin(CommonUtil.parseIntByRadix(value.substring(0, 2)));
                        statistic.setWorkoutHrAbsPeakMax(CommonUtil.parseIntByRadix(value.substring(2, 4)));
                    }
                    break;
                case 13:
                    statistic.setWorkoutLoadPeak(CommonUtil.parseIntByRadix(value));
                    break;
                case 14:
                    statistic.setWorkoutEtrainingEffect(CommonUtil.parseIntByRadix(value));
                    break;
                case 16:
                    statistic.setWorkoutMaxMet(CommonUtil.parseIntByRadix(value));
                    break;
                case 17:
                    statistic.setWorkoutRecoveryTime(CommonUtil.parseIntByRadix(value));
                    break;
                case 18:
                    statistic.setWorkoutExerciseDuration(CommonUtil.parseLongByRadix(value));
                    break;
                case 20:
                    statistic.setWorkoutType(CommonUtil.parseIntByRadix(value));
                    break;
                // Tags 15 (0F) and 19 (13), and any other tags, are ignored. The detail packet
                // count that WorkoutRecordStatistic adds is never set here.
                default:
                    break;
            }
        }
        return hasId ? statistic : null;
    }

    /**
     * 解析一条运动记录的配速图
     *
     * @param father TLV树
     * @return 配速图，没有记录ID时为null
     */
    public static WorkRecordIndexPaceMapList unTlvGetWorkoutRecordPaceMap(TLVFather father) {
        if (father == null || father.getTlvfathers() == null || father.getTlvfathers().isEmpty()) {
            TdLogUtil.w(TAG, "unTlvGetWorkoutRecordPaceMap no tlv");
            return null;
        }
        WorkRecordIndexPaceMapList paceMapList = new WorkRecordIndexPaceMapList();
        boolean hasId = false;
        // Only the first outer father (81) is read. Its direct TLVs carry the record ID, and each
        // of its child fathers (83) is one point.
        TLVFather paceFather = (TLVFather) father.getTlvfathers().get(0);
        for (Object object : paceFather.getTlvs()) {
            TLV tlv = (TLV) object;
            if (CommonUtil.parseIntByRadix(tlv.getTag()) == 2) {
                paceMapList.setWorkoutRecordId(CommonUtil.parseIntByRadix(tlv.getValue()));
                hasId = true;
            }
        }
        for (Object pointObject : paceFather.getTlvfathers()) {
            // Points are kept in the order they arrive, and a point missing a tag keeps 0 for that
            // field.
            WorkoutRecordPaceMap paceMap = new WorkoutRecordPaceMap();
            for (Object object : ((TLVFather) pointObject).getTlvs()) {
                TLV tlv = (TLV) object;
                switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                    case 4:
                        paceMap.setDistance(CommonUtil.parseIntByRadix(tlv.getValue()));
                        break;
                    case 5:
                        paceMap.setPace(CommonUtil.parseIntByRadix(tlv.getValue()));
                        break;
                    case 6:
                        paceMap.setUnitType(CommonUtil.parseIntByRadix(tlv.getValue()));
                        break;
                    default:
                        break;
                }
            }
            paceMapList.getPaceMapList().add(paceMap);
        }
        // If there is no tag 2, the points already parsed are thrown away along with the list.
        return hasId ? paceMapList : null;
    }
}
