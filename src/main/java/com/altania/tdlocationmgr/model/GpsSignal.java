/*
 * Holds a raw list of signal entries with a status number, both set once at construction and read
 * back through getters or joined by toString.
 */
package com.altania.tdlocationmgr.model;

import java.util.List;

/**
 * GpsSignal
 *
 */
public class GpsSignal
{
    public List mSignalList;
    public int mStatusNum;

    /**
     * GpsSignal constructor
     * 
     * @param list Signal List
     * @param statusNum StatusNum
     */
    public GpsSignal(List list, int statusNum)
    {
        this.mSignalList = list;
        this.mStatusNum = statusNum;
    }

    public int getStatusNum()
    {
        return this.mStatusNum;
    }
    
    public List getSignal()
    {
        return this.mSignalList;
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        // Calling toString on the list directly throws NullPointerException if the constructor was
        // given a null list.
        buf.append("mStatusNum = ").append(this.mStatusNum).append(" mSignalList = ").append(this.mSignalList.toString());

        return buf.toString();
    }
}
