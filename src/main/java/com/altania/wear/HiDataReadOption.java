/*
 * Mutable query bean for history data. Callers set the type array, time range, sort order, anchor
 * and count, but only the time range can be read back here. Fields that are never set stay 0 or
 * null.
 */
package com.altania.wear;

/**
 * 历史数据读取选项：类型、时间范围、排序和分页
 */
public class HiDataReadOption {
    private int[] type;
    private long startTime;
    private long endTime;
    private int sortOrder;
    private int anchor;
    private int count;

    public void setType(int[] type) {
        // Keeps the caller's array itself, so later changes to that array show through here.
        this.type = type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
