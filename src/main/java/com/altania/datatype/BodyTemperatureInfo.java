/*
 * Mutable record of one temperature measurement: body, skin and ambient readings plus a status
 * code and its message. Readings are kept as strings, so their formatting, such as the number of
 * decimal places, stays exactly as received. Callers must parse them before doing arithmetic.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 功能描述: 体温测量结果, 温度为带小数的文本
 **/
public class BodyTemperatureInfo {
    @Expose
    private long timeInfo;

    @Expose
    private String bodyTemperature;

    @Expose
    private String skinTemperature;

    @Expose
    private String ambientTemperature;

    /**
     * Numeric status; measureResultStatusMsg holds its text. The two are set independently, so
     * nothing here keeps them consistent.
     */
    @Expose
    private int measureResultStatus;

    @Expose
    private String measureResultStatusMsg;

    public long getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }

    public String getBodyTemperature() {
        return bodyTemperature;
    }

    public void setBodyTemperature(String bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public String getSkinTemperature() {
        return skinTemperature;
    }

    public void setSkinTemperature(String skinTemperature) {
        this.skinTemperature = skinTemperature;
    }

    public String getAmbientTemperature() {
        return ambientTemperature;
    }

    public void setAmbientTemperature(String ambientTemperature) {
        this.ambientTemperature = ambientTemperature;
    }

    public int getMeasureResultStatus() {
        return measureResultStatus;
    }

    public void setMeasureResultStatus(int measureResultStatus) {
        this.measureResultStatus = measureResultStatus;
    }

    public String getMeasureResultStatusMsg() {
        return measureResultStatusMsg;
    }

    public void setMeasureResultStatusMsg(String measureResultStatusMsg) {
        this.measureResultStatusMsg = measureResultStatusMsg;
    }

    @Override
    public String toString() {
        // String concatenation tolerates unset fields and prints them as null instead of throwing.
        return "BodyTemperatureInfo{timeInfo=" + timeInfo + ", bodyTemperature=" + bodyTemperature + ", skinTemperature=" + skinTemperature + ", ambientTemperature=" + ambientTemperature + ", measureResultStatus=" + measureResultStatus + ", measureResultStatusMsg=" + measureResultStatusMsg + "}";
    }
}
