/*
 * Static helpers that slice byte arrays (optionally reversing the slice), render slices as hex,
 * and parse the fixed-layout file head and data head from hex text. Each 4-byte head field is 8
 * hex characters, byte-reversed with HEXUtils and then parsed with CommonUtil.
 */
package com.altania.datatype;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;

import java.util.Arrays;

/**
 * 字典文件解析工具。
 * 文件头32字节：0-3 字典类型；数据头32字节：0-3 开始时间，4-7 结束时间，8-11 汇总部分长度，
 * 12-15 详情部分长度，其余保留。所有数值均为小端序。
 */
public abstract class CommonDictFileUtil {
    /**
     * 取出字节数组中的一段，超出数组的部分补0
     *
     * @param start 开始下标
     * @param len   长度
     * @param src   原数组
     * @return 子数组
     */
    public static byte[] getSubBytesFromBytes(int start, int len, byte[] src) {
        // copyOfRange zero-fills past the end of src, but throws if start exceeds src.length or if
        // len is negative.
        return Arrays.copyOfRange(src, start, start + len);
    }

    /**
     * 取出字节数组中的一段
     *
     * @param start   开始下标
     * @param len     长度
     * @param src     原数组
     * @param reverse 是否按字节倒序（小端转大端）
     * @return 子数组
     */
    public static byte[] getSubBytesFromBytes(int start, int len, byte[] src, boolean reverse) {
        // Works on a fresh copy, so reversing never alters src.
        byte[] sub = getSubBytesFromBytes(start, len, src);
        if (reverse) {
            // Swaps the ends toward the middle: {01, 02, 03} becomes {03, 02, 01}, and the middle
            // byte stays in place.
            for (int i = 0; i < sub.length / 2; i++) {
                byte tmp = sub[i];
                sub[i] = sub[sub.length - 1 - i];
                sub[sub.length - 1 - i] = tmp;
            }
        }
        return sub;
    }

    public static String getSubHexFromBytes(int start, int len, byte[] src) {
        return HEXUtils.byteToHex(getSubBytesFromBytes(start, len, src));
    }

    public static String getSubHexFromBytes(int start, int len, byte[] src, boolean reverse) {
        return HEXUtils.byteToHex(getSubBytesFromBytes(start, len, src, reverse));
    }

    /**
     * 解析文件头
     *
     * @param hexHead 32字节文件头的十六进制串
     * @return 文件头
     */
    public static FileHead parseFileHead(String hexHead) {
        FileHead head = new FileHead();
        // Reads only the first 8 hex characters and ignores the rest of the head.
        head.dictType = CommonUtil.parseIntByRadix(HEXUtils.hexReverseOrderByByte(hexHead.substring(0, 8)));
        return head;
    }

    /**
     * 解析数据头
     *
     * @param hexHead 32字节数据头的十六进制串
     * @return 数据头
     */
    public static CommonDictFileDataHead parseFileDataHead(String hexHead) {
        CommonDictFileDataHead head = new CommonDictFileDataHead();
        // Character offsets 0, 8, 16 and 24 are byte offsets 0, 4, 8 and 12, so the input needs at
        // least 32 characters or substring throws.
        head.setStartTime(CommonUtil.parseLongByRadix(HEXUtils.hexReverseOrderByByte(hexHead.substring(0, 8))));
        head.setEndTime(CommonUtil.parseLongByRadix(HEXUtils.hexReverseOrderByByte(hexHead.substring(8, 16))));
        head.getSummaryDataInfo().setDataLength(
                CommonUtil.parseIntByRadix(HEXUtils.hexReverseOrderByByte(hexHead.substring(16, 24))));
        head.setDetailDataLen(CommonUtil.parseIntByRadix(HEXUtils.hexReverseOrderByByte(hexHead.substring(24, 32))));
        // Everything after the 16 parsed bytes; for a full 64-character head, that is 32
        // characters.
        head.setReserve(hexHead.substring(32));
        return head;
    }

    /**
     * 字典文件头
     */
    public static class FileHead {
        private int dictType;

        public int getDictType() {
            return dictType;
        }
    }
}
