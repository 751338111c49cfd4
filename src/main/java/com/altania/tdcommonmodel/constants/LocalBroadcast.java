/*
 * Holds the two permission names that guard the SDK's internal broadcasts and its outward
 * broadcasts; the private constructor is never called.
 */
package com.altania.tdcommonmodel.constants;

/**
 * 功能描述: 本地广播使用的权限
 **/
public class LocalBroadcast {
    // 发送/接收SDK内部广播所需的权限, 在AndroidManifest.xml中声明
    public static final String PERMISSION_LOCAL_BROADCAST = "com.altania.bone.permission.LOCAL_BROADCAST";

    // 接收SDK对外广播所需的权限
    public static final String PERMISSION_RECEIVE_BROADCAST = "com.altania.bone.permission.RECEIVE_BROADCAST";

    private LocalBroadcast() {
    }
}
