/*
 * Plain mutable record of one activity segment. duration is stored on its own and is not computed
 * from endTime minus startTime, so whoever fills the point must set all three consistently.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

/**
 * 状态帧中的一段活动状态：开始、结束时间（秒）、时长（秒）和状态类型
 */
public class StatusPoint {
    private long startTime;

    private long endTime;

    private long duration;

    /**
     * Stored as a raw int with no range check.
     */
    private int type;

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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StatusPoint{startTime=" + startTime + ", endTime=" + endTime + ", duration=" + duration
                + ", type=" + type + "}";
    }
}
