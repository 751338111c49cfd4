/*
 * Holds one workout status report (operate type, workout type and operation time) and exports all
 * three as a JSONObject under the field names.
 */
package com.altania.tdworkoutrecordmgr.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动状态上报（5.23.2）
 */
public class WorkoutLinkageStatus {
    private int operateType;

    private int workoutType;

    private long operationTime;

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getWorkoutType() {
        return workoutType;
    }

    public void setWorkoutType(int workoutType) {
        this.workoutType = workoutType;
    }

    /**
     * The operation time has a setter but no getter, so it can be read back only through
     * generateJsonResult. A time that was never set is written as 0.
     */
    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }

    public JSONObject generateJsonResult() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("operateType", operateType);
        object.put("workoutType", workoutType);
        object.put("operationTime", operationTime);
        return object;
    }
}
