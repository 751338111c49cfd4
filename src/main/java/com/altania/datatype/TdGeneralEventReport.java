/*
 * Mutable event report with a sub-command, an event type and a hex value that is left undecoded
 * for the consumer.
 */
package com.altania.datatype;

/**
 * 功能描述: 设备事件上报(46.x), value为十六进制
 **/
public class TdGeneralEventReport {
    private int subCmd;

    private int eventType;

    private String value;

    public int getSubCmd() {
        return subCmd;
    }

    public void setSubCmd(int subCmd) {
        this.subCmd = subCmd;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints value as raw hex text, or null when it is unset.
        return "TdGeneralEventReport{subCmd=" + subCmd + ", eventType=" + eventType + ", value=" + value + "}";
    }
}
