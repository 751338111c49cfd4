/*
 * Plain mutable holder for one entry of a workout record list: a record id and a count of detail
 * packets. Both stay 0 until they are set.
 */
package com.altania.tdworkoutrecordmgr.bean;

/**
 * 运动记录列表中的一条记录：记录ID和详情包数
 */
public class WorkoutRecordStruct {
    private int workoutRecordId;

    private int workoutIndexCount;

    public int getWorkoutRecordId() {
        return workoutRecordId;
    }

    public void setWorkoutRecordId(int workoutRecordId) {
        this.workoutRecordId = workoutRecordId;
    }

    public int getWorkoutIndexCount() {
        return workoutIndexCount;
    }

    public void setWorkoutIndexCount(int workoutIndexCount) {
        this.workoutIndexCount = workoutIndexCount;
    }
}
