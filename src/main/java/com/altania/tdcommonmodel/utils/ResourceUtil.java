/*
 * Looks up a string resource id by name in the calling app's own package; callers must check for 0
 * before using the id.
 */
package com.altania.tdcommonmodel.utils;

import android.content.Context;

/**
 * 功能描述: 按名称查找资源
 **/
public class ResourceUtil {
    private ResourceUtil() {
    }

    /**
     * 功能描述:字符串资源id
     *
     * @param context 上下文
     * @param name 资源名
     * @return 资源id, 没有时为0
     */
    public static int getStringsId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
