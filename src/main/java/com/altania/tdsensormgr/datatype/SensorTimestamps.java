/*
 * Holds one timestamp for each sensor stream (PPG, acceleration and gyroscope), which Gson
 * serializes under the keys ppg, acc and gyro. The fields are primitive longs, so each one reads 0
 * until it is set. SensorData.reset returns to this state by creating a new instance.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 传感器时间戳
 */
public class SensorTimestamps {
    /**
     * PPG时间戳
     */
    @SerializedName("ppg")
    private long ppgTimestamp;
    
    /**
     * 加速度时间戳
     */
    @SerializedName("acc")
    private long accTimestamp;
    
    /**
     * 陀螺仪时间戳
     */
    @SerializedName("gyro")
    private long gyroTimestamp;

    public long getPpgTimestamp() {
        return ppgTimestamp;
    }

    public void setPpgTimestamp(long ppgTimestamp) {
        this.ppgTimestamp = ppgTimestamp;
    }

    public long getAccTimestamp() {
        return accTimestamp;
    }

    public void setAccTimestamp(long accTimestamp) {
        this.accTimestamp = accTimestamp;
    }

    public long getGyroTimestamp() {
        return gyroTimestamp;
    }

    public void setGyroTimestamp(long gyroTimestamp) {
        this.gyroTimestamp = gyroTimestamp;
    }
}
