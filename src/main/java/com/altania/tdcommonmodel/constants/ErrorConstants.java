/*
 * Maps numeric error codes to fixed message names and converts device error codes into local ones.
 * The device success code 100000 is folded into local success 0 before the message is looked up.
 * Every other code passes through unchanged and is looked up in the same table, which holds local
 * and device codes side by side.
 */
package com.altania.tdcommonmodel.constants;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 错误码与错误信息
 * 设备(蓝牙)错误码从100000开始, 100000为成功; 本地错误码0为成功, 9000以上为SDK内部错误
 **/
public class ErrorConstants {
    public static final int SUCCESS = 0;

    public static final int BT_SUCCESS = 100000;

    private static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";

    /**
     * The static block below is the only place this map is written, and afterwards it is only
     * read, so lookups always see a finished table; codes that are not in it map to UNKNOWN_ERROR.
     */
    private static final Map<Integer, String> ERROR_MESSAGES = new HashMap<>();

    static {
        ERROR_MESSAGES.put(0, "SUCCESS");
        ERROR_MESSAGES.put(1, "FAILED");
        ERROR_MESSAGES.put(2, "PARAM_ERROR");
        ERROR_MESSAGES.put(1003, "NOT_SUPPORT_ERROR");
        ERROR_MESSAGES.put(1004, "OVER_LIMIT_ERROR");
        ERROR_MESSAGES.put(9000, "NO_DATA");
        ERROR_MESSAGES.put(9001, "TIME_OUT");
        ERROR_MESSAGES.put(9002, "DATA_ERROR");
        ERROR_MESSAGES.put(9003, "BUSY_ERROR");
        ERROR_MESSAGES.put(9998, "DEVICE_NOT_CONNECTED");
        ERROR_MESSAGES.put(100000, "SUCCESS");
        ERROR_MESSAGES.put(100001, "SERVICE_NOT_SUPPORT");
        ERROR_MESSAGES.put(100002, "COMMAND_NOT_SUPPORT");
        ERROR_MESSAGES.put(100003, "NOT_AUTHORIZED");
        ERROR_MESSAGES.put(100004, "DEVICE_BUSY");
        ERROR_MESSAGES.put(100005, "BUSY_ERROR");
        ERROR_MESSAGES.put(100009, "TRANSFER_FAILED");
        ERROR_MESSAGES.put(125001, "DATA_PARSE_ERROR");
        ERROR_MESSAGES.put(144001, "FILE_CRC_ERROR");
        ERROR_MESSAGES.put(2010009, "CONNECT_FAILED");
    }

    private ErrorConstants() {
    }

    /**
     * 功能描述:错误码对应的错误信息
     *
     * @param errCode 错误码(本地或设备)
     * @return 错误信息
     */
    public static String getBTErrMsgByCode(int errCode) {
        String msg = ERROR_MESSAGES.get(errCode);
        // The map returns null for a missing key, so for example code 5 returns "UNKNOWN_ERROR".
        return msg == null ? UNKNOWN_ERROR : msg;
    }

    /**
     * 功能描述:设备错误码转为本地错误码, 设备成功码100000转为0, 其余保持不变
     *
     * @param btErrCode 设备错误码
     * @return 本地错误码
     */
    public static int getLocalCodeFromBTErrCode(int btErrCode) {
        return btErrCode == BT_SUCCESS ? SUCCESS : btErrCode;
    }

    /**
     * 功能描述:错误码转为本地错误码及错误信息
     *
     * @param errCode 错误码
     * @return 本地错误码与错误信息
     */
    public static Pair<Integer, String> getCodeAndMsgByErrCode(int errCode) {
        // The code is converted before the lookup, so 100000 becomes 0 and both give "SUCCESS";
        // 100004 stays 100004 and gives "DEVICE_BUSY", and an unlisted code keeps its number and
        // gets "UNKNOWN_ERROR".
        int localCode = getLocalCodeFromBTErrCode(errCode);
        return new Pair<>(localCode, getBTErrMsgByCode(localCode));
    }
}
