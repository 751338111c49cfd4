/*
 * String-keyed store of numbers in which a later put replaces any earlier value under the same
 * key, whatever its type.
 */
package com.altania.wear;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务侧键值数据（用户信息、心率区间等），未设置的键取0
 */
public class HiHealthWearData {
    private final Map<String, Number> values = new HashMap<>(16);

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        Number value = values.get(key);
        // A missing key reads as 0, and a float stored under the key is truncated, so 65.7f reads
        // back as 65.
        return value == null ? 0 : value.intValue();
    }

    public float getFloat(String key) {
        Number value = values.get(key);
        return value == null ? 0f : value.floatValue();
    }
}
