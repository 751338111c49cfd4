/*
 * Holds one record's ID and its pace points. The getter hands out the live list that
 * unTlvGetWorkoutRecordPaceMap appends to, and the list is never null because it is created here
 * and has no setter.
 */
package com.altania.tdworkoutrecordmgr.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条运动记录的配速图（5.23.12）
 */
public class WorkRecordIndexPaceMapList {
    private int workoutRecordId;

    private List<WorkoutRecordPaceMap> paceMapList = new ArrayList<>(16);

    public void setWorkoutRecordId(int workoutRecordId) {
        this.workoutRecordId = workoutRecordId;
    }

    public List<WorkoutRecordPaceMap> getPaceMapList() {
        return paceMapList;
    }

    @Override
    public String toString() {
        return "WorkRecordIndexPaceMapList{workoutRecordId=" + workoutRecordId + ", paceMapList=" + paceMapList + "}";
    }
}
