/*
 * Holds one barometric pressure reading as an int with its timestamp in milliseconds, which Gson
 * serializes under the keys barometric and time_info.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

public class BarometricInfo {
    /**
     * 气压值
     */
    @SerializedName("barometric")
    private int barometric;

    /**
     * 时间戳， 单位：ms
     */
    @SerializedName("time_info")
    private long timeInfo;

    public int getBarometric() {
        return barometric;
    }

    public void setBarometric(int barometric) {
        this.barometric = barometric;
    }

    public long getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }
}
