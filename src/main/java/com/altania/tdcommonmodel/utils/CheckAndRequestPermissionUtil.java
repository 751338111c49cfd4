/*
 * Reports whether a context already holds every permission in an array, checking each one with the
 * platform's checkSelfPermission.
 */
package com.altania.tdcommonmodel.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 功能描述: 权限检查
 **/
public class CheckAndRequestPermissionUtil {
    private CheckAndRequestPermissionUtil() {
    }

    /**
     * 功能描述:是否已授予全部权限
     *
     * @param context 上下文
     * @param permissions 权限
     * @return true 全部已授予
     */
    public static boolean isHasPermissions(Context context, String[] permissions) {
        // Null inputs count as not granted rather than throwing.
        if (context == null || permissions == null) {
            return false;
        }
        // Stops at the first missing permission; an empty array falls through and returns true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
