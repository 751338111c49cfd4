/*
 * Carries the statistics of a finished workout and turns them into a JSONObject. Values come in
 * through setters, one per tag of the statistic reply that handleGetWorkoutRecordStatistic parses
 * for the subclass. They leave only through generateWorkoutFinishedJsonResult and the record ID
 * getter. A field whose tag never arrived stays 0 and is still written to the JSON.
 */
package com.altania.tdworkoutrecordmgr.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动结束上报（5.23.9）的统计数据
 */
public class WorkoutLinkageFinished {
    private int workoutRecordId;

    /**
     * The two times, steps, total time, climb and exercise duration are long, matching the
     * parseLongByRadix values the parser stores; the other counters are int.
     */
    private long startTime;

    private long endTime;

    private int workoutRecordCalorie;

    private int workoutRecordDistance;

    private long workoutRecordStep;

    private long workoutRecordTotalTime;

    private int workoutRecordSpeed;

    private long workoutClimb;

    /**
     * Min and max heart rate both come from the single two-byte tag 0C, which the parser splits.
     * If that value is too short, neither field is set.
     */
    private int workoutHrAbsPeakMin;

    private int workoutHrAbsPeakMax;

    private int workoutEtrainingEffect;

    private int workoutLoadPeak;

    private int workoutMaxMet;

    private int workoutRecoveryTime;

    private long workoutExerciseDuration;

    private int workoutType;

    public void setWorkoutRecordId(int workoutRecordId) {
        this.workoutRecordId = workoutRecordId;
    }

    public int getWorkoutRecordId() {
        return workoutRecordId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setWorkoutRecordCalorie(int workoutRecordCalorie) {
        this.workoutRecordCalorie = workoutRecordCalorie;
    }

    public void setWorkoutRecordDistance(int workoutRecordDistance) {
        this.workoutRecordDistance = workoutRecordDistance;
    }

    public void setWorkoutRecordStep(long workoutRecordStep) {
        this.workoutRecordStep = workoutRecordStep;
    }

    public void setWorkoutRecordTotalTime(long workoutRecordTotalTime) {
        this.workoutRecordTotalTime = workoutRecordTotalTime;
    }

    public void setWorkoutRecordSpeed(int workoutRecordSpeed) {
        this.workoutRecordSpeed = workoutRecordSpeed;
    }

    public void setWorkoutClimb(long workoutClimb) {
        this.workoutClimb = workoutClimb;
    }

    public void setWorkoutHrAbsPeakMin(int workoutHrAbsPeakMin) {
        this.workoutHrAbsPeakMin = workoutHrAbsPeakMin;
    }

    public void setWorkoutHrAbsPeakMax(int workoutHrAbsPeakMax) {
        this.workoutHrAbsPeakMax = workoutHrAbsPeakMax;
    }

    public void setWorkoutEtrainingEffect(int workoutEtrainingEffect) {
        this.workoutEtrainingEffect = workoutEtrainingEffect;
    }

    public void setWorkoutLoadPeak(int workoutLoadPeak) {
        this.workoutLoadPeak = workoutLoadPeak;
    }

    public void setWorkoutMaxMet(int workoutMaxMet) {
        this.workoutMaxMet = workoutMaxMet;
    }

    public void setWorkoutRecoveryTime(int workoutRecoveryTime) {
        this.workoutRecoveryTime = workoutRecoveryTime;
    }

    public void setWorkoutExerciseDuration(long workoutExerciseDuration) {
        this.workoutExerciseDuration = workoutExerciseDuration;
    }

    public void setWorkoutType(int workoutType) {
        this.workoutType = workoutType;
    }

    /**
     * Builds a fresh object on each call, so changing a field afterwards does not alter a JSON
     * object already returned.
     */
    public JSONObject generateWorkoutFinishedJsonResult() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("workoutRecordId", workoutRecordId);
        object.put("startTime", startTime);
        object.put("endTime", endTime);
        // The JSON keys drop the workoutRecord and workout prefixes: workoutRecordCalorie becomes
        // "calorie" and workoutEtrainingEffect becomes "trainingEffect". workoutRecordId and
        // workoutType keep their full names.
        object.put("calorie", workoutRecordCalorie);
        object.put("distance", workoutRecordDistance);
        object.put("step", workoutRecordStep);
        object.put("totalTime", workoutRecordTotalTime);
        object.put("speed", workoutRecordSpeed);
        object.put("climb", workoutClimb);
        object.put("hrAbsPeakMin", workoutHrAbsPeakMin);
        object.put("hrAbsPeakMax", workoutHrAbsPeakMax);
        object.put("trainingEffect", workoutEtrainingEffect);
        object.put("loadPeak", workoutLoadPeak);
        object.put("maxMet", workoutMaxMet);
        object.put("recoveryTime", workoutRecoveryTime);
        object.put("exerciseDuration", workoutExerciseDuration);
        // Fields that a subclass adds, such as the detail packet count of WorkoutRecordStatistic,
        // are not written.
        object.put("workoutType", workoutType);
        return object;
    }
}
