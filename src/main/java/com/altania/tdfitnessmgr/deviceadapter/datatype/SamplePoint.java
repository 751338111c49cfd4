/*
 * Holds one sample data point: a type, a value, a start time and fixed one-minute duration, plus
 * flag and intensity fields. Type and value are set only in the constructor, and other fields
 * through setters.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

/**
 * 采样帧中的一个数据点：类型（1步数，2卡路里，3距离，6静息心率，7心率，8血氧 ...）和值，
 * 每个数据点覆盖一分钟
 */
public class SamplePoint {
    private int type;

    private int value;

    private long startTime;

    /**
     * 时长，单位：秒
     */
    private int duration = 60;

    private int updateFlag;

    private int intensive;

    /**
     * Type and value have no setters, so a point cannot be given a new type or value after it is
     * built.
     */
    public SamplePoint(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public int getIntensive() {
        return intensive;
    }

    public void setIntensive(int intensive) {
        this.intensive = intensive;
    }

    @Override
    public String toString() {
        // Prints every field, including updateFlag, which has no getter.
        return "SamplePoint{type=" + type + ", value=" + value + ", startTime=" + startTime + ", duration="
                + duration + ", updateFlag=" + updateFlag + ", intensive=" + intensive + "}";
    }
}
