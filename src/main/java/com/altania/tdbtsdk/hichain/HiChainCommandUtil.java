/*
 * Shared helpers of the HiChain flows: they parse received frames into TLVs, derive the peer id,
 * look up stored PIN codes and build the PIN request.
 */
package com.altania.tdbtsdk.hichain;

import com.altania.tdbtsdk.btcommon.EncryptUtil;
import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Frames and helpers shared by the HiChain flows.
 */
public class HiChainCommandUtil {
    private static final String TAG = "HiChainCommandUtil";

    /**
     * PIN codes the devices sent in their 5.1.44 replies, by device identify.
     */
    public static final ConcurrentHashMap<String, String> PIN_CODES = new ConcurrentHashMap<>();

    /**
     * TLVs after the two header bytes of a received frame, or null if the frame does not parse.
     */
    public static List<TLV> resolveDataGetTlvList(byte[] frame) {
        if (frame == null || frame.length < 2) {
            return null;
        }
        try {
            // The first four hex characters are the service and command bytes, so parsing starts
            // after them; a payload that is not valid TLV makes TLVUtils throw, and null is
            // returned.
            return new TLVUtils().builderTlvList(HEXUtils.byteToHex(frame).substring(4)).getTlvs();
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "resolveDataGetTlvList tlv exception");
            return null;
        }
    }

    /**
     * The peer id is the hash of the device identify the HiChain client works with.
     */
    public static String getPeerConnDeviceId() {
        if (HiChain3Client.btDeviceInfo == null) {
            // Empty string when no device is set on the client, instead of hashing null.
            return "";
        }
        return EncryptUtil.getEncryption(HiChain3Client.btDeviceInfo.getDeviceIdentify());
    }

    public static String getPin(String mac) {
        String pin = mac == null ? null : PIN_CODES.get(mac);
        // A null or unknown mac gives an empty string, never null.
        return pin == null ? "" : pin;
    }

    /**
     * 5.1.44: asks the device for its PIN code.
     */
    public static BTDeviceCommand toGetPinCodeFormDevice() {
        BTDeviceCommand command = new BTDeviceCommand();
        byte[] content = HEXUtils.hexToBytes(HEXUtils.intToHex(1) + HEXUtils.intToHex(44) + "0100");
        command.setServiceID(1);
        command.setCommandID(44);
        command.setDataContent(content);
        command.setDataLen(content.length);
        // With an ack needed, BTDeviceSendCommandUtil keys its wait on the first two frame bytes,
        // built here from service 1 and command 44; a silent device is answered with the timeout
        // frame after ten seconds.
        command.setNeedAck(true);
        return command;
    }
}
