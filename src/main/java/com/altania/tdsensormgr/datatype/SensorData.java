/*
 * Collects one batch of sensor readings: lists of PPG, acceleration and gyroscope samples plus a
 * SensorTimestamps object. Every field starts non-null, so callers and Gson serialization see
 * empty lists until data is added. The setters replace whole lists, and reset lets the same object
 * be reused for the next batch.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器数据
 */
public class SensorData {
    /**
     * 时间戳
     */
    @SerializedName("timestamps")
    private SensorTimestamps timestamps = new SensorTimestamps();
    
    /**
     * PPG数据
     */
    @SerializedName("ppgs")
    private List<PpgData> ppgs = new ArrayList<>();
    
    /**
     * 加速度数据
     */
    @SerializedName("accs")
    private List<AccData> accs = new ArrayList<>();
    
    /**
     * 陀螺仪数据
     */
    @SerializedName("gyros")
    private List<GyroData> gyros = new ArrayList<>();

    public SensorTimestamps getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(SensorTimestamps timestamps) {
        this.timestamps = timestamps;
    }

    public List<PpgData> getPpgs() {
        return ppgs;
    }

    public void setPpgs(List<PpgData> ppgs) {
        this.ppgs = ppgs;
    }

    public List<AccData> getAccs() {
        return accs;
    }

    public void setAccs(List<AccData> accs) {
        this.accs = accs;
    }

    public List<GyroData> getGyros() {
        return gyros;
    }

    public void setGyros(List<GyroData> gyros) {
        this.gyros = gyros;
    }

    /**
     * The lists are cleared in place rather than replaced, so a list fetched earlier through a
     * getter, or passed to a setter, is emptied as well. The timestamps get a new object instead,
     * so a SensorTimestamps fetched earlier keeps its values.
     */
    public void reset() {
        timestamps = new SensorTimestamps();
        ppgs.clear();
        accs.clear();
        gyros.clear();
    }
}
