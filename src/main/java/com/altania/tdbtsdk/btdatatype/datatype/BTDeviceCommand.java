/*
 * Plain mutable holder for one outgoing frame and its delivery settings. Unset fields keep Java
 * defaults, so needAck and needEncrypt start false and every number starts at 0.
 */
package com.altania.tdbtsdk.btdatatype.datatype;

/**
 * One frame for the link. dataContent holds the whole frame [serviceId][commandId][TLV...]
 * (for OTA, commandType 2, it holds the bare content).
 */
public class BTDeviceCommand {
    private int serviceID;
    private int commandID;
    private byte[] dataContent;
    /**
     * Kept apart from dataContent. BTHandshakeManager.buildCommand sets both from one array, and
     * anyone who changes the content must update this field as well.
     */
    private int dataLen;
    /**
     * Not part of the frame bytes; requestSmartWatchGuideSettings and getDulChannelCommand put the
     * device identify here.
     */
    private String identify;
    private boolean needAck;
    private int priority;
    private boolean needEncrypt;
    private int commandType;
    private int socketChannel;

    public int getServiceID() {
        return serviceID;
    }

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }

    public int getCommandID() {
        return commandID;
    }

    public void setCommandID(int commandID) {
        this.commandID = commandID;
    }

    public byte[] getDataContent() {
        // Returns the stored array itself, so any change the caller makes alters this command's
        // frame.
        return dataContent;
    }

    public void setDataContent(byte[] dataContent) {
        this.dataContent = dataContent;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public boolean getNeedAck() {
        return needAck;
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean getNeedEncrypt() {
        return needEncrypt;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public int getSocketChannel() {
        return socketChannel;
    }

    public void setSocketChannel(int socketChannel) {
        this.socketChannel = socketChannel;
    }
}
