/*
 * Holds two process-wide values shared by the handshake code: a repeat flag, and the count of
 * resent product-type requests, which is reset to 0 when a handshake starts. Both are volatile, so
 * a write on one thread is seen by readers on other threads.
 */
package com.altania.tdbtsdk.btcommon;

import android.text.TextUtils;

/**
 * Handshake bookkeeping: whether a handshake is already answered (repeat) and how often the
 * product-type request was sent again.
 */
public class BTHandshakeManagerHelp {
    private static volatile boolean sIsRepeat = false;
    private static volatile int sSendTimes = 0;

    public static boolean getIsRepeat() {
        return sIsRepeat;
    }

    public static void setIsRepeat(boolean isRepeat) {
        sIsRepeat = isRepeat;
    }

    public static int getSendTimes() {
        return sSendTimes;
    }

    public static void setSendTimes(int sendTimes) {
        sSendTimes = sendTimes;
    }

    /**
     * The AW70 band (product type 7) is only known by its name before the handshake; other
     * devices report their type in 5.1.7.
     */
    public static int getProductTypeOnlyAw70(String deviceName) {
        // Prefix match that ignores case; any other name, and empty or null names, give -1.
        if (!TextUtils.isEmpty(deviceName) && deviceName.toUpperCase().startsWith("AW70")) {
            return 7;
        }
        return -1;
    }
}
