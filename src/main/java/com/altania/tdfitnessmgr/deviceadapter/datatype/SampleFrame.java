/*
 * Holds one sample frame: its index, start timestamp and list of SamplePoints. Parsing code sets
 * the index and timestamp and appends points through the live list from getDataRawSample.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * 采样帧（5.7.11）：帧序号、帧起始时间戳（秒）和数据点
 */
public class SampleFrame {
    private int index;

    private int timeStamp;

    /**
     * Starts empty and is returned without copying, so callers add points straight into the frame.
     * The setter swaps in the caller's own list.
     */
    private List<SamplePoint> dataRawSample = new ArrayList<>(16);

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<SamplePoint> getDataRawSample() {
        return dataRawSample;
    }

    public void setDataRawSample(List<SamplePoint> dataRawSample) {
        this.dataRawSample = dataRawSample;
    }

    @Override
    public String toString() {
        // Prints the full list by calling each SamplePoint's toString.
        return "SampleFrame{index=" + index + ", timeStamp=" + timeStamp + ", dataRawSample=" + dataRawSample + "}";
    }
}
