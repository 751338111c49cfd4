/*
 * Mutable stress result running from stressTime to stressEndTime, with a score and a grade, all
 * @Expose for Gson output.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 功能描述: 压力测量结果
 **/
public class StressInfo {
    @Expose
    private long stressTime;

    @Expose
    private long stressEndTime;

    /**
     * Score and grade are stored independently; nothing here derives one from the other, so
     * callers must set both.
     */
    @Expose
    private int stressScore;

    @Expose
    private int stressGrade;

    public long getStressTime() {
        return stressTime;
    }

    public void setStressTime(long stressTime) {
        this.stressTime = stressTime;
    }

    public long getStressEndTime() {
        return stressEndTime;
    }

    public void setStressEndTime(long stressEndTime) {
        this.stressEndTime = stressEndTime;
    }

    public int getStressScore() {
        return stressScore;
    }

    public void setStressScore(int stressScore) {
        this.stressScore = stressScore;
    }

    public int getStressGrade() {
        return stressGrade;
    }

    public void setStressGrade(int stressGrade) {
        this.stressGrade = stressGrade;
    }
}
