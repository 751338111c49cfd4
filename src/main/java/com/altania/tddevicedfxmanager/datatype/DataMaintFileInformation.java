/*
 * Carries one file's name, size, CRC, type, dump-transfer value and timestamp as a plain data
 * holder with no logic tying the fields together. Every getter and setter passes its value through
 * ResultUtils.commonFunc and casts the returned object back to the field's type.
 */
package com.altania.tddevicedfxmanager.datatype;

import com.altania.tdcommonmodel.utils.ResultUtils;

public class DataMaintFileInformation
{
    private String fileName;

    private long fileSize;

    private long fileCrc;

    /**
     * Stays -1 until setFileType runs, whereas fileSize and fileCrc have no initializer and start
     * at Java's default of 0.
     */
    private int fileType = -1;

    private int fileDumpTransfer = 0;

    /**
     * Likewise stays -1 until setFileTime runs.
     */
    private long fileTime = -1;

    public String getFileName()
    {
        return (String) ResultUtils.commonFunc(fileName);
    }

    public void setFileName(String fileName)
    {
        this.fileName = (String) ResultUtils.commonFunc(fileName);
    }

    public long getFileSize()
    {
        // The returned object is cast to Long and unboxed into the long result, so commonFunc must
        // hand back a Long here or the cast fails.
        return (Long) ResultUtils.commonFunc(fileSize);
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = (Long) ResultUtils.commonFunc(fileSize);
    }

    public long getFileCrc()
    {
        return (Long) ResultUtils.commonFunc(fileCrc);
    }

    public void setFileCrc(long fileCrc)
    {
        this.fileCrc = (Long) ResultUtils.commonFunc(fileCrc);
    }

    public int getFileType()
    {
        return (Integer) ResultUtils.commonFunc(fileType);
    }

    public void setFileType(int fileType)
    {
        this.fileType = (Integer) ResultUtils.commonFunc(fileType);
    }

    public int getFileDumpTransfer()
    {
        return (Integer) ResultUtils.commonFunc(fileDumpTransfer);
    }

    public void setFileDumpTransfer(int fileDumpTransfer)
    {
        this.fileDumpTransfer = (Integer) ResultUtils.commonFunc(fileDumpTransfer);
    }

    public long getFileTime()
    {
        return (Long) ResultUtils.commonFunc(fileTime);
    }

    public void setFileTime(long fileTime)
    {
        this.fileTime = (Long) ResultUtils.commonFunc(fileTime);
    }
}
