/*
 * Mutable header fields for one detail batch, each with a getter and a setter, and all marked
 * @Expose for Gson.
 */
package com.altania.tdworkoutrecordmgr.bean;

import com.google.gson.annotations.Expose;

/**
 * 运动详情（5.23.10）的帧头
 */
public class WorkoutDetailFH {
    @Expose
    private int workoutId;

    @Expose
    private int framerNum;

    /**
     * This is the only long field, so a timestamp beyond the int range is kept whole.
     */
    @Expose
    private long timeStamp;

    @Expose
    private int timeInterval;

    /**
     * dataNum and dataLength are stored as given. Nothing here ties them to the size of the sample
     * list in WorkoutDetailDataOut.
     */
    @Expose
    private int dataNum;

    @Expose
    private int dataLength;

    /**
     * A plain int, not an android.graphics.Bitmap, and nothing in this class decodes it.
     */
    @Expose
    private int bitmap;

    public int getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
    }

    public int getFramerNum() {
        return framerNum;
    }

    public void setFramerNum(int framerNum) {
        this.framerNum = framerNum;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getDataNum() {
        return dataNum;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getBitmap() {
        return bitmap;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "WorkoutDetailFH{workoutId=" + workoutId + ", framerNum=" + framerNum + ", timeStamp=" + timeStamp
                + ", timeInterval=" + timeInterval + ", dataNum=" + dataNum + ", dataLength=" + dataLength
                + ", bitmap=" + bitmap + "}";
    }
}
