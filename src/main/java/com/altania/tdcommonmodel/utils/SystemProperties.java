package com.altania.tdcommonmodel.utils;

import android.text.TextUtils;

import com.altania.tdcommonmodel.log.LocalLog;

import java.lang.reflect.Method;

/**
 * Reflective access to the hidden android.os.SystemProperties API.
 */
public abstract class SystemProperties {
    private static final String TAG = "HAF_SystemProperties";

    public static Method sMethodGetString;
    public static Method sMethodGetBoolean;
    public static Method sMethodGetInt;
    public static Method sMethodGetLong;

    static {
        try {
            // If the class or any method is missing, the log records it and the remaining handles
            // stay null, so callers fall back to their default.
            Class<?> clsSystemProperties = ReflectionUtils.findClass("android.os.SystemProperties");
            sMethodGetString = ReflectionUtils.findMethod(clsSystemProperties, "get", String.class,
                    String.class);
            sMethodGetBoolean = ReflectionUtils.findMethod(clsSystemProperties, "getBoolean", String.class,
                    boolean.class);
            sMethodGetInt = ReflectionUtils.findMethod(clsSystemProperties, "getInt", String.class, int.class);
            sMethodGetLong = ReflectionUtils.findMethod(clsSystemProperties, "getLong", String.class, long.class);
        } catch (ClassNotFoundException | NoSuchMethodException ex) {
            LocalLog.e(TAG, "init SystemProperties ex=" + ex);
        }
    }

    /**
     * Reads a system property, returning an empty string if it is unavailable.
     *
     * @param key property name
     * @return property value or ""
     */
    public static String get(String key) {
        // Passing "" as the default means a missing property and an unavailable API look the same
        // to the caller.
        return get(key, "");
    }

    /**
     * Reads a system property.
     *
     * @param key property name
     * @param def value returned when the key is empty or the lookup fails
     * @return property value or def
     */
    public static String get(String key, String def) {
        // An empty key or a failed lookup returns def without calling the platform.
        if (!TextUtils.isEmpty(key) && (null != sMethodGetString)) {
            Object ori = ReflectionUtils.invokeMethod(sMethodGetString, null, key, def);
            // A null or non-String result from the reflective call is treated as a failed lookup.
            if (ori instanceof String) {
                return (String) ori;
            }
        }
        return def;
    }
}
