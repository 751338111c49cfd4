/*
 * Sends an intent as a system broadcast that only receivers holding the SDK's local broadcast
 * permission can get.
 */
package com.altania.tdcommonmodel.utils;

import android.content.Context;
import android.content.Intent;

import com.altania.tdcommonmodel.constants.LocalBroadcast;

/**
 * 功能描述: 发送SDK内部广播(需要LocalBroadcast.PERMISSION_LOCAL_BROADCAST权限才能接收)
 **/
public class BroadcastManagerUtil {
    private BroadcastManagerUtil() {
    }

    public static void sendBroadcast(Context context, Intent intent) {
        // The context is used directly, so a null context throws here.
        context.sendBroadcast(intent, LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
    }
}
