/*
 * Holds one process-wide error code, 0 until first set; each set replaces the previous value.
 */
package com.altania.tdbtsdk.btdatatype.constant;

/**
 * Error code of the last connect attempt, carried in the connection state broadcast.
 */
public class ConnectErrorCode {
    private static int sErrorCode = 0;

    public static int getErrorCode() {
        return sErrorCode;
    }

    public static void setErrorCode(int errorCode) {
        sErrorCode = errorCode;
    }
}
