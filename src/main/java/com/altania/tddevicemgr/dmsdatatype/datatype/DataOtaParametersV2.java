/*
 * Has getters only; OtaTransferFile uses packetSize as its chunk size and falls back to 256 bytes
 * when the value is not positive.
 */
package com.altania.tddevicemgr.dmsdatatype.datatype;

/**
 * OTA parameters (JSON) handed to the transfer with the firmware file.
 */
public class DataOtaParametersV2 {
    private int packetSize;
    private int waitTimeout;

    public int getPacketSize() {
        return packetSize;
    }

    public int getWaitTimeout() {
        return waitTimeout;
    }
}
