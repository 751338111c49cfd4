/*
 * Groups samples under one time; dataList is a raw List with no getter, so its element types are
 * not checked at compile time.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 字典文件中的一组PPG数据：组时间和组内采样点
 */
public class DictPpgDataParent {
    @Expose
    private long time;

    @Expose
    private List dataList;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }
}
