/*
 * Holds a data type, set by the constructor or zero by default, and an encryption type that starts
 * at zero and is read back through ResultUtils.commonFunc.
 */
package com.altania.tddataaccessmodel.utils;

import com.altania.tdcommonmodel.utils.ResultUtils;

public class StorageParams {
    public int encryptType = 0;

    public int dataType;

    public StorageParams() {
        this.dataType = 0;
    }

    public StorageParams( int iDataType) {
        this.dataType = iDataType;
    }

    public int getEncryptType() {
        return (Integer) ResultUtils.commonFunc(encryptType);
    }
}
