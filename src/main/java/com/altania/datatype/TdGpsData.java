/*
 * Mutable GPS fix reported by the watch. Every field is @Expose, so the whole record serializes
 * when Gson excludes unannotated fields. Latitude and longitude use double, while quality and
 * motion values use float.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

/**
 * 功能描述: 手表上报的GPS数据
 **/
public class TdGpsData {
    /**
     * Stored as given; this class defines no meaning for its values.
     */
    @Expose
    private int fixMode;

    /**
     * An int, unlike the long times elsewhere, so a seconds value fits but a millisecond epoch
     * value such as 1,700,000,000,000 would overflow.
     */
    @Expose
    private int timestamp;

    /**
     * Double keeps the precision coordinates need, while float holds only about seven significant
     * digits.
     */
    @Expose
    private double latitude;

    @Expose
    private double longitude;

    @Expose
    private float hdop;

    @Expose
    private float speed;

    @Expose
    private float altitude;

    @Expose
    private float bearing;

    @Expose
    private float accuracy;

    @Expose
    private float geoidHeight;

    public int getFixMode() {
        return fixMode;
    }

    public void setFixMode(int fixMode) {
        this.fixMode = fixMode;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getHdop() {
        return hdop;
    }

    public void setHdop(float hdop) {
        this.hdop = hdop;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getGeoidHeight() {
        return geoidHeight;
    }

    public void setGeoidHeight(float geoidHeight) {
        this.geoidHeight = geoidHeight;
    }
}
