/*
 * Holds one ECG data pack: sample start and end times, algorithm version, rhythm type, average
 * heart rate, user symptoms and the filtered sample points. Setters fill it during parsing, and
 * Gson writes the @Expose fields under their @SerializedName keys. Some Java names differ from the
 * JSON keys, so JSON readers must use the annotation values. The raw and length fields carry no
 * @Expose and stay out of that output.
 */
package com.altania.tdecgmgr.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ECG数据包：采样起止时间、算法版本、心律类型、平均心率、用户症状、滤波数据点
 */
public class EcgDataPack {
    @Expose
    @SerializedName("startTime")
    private long startTime;

    @Expose
    @SerializedName("endTime")
    private long endTime;

    /**
     * Not exposed to JSON, and nothing here ties it to the length of filterDataPoints. It is kept
     * for the parser, which reads it back through its getter.
     */
    private int ecgFilterDataLen;

    @Expose
    @SerializedName("ecgAppVersion")
    private String ecgVersion;

    /**
     * Written to JSON as "arrhyInfo", not as the field name. Renaming the field is harmless, but
     * changing the annotation changes the output key.
     */
    @Expose
    @SerializedName("arrhyInfo")
    private int ecgArrType;

    @Expose
    @SerializedName("avgHeartRate")
    private int averageHeartRate;

    /**
     * Not exposed, so the reserve bytes stay out of the JSON.
     */
    private String arrhyReserve;

    @Expose
    @SerializedName("userSymptom")
    private long userSymptom;

    private String userSymptomRaw;

    /**
     * Set on its own and never checked against filterDataPoints.length, so the count and the array
     * can disagree.
     */
    @Expose
    @SerializedName("dataPointsCount")
    private int dataPointsCount;

    /**
     * The array is stored as given, not copied, so later changes by the caller appear in the
     * serialized output.
     */
    @Expose
    @SerializedName("ecgDataList")
    private float[] filterDataPoints;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getEcgFilterDataLen() {
        return ecgFilterDataLen;
    }

    public void setEcgFilterDataLen(int ecgFilterDataLen) {
        this.ecgFilterDataLen = ecgFilterDataLen;
    }

    public void setEcgVersion(String ecgVersion) {
        this.ecgVersion = ecgVersion;
    }

    public void setEcgArrType(int ecgArrType) {
        this.ecgArrType = ecgArrType;
    }

    public void setAverageHeartRate(int averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public void setArrhyReserve(String arrhyReserve) {
        this.arrhyReserve = arrhyReserve;
    }

    public void setUserSymptom(long userSymptom) {
        this.userSymptom = userSymptom;
    }

    public void setUserSymptomRaw(String userSymptomRaw) {
        this.userSymptomRaw = userSymptomRaw;
    }

    public void setDataPointsCount(int dataPointsCount) {
        this.dataPointsCount = dataPointsCount;
    }

    public void setFilterDataPoints(float[] filterDataPoints) {
        this.filterDataPoints = filterDataPoints;
    }
}
