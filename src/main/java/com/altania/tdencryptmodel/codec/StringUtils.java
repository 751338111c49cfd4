/*
 * Converts strings to and from byte arrays in a given charset or in UTF-8, and tests strings for
 * null or empty.
 */
package com.altania.tdencryptmodel.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class StringUtils {
    public static byte[] getBytes(String data, Charset charset) {
        // A null string gives an empty array, not null, while newString passes a null array back
        // as null.
        if (data == null) {
            return new byte[0];
        } else {
            return data.getBytes(charset);
        }
    }

    public static byte[] getBytesUtf8(String data) {
        return StringUtils.getBytes(data, StandardCharsets.UTF_8);

    }

    public static String newString(byte[] bytes, Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }

    public static String newStringUtf8(final byte[] bytes) {
        return newString(bytes, StandardCharsets.UTF_8);
    }

    public static boolean isStrNullOrEmpty(String str) {
        if(null == str || str.length() == 0){
            return true;
        }
        return false;
    }

}
