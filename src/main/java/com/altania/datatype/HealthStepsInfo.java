/*
 * One step-count sample with a start time and a step count; both are @Expose, so they serialize
 * when Gson excludes unannotated fields.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 功能描述: 步数采样点
 **/
public class HealthStepsInfo {
    @Expose
    private long startTime;

    @Expose
    private int step;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
