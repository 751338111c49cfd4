/*
 * One summary entry pairing an integer key and a value-type code with a value kept as hex text,
 * which the reader decodes later.
 */
package com.altania.datatype;

/**
 * 字典文件汇总部分的一项：字典键、值类型和十六进制值
 */
public class CommonDictFileSummaryData {
    private int key;

    private int valueType;

    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
