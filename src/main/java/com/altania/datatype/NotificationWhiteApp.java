/*
 * Wraps a single package name with a getter and setter; no validation or normalization is applied.
 */
package com.altania.datatype;

/**
 * 功能描述: 通知白名单应用
 **/
public class NotificationWhiteApp {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
