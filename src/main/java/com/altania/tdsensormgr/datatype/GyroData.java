/*
 * Gson model of one gyroscope sample: three signed 16-bit values written under keys a, b and r,
 * with setters only and 0 when unset.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 一组陀螺仪原始数据
 */
public class GyroData {
    @SerializedName("a")
    private short a;

    @SerializedName("b")
    private short b;

    @SerializedName("r")
    private short r;

    public void setA(short a) {
        this.a = a;
    }

    public void setB(short b) {
        this.b = b;
    }

    public void setR(short r) {
        this.r = r;
    }
}
