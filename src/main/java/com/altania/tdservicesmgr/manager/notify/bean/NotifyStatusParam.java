/*
 * Groups on/off switches for whether yellow-page, content-signature and incoming-call details are
 * output, together with four integer lengths. Everything is public with accessors, nothing is
 * validated, booleans start false and lengths start at 0 until a setter runs.
 */
package com.altania.tdservicesmgr.manager.notify.bean;

/**
 * 开关参数
 */
public class NotifyStatusParam {
    /**
     * 是否输出黄页信息
     */
    public boolean isYellowStatus;
    /**
     * 是否输出内容签名
     */
    public boolean isSignStatus;
    /**
     * 是否输出来电信息
     */
    public boolean isIncomingStatus;
    /**
     * Plain int with no range check, so negative values are stored as given.
     */
    public int contentLength;
    public int yellowLength;
    public int signLength;
    public int numberLength;

    /**
     * The getter has the same name as the boolean field it returns, which Java allows because
     * methods and fields live in separate namespaces.
     */
    public boolean isYellowStatus() {
        return isYellowStatus;
    }

    /**
     * The parameter name lacks the "is" prefix, so the field is assigned without "this.".
     */
    public void setYellowStatus(boolean yellowStatus) {
        isYellowStatus = yellowStatus;
    }

    public boolean isSignStatus() {
        return isSignStatus;
    }

    public void setSignStatus(boolean signStatus) {
        isSignStatus = signStatus;
    }

    public boolean isIncomingStatus() {
        return isIncomingStatus;
    }

    public void setIncomingStatus(boolean incomingStatus) {
        isIncomingStatus = incomingStatus;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public int getYellowLength() {
        return yellowLength;
    }

    public void setYellowLength(int yellowLength) {
        this.yellowLength = yellowLength;
    }

    public int getSignLength() {
        return signLength;
    }

    public void setSignLength(int signLength) {
        this.signLength = signLength;
    }

    public int getNumberLength() {
        return numberLength;
    }

    public void setNumberLength(int numberLength) {
        this.numberLength = numberLength;
    }
}
