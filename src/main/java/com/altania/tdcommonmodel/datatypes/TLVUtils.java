/*
 * Reads TLV hex strings into TLVFather results and checks reply frames for an error code. readTlv
 * decodes one unit at a time; builderTlvList repeats it to build a tree, and builderTlvListCommon
 * repeats it to build a flat list. parseChildren decides whether a unit's value is a nested list
 * by trying to parse it. The static helpers find the 0x7F code after a two-byte header and build
 * or detect the timeout reply.
 */
package com.altania.tdcommonmodel.datatypes;

import com.altania.tdcommonmodel.HEXUtils;

import java.util.List;
import java.util.Locale;

/**
 * 功能描述: TLV十六进制串的解析
 * tag一个字节, 最高位为1且值可解析为TLV列表时为嵌套结构, 否则按普通值处理; 长度字段见HEXUtils.getTotalLengthHex;
 * tag 0x7F为4字节错误码, 100000表示成功
 **/
public class TLVUtils {
    // 错误码的tag
    public static final int ERROR_CODE_TAG = 0x7F;

    // 成功的错误码
    public static final int SUCCESS_CODE = 100000;

    // SDK在设备未应答时回传的超时数据: [sid][cid] 7F 04 <TIMEOUT_CODE>
    public static final int TIMEOUT_CODE = 9001;

    /**
     * In a reply frame, two header bytes come before the TLVs; once converted to hex these are
     * four characters.
     */
    private static final int HEAD_LENGTH = 2;

    private static final int CONSTRUCTED_TAG = 0x80;

    /**
     * 功能描述:解析为树, 嵌套结构递归解析进getTlvfathers
     *
     * @param hex TLV十六进制串
     * @return 解析结果
     */
    public TLVFather builderTlvList(String hex) {
        TLVFather father = new TLVFather();
        int pos = 0;
        // An empty string returns an empty TLVFather, a null string throws NullPointerException,
        // and a malformed top-level unit throws TLVException out of this method.
        while (pos < hex.length()) {
            TLV tlv = new TLV();
            pos = readTlv(hex, pos, tlv);
            TLVFather child = parseChildren(tlv);
            if (child != null) {
                father.getTlvfathers().add(child);
            } else {
                father.getTlvs().add(tlv);
            }
        }
        return father;
    }

    /**
     * 功能描述:解析为按先序排列的平铺列表, 嵌套结构本身与其子TLV都在getTlvs中
     *
     * @param containerTags 未使用
     * @param hex TLV十六进制串
     * @return 解析结果
     */
    public TLVFather builderTlvListCommon(List<Integer> containerTags, String hex) {
        TLVFather father = new TLVFather();
        addFlat(father.getTlvs(), hex);
        return father;
    }

    private void addFlat(List<TLV> tlvs, String hex) {
        int pos = 0;
        while (pos < hex.length()) {
            TLV tlv = new TLV();
            pos = readTlv(hex, pos, tlv);
            tlvs.add(tlv);
            // Each container unit is added before its children, which gives pre-order:
            // "8103010141" yields the 81 unit first, then the 01 unit with value 41.
            if (parseChildren(tlv) != null) {
                addFlat(tlvs, tlv.getValue());
            }
        }
    }

    // tag最高位为1且值是完整的TLV列表时返回其解析结果, 否则(普通值, 如0x83的文件类型列表)返回null
    private TLVFather parseChildren(TLV tlv) {
        if ((tlv.getIntTag() & CONSTRUCTED_TAG) == 0) {
            return null;
        }
        // A constructed tag whose value fails to parse is kept as a plain unit. For example,
        // "8302AB12" reads an inner tag AB with length 0x12, which overruns the two bytes, so 83
        // lands in getTlvs. An empty value parses to an empty TLVFather and therefore counts as
        // nested.
        try {
            return builderTlvList(tlv.getValue());
        } catch (TLVException e) {
            return null;
        }
    }

    // 读出start处的一个TLV到tlv, 返回下一个TLV的位置
    private static int readTlv(String hex, int start, TLV tlv) {
        // At least four hex characters must remain, a tag and one length byte; this check also
        // rejects a single trailing odd character.
        if (hex.length() - start < 4) {
            throw new TLVException("tlv too short at " + start);
        }
        parseByte(hex, start);
        int pos = start + 2;
        int len = 0;
        int lenStart = pos;
        while (true) {
            if (pos + 2 > hex.length()) {
                throw new TLVException("tlv length truncated at " + start);
            }
            int b = parseByte(hex, pos);
            pos += 2;
            // Each length byte adds seven bits, and a set top bit means another byte follows. For
            // "8102" the first byte gives 1 and the second gives (1 << 7) | 2 = 130 bytes, which
            // needs 260 hex characters.
            len = (len << 7) | (b & 0x7F);
            if ((b & 0x80) == 0) {
                break;
            }
            // Stops before the next shift by 7 could overflow an int; the long arithmetic below
            // likewise keeps len * 2 from overflowing in the bounds check.
            if (len > (Integer.MAX_VALUE >> 8)) {
                throw new TLVException("tlv length too large at " + start);
            }
        }
        if ((long) pos + len * 2L > hex.length()) {
            throw new TLVException("tlv value truncated at " + start);
        }
        // All three parts are upper-cased, so lower-case input still matches upper-case
        // comparisons.
        tlv.setTag(hex.substring(start, start + 2).toUpperCase(Locale.ENGLISH));
        tlv.setLength(hex.substring(lenStart, pos).toUpperCase(Locale.ENGLISH));
        tlv.setValue(hex.substring(pos, pos + len * 2).toUpperCase(Locale.ENGLISH));
        return pos + len * 2;
    }

    private static int parseByte(String hex, int pos) {
        // Character.digit returns -1 for a non-hex character, and that is turned into a
        // TLVException rather than a silently wrong byte.
        int high = Character.digit(hex.charAt(pos), 16);
        int low = Character.digit(hex.charAt(pos + 1), 16);
        if (high < 0 || low < 0) {
            throw new TLVException("not a hex string at " + pos);
        }
        return (high << 4) | low;
    }

    /**
     * 功能描述:取应答帧(2字节头之后)顶层tag 0x7F的错误码, 没有时为成功
     *
     * @param data 应答帧
     * @return 错误码
     */
    public static int getErrorCodeFromData(byte[] data) {
        // Success is returned for null or header-only data, and also for data with no 0x7F unit,
        // data that fails to parse, or a value that fails to convert.
        if (data == null || data.length <= HEAD_LENGTH) {
            return SUCCESS_CODE;
        }
        String hex = HEXUtils.byteToHex(data).substring(HEAD_LENGTH * 2);
        try {
            // Only top-level plain units are searched; 0x7F has its top bit clear, so it is never
            // treated as nested and always lands in getTlvs.
            for (TLV tlv : new TLVUtils().builderTlvList(hex).getTlvs()) {
                if (tlv.getIntTag() == ERROR_CODE_TAG) {
                    return HEXUtils.hexToInt(tlv.getValue());
                }
            }
        } catch (TLVException | NumberFormatException e) {
            return SUCCESS_CODE;
        }
        return SUCCESS_CODE;
    }

    /**
     * 功能描述:是否为SDK回传的超时数据
     *
     * @param data 应答帧
     * @return true 超时
     */
    public static boolean isTimeOut(byte[] data) {
        // Exactly eight bytes are required, and the tag and length bytes are checked directly
        // before the value is parsed.
        return data != null && data.length == HEAD_LENGTH + 6
                && (data[HEAD_LENGTH] & 0xFF) == ERROR_CODE_TAG && data[HEAD_LENGTH + 1] == 4
                && getErrorCodeFromData(data) == TIMEOUT_CODE;
    }

    /**
     * 功能描述:生成超时数据, 供SDK在设备未应答时回传
     *
     * @param serviceId 服务id
     * @param commandId 命令id
     * @return 超时数据
     */
    public static byte[] buildTimeOutData(int serviceId, int commandId) {
        // The service and command ids are masked to their low byte, so 0x105 and 0x05 give the
        // same header byte.
        return HEXUtils.hexToBytes(HEXUtils.intToHex(serviceId & 0xFF) + HEXUtils.intToHex(commandId & 0xFF)
                + HEXUtils.buildTlvHex(ERROR_CODE_TAG, HEXUtils.int2Uint32Hex(TIMEOUT_CODE)));
    }
}
