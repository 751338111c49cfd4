/*
 * Mutable HRV result from a breathing session, running from hrvTime to hrvEndTime, with a single
 * float total.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 功能描述: 呼吸训练HRV结果
 **/
public class BreathHrvInfo {
    @Expose
    private long hrvTime;

    @Expose
    private long hrvEndTime;

    /**
     * A float keeps fractional HRV values that an int field would truncate.
     */
    @Expose
    private float totalHrv;

    public long getHrvTime() {
        return hrvTime;
    }

    public void setHrvTime(long hrvTime) {
        this.hrvTime = hrvTime;
    }

    public long getHrvEndTime() {
        return hrvEndTime;
    }

    public void setHrvEndTime(long hrvEndTime) {
        this.hrvEndTime = hrvEndTime;
    }

    public float getTotalHrv() {
        return totalHrv;
    }

    public void setTotalHrv(float totalHrv) {
        this.totalHrv = totalHrv;
    }
}
