/*
 * Pairs a frame header with the samples of its batch for Gson output. Both stay null until set,
 * and the setters keep the given objects by reference.
 */
package com.altania.tdworkoutrecordmgr.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 运动详情的一批数据（最多200个采样点）和它的帧头
 */
public class WorkoutDetailDataOut {
    @Expose
    private WorkoutDetailFH frameHeader;

    @Expose
    private List<WorkoutDetailData> listData;

    public void setFrameHeader(WorkoutDetailFH frameHeader) {
        this.frameHeader = frameHeader;
    }

    public void setListData(List<WorkoutDetailData> listData) {
        this.listData = listData;
    }
}
