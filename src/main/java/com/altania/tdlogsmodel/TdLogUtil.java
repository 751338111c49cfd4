/*
 * Logging front over android.util.Log with one global threshold. Each public method maps to a
 * fixed priority, and print drops anything below sLogLevel before concatenating the parts and
 * writing them with Log.println. The module variants put a bracketed head before the parts via
 * prefix. sLogLevel is volatile, so a change from changeLogLevel reaches every thread on its next
 * call.
 */
package com.altania.tdlogsmodel;

import android.content.Context;
import android.util.Log;

/**
 * 功能描述: SDK日志工具, 对android.util.Log的封装, 支持按tag调整日志开关与级别
 **/
public class TdLogUtil {

    // 全局最低日志级别(android.util.Log的级别常量)
    private static volatile int sLogLevel = Log.VERBOSE;

    private static volatile String sPackageName = "";

    private TdLogUtil() {
    }

    /**
     * 功能描述:初始化日志
     *
     * @param context 上下文
     * @param packageName 包名
     */
    public static void init(Context context, String packageName) {
        sPackageName = packageName == null ? "" : packageName;
    }

    /**
     * 功能描述:修改SDK的日志开关与级别
     *
     * @param tag 设置者(调用方包名)
     * @param enabled 是否打印
     * @param level 最低级别(android.util.Log常量)
     */
    public static void changeLogLevel(String tag, boolean enabled, int level) {
        // Disabling puts the threshold above every priority. Enabling with Log.WARN (5) lets w and
        // e through and drops d (3) and i (4). The value is global, and tag does not select it.
        sLogLevel = enabled ? level : Integer.MAX_VALUE;
    }

    public static void d(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void debug(String moduleId, int level, String tag, Object... msg) {
        // Priority is DEBUG whatever the level argument says; the same holds for info, warning and
        // error with their own fixed priorities.
        print(Log.DEBUG, tag, prefix(moduleId, msg));
    }

    public static void info(String moduleId, int level, String tag, Object... msg) {
        print(Log.INFO, tag, prefix(moduleId, msg));
    }

    public static void warning(String moduleId, int level, String tag, Object... msg) {
        print(Log.WARN, tag, prefix(moduleId, msg));
    }

    public static void error(String errCode, String moduleId, int level, String tag, Object... msg) {
        // Example: moduleId "M" and errCode "E1" give the head "[M E1]" in front of the message
        // parts.
        print(Log.ERROR, tag, prefix(moduleId + " " + errCode, msg));
    }

    private static Object[] prefix(String head, Object[] msg) {
        // One extra slot for the head; a null msg array yields the head alone.
        Object[] all = new Object[(msg == null ? 0 : msg.length) + 1];
        all[0] = "[" + head + "]";
        if (msg != null) {
            System.arraycopy(msg, 0, all, 1, msg.length);
        }
        return all;
    }

    private static boolean isLoggable(int priority) {
        return priority >= sLogLevel;
    }

    private static void print(int priority, String tag, Object[] msg) {
        if (!isLoggable(priority)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            for (Object obj : msg) {
                // Parts are joined with no separator, and null parts append as "null"; for example
                // ("a", 3) prints "a3".
                sb.append(obj);
            }
        }
        Log.println(priority, tag, sb.toString());
    }
}
