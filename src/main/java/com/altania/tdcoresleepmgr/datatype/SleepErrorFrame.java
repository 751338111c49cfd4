/*
 * A mutable record of one error interval: start time, end time and an error code, each set and
 * read through its own accessor. getEndTime and getErrorCode pass the stored field through
 * ResultUtils.commonFunc and cast the result back, while getStartTime and toString use the raw
 * fields.
 */
package com.altania.tdcoresleepmgr.datatype;

import com.altania.tdcommonmodel.utils.ResultUtils;

public class SleepErrorFrame
{
    public static final String TAG = "SleepErrorFrame";
    /** 异常区间开始时间 */
    private long startTime;
    /** 异常区间结束时间 */
    private long endTime;
    /** 错误原因 */
    private int errorCode;

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getStartTime()
    {
        return this.startTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public long getEndTime()
    {
        // Unlike getStartTime, the stored value goes through ResultUtils.commonFunc and is cast
        // back to long before it is returned.
        return (long)ResultUtils.commonFunc(this.endTime);
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return (int)ResultUtils.commonFunc(this.errorCode);
    }


    @Override
    public String toString()
    {
        return "SleepErrorFrame{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", errorCode=" + errorCode +
                "}";
    }
}
