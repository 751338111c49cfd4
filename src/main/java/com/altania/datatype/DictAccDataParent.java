/*
 * Groups samples under one time; dataList is a raw List with only a setter, so serializers read it
 * reflectively.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 字典文件中的一组加速度数据：组时间和组内采样点
 */
public class DictAccDataParent {
    @Expose
    private long time;

    @Expose
    private List dataList;

    public void setTime(long time) {
        this.time = time;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }
}
