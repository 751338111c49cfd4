/*
 * Implemented by managers that decode device frames of their own service.
 */
package com.altania.tdservicesmgr.remote.parser;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

/**
 * A manager that parses the frames of its service. data[0] is the service id, data[1] the
 * command id, the rest the TLV body.
 */
public interface ParserInterface {
    void getResult(DeviceInfo deviceInfo, byte[] data);
}
