/*
 * Stores one process-wide context for SDK code to read later; getContext returns null until
 * initContext succeeds.
 */
package ohos.security.deviceauth.sdk.utils;

import android.content.Context;

/**
 * Holds the application context for the device-auth SDK.
 */
public class GlobalContext {
    private static Context sContext;

    /**
     * @return 0 when set, -1 for a null context
     */
    public static int initContext(Context context) {
        if (context == null) {
            return -1;
        }
        // Keeps the application context when there is one, so a passed activity is not held;
        // otherwise keeps the given context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return 0;
    }

    public static Context getContext() {
        return sContext;
    }
}
