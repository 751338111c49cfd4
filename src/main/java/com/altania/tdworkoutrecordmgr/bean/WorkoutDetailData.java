/*
 * One detail sample with eight int readings. The class has setters only, so its values are read
 * back only through toString or Gson serialization.
 */
package com.altania.tdworkoutrecordmgr.bean;

import com.google.gson.annotations.Expose;

/**
 * 运动详情中的一个采样点
 */
public class WorkoutDetailData {
    @Expose
    private int heartRate;

    @Expose
    private int speed;

    @Expose
    private int stepFrequency;

    @Expose
    private int swolf;

    @Expose
    private int paddlingFrequency;

    @Expose
    private int elevation;

    @Expose
    private int calorie;

    @Expose
    private int times;

    /**
     * Readings that are never set stay 0, and toString prints all eight, so a 0 may mean either a
     * real zero reading or a value that was never set.
     */
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStepFrequency(int stepFrequency) {
        this.stepFrequency = stepFrequency;
    }

    public void setSwolf(int swolf) {
        this.swolf = swolf;
    }

    public void setPaddlingFrequency(int paddlingFrequency) {
        this.paddlingFrequency = paddlingFrequency;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @Override
    public String toString() {
        return "WorkoutDetailData{heartRate=" + heartRate + ", speed=" + speed + ", stepFrequency=" + stepFrequency
                + ", swolf=" + swolf + ", paddlingFrequency=" + paddlingFrequency + ", elevation=" + elevation
                + ", calorie=" + calorie + ", times=" + times + "}";
    }
}
