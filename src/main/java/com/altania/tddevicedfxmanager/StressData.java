/*
 * Holds one stress result for Gson, which writes the four fields under the snake_case keys of
 * @SerializedName. There are only setters, so values leave the object through serialization alone.
 */
package com.altania.tddevicedfxmanager;

import com.google.gson.annotations.SerializedName;

/**
 * One stress result as returned to callers in JSON. Times are in seconds.
 */
public class StressData {
    @SerializedName("score")
    private int score;

    @SerializedName("grade")
    private int grade;

    @SerializedName("start_time")
    private long startTime;

    @SerializedName("end_time")
    private long endTime;

    public void setScore(int score) {
        this.score = score;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
