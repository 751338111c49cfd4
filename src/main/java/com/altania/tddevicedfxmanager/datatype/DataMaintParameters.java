/*
 * Bundles transfer settings as a plain data holder: a unit size, a bitmap-enable flag, a maximum
 * apply-data size, a timeout and a file protocol version string. Each accessor round-trips its
 * value through ResultUtils.commonFunc and casts the result back to the field's type.
 */
package com.altania.tddevicedfxmanager.datatype;

import com.altania.tdcommonmodel.utils.ResultUtils;

public class DataMaintParameters
{
    /**
     * No field has an initializer, so until its setter is called each int reads 0, the flag reads
     * false and the version string reads null.
     */
    private int mTransferUnitSize;

    private boolean mIsTransferBitmapEnable;

    private int mMaxApplyDataSize;

    private int mTimeout;
    
    private String mFileProtocalVersion;

    public int getTransferUnitSize()
    {
        return (Integer)ResultUtils.commonFunc(mTransferUnitSize);
    }

    public void setTransferUnitSize(int transferUnitSize)
    {
        this.mTransferUnitSize = (Integer)ResultUtils.commonFunc(transferUnitSize);
    }

    public boolean getTransferBitmapEnable()
    {
        // The result is cast to Boolean and unboxed, so commonFunc must return a Boolean for this
        // call.
        return (Boolean)ResultUtils.commonFunc(mIsTransferBitmapEnable);
    }

    public void setTransferBitmapEnable(boolean isTransferBitmapEnable)
    {
        this.mIsTransferBitmapEnable = (Boolean)ResultUtils.commonFunc(isTransferBitmapEnable);
    }

    public int getMaxApplyDataSize()
    {
        return (Integer)ResultUtils.commonFunc(mMaxApplyDataSize);
    }

    public void setMaxApplyDataSize(int maxApplyDataSize)
    {
        this.mMaxApplyDataSize = (Integer)ResultUtils.commonFunc(maxApplyDataSize);
    }

    public int getTimeout()
    {
        return (Integer)ResultUtils.commonFunc(mTimeout);
    }

    public void setTimeout(int timeout)
    {
        this.mTimeout = (Integer)ResultUtils.commonFunc(timeout);
    }

    public String getFileProtocalVersion()
    {
        return (String)ResultUtils.commonFunc(mFileProtocalVersion);
    }

    public void setFileProtocalVersion(String fileProtocalVersion)
    {
        this.mFileProtocalVersion = (String)ResultUtils.commonFunc(fileProtocalVersion);
    }

}
