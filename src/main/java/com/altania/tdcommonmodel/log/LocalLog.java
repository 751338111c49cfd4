/*
 * Thin static wrapper that forwards a tag and a message to android.util.Log at info, debug or
 * error level.
 */
package com.altania.tdcommonmodel.log;

import android.util.Log;

/**
 * 功能描述: 蓝牙/鉴权模块使用的本地日志
 **/
public class LocalLog {
    private LocalLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
