/*
 * Turns a device response byte array into an error code, a frame count, a sample or status frame,
 * or a sync-report value. Every method follows the same path: hex-encode the bytes, drop the first
 * four hex characters, build a TLV tree from the rest, and pass its root to a parser for that
 * message type. The methods share no state and can be called in any order.
 */
package com.altania.tdfitnessmgr.deviceadapter;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SampleFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusFrame;
import com.altania.tdlogsmodel.TdLogUtil;

/**
 * 过渡类，功能为实现fitnessTlv包解析
 */
public abstract class FitnessUnPackage {
    /**
     * getErrorCode
     *
     * @param data data
     * @return int
     */
    public static int getErrorCode(byte[] data) {
        String dataTemp = HEXUtils.byteToHex(data);
        // Skips the leading four characters of the hex string, so the TLV parse starts after the
        // header; if the string is shorter than four characters, substring throws
        // StringIndexOutOfBoundsException.
        String trueData = dataTemp.substring(4, dataTemp.length());
        TLVUtils _tlvParse = new TLVUtils();
        TLVFather f = _tlvParse.builderTlvList(trueData);
        int[] fitnessIds = FitnessUnTlvUtil.unTlvGetErrorCode(f);
        // An empty result is reported as error 1, so callers that treat 0 as success see a failure
        // instead of an out-of-bounds read.
        if (fitnessIds.length == 0) {
            TdLogUtil.w("FitnessUnPackage", "fitnessIs length is 0");
            return 1;
        }
        // Only the first parsed code is used; any further codes are ignored.
        TdLogUtil.i("FitnessUnPackage", "Error Code:" + fitnessIds[0]);
        // Code 100000 is mapped to 0 (success), and any other code is returned unchanged; for
        // example 100000 gives 0 and 100007 gives 100007.
        if (fitnessIds[0] == 100000) {
            return 0;
        } else {
            return fitnessIds[0];
        }
    }

    /**
     * unGetSampleFrameCount
     *
     * @param data data
     * @return int
     */
    public static int unGetSampleFrameCount(byte[] data) {
        String dataTemp = HEXUtils.byteToHex(data);
        String trueData = dataTemp.substring(4, dataTemp.length());
        TLVUtils _tlvParse = new TLVUtils();
        TLVFather f = _tlvParse.builderTlvList(trueData);
        // The count is 0 when the parser receives no TLV tree.
        int sampleCount = FitnessUnTlvSample.unTlvGetSampleFrameCount(f);
        return sampleCount;
    }

    /**
     * unGetSampleFrame
     *
     * @param data data
     * @return SampleFrame
     */
    public static SampleFrame unGetSampleFrame(byte[] data) {
        String dataTemp = HEXUtils.byteToHex(data);
        String trueData = dataTemp.substring(4, dataTemp.length());
        TLVUtils _tlvParse = new TLVUtils();
        TLVFather f = _tlvParse.builderTlvList(trueData);
        // Gets an empty SampleFrame rather than null when the parser receives no TLV tree.
        SampleFrame sampleFrame = FitnessUnTlvSample.unTlvGetSampleFrame(f);
        return sampleFrame;
    }

    /**
     * unGetStatusFrameCount
     *
     * @param data data
     * @return int
     */
    public static int unGetStatusFrameCount(byte[] data) {
        String dataTemp = HEXUtils.byteToHex(data);
        String trueData = dataTemp.substring(4, dataTemp.length());
        TLVUtils _tlvParse = new TLVUtils();
        TLVFather f = _tlvParse.builderTlvList(trueData);
        int statusFrameCount = FitnessUnTlvStatus.unTlvGetStatusFrameCount(f);
        return statusFrameCount;
    }

    /**
     * unGetStatusFrame
     *
     * @param data data
     * @return StatusFrame
     */
    public static StatusFrame unGetStatusFrame(byte[] data) {
        String dataTemp = HEXUtils.byteToHex(data);
        String trueData = dataTemp.substring(4, dataTemp.length());
        TLVUtils _tlvParse = new TLVUtils();
        TLVFather f = _tlvParse.builderTlvList(trueData);
        // The header strip and TLV build match the sample-frame path; only the parser that reads
        // the tree differs.
        StatusFrame sampleFrame = FitnessUnTlvStatus.unTlvGetStatusFrame(f);
        return sampleFrame;
    }

    /**
     * unPackDeviceSyncReport
     *
     * @param data data
     * @return int
     */
    public static int unPackDeviceSyncReport(byte[] data) {
        String dataTemp = HEXUtils.byteToHex(data);
        String trueData = dataTemp.substring(4, dataTemp.length());
        TLVUtils _tlvParse = new TLVUtils();
        TLVFather f = _tlvParse.builderTlvList(trueData);
        // The returned int comes straight from the sync-report parser, with no mapping like the
        // one getErrorCode applies.
        int rptSyncPropery = FitnessUnTlvUtil.unTlvPackDeviceSyncReport(f);
        return rptSyncPropery;
    }
}
