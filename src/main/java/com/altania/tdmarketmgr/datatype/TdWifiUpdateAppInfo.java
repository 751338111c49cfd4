/*
 * Read-only JSON target: Gson fills the private fields by reflection and callers read them through
 * the getters; a key missing from the JSON leaves its field null.
 */
package com.altania.tdmarketmgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * An app queued for uninstall: its package name and display name, filled from JSON
 */
public class TdWifiUpdateAppInfo {
    @SerializedName("packageName")
    private String packageName;

    @SerializedName("appName")
    private String appName;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
