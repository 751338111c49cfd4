/*
 * Keeps a phone identifier in a static field shared across the process through its setter and
 * getter, plus a per-instance string; the constructor only writes a log entry.
 */
package com.altania.tdbtsdk.hichain;

import com.altania.tdcommonmodel.log.LocalLog;

public class HiChain3Constants
{
    public static String phoneUdid;

    public String strMAX;

    public HiChain3Constants()
    {
        LocalLog.i("HiChain3Constants", "HiChain3Constants");
    }

    public static void setPhoneUdid(String strUdid)
    {
        phoneUdid = strUdid;
    }

    public static String getPhoneUdid()
    {
        return phoneUdid;
    }

    /**
     * 設置strMAX
     * 
     * @param strMAX the strMAX to set
     */
    public void setStrMAX(String strMAX)
    {
        this.strMAX = strMAX;
    }
}
