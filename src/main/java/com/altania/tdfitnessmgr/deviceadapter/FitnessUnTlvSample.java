/*
 * Walks a parsed TLV tree to produce a sample-frame count or a SampleFrame holding SamplePoints.
 * unTlvGetSampleFrame reads index (tag 2) and timestamp (tag 3) from each child node, then
 * dealSamplePointList reads that child's own children. There, a tag-6 value is a bitmap-prefixed
 * hex string decoded by parseBaseParameter, getFitnessDataPosition and getPosition, which pass the
 * current character offset to each other as return values. Each group's points are finally stamped
 * with start time, update flag and intensity.
 */
package com.altania.tdfitnessmgr.deviceadapter;

import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SampleFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SamplePoint;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SampleFrame 的 TLV 解析
 */
public abstract class FitnessUnTlvSample {
    /**
     * 返回值：SampleFrame 数量
     *
     * @param f TLVFather类型
     * @return int
     */
    public static int unTlvGetSampleFrameCount(TLVFather f) {
        // Stays 0 for a null tree or when no tag 2 is found; if several children carry tag 2, the
        // last one read wins.
        int sampleCount = 0;
        if (f == null) {
            TdLogUtil.w("FitnessUnTlvSample", "unTlvGetSampleFrameCount is null");
            return sampleCount;
        }
        List<TLVFather> fs = f.getTlvfathers();
        for (int tlv1 = 0; tlv1 < fs.size(); tlv1++) {
            List<TLV> tlvsInfo = fs.get(tlv1).getTlvs();
            for (int i = 0; i < tlvsInfo.size(); i++) {
                String stringValue = tlvsInfo.get(i).getValue();
                switch (CommonUtil.parseIntByRadix(tlvsInfo.get(i).getTag())) {
                    case 2:
                        sampleCount = CommonUtil.parseIntByRadix(stringValue);
                        break;
                    default:
                        TdLogUtil.w("FitnessUnTlvSample", "unTlvGetSampleFrameCount default");
                        break;
                }
            }
        }
        return sampleCount;
    }

    /**
     * 描述：解析 bitmap 和 data。 基本参数解析: 0X04,0b  || 0X04,01 || 0X04,04 || 0X05,0010 || 0X0A
     *
     * @param trueData 一组传感器数据
     * @return  List<SamplePoint>的集合
     */
    public static List<SamplePoint> parseBaseParameter(String trueData) {
        List<Integer> bitMap = new ArrayList<Integer>(16);
        List<SamplePoint> data = new ArrayList<SamplePoint>(16);
        int number3 = 0;
        // The first two characters are the first bitmap byte, so data fields and any extra bitmap
        // bytes start at offset 2.
        int location = 2;
        number3 = CommonUtil.parseIntByRadix(trueData.substring(0, 2));
        bitMap.add(number3);

        // 最高位为1表示后面还有一个字节的bitmap
        while ((number3 & 0x80) != 0) {
            if (trueData.length() < location + 2) {
                break;
            }
            number3 = CommonUtil.parseIntByRadix(trueData.substring(location, location + 2));
            location += 2;
            bitMap.add(number3);
        }

        if (bitMap.size() >= 1) {
            location = getFitnessDataPosition(trueData, bitMap, location, data);
        }
        // 解析血氧的bitmap
        if (bitMap.size() >= 2) {
            if (1 >= bitMap.size()) {
                TdLogUtil.w("FitnessUnTlvSample", "parseBaseParameter bitmapOfLengthOxygen is out of index");
                return data;
            }
            // The second bitmap byte adds two one-byte fields after the first byte's fields: bit
            // 0x01 gives id 8 and bit 0x02 gives id 6. Each is read only if two characters remain.
            if (((bitMap.get(1).intValue() & 0x01) != 0) && (trueData.length() >= location + 2)) {
                location = getPosition(location, 8, 2, trueData, data);
            }
            if (((bitMap.get(1).intValue() & 0x02) != 0) && (trueData.length() >= location + 2)) {
                TdLogUtil.w("FitnessUnTlvSample", "get Reset HeartRate by bit 9");
                location = getPosition(location, 6, 2, trueData, data);
            }
        }
        return data;
    }

    /**
     * 描述：解析 bitmap 和 data。 基本参数解析: 0X04,0b
     *
     * @param trueData 一组传感器数据
     * @param bitMap 一组传感器数据位图
     * @param location 解析起始位置
     * @param data  解析结果
     * @return 返回结果 位置
     */
    public static int getFitnessDataPosition(String trueData, List<Integer> bitMap, int location, List<SamplePoint> data) {

        // Fields appear in the string in bit order, so these checks must stay in this sequence:
        // bits 0x01–0x10 are four-character fields with ids 4, 1, 2, 3, 5, and bits 0x20 and 0x40
        // are two-character fields with ids 6 and 7. For example, "03" + "0010" + "0048" yields id
        // 4 = 16 and then id 1 = 72, with location ending at 10.
        if (((bitMap.get(0).intValue() & 0x01) != 0) && (trueData.length() >= location + 4)) {
            // A set bit whose field does not fit is skipped without advancing location, and the
            // checks for later bits still run.
            location = getPosition(location, 4, 4, trueData, data);
        }
        if (((bitMap.get(0).intValue() & 0x02) != 0) && (trueData.length() >= location + 4)) {
            location = getPosition(location, 1, 4, trueData, data);
        }

        if (((bitMap.get(0).intValue() & 0x04) != 0) && (trueData.length() >= location + 4)) {
            location = getPosition(location, 2, 4, trueData, data);
        }
        if (((bitMap.get(0).intValue() & 0x08) != 0) && (trueData.length() >= location + 4)) {
            location = getPosition(location, 3, 4, trueData, data);
        }
        if (((bitMap.get(0).intValue() & 0x10) != 0) && (trueData.length() >= location + 4)) {
            location = getPosition(location, 5, 4, trueData, data);
        }
        if (((bitMap.get(0).intValue() & 0x20) != 0) && (trueData.length() >= location + 2)) {
            TdLogUtil.d("FitnessUnTlvSample", "get Reset HeartRate by bit 6");
            location = getPosition(location, 6, 2, trueData, data);
        }
        if (((bitMap.get(0).intValue() & 0x40) != 0) && (trueData.length() >= location + 2)) {
            location = getPosition(location, 7, 2, trueData, data);
        }
        return location;
    }

    /**
     * @param location 开始位置
     * @param id 数据类型
     * @param length 截取长度 4,2 16进制转换10进制
     * @param trueData 原始数据
     * @param data 解析结果
     * @return 下一个解析位置
     */
    public static int getPosition(int location, int id, int length, String trueData, List<SamplePoint> data) {
        // Callers check that location + length fits before calling, so substring stays in range.
        int headrate = CommonUtil.parseIntByRadix(trueData.substring(location, location + length));
        // An id-6 value of 0 adds no point, but the offset still moves past its characters so the
        // fields after it line up.
        if (id == 6 && headrate == 0) {
            return location + length;
        }
        data.add(new SamplePoint(id, headrate));
        return location + length;
    }



    /**
     * description:将当前list 的数据的开始时间、更新标志、强度进行统一
     *
     * @param baseTime  基准时间戳
     * @param minute    SampleFrame起始时刻 对应分钟
     * @param updateFlag 更新标志
     * @param intensive 强度
     * @param data       待统一的List<SamplePoint>数据
     * @return List<SamplePoint>数据
     */
    public static List<SamplePoint> updateSampleListTimeAndFlag(List<SamplePoint> data, long baseTime, int minute, int updateFlag, int intensive) {
        // minute is the group's tag-5 value, and minute * 60 is computed in int before being added
        // to the long; for example baseTime 1000 and minute 3 give 1180.
        long startTime = baseTime + minute * 60;
        // The points are changed in place, and the same list is returned.
        for (SamplePoint e : data) {
            e.setStartTime(startTime);
            e.setUpdateFlag(updateFlag);
            e.setIntensive(intensive);
        }
        return data;
    }

    /**
     * 解析 SampleFrame
     *
     * @param f TLVFather 数据
     * @return  SampleFrame 数据类型
     */
    public static SampleFrame unTlvGetSampleFrame(TLVFather f) {
        SampleFrame sampleFrame = new SampleFrame();
        // timeStamp carries over between children, so a child without tag 3 uses the last
        // timestamp seen, or 0 if none.
        int timeStamp = 0;
        if (f == null) {
            TdLogUtil.w("FitnessUnTlvSample", "unTlvGetSampleFrame is null");
            return sampleFrame;
        }
        List<SamplePoint> data = new ArrayList<SamplePoint>(16);
        List<TLVFather> fs = f.getTlvfathers();
        for (int tlvP = 0; tlvP < fs.size(); tlvP++) {
            List<TLV> tlvsInfo = fs.get(tlvP).getTlvs();
            for (int tlvPC = 0; tlvPC < tlvsInfo.size(); tlvPC++) {
                String stringValue = tlvsInfo.get(tlvPC).getValue();
                switch (CommonUtil.parseIntByRadix(tlvsInfo.get(tlvPC).getTag())) {
                    case 2:
                        sampleFrame.setIndex(CommonUtil.parseIntByRadix(stringValue));
                        break;
                    case 3:
                        timeStamp = CommonUtil.parseIntByRadix(stringValue);
                        sampleFrame.setTimeStamp(timeStamp);
                        break;
                    default:
                        TdLogUtil.w("FitnessUnTlvSample", "unTlvGetSampleFrame default" + tlvPC);
                        break;
                }
            }
            // Runs after the child's own tags have been read, so a tag 3 in the same child is
            // already applied to its points.
            dealSamplePointList(data, tlvP, fs, timeStamp);
            TdLogUtil.d("FitnessUnTlvSample", "dealSamplePointList after" + data.size());
        }
        // Points from every child are collected into one list, in tree order.
        sampleFrame.setDataRawSample(data);
        return sampleFrame;
    }

    /**
     * @param data 数据的集合
     * @param tlvP fs 中的下标
     * @param timeStamp 时间戳
     * @param fs List<TLVFather>集合
     */
    public static void dealSamplePointList(List<SamplePoint> data, int tlvP, List<TLVFather> fs, int timeStamp) {
        // Guards against an index outside fs; unTlvGetSampleFrame always passes a valid index.
        if (tlvP < 0 || tlvP >= fs.size()) {
            TdLogUtil.w("FitnessUnTlvSample", "dealSamplePointList out of index");
            return;
        }
        List<TLVFather> fsF = fs.get(tlvP).getTlvfathers();
        for (int tlvPF = 0; tlvPF < fsF.size(); tlvPF++) {
            List<TLV> tlvsInfo = fsF.get(tlvPF).getTlvs();
            // Each grandchild gets its own list, duration, flag and intensity, so these values
            // apply only to points of that group, whatever the tag order inside it.
            List<SamplePoint> points = new ArrayList<SamplePoint>(16);
            int duration = 0;
            int updateFlag = 0;
            int intensive = 0;
            for (int tlvPCF = 0; tlvPCF < tlvsInfo.size(); tlvPCF++) {
                String stringValue = tlvsInfo.get(tlvPCF).getValue();
                switch (CommonUtil.parseIntByRadix(tlvsInfo.get(tlvPCF).getTag())) {
                    case 5:
                        duration = CommonUtil.parseIntByRadix(stringValue);
                        break;
                    case 6:
                        points.addAll(parseBaseParameter(stringValue));
                        break;
                    case 8:
                        updateFlag = CommonUtil.parseIntByRadix(stringValue);
                        break;
                    case 9:
                        intensive = CommonUtil.parseIntByRadix(stringValue);
                        break;
                    default:
                        // Any other tag becomes a point whose type is the tag number and whose
                        // value is the parsed value.
                        int type = CommonUtil.parseIntByRadix(tlvsInfo.get(tlvPCF).getTag());
                        points.add(new SamplePoint(type, CommonUtil.parseIntByRadix(stringValue)));
                        TdLogUtil.d("FitnessUnTlvSample", "dealSamplePointList add type def " + type + "  Data " + points.size());
                        break;
                }
            }
            // Stamping happens after every tag in the group is read, so a tag 5, 8 or 9 that comes
            // after tag 6 still applies to the points decoded from tag 6.
            updateSampleListTimeAndFlag(points, timeStamp, duration, updateFlag, intensive);
            data.addAll(points);
        }
    }
}
