/*
 * Resets a capability to its defaults at the start of a handshake with a V2 protocol device; a
 * null capability is ignored.
 */
package com.altania.tdbtsdk.btcommon;

import com.altania.tdcommonmodel.datatypes.DeviceCapability;

/**
 * Capabilities that V2 protocol devices have by product type rather than by command list.
 */
public class ParseDeviceCapability {
    /**
     * Starts a new handshake's capability from the defaults; the command list (5.1.3) and the
     * negotiated set (5.1.55) fill it in.
     */
    public static void handleV2ProtocolOtherCapability(int productType, DeviceCapability capability) {
        if (capability == null) {
            return;
        }
        capability.resetDeviceCapability();
    }
}
