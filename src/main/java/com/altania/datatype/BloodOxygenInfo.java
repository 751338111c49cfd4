/*
 * Mutable holder for one real-time blood oxygen reading with the heart rate and timestamp captured
 * alongside it; unlike most records here, its fields carry no @Expose.
 */
package com.altania.datatype;

/**
 * 功能描述: 实时血氧数据(25.7)
 **/
public class BloodOxygenInfo {
    private int bloodOxygen;

    private int heartRateInfo;

    private long timeInfo;

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public int getHeartRateInfo() {
        return heartRateInfo;
    }

    public void setHeartRateInfo(int heartRateInfo) {
        this.heartRateInfo = heartRateInfo;
    }

    public long getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }
}
