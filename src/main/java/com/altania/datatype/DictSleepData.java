/*
 * Mutable summary of one sleep segment, built up through setters, with a wake-up counter that can
 * be incremented in place. Only the @Expose fields are serialized when Gson excludes unannotated
 * fields, so errCode, sporadicNaps and stateInMinute stay out of the serialized record but can
 * still be read through getters.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 功能描述: 一段睡眠的汇总数据(时间为毫秒), 带Expose的字段输出到statusInDayArr
 **/
public class DictSleepData {
    @Expose
    private long startTime;

    @Expose
    private long endTime;

    /**
     * Has a setter but no getter; within this class it is read only by toString and by
     * serialization.
     */
    @Expose
    private float validData;

    private int errCode;

    @Expose
    private long fallAsleepTime;

    @Expose
    private long wakeUpTime;

    @Expose
    private int sleepEfficiency;

    @Expose
    private int sleepLatency;

    @Expose
    private int sleepScore;

    @Expose
    private int snoreFreq;

    @Expose
    private int deepSleepPartCnt;

    /**
     * Starts at 0. setWakeUpTimes overwrites the value and addWakeUpTimes adds one, so set it
     * before counting: set 2 then add twice gives 4, but add twice then set 2 gives 2.
     */
    @Expose
    private int wakeUpTimes;

    private boolean sporadicNaps;

    private String stateInMinute;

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

    public void setValidData(float validData) {
        this.validData = validData;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public long getFallAsleepTime() {
        return fallAsleepTime;
    }

    public void setFallAsleepTime(long fallAsleepTime) {
        this.fallAsleepTime = fallAsleepTime;
    }

    public long getWakeUpTime() {
        return wakeUpTime;
    }

    public void setWakeUpTime(long wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    public void setSleepEfficiency(int sleepEfficiency) {
        this.sleepEfficiency = sleepEfficiency;
    }

    public void setSleepLatency(int sleepLatency) {
        this.sleepLatency = sleepLatency;
    }

    public void setSleepScore(int sleepScore) {
        this.sleepScore = sleepScore;
    }

    public void setSnoreFreq(int snoreFreq) {
        this.snoreFreq = snoreFreq;
    }

    public void setDeepSleepPartCnt(int deepSleepPartCnt) {
        this.deepSleepPartCnt = deepSleepPartCnt;
    }

    public int getWakeUpTimes() {
        return wakeUpTimes;
    }

    public void setWakeUpTimes(int wakeUpTimes) {
        this.wakeUpTimes = wakeUpTimes;
    }

    public boolean isSporadicNaps() {
        return sporadicNaps;
    }

    public void setSporadicNaps(boolean sporadicNaps) {
        this.sporadicNaps = sporadicNaps;
    }

    public String getStateInMinute() {
        return stateInMinute;
    }

    public void setStateInMinute(String stateInMinute) {
        this.stateInMinute = stateInMinute;
    }

    /**
     * Past Integer.MAX_VALUE the int wraps to a negative count.
     */
    public void addWakeUpTimes() {
        wakeUpTimes++;
    }

    @Override
    public String toString() {
        // Includes every field, exposed or not, so logs show more than the serialized form does.
        return "DictSleepData{startTime=" + startTime + ", endTime=" + endTime + ", validData=" + validData + ", errCode=" + errCode + ", fallAsleepTime=" + fallAsleepTime + ", wakeUpTime=" + wakeUpTime + ", sleepEfficiency=" + sleepEfficiency + ", sleepLatency=" + sleepLatency + ", sleepScore=" + sleepScore + ", snoreFreq=" + snoreFreq + ", deepSleepPartCnt=" + deepSleepPartCnt + ", wakeUpTimes=" + wakeUpTimes + ", sporadicNaps=" + sporadicNaps + ", stateInMinute=" + stateInMinute + "}";
    }
}
