/*
 * Reads common values from fitness reply TLV trees: all error codes under tag 127, and the first
 * tag 1 value of a device sync report. Both methods scan the root's own TLVs and then each direct
 * child through addTagValues. Deeper levels are never read.
 */
package com.altania.tdfitnessmgr.deviceadapter;

import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * fitness 通用 TLV 解析：错误码和设备同步上报
 */
public abstract class FitnessUnTlvUtil {
    /**
     * 返回值：树中第一层和第二层所有 tag 127 的错误码
     *
     * @param f TLVFather类型
     * @return int[]，没有错误码时为空数组
     */
    public static int[] unTlvGetErrorCode(TLVFather f) {
        // 16 is only the starting capacity. The list grows for any number of codes.
        List<Integer> codes = new ArrayList<Integer>(16);
        if (f == null) {
            TdLogUtil.w("FitnessUnTlvUtil", "unTlvGetErrorCode is null");
            return new int[0];
        }
        // Root matches are added before child matches, so the result keeps that order.
        addTagValues(f, 127, codes);
        for (Object child : f.getTlvfathers()) {
            addTagValues((TLVFather) child, 127, codes);
        }
        // Unboxes into a primitive array. With no matches it has length 0, never null.
        int[] result = new int[codes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = codes.get(i);
        }
        return result;
    }

    /**
     * 返回值：设备同步上报（5.7.15）的属性值（tag 1），30 表示用户已入睡
     *
     * @param f TLVFather类型
     * @return int，没有 tag 1 时为0
     */
    public static int unTlvPackDeviceSyncReport(TLVFather f) {
        List<Integer> values = new ArrayList<Integer>(16);
        if (f == null) {
            TdLogUtil.w("FitnessUnTlvUtil", "unTlvPackDeviceSyncReport is null");
            return 0;
        }
        // Like error codes, matches are collected from the root first and then from each child.
        addTagValues(f, 1, values);
        for (Object child : f.getTlvfathers()) {
            addTagValues((TLVFather) child, 1, values);
        }
        // Only the first match is returned, which is a root value if one exists. Returning 0 when
        // nothing matches looks the same as a real value of 0.
        return values.isEmpty() ? 0 : values.get(0);
    }

    private static void addTagValues(TLVFather f, int tag, List<Integer> values) {
        for (Object object : f.getTlvs()) {
            TLV tlv = (TLV) object;
            // Both tag and value go through CommonUtil.parseIntByRadix, so each match is added as
            // an int.
            if (CommonUtil.parseIntByRadix(tlv.getTag()) == tag) {
                values.add(CommonUtil.parseIntByRadix(tlv.getValue()));
            }
        }
    }
}
