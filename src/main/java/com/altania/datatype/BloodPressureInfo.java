/*
 * Mutable record of one blood pressure measurement; every field is @Expose, so all four are
 * serialized when Gson is set to exclude unannotated fields.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 功能描述: 血压测量结果
 **/
public class BloodPressureInfo {
    @Expose
    private long timeInfo;

    @Expose
    private int highPressure;

    @Expose
    private int lowPressure;

    @Expose
    private int pulse;

    public long getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }

    public int getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    @Override
    public String toString() {
        // Lists all four fields in declaration order for logging.
        return "BloodPressureInfo{timeInfo=" + timeInfo + ", highPressure=" + highPressure + ", lowPressure=" + lowPressure + ", pulse=" + pulse + "}";
    }
}
