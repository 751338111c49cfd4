/*
 * Identifies which pending device command a callback belongs to. Keys compare by device id, type,
 * subType and optional index, so equal keys find each other in hash-based maps.
 */
package com.altania.wear;

import java.util.Objects;

/**
 * 设备命令回调的唯一标识：设备、命令type、subType和可选索引
 */
public class TdCallbackKey {
    private final String deviceId;
    private final int type;
    private final int subType;
    private String index;

    public TdCallbackKey(String deviceId, int type, int subType) {
        this.deviceId = deviceId;
        this.type = type;
        this.subType = subType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Set the index before the key is put in a map. The index feeds equals and hashCode, so
     * changing it afterwards changes the key's hash.
     */
    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TdCallbackKey)) {
            return false;
        }
        TdCallbackKey other = (TdCallbackKey) o;
        // A null id or index equals only null, so a key with index "0" never matches the same key
        // without an index.
        return type == other.type && subType == other.subType
                && Objects.equals(deviceId, other.deviceId) && Objects.equals(index, other.index);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, type, subType, index);
    }

    @Override
    public String toString() {
        return "TdCallbackKey{deviceId=" + deviceId + ", type=" + type + ", subType=" + subType + ", index=" + index + "}";
    }
}
