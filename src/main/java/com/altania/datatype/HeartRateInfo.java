/*
 * One heart-rate reading paired with its time; both fields are @Expose and have plain getters and
 * setters with no range checks.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 功能描述: 心率数据, timeInfo为毫秒
 **/
public class HeartRateInfo {
    @Expose
    private int heartRateInfo;

    @Expose
    private long timeInfo;

    public int getHeartRateInfo() {
        return heartRateInfo;
    }

    public void setHeartRateInfo(int heartRateInfo) {
        this.heartRateInfo = heartRateInfo;
    }

    public long getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }
}
