/*
 * Pairs a stored string value with an integer encryption type; a new instance has a null value and
 * encryption type 0.
 */
package com.altania.tddataaccessmodel.sharedpreference;

/**
 * 功能描述: sp中保存的数据(json), value为数据, encryptType为加密类型(0不加密)
 **/
public class SharedPreferenceModel {
    private String value;

    private int encryptType;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }
}
