/*
 * Turns a result and a method name into the JSON text {"value": ..., "funcName": ...} for kit
 * callbacks; both overloads go through toJson.
 */
package com.altania.tdservicesmgr.remote.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a result for the kit callbacks: {"value": result, "funcName": method}. The receivers read
 * it back with new JSONObject(result.toString()).
 */
public final class RemoteUtils {
    private RemoteUtils() {
    }

    /**
     * A JSON text is nested as JSON, any other text is kept as a string.
     */
    public static String generateRetMap(String value, String methodName) {
        return toJson(value, methodName);
    }

    /**
     * Any other value goes in as its Gson form; the map prints itself as JSON.
     */
    public static Map generateRetMap(final Object value, final String methodName) {
        // The map itself holds the raw value; only its toString gives JSON, which is built again
        // on each call.
        Map map = new HashMap() {
            @Override
            public String toString() {
                return toJson(value, methodName);
            }
        };
        map.put("value", value);
        map.put("funcName", methodName);
        return map;
    }

    private static String toJson(Object value, String methodName) {
        JSONObject ret = new JSONObject();
        try {
            // Gson turns non-strings into text first, so generateRetMap(5, "f") prints
            // {"value":"5","funcName":"f"}, because text that does not look like JSON stays a
            // string.
            String text = value instanceof String ? (String) value : new Gson().toJson(value);
            String trimmed = text == null ? "" : text.trim();
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                ret.put("value", new JSONTokener(trimmed).nextValue());
            } else {
                // A null String arrives here as null, and JSONObject.put with null removes the
                // key, so "value" is left out.
                ret.put("value", text);
            }
            ret.put("funcName", methodName);
        } catch (JSONException e) {
            // Text that starts like JSON but does not parse falls back to its String.valueOf form.
            try {
                ret.put("value", String.valueOf(value));
                ret.put("funcName", methodName);
            } catch (JSONException ignored) {
                // both keys are plain strings
            }
        }
        return ret.toString();
    }
}
