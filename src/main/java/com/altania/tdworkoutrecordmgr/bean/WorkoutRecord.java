/*
 * Holds the list built by unTlvGetWorkoutRecord. The count is the watch's own figure and may
 * differ from the list size.
 */
package com.altania.tdworkoutrecordmgr.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动记录列表（5.23.7）：记录总数和每条记录
 */
public class WorkoutRecord {
    private int workoutRecordCount;

    private List<WorkoutRecordStruct> workoutRecordStructList = new ArrayList<>(16);

    public int getWorkoutRecordCount() {
        return workoutRecordCount;
    }

    public void setWorkoutRecordCount(int workoutRecordCount) {
        this.workoutRecordCount = workoutRecordCount;
    }

    /**
     * Returns the live list as a raw List, so callers must cast its elements to
     * WorkoutRecordStruct.
     */
    public List getWorkoutRecordStructList() {
        return workoutRecordStructList;
    }
}
