/*
 * Compares the phone maker in Build.MANUFACTURER against two names, ignoring case.
 */
package com.altania.tdbtsdk.btcommon;

import android.os.Build;

/**
 * Phone maker checks.
 */
public class BTCommonUtil {
    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
