/*
 * Holds device capability sets in static state: one set for the currently connected device and a
 * map keyed by device identify. A lookup by identify checks the map first. It falls back to the
 * current set only when the identify matches the device stored by setDeviceInfo, so that fallback
 * needs both setDeviceInfo and setDeviceCapability to have been called.
 */
package com.altania.tdcommonmodel.capability;

import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能描述: 当前连接设备的能力集缓存, 以及按设备标识缓存的能力集
 **/
public class CapabilityUtils {
    private static final Map<String, DeviceCapability> CAPABILITY_MAP = new ConcurrentHashMap<>();

    private static volatile DeviceCapability sDeviceCapability;

    private static volatile DeviceInfo sDeviceInfo;

    private CapabilityUtils() {
    }

    /**
     * 功能描述:当前连接设备的能力集
     *
     * @return 能力集, 未设置时为null
     */
    public static DeviceCapability getDeviceCapability() {
        return sDeviceCapability;
    }

    /**
     * 功能描述:按设备标识取能力集, 没有时取当前设备的能力集(标识相同时)
     *
     * @param deviceIdentify 设备标识
     * @return 能力集, 没有时为null
     */
    public static DeviceCapability getDeviceCapability(String deviceIdentify) {
        if (deviceIdentify == null) {
            return null;
        }
        DeviceCapability capability = CAPABILITY_MAP.get(deviceIdentify);
        DeviceInfo deviceInfo = sDeviceInfo;
        // The fallback needs the stored device to have the same identify; a null DeviceInfo or a
        // different identify returns null.
        if (capability == null && deviceInfo != null && deviceIdentify.equals(deviceInfo.getDeviceIdentify())) {
            capability = sDeviceCapability;
        }
        return capability;
    }

    public static void setDeviceCapability(DeviceCapability deviceCapability) {
        sDeviceCapability = deviceCapability;
    }

    /**
     * 功能描述:保存各设备的能力集
     *
     * @param capabilityMap 设备标识 -> 能力集
     */
    public static void setDeviceCapability(Map<String, DeviceCapability> capabilityMap) {
        // Entries are added or replaced but never removed. Pairs with a null key or value are
        // skipped, since ConcurrentHashMap rejects nulls.
        for (Map.Entry<String, DeviceCapability> entry : capabilityMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                CAPABILITY_MAP.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void setDeviceInfo(DeviceInfo deviceInfo) {
        sDeviceInfo = deviceInfo;
    }
}
