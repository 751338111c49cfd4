/*
 * Holds one accelerometer sample: three signed 16-bit axis readings and a timestamp in
 * milliseconds. Gson's SerializedName maps the fields to the JSON keys x, y, z and time_info, so
 * the JSON stays the same if the Java field names are renamed.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

public class AccelerationInfo {
    /**
     * X轴三维加速度采样点
     */
    @SerializedName("x")
    private short xCoordinates;

    /**
     * Y轴三维加速度采样点
     */
    @SerializedName("y")
    private short yCoordinates;

    /**
     * Z轴三维加速度采样点
     */
    @SerializedName("z")
    private short zCoordinates;

    /**
     * 时间戳，单位：ms
     */
    @SerializedName("time_info")
    private long timeInfo;

    /**
     * The accessor names keep a lowercase letter after get or set. This does not affect the JSON,
     * because Gson reads and writes the annotated fields directly.
     */
    public short getxCoordinates() {
        return xCoordinates;
    }

    public void setxCoordinates(short xCoordinates) {
        this.xCoordinates = xCoordinates;
    }

    public short getyCoordinates() {
        return yCoordinates;
    }

    public void setyCoordinates(short yCoordinates) {
        this.yCoordinates = yCoordinates;
    }

    public short getzCoordinates() {
        return zCoordinates;
    }

    public void setzCoordinates(short zCoordinates) {
        this.zCoordinates = zCoordinates;
    }

    public long getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }
}
