/*
 * Mutable record of a low blood oxygen reminder covering startTime to endTime. It holds maxSpo2,
 * minSpo2, remindSpo2 and the count spo2RecordNum, all @Expose, so all six fields serialize when
 * Gson excludes unannotated fields.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 功能描述: 血氧过低提醒
 **/
public class TdGenMsgBloodOxygen {
    @Expose
    private long startTime;

    @Expose
    private long endTime;

    /**
     * Nothing checks that maxSpo2 is at least minSpo2; values are stored as given.
     */
    @Expose
    private int maxSpo2;

    @Expose
    private int minSpo2;

    @Expose
    private int remindSpo2;

    @Expose
    private int spo2RecordNum;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getMaxSpo2() {
        return maxSpo2;
    }

    public void setMaxSpo2(int maxSpo2) {
        this.maxSpo2 = maxSpo2;
    }

    public int getMinSpo2() {
        return minSpo2;
    }

    public void setMinSpo2(int minSpo2) {
        this.minSpo2 = minSpo2;
    }

    public int getRemindSpo2() {
        return remindSpo2;
    }

    public void setRemindSpo2(int remindSpo2) {
        this.remindSpo2 = remindSpo2;
    }

    public int getSpo2RecordNum() {
        return spo2RecordNum;
    }

    public void setSpo2RecordNum(int spo2RecordNum) {
        this.spo2RecordNum = spo2RecordNum;
    }
}
