/*
 * Encodes handshake requests as BTDeviceCommand frames and decodes the device's replies into
 * service lists, command sets, JSON product details and capability flags. Every request goes
 * through buildCommand, which puts the service and command id in front of the hex TLV body. Every
 * parser strips those two header bytes before reading tags. Two static tables carry state between
 * calls: the phone services the device lacks, rebuilt by resolveServiceIdList, and the per-service
 * command sets, replaced whenever a 5.1.3 reply is read. isSupportedCommand and the capability
 * resolver answer from those sets, so they return false for everything until a 5.1.3 reply has
 * been read.
 */
package com.altania.tdbtsdk.btcommon;

import android.content.Context;
import android.util.SparseArray;

import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdlogsmodel.TdLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builders and parsers of the link handshake frames ([serviceId][commandId][TLV...]).
 * A request lists the tags it asks for with length 0; the reply carries them with values.
 */
public class BTHandshakeManager {
    private static final String TAG = "BTHandshakeManager";

    /**
     * 5.1.7 reply tags and the keys resolveDeviceProductType gives them. device_version and
     * soft_version stay hex text; "type" is an integer.
     */
    public static final String[] PRODUCT_TYPE_KEYS = {"", "BT_version", "type", "device_version",
        "soft_version", "device_model", "cert_model", "device_manufacture", "device_name", "hilink_device_id",
        "device_sn"};

    /**
     * Services the phone uses, asked for in 5.1.2.
     */
    public static final int[] PHONE_SERVICE_IDS = {1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 15, 20, 22, 23, 24,
        25, 26, 27, 29, 32, 38, 39, 43, 44, 45, 46, 50, 51, 52, 53, 55};

    /**
     * Phone services from PHONE_SERVICE_IDS that the last 5.1.2 reply lacked. It is guarded by its
     * own monitor, rebuilt as a whole each time and copied out by getBtUnsupportServiceIDList.
     */
    private static final List<Integer> UNSUPPORTED_SERVICES = new ArrayList<>();

    /**
     * Commands of each service from the last command list reply (5.1.3).
     */
    private static final SparseArray<Set<Integer>> SUPPORTED_COMMANDS = new SparseArray<>();

    public static BTDeviceCommand buildCommand(int serviceId, int commandId, String tlvHex) {
        BTDeviceCommand command = new BTDeviceCommand();
        // Header bytes first, then the TLV body; for example, buildCommand(1, 20, "0100") gives
        // four bytes: service 1, command 20, then tag 1 with length 0.
        byte[] content = HEXUtils.hexToBytes(HEXUtils.intToHex(serviceId) + HEXUtils.intToHex(commandId) + tlvHex);
        command.setServiceID(serviceId);
        command.setCommandID(commandId);
        command.setDataContent(content);
        // dataLen always equals the whole frame length, header included, and every command built
        // here asks for an acknowledgement.
        command.setDataLen(content.length);
        command.setNeedAck(true);
        return command;
    }

    /**
     * 5.1.7, the first request of a handshake: asks for every product detail tag.
     */
    public static BTDeviceCommand getBTDeviceProductType(int btType, int productType) {
        // Starting a handshake resets the retry count to 0, so requestBindBTDevice counts from
        // this send.
        BTHandshakeManagerHelp.setSendTimes(0);
        return productTypeCommand();
    }

    private static BTDeviceCommand productTypeCommand() {
        StringBuilder tags = new StringBuilder();
        // Starts at 1 because index 0 of PRODUCT_TYPE_KEYS is a placeholder; with 11 keys this
        // asks for tags 1 to 10, each with length 00.
        for (int tag = 1; tag < PRODUCT_TYPE_KEYS.length; tag++) {
            tags.append(HEXUtils.intToHex(tag)).append("00");
        }
        // Service 1, command 7; the same frame serves the first send and every retry.
        return buildCommand(1, 7, tags.toString());
    }

    /**
     * Sends 5.1.7 again after a timeout and counts the attempt.
     */
    public static BTDeviceCommand requestBindBTDevice(Context context, Object btDevice, DeviceInfo deviceInfo,
                                                      boolean isRetry) {
        // Only a retry raises the counter; after the first send and two retries, getSendTimes
        // returns 2.
        if (isRetry) {
            BTHandshakeManagerHelp.setSendTimes(BTHandshakeManagerHelp.getSendTimes() + 1);
        }
        return productTypeCommand();
    }

    public static BTDeviceCommand requestSupportedGoldCard() {
        return buildCommand(1, 20, "0100");
    }

    public static BTDeviceCommand requestAutoDetectSwitchStatusAndWorkMode() {
        // Service 0x26 asks for tags 1, 2 and 3, each with length 0, which are the three tags
        // resolveAutoDetectSwitchStatusAndWorkMode reads.
        return buildCommand(0x26, 1, "010002000300");
    }

    public static BTDeviceCommand requestSupportedActivityType() {
        return buildCommand(1, 18, "0100");
    }

    public static BTDeviceCommand requestSupportedNotificationType() {
        return buildCommand(2, 5, "0100");
    }

    public static BTDeviceCommand requestDeviceCapabilityHet() {
        return buildCommand(1, 55, "0100");
    }

    public static BTDeviceCommand getHUIDCommand(String packageName) {
        String value = HEXUtils.stringToHex(packageName);
        // A single tag 1 TLV whose length is the byte count of the hex-encoded package name, half
        // the hex string's length.
        return buildCommand(0x1A, 5, HEXUtils.intToHex(1) + HEXUtils.getTotalLengthHex(value.length() / 2) + value);
    }

    public static BTDeviceCommand requestSmartWatchGuideSettings(String identify) {
        BTDeviceCommand command = buildCommand(1, 48, "0100");
        // The identify is set on the command object only; the frame bytes are the same for every
        // device.
        command.setIdentify(identify);
        return command;
    }

    public static BTDeviceCommand getDulChannelCommand(DeviceInfo deviceInfo) {
        BTDeviceCommand command = buildCommand(1, 60, "0100");
        // deviceInfo must not be null; its identify is attached the same way as in
        // requestSmartWatchGuideSettings.
        command.setIdentify(deviceInfo.getDeviceIdentify());
        return command;
    }

    public static BTDeviceCommand requestConnectSuccess() {
        return buildCommand(1, 53, "0100");
    }

    /**
     * 5.1.2: the services the phone uses.
     */
    public static BTDeviceCommand requestServiceIdList() {
        StringBuilder ids = new StringBuilder();
        for (int id : PHONE_SERVICE_IDS) {
            ids.append(HEXUtils.intToHex(id));
        }
        // A single tag 1 TLV whose length is the id count, 33 for the current table, followed by
        // one value per id.
        return buildCommand(1, 2, HEXUtils.intToHex(1) + HEXUtils.getTotalLengthHex(PHONE_SERVICE_IDS.length) + ids);
    }

    /**
     * 5.1.3: the commands of the given services.
     */
    public static BTDeviceCommand requestCommandIdList(List<Integer> serviceIds) {
        StringBuilder ids = new StringBuilder();
        for (int id : serviceIds) {
            ids.append(HEXUtils.intToHex(id));
        }
        // An empty list still yields a tag 1 TLV, with length 0.
        return buildCommand(1, 3, HEXUtils.intToHex(1) + HEXUtils.getTotalLengthHex(serviceIds.size()) + ids);
    }

    /**
     * Reads the 5.1.2 reply (tag 1: the services the device supports) and notes the phone's
     * services the device lacks.
     *
     * @return the supported services, empty if the reply does not parse
     */
    public static List<Integer> resolveServiceIdList(byte[] frame) {
        List<Integer> supported = new ArrayList<>();
        // Only tag 1 counts. Each byte is masked with 0xFF, so an id above 127 stays positive
        // instead of turning negative.
        for (TLV tlv : parseTlvs(frame)) {
            if (tlv.getIntTag() == 1) {
                for (byte id : HEXUtils.hexToBytes(tlv.getValue())) {
                    supported.add(id & 0xFF);
                }
            }
        }
        // Rebuilt after parsing, so an unreadable or empty reply marks all 33 phone services as
        // unsupported.
        synchronized (UNSUPPORTED_SERVICES) {
            UNSUPPORTED_SERVICES.clear();
            for (int id : PHONE_SERVICE_IDS) {
                if (!supported.contains(id)) {
                    UNSUPPORTED_SERVICES.add(id);
                }
            }
        }
        return supported;
    }

    public static List<Integer> getBtUnsupportServiceIDList() {
        synchronized (UNSUPPORTED_SERVICES) {
            // Copies under the lock, so the caller never sees the list halfway through being
            // cleared and refilled by resolveServiceIdList.
            return new ArrayList<>(UNSUPPORTED_SERVICES);
        }
    }

    public static boolean checkTimeOutInfo(Context context, int protocol, byte[] frame) {
        // A null frame also counts as a timeout.
        return frame == null || TLVUtils.isTimeOut(frame);
    }

    /**
     * Whether the device lists the command. A command list reply (5.1.3) is read first; any
     * other frame is answered from the last command list read.
     */
    public static boolean isSupportedCommand(int serviceId, int commandId, byte[] frame) {
        // Header bytes 1 and 3 mark a 5.1.3 reply (service 1, command 3), which replaces the
        // stored command sets before the lookup.
        if (frame != null && frame.length >= 2 && frame[0] == 1 && frame[1] == 3) {
            readCommandList(frame);
        }
        // hasCommand does no locking of its own, so callers hold this monitor.
        synchronized (SUPPORTED_COMMANDS) {
            return hasCommand(serviceId, commandId);
        }
    }

    /**
     * 5.1.3 reply: one 0x81 container per service, tag 2 the service id and tag 3 its commands.
     */
    private static boolean readCommandList(byte[] frame) {
        if (frame == null || frame.length < 2) {
            return false;
        }
        try {
            // substring(4) drops the two header bytes (four hex characters); the rest is read as a
            // list of containers.
            TLVFather father = new TLVUtils().builderTlvList(HEXUtils.byteToHex(frame).substring(4));
            // Built in a local map first, so the stored sets are swapped in one locked step and
            // readers never see half a list.
            SparseArray<Set<Integer>> commandList = new SparseArray<>();
            for (Object child : father.getTlvfathers()) {
                // -1 marks a container without tag 2, and such containers are dropped. A later
                // container with the same service id replaces the earlier one.
                int serviceId = -1;
                Set<Integer> commands = new HashSet<>();
                for (Object obj : ((TLVFather) child).getTlvs()) {
                    TLV tlv = (TLV) obj;
                    if (tlv.getIntTag() == 2) {
                        serviceId = HEXUtils.hexToInt(tlv.getValue());
                    } else if (tlv.getIntTag() == 3) {
                        for (byte id : HEXUtils.hexToBytes(tlv.getValue())) {
                            // For example, tag 2 value 01 with tag 3 value 05 30 35 gives service
                            // 1 with commands 5, 48 and 53.
                            commands.add(id & 0xFF);
                        }
                    }
                }
                if (serviceId != -1) {
                    commandList.put(serviceId, commands);
                }
            }
            synchronized (SUPPORTED_COMMANDS) {
                // A reply that parses but names no service still clears the stored sets, so every
                // later lookup is false. A TLV parse failure leaves the sets as they were.
                SUPPORTED_COMMANDS.clear();
                for (int i = 0; i < commandList.size(); i++) {
                    SUPPORTED_COMMANDS.put(commandList.keyAt(i), commandList.valueAt(i));
                }
            }
            return commandList.size() > 0;
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "readCommandList tlv exception");
            return false;
        }
    }

    /**
     * 5.1.7 reply to JSON (see PRODUCT_TYPE_KEYS). Text values are decoded except the two
     * version tags, which stay hex.
     */
    public static JSONObject resolveDeviceProductType(Context context, byte[] frame) {
        JSONObject json = new JSONObject();
        try {
            for (TLV tlv : parseTlvs(frame)) {
                int tag = tlv.getIntTag();
                // Tags outside 1 to 10 are skipped; index 0 would map to the empty key.
                if (tag <= 0 || tag >= PRODUCT_TYPE_KEYS.length) {
                    continue;
                }
                String key = PRODUCT_TYPE_KEYS[tag];
                // For example, tag 2 with value 07 becomes "type": 7, while tag 4 keeps its raw
                // hex text. A repeated tag overwrites the earlier value.
                if ("type".equals(key)) {
                    json.put(key, HEXUtils.hexToInt(tlv.getValue()));
                } else if ("device_version".equals(key) || "soft_version".equals(key)) {
                    json.put(key, tlv.getValue());
                } else {
                    json.put(key, HEXUtils.hexToString(tlv.getValue()));
                }
            }
        } catch (JSONException e) {
            // The loop stops at the first JSON failure, but the keys already put are still
            // returned.
            TdLogUtil.e(TAG, "resolveDeviceProductType json exception");
        }
        return json;
    }

    /**
     * Reads the command list into the capability: contacts (service 3), message alerts
     * (service 2), heart rate (service 25), time setting (1.5), guide settings (1.48), connect
     * success (1.53), HUID (26.5) and capability negotiation (1.55).
     */
    public static boolean resolveBTDeviceCommandCapability(Context context, byte[] frame, DeviceCapability capability) {
        // readCommandList runs first, so the command list is stored even when capability is null.
        // On false, capability is left unchanged.
        if (!readCommandList(frame) || capability == null) {
            return false;
        }
        synchronized (SUPPORTED_COMMANDS) {
            // Services 3, 2 and 25 count as supported whenever they appear in the reply, even with
            // an empty command set; the other flags need the exact command.
            capability.configureContacts(SUPPORTED_COMMANDS.get(3) != null);
            capability.configureMessage_alert(SUPPORTED_COMMANDS.get(2) != null);
            capability.configureSupportHeartRateInfo(SUPPORTED_COMMANDS.get(25) != null);
            capability.configureSupportTimeSetting(hasCommand(1, 5));
            capability.configureSupportGuideSetting(hasCommand(1, 48));
            capability.configureSupportNotifyDeviceSuccess(hasCommand(1, 53));
            capability.configureSupportHuaweiHuid(hasCommand(0x1A, 5));
            capability.setNegotiate_capability_set(hasCommand(1, 55));
        }
        return true;
    }

    /**
     * Callers must hold the SUPPORTED_COMMANDS monitor; a service that is not stored gives false.
     */
    private static boolean hasCommand(int serviceId, int commandId) {
        Set<Integer> commands = SUPPORTED_COMMANDS.get(serviceId);
        return commands != null && commands.contains(commandId);
    }

    public static boolean resolveBTDeviceSupportedActivityType(byte[] frame, DeviceCapability capability) {
        // True only for a reply that is not a timeout and carries error code 100000.
        return isReplySuccess(frame);
    }

    public static boolean resolveBTDeviceSupportedNotificationType(byte[] frame, DeviceCapability capability) {
        return isReplySuccess(frame);
    }

    /**
     * Reply of service 0x26: tag 1 auto detect supported, tag 2 foot wear supported, tag 3 the
     * work mode (0 band, 1 run), which goes into the device info.
     */
    public static boolean[] resolveAutoDetectSwitchStatusAndWorkMode(DeviceInfo deviceInfo, byte[] frame) {
        // Index 0 holds tag 1 and index 1 holds tag 2. Both stay false when the tag is missing or
        // the frame does not parse.
        boolean[] flags = new boolean[2];
        for (TLV tlv : parseTlvs(frame)) {
            // An empty value counts as 0, so a tag sent with length 0 reads as false; for example,
            // tag 1 with value 01 sets flags[0] to true.
            int value = tlv.getValue().isEmpty() ? 0 : HEXUtils.hexToInt(tlv.getValue());
            if (tlv.getIntTag() == 1) {
                flags[0] = value != 0;
            } else if (tlv.getIntTag() == 2) {
                flags[1] = value != 0;
            } else if (tlv.getIntTag() == 3) {
                deviceInfo.setAutoDetectSwitchStatus(value);
            }
        }
        return flags;
    }

    private static boolean isReplySuccess(byte[] frame) {
        // The length is checked first, so getErrorCodeFromData never sees a frame shorter than its
        // two header bytes.
        return frame != null && frame.length >= 2 && !TLVUtils.isTimeOut(frame)
                && TLVUtils.getErrorCodeFromData(frame) == 100000;
    }

    private static List<TLV> parseTlvs(byte[] frame) {
        List<TLV> tlvs = new ArrayList<>();
        // A frame of two bytes or fewer is only a header and yields an empty list, as does a TLV
        // parse failure.
        if (frame == null || frame.length <= 2) {
            return tlvs;
        }
        try {
            // Only top-level TLVs are kept; nested containers are not read here.
            for (Object obj : new TLVUtils().builderTlvList(HEXUtils.byteToHex(frame).substring(4)).getTlvs()) {
                tlvs.add((TLV) obj);
            }
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "parseTlvs tlv exception");
        }
        return tlvs;
    }
}
