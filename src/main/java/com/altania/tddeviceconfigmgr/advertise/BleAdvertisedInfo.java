/*
 * Write-only holder for BLE advertisement values: steps, heart rate, calories, state, distance,
 * three short axis values, speed and MAC. It needs no getters, because Gson reads the private
 * fields directly by reflection.
 */
package com.altania.tddeviceconfigmgr.advertise;

/**
 * What a watch advertises over BLE, sent to the caller as Gson JSON.
 */
public class BleAdvertisedInfo {
    private int steps;

    private int heartrate;

    private int calorie;

    private int state;

    private int distance;

    /**
     * Gson uses field names as JSON keys by default, so renaming any field here changes the JSON
     * callers receive.
     */
    private short x;

    private short y;

    private short z;

    private int speed;

    private String mac;

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setX(short x) {
        this.x = x;
    }

    public void setY(short y) {
        this.y = y;
    }

    public void setZ(short z) {
        this.z = z;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
