/*
 * Mutable message envelope from a source package to a destination package, tagged with an event ID
 * and a level.
 */
package com.altania.datatype;

/**
 * 功能描述: 通用消息(55.x)
 **/
public class TdGeneralMsgCmd {
    private String srcPkgName;

    private String destPkgName;

    private int eventId;

    private int eventLevel;

    /**
     * Untyped payload: sender and receiver must agree on its runtime type, and readers must check
     * or cast it before use.
     */
    private Object eventData;

    public String getSrcPkgName() {
        return srcPkgName;
    }

    public void setSrcPkgName(String srcPkgName) {
        this.srcPkgName = srcPkgName;
    }

    public String getDestPkgName() {
        return destPkgName;
    }

    public void setDestPkgName(String destPkgName) {
        this.destPkgName = destPkgName;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(int eventLevel) {
        this.eventLevel = eventLevel;
    }

    public Object getEventData() {
        return eventData;
    }

    public void setEventData(Object eventData) {
        this.eventData = eventData;
    }
}
