/*
 * Mutable holder for one status frame. The index and start timestamp are set through setters. The
 * StatusPoint segments are added to the list returned by getDataRawStatus, since the list has no
 * setter.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态帧（5.7.13）：帧序号、帧起始时间戳（秒）和状态段
 */
public class StatusFrame {
    private int index;

    private int timeStamp;

    /**
     * Created empty and never replaced, so it is never null; getDataRawStatus hands out this same
     * list, so a caller's additions land in the frame.
     */
    private List<StatusPoint> dataRawStatus = new ArrayList<>(16);

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<StatusPoint> getDataRawStatus() {
        return dataRawStatus;
    }

    @Override
    public String toString() {
        return "StatusFrame{index=" + index + ", timeStamp=" + timeStamp + ", dataRawStatus=" + dataRawStatus + "}";
    }
}
