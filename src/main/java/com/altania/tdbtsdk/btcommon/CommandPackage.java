/*
 * Reads and writes per-device secrets as strings in two private SharedPreferences files keyed by
 * identify, and shortens hex frames for logs. A missing entry, a null context or a null key reads
 * as an empty string, and writes with a null context or key are dropped.
 */
package com.altania.tdbtsdk.btcommon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored link secrets (first key in btsdk_sharedpreferences_name5, second key in
 * btsdk_sharedpreferences_name6, both by device identify) and log helpers for frames.
 */
public class CommandPackage {
    private static final String FIRST_KEY_FILE = "btsdk_sharedpreferences_name5";
    private static final String SECOND_KEY_FILE = "btsdk_sharedpreferences_name6";
    private static final int LOG_PREFIX_LENGTH = 20;
    /**
     * One lazily created instance; getInstance does not keep the context it is given.
     */
    private static CommandPackage sInstance;

    public static synchronized CommandPackage getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommandPackage();
        }
        return sInstance;
    }

    public static String getTwoSecretkeyFromSharedpreferences(String identify, Context context) {
        return readInfo(identify, SECOND_KEY_FILE, context);
    }

    public String getFirstSecretkeyFromSharedpreferences(String identify, Context context) {
        return readInfo(identify, FIRST_KEY_FILE, context);
    }

    public void putInfoToSharedpreferences(String key, String info, String spFile, Context context) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp.edit().putString(key, info).apply();
    }

    private static String readInfo(String key, String spFile, Context context) {
        if (context == null || key == null) {
            return "";
        }
        return context.getSharedPreferences(spFile, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Start of a hex payload, short enough for a log line.
     */
    public static String getDataPre(String hex) {
        // For example, a 30-character hex string becomes its first 20 characters plus "...".
        // Strings of 20 characters or fewer, and null, come back as they are.
        if (hex == null || hex.length() <= LOG_PREFIX_LENGTH) {
            return hex;
        }
        return hex.substring(0, LOG_PREFIX_LENGTH) + "...";
    }
}
