/*
 * Adds a detail packet count that handleGetWorkoutRecordStatistic does not set and the inherited
 * JSON omits.
 */
package com.altania.tdworkoutrecordmgr.bean;

/**
 * 一条运动记录的统计数据（5.23.8），字段与运动结束上报相同，另含详情包数
 */
public class WorkoutRecordStatistic extends WorkoutLinkageFinished {
    private int workoutDetailCount;

    public void setWorkoutDetailCount(int workoutDetailCount) {
        this.workoutDetailCount = workoutDetailCount;
    }
}
