/*
 * Holds the four integer settings used to adapt a push message: its type plus the formats chosen
 * for yellow-page details, content signature and the incoming number. The fields are public and
 * also reachable through getters and setters, no value is checked, and each is 0 until set.
 */
package com.altania.tdservicesmgr.manager.notify.bean;

/**
 * <p>
 * 消息推送适配用
 * </p>
 */
public class NotifySendParam {
    /**
     * 消息类型
     */
    public int msgType;
    /**
     * 来电黄页信息格式
     */
    public int yellowPagesFormat;
    /**
     * 内容签名格式
     */
    public int contentSignFormat;
    /**
     * 电话号码格式
     */
    public int incomingNumberFormat;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getYellowPagesFormat() {
        return yellowPagesFormat;
    }

    public void setYellowPagesFormat(int yellowPagesFormat) {
        this.yellowPagesFormat = yellowPagesFormat;
    }

    public int getContentSignFormat() {
        return contentSignFormat;
    }

    public void setContentSignFormat(int contentSignFormat) {
        this.contentSignFormat = contentSignFormat;
    }

    public int getIncomingNumberFormat() {
        return incomingNumberFormat;
    }

    public void setIncomingNumberFormat(int incomingNumberFormat) {
        this.incomingNumberFormat = incomingNumberFormat;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order; a fresh instance prints
        // NotifySendParam{msgType=0, yellowPagesFormat=0, contentSignFormat=0,
        // incomingNumberFormat=0}.
        return "NotifySendParam{" +
                "msgType=" + msgType +
                ", yellowPagesFormat=" + yellowPagesFormat +
                ", contentSignFormat=" + contentSignFormat +
                ", incomingNumberFormat=" + incomingNumberFormat +
                '}';
    }
}
