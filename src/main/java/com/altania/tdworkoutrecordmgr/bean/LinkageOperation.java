/*
 * Plain mutable holder that bundles a workout type code, an operate type code, a long operation
 * time and a callback into one object, so they travel together; nothing here interprets the
 * values.
 */
package com.altania.tdworkoutrecordmgr.bean;

import com.altania.wear.IBaseCommonCallback;

public class LinkageOperation {

    private int mWorkoutType;

    private int mOperateType;

    private long mOperationTime;

    private IBaseCommonCallback mLinkageCallback;

    /**
     * No argument is checked, so any int code, time value or a null callback is stored exactly as
     * passed.
     */
    public LinkageOperation(int workoutType, int operateType, long operationTime, IBaseCommonCallback linkageCallback) {
        mWorkoutType = workoutType;
        mOperateType = operateType;
        mOperationTime = operationTime;
        mLinkageCallback = linkageCallback;
    }

    public int getWorkoutType() {
        return mWorkoutType;
    }

    public void setWorkoutType(int workoutType) {
        mWorkoutType = workoutType;
    }

    public int getOperateType() {
        return mOperateType;
    }

    public void setOperateType(int operateType) {
        mOperateType = operateType;
    }

    public long getOperationTime() {
        return mOperationTime;
    }

    public void setOperationTime(long operationTime) {
        mOperationTime = operationTime;
    }

    public IBaseCommonCallback getLinkageCallback() {
        return mLinkageCallback;
    }

    /**
     * Null is accepted here, and getLinkageCallback then returns it.
     */
    public void setLinkageCallback(IBaseCommonCallback linkageCallback) {
        mLinkageCallback = linkageCallback;
    }
}
