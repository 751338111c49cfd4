/*
 * Holds one parsed TLV unit as three hex strings and can return the tag as a number.
 */
package com.altania.tdcommonmodel.datatypes;

/**
 * 功能描述: 一个TLV单元, tag与value均为大写十六进制字符串
 **/
public class TLV {
    private String tag;

    private String length;

    private String value;

    public TLV() {
    }

    public TLV(String tag, String length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Parses the tag as base 16, so "7F" gives 127; a null or non-hex tag throws
     * NumberFormatException.
     */
    public int getIntTag() {
        return Integer.parseInt(tag, 16);
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Joins the three parts back into raw hex, so "01", "02" and "ABCD" give "0102ABCD"; any
        // part that is unset prints as "null".
        return tag + length + value;
    }
}
