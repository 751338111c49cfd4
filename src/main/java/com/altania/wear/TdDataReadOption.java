/*
 * Mutable query bean for pushed messages: a time range, a message type and a data type id. Each
 * has its own getter and setter and stays 0 until set.
 */
package com.altania.wear;

/**
 * 通用消息推送查询选项：时间范围、消息类型和数据类型ID
 */
public class TdDataReadOption {
    private long startTime;
    private long endTime;
    private int msgType;
    private int digiTypeId;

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

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDigiTypeId() {
        return digiTypeId;
    }

    public void setDigiTypeId(int digiTypeId) {
        this.digiTypeId = digiTypeId;
    }
}
