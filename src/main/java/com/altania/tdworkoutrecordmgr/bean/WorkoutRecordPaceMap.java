/*
 * One pace point, filled by unTlvGetWorkoutRecordPaceMap from tags 04, 05 and 06. Distance and
 * pace have no getters and appear only in toString.
 */
package com.altania.tdworkoutrecordmgr.bean;

/**
 * 配速图中的一点：距离点、配速（秒）、单位类型
 */
public class WorkoutRecordPaceMap {
    private int distance;

    private int pace;

    private int unitType;

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    @Override
    public String toString() {
        return "WorkoutRecordPaceMap{distance=" + distance + ", pace=" + pace + ", unitType=" + unitType + "}";
    }
}
