/*
 * Converts between hex strings and bytes, numbers and text. It also builds TLV strings whose
 * length field uses 7 bits per byte. The conversions are independent of each other. buildTlvHex
 * combines intToHex for the tag, getTotalLengthHex for the length and the caller's hex value, and
 * the file transfer builds its command bodies from these pieces.
 */
package com.altania.tdcommonmodel;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 功能描述: 十六进制字符串与字节/数值/文本之间的转换, 以及TLV长度与TLV串的拼装
 * 十六进制字符串统一为大写, 每字节两个字符, 数值为大端序
 **/
public class HEXUtils {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    // TLV长度字段: 每字节低7位为数据, 最高位为1表示后面还有长度字节
    private static final int LENGTH_MASK = 0x7F;

    private static final int LENGTH_CONTINUE = 0x80;

    private HEXUtils() {
    }

    /**
     * Each byte gives two uppercase characters, high nibble first, so {0x0A, (byte) 0xBC} gives
     * "0ABC"; null gives an empty string.
     */
    public static String byteToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX_CHARS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_CHARS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return new byte[0];
        }
        // An odd length gets a leading 0, so "ABC" parses as {0x0A, (byte) 0xBC}. A non-hex
        // character throws NumberFormatException.
        String src = hex.length() % 2 == 0 ? hex : "0" + hex;
        byte[] bytes = new byte[src.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 功能描述:整数转十六进制字符串, 偶数位大写; 负数(如byte)按32位补码
     */
    public static String intToHex(int value) {
        // A negative value gives all eight digits of its 32-bit form, so -1 gives "FFFFFFFF"; 10
        // gives "0A".
        String hex = Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    public static String int2Uint16Hex(int value) {
        return String.format(Locale.ENGLISH, "%04X", value & 0xFFFF);
    }

    public static String int2Uint32Hex(long value) {
        return String.format(Locale.ENGLISH, "%08X", value & 0xFFFFFFFFL);
    }

    public static String int2Uint64Hex(long value) {
        return String.format(Locale.ENGLISH, "%016X", value);
    }

    public static String float2Uint32Hex(float value) {
        // Encodes the float's IEEE 754 bits, so 1.0f gives "3F800000".
        return int2Uint32Hex(Float.floatToIntBits(value));
    }

    /**
     * 功能描述:TLV长度字段, 小于0x80时为一个字节, 否则每字节7位, 高位在前, 除最后一个字节外最高位置1
     *
     * @param len 值的字节数
     * @return 长度字段的十六进制
     */
    public static String getTotalLengthHex(int len) {
        // Each step prepends the next higher 7 bits with bit 7 set. For 200, 200 & 0x7F is 0x48
        // and 200 >>> 7 is 1, which becomes 0x81, giving "8148". Values below 128 take one byte,
        // so 5 gives "05".
        StringBuilder sb = new StringBuilder(intToHex(len & LENGTH_MASK));
        int rest = len >>> 7;
        while (rest > 0) {
            sb.insert(0, intToHex((rest & LENGTH_MASK) | LENGTH_CONTINUE));
            rest >>>= 7;
        }
        return sb.toString();
    }

    /**
     * 功能描述:长值的TLV长度字段, 与getTotalLengthHex编码相同
     */
    public static String getTotalLengthHex2(int len) {
        return getTotalLengthHex(len);
    }

    public static String buildTlvHex(int tag, String valueHex) {
        String value = valueHex == null ? "" : valueHex;
        // The length counts value bytes, which is half the hex characters: tag 1 with "612E747874"
        // gives "0105612E747874". A null value gives a zero-length TLV such as "0100".
        return intToHex(tag) + getTotalLengthHex(value.length() / 2) + value;
    }

    public static int hexToInt(String hex) {
        // The hex is parsed as a long and cut to int, so "FFFFFFFF" gives -1 instead of throwing.
        return (int) Long.parseLong(hex, 16);
    }

    public static int hexToInt(String hex, int defaultValue) {
        try {
            return hexToInt(hex);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long hexToLong(String hex) {
        // Parsed as unsigned, so sixteen F characters give -1 instead of throwing.
        return Long.parseUnsignedLong(hex, 16);
    }

    public static float hexToFloat(String hex) {
        return Float.intBitsToFloat((int) Long.parseLong(hex, 16));
    }

    public static float unit32ToFloat(String hex) {
        return hexToFloat(hex);
    }

    public static double hexToDouble(String hex) {
        return Double.longBitsToDouble(Long.parseUnsignedLong(hex, 16));
    }

    public static String hexToString(String hex) {
        return new String(hexToBytes(hex), StandardCharsets.UTF_8);
    }

    /**
     * 功能描述:十六进制转文本, 去掉填充的00字节
     */
    public static String hexToStringWithout(String hex) {
        byte[] bytes = hexToBytes(hex);
        int len = 0;
        // Every zero byte is dropped, not only trailing ones, so "410042" gives "AB".
        for (byte b : bytes) {
            if (b != 0) {
                bytes[len++] = b;
            }
        }
        return new String(bytes, 0, len, StandardCharsets.UTF_8);
    }

    public static String stringToHex(String str) {
        if (str == null) {
            return "";
        }
        return byteToHex(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 功能描述:按字节倒序, "0102" -> "0201"
     */
    public static String hexReverseOrderByByte(String hex) {
        if (hex == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(hex.length());
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /**
     * 功能描述:十六进制转二进制字符串, 每个十六进制字符4位
     */
    public static String hexToBinStr(String hex) {
        if (hex == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(hex.length() * 4);
        for (int i = 0; i < hex.length(); i++) {
            // Each hex digit is padded to four bits, so "A5" gives "10100101".
            String bin = Integer.toBinaryString(Character.digit(hex.charAt(i), 16));
            for (int j = bin.length(); j < 4; j++) {
                sb.append('0');
            }
            sb.append(bin);
        }
        return sb.toString();
    }

    public static int byteToInt(byte value) {
        return value & 0xFF;
    }

    public static int byteToUnsignedInt(byte value) {
        return value & 0xFF;
    }
}
