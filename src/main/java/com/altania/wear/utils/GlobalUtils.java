/*
 * Reads the current and the last connected device from a shared preference file that stores each
 * as JSON, and turns the JSON back into a DeviceInfo with Gson. Both getters go through
 * readDeviceInfo and differ only in the key.
 */
package com.altania.wear.utils;

import android.content.Context;
import android.text.TextUtils;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddataaccessmodel.sharedpreference.SharedPreferenceManager;
import com.altania.tdlogsmodel.TdLogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 读取连接状态广播记录下来的当前设备和上一次连接的设备（sp文件current_connected_device）。
 */
public class GlobalUtils {
    private static final String TAG = "GlobalUtils";

    private static final String SP_FILE = "current_connected_device";

    /**
     * The device connected now, or null when none is recorded.
     */
    public static DeviceInfo getCurDeviceInfo(Context context) {
        return readDeviceInfo("curDeviceInfo", context);
    }

    /**
     * The device that was connected last, or null when none is recorded.
     */
    public static DeviceInfo getLastDeviceInfo(Context context) {
        return readDeviceInfo("lastDeviceInfo", context);
    }

    private static DeviceInfo readDeviceInfo(String key, Context context) {
        String json = SharedPreferenceManager.getKeyFromSharedpreferences(key, SP_FILE, context);
        // A key that was never written, or was saved empty, gives null without any parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, DeviceInfo.class);
        } catch (JsonSyntaxException e) {
            TdLogUtil.e(TAG, "readDeviceInfo " + key + " failed: " + e.getMessage());
            return null;
        }
    }
}
