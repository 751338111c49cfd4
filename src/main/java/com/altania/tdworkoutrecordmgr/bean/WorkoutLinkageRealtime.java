/*
 * Holds one realtime workout sample and exports it as a JSONObject whose keys match the field
 * names. Fields that were never set are written as 0.
 */
package com.altania.tdworkoutrecordmgr.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动实时数据上报（5.23.17）
 */
public class WorkoutLinkageRealtime {
    /**
     * Stored as long, but setStep takes an int, so a step count is limited to the int range on the
     * way in and widened here.
     */
    private long step;

    private int heartRate;

    private long duration;

    private int calorie;

    private long distance;

    private long pace;

    private int cadence;

    private long timestamp;

    /**
     * recoveryTime and maxMET are long here but int in WorkoutLinkageFinished, so copying them
     * across needs a narrowing cast.
     */
    private long recoveryTime;

    private long maxMET;

    public long getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setPace(long pace) {
        this.pace = pace;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRecoveryTime(long recoveryTime) {
        this.recoveryTime = recoveryTime;
    }

    public void setMaxMET(long maxMET) {
        this.maxMET = maxMET;
    }

    /**
     * Creates a new JSONObject on each call. The ten puts run in field order, and each value is
     * written as stored.
     */
    public JSONObject generateJsonResult() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("step", step);
        object.put("heartRate", heartRate);
        object.put("duration", duration);
        object.put("calorie", calorie);
        object.put("distance", distance);
        object.put("pace", pace);
        object.put("cadence", cadence);
        object.put("timestamp", timestamp);
        object.put("recoveryTime", recoveryTime);
        object.put("maxMET", maxMET);
        return object;
    }
}
