/*
 * Parsed form of a dictionary file's data head: the time range, detail length and reserve bytes,
 * with the summary length kept in a nested object.
 */
package com.altania.datatype;

/**
 * 字典文件的数据头（32字节）：开始时间、结束时间（秒）、汇总部分长度、详情部分长度、保留字段
 */
public class CommonDictFileDataHead {
    private long startTime;

    private long endTime;

    /**
     * Byte length of the detail part that follows the summary part.
     */
    private int detailDataLen;

    private String reserve;

    /**
     * Created eagerly, so getSummaryDataInfo never returns null and the parser can set its length
     * directly.
     */
    private SummaryDataInfo summaryDataInfo = new SummaryDataInfo();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getDetailDataLen() {
        return detailDataLen;
    }

    public void setDetailDataLen(int detailDataLen) {
        this.detailDataLen = detailDataLen;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public SummaryDataInfo getSummaryDataInfo() {
        return summaryDataInfo;
    }

    /**
     * 汇总部分的描述
     */
    public static class SummaryDataInfo {
        /**
         * Byte length of the summary part.
         */
        private int dataLength;

        public int getDataLength() {
            return dataLength;
        }

        public void setDataLength(int dataLength) {
            this.dataLength = dataLength;
        }
    }
}
