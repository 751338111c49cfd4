/*
 * Static helper with no state that turns the notification on/off switch into a DeviceCommand ready
 * to send; the class is abstract and is never instantiated.
 */
package com.altania.tdnotificationmgr;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdlogsmodel.TdLogUtil;

/**
 * 通知相关命令组装.
 */
public abstract class TdNotificationUtil {
    private static final int NOTIFICATION_SERVICE_ID = 2;

    private static final int NOTIFICATION_ENABLE_COMMAND_ID = 4;

    /**
     * 组装设备通知总开关命令 5.2.4，TLV 01 01 01(开)/00(关).
     *
     * @param enable 是否打开通知
     * @param tag 调用方日志标签
     * @return 待发送的命令
     */
    public static DeviceCommand genNotificationEnableCommand(boolean enable, String tag) {
        String data = HEXUtils.buildTlvHex(1, HEXUtils.intToHex(enable ? 1 : 0));
        byte[] content = HEXUtils.hexToBytes(data);
        DeviceCommand command = new DeviceCommand();
        command.setServiceID(NOTIFICATION_SERVICE_ID);
        command.setCommandID(NOTIFICATION_ENABLE_COMMAND_ID);
        // dataLen is the byte count of the encoded TLV, which is 3 for the 01 01 xx form in the
        // doc comment.
        command.setDataLen(content.length);
        command.setDataContent(content);
        TdLogUtil.i(tag, "genNotificationEnableCommand 5.2.4 data:" + data);
        return command;
    }
}
