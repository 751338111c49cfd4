/*
 * Pairs an int index, starting at 0, with a string value, starting at null, and reads and writes
 * both through ResultUtils.commonFunc with a cast back to the field's type.
 */
package com.altania.tddevicedfxmanager.datatype;

import com.altania.tdcommonmodel.utils.ResultUtils;

public class FileTransferActiveReport
{
    private int index = 0;

    private String value = null;

    public int getIndex()
    {
        return (Integer) ResultUtils.commonFunc(index);
    }

    public void setIndex(int index)
    {
        this.index = (Integer) ResultUtils.commonFunc(index);
    }

    public String getValue()
    {
        return (String) ResultUtils.commonFunc(value);
    }

    public void setValue(String value)
    {
        this.value = (String) ResultUtils.commonFunc(value);
    }
}
