/*
 * Turns parsed TLV trees from device replies into a status frame count or a StatusFrame with
 * absolute-time StatusPoints. Both public methods walk the children of the root and read their
 * flat TLVs. unTlvGetStatusFrame then makes each nested group inside a child into a point, using
 * the frame timestamp as the base. Null input is logged and gives an empty result, not an
 * exception.
 */
package com.altania.tdfitnessmgr.deviceadapter;

import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusPoint;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.List;

/**
 * StatusFrame 的 TLV 解析。
 * 帧数（5.7.12）：81 { 02 帧数 }；
 * 状态帧（5.7.13）：81 { 02 帧序号, 03 帧起始时间戳, 84 { 05 开始分钟, 06 结束分钟, 07 状态类型 } ... }，
 * 开始、结束分钟均为相对帧起始时间戳的分钟偏移。
 */
public abstract class FitnessUnTlvStatus {
    /**
     * 返回值：StatusFrame 数量
     *
     * @param f TLVFather类型
     * @return int
     */
    public static int unTlvGetStatusFrameCount(TLVFather f) {
        // Stays 0 when the input is null or has no tag 2. If several children carry tag 2, the
        // last one read wins.
        int statusCount = 0;
        if (f == null) {
            TdLogUtil.w("FitnessUnTlvStatus", "unTlvGetStatusFrameCount is null");
            return statusCount;
        }
        // Only the second level is read, so tags directly under the root are ignored.
        for (Object child : f.getTlvfathers()) {
            for (Object object : ((TLVFather) child).getTlvs()) {
                TLV tlv = (TLV) object;
                if (CommonUtil.parseIntByRadix(tlv.getTag()) == 2) {
                    statusCount = CommonUtil.parseIntByRadix(tlv.getValue());
                }
            }
        }
        return statusCount;
    }

    /**
     * 解析 StatusFrame
     *
     * @param f TLVFather 数据
     * @return StatusFrame 数据类型
     */
    public static StatusFrame unTlvGetStatusFrame(TLVFather f) {
        // Created before the null check, so callers always get a non-null frame.
        StatusFrame statusFrame = new StatusFrame();
        if (f == null) {
            TdLogUtil.w("FitnessUnTlvStatus", "unTlvGetStatusFrame is null");
            return statusFrame;
        }
        for (Object child : f.getTlvfathers()) {
            TLVFather frameFather = (TLVFather) child;
            // Starts from the frame's current timestamp, so a later child without tag 3 reuses the
            // timestamp set by an earlier child.
            int timeStamp = statusFrame.getTimeStamp();
            for (Object object : frameFather.getTlvs()) {
                TLV tlv = (TLV) object;
                switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                    case 2:
                        statusFrame.setIndex(CommonUtil.parseIntByRadix(tlv.getValue()));
                        break;
                    case 3:
                        timeStamp = CommonUtil.parseIntByRadix(tlv.getValue());
                        statusFrame.setTimeStamp(timeStamp);
                        break;
                    default:
                        break;
                }
            }
            // Runs after all flat TLVs of the child are read, so tag 3 takes effect even if it
            // comes after other tags. Points from every child go into the same list.
            dealStatusPointList(statusFrame.getDataRawStatus(), frameFather.getTlvfathers(), timeStamp);
        }
        return statusFrame;
    }

    /**
     * Each nested group gives exactly one point. Missing minute tags count as 0, and a missing tag
     * 7 leaves the point's default type.
     */
    private static void dealStatusPointList(List<StatusPoint> data, List groups, long timeStamp) {
        for (Object group : groups) {
            int startMinute = 0;
            int endMinute = 0;
            StatusPoint point = new StatusPoint();
            for (Object object : ((TLVFather) group).getTlvs()) {
                TLV tlv = (TLV) object;
                switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                    case 5:
                        startMinute = CommonUtil.parseIntByRadix(tlv.getValue());
                        break;
                    case 6:
                        endMinute = CommonUtil.parseIntByRadix(tlv.getValue());
                        break;
                    case 7:
                        point.setType(CommonUtil.parseIntByRadix(tlv.getValue()));
                        break;
                    default:
                        break;
                }
            }
            // Offsets are minutes and timestamps are seconds. The 60L keeps the math in long. For
            // example, timestamp 1000 with minutes 5 and 20 gives start 1300, end 2200 and
            // duration 900 seconds.
            point.setStartTime(timeStamp + startMinute * 60L);
            point.setEndTime(timeStamp + endMinute * 60L);
            point.setDuration((endMinute - startMinute) * 60L);
            data.add(point);
        }
    }
}
