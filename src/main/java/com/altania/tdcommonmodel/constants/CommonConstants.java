/*
 * Holds the content URI string of the notification flags table as a constant, and the private
 * constructor keeps the class from being instantiated.
 */
package com.altania.tdcommonmodel.constants;

/**
 * 功能描述: 公共常量
 **/
public class CommonConstants {
    // 通知开关表(TdNotificationContentProvider), 与TdNotificationManager.NOTIFICATION_FLAGS_URI相同
    public static final String NOTIFICATION_FLAGS_URI =
            "content://com.altania.tdservicesmgr.TdNotificationContentProvider/NotificationFlags";

    private CommonConstants() {
    }
}
