/*
 * Gson model of one accelerometer sample: three signed 16-bit axes, each -32768 to 32767, written
 * under keys x, y and z, with setters only.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 一组加速度原始数据
 */
public class AccData {
    @SerializedName("x")
    private short x;

    @SerializedName("y")
    private short y;

    @SerializedName("z")
    private short z;

    public void setX(short x) {
        this.x = x;
    }

    public void setY(short y) {
        this.y = y;
    }

    public void setZ(short z) {
        this.z = z;
    }
}
