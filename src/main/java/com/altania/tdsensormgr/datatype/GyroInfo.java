/*
 * Holds one gyroscope sample: signed 16-bit values for the a, b and r axes plus a millisecond
 * timestamp. Gson maps them to the JSON keys a, b, r and time_info.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

public class GyroInfo {
    /**
     * A轴三维陀螺仪点值
     */
    @SerializedName("a")
    private short aAxis;
    /**
     * B轴三维陀螺仪点值
     */
    @SerializedName("b")
    private short bAxis;
    /**
     * R轴三维陀螺仪点值
     */
    @SerializedName("r")
    private short rAxis;

    /**
     * 时间戳，　单位：ms
     */
    @SerializedName("time_info")
    private long timeInfo;

    /**
     * The setters have no range checks, so any short value is stored as given.
     */
    public short getaAxis() {
        return aAxis;
    }

    public void setaAxis(short aAxis) {
        this.aAxis = aAxis;
    }

    public short getbAxis() {
        return bAxis;
    }

    public void setbAxis(short bAxis) {
        this.bAxis = bAxis;
    }

    public short getrAxis() {
        return rAxis;
    }

    public void setrAxis(short rAxis) {
        this.rAxis = rAxis;
    }

    /**
     * The timestamp is a long, so it is not held to the short range of the axis values.
     */
    public long getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }
}
