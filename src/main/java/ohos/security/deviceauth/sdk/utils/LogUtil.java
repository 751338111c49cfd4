/*
 * Forwards SDK messages to android.util.Log at info or error level under the caller's tag.
 */
package ohos.security.deviceauth.sdk.utils;

import android.util.Log;

/**
 * Logging of the device-auth SDK.
 */
public class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
