/*
 * Builds hex TLV payloads for service 7 fitness commands and sends them to the device. Each public
 * method fixes the command ID (the last part of 5.7.x) and the payload. All of them go through
 * sendCommand, which logs the hex, turns it into bytes and passes a DeviceCommand to TdDeviceMgr.
 * The methods only send. Replies, such as frame counts and frames, are parsed elsewhere, for
 * example by FitnessUnTlvStatus. The frame-count and frame commands use the same outer tag 129
 * wrapper, built by the private helpers.
 */
package com.altania.tdfitnessmgr.deviceadapter;

import com.altania.datatype.HeartZoneConf;
import com.altania.datatype.UserInfomation;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;

/**
 * fitness（服务7）命令下发
 */
public abstract class FitnessSendCommandUtil {
    private static final String TAG = "FitnessSendCommandUtil";

    /**
     * 5.7.10 查询时间段内采样帧数：81 { 03 开始时间, 04 结束时间 }
     */
    public static void sendGetSampleFrameCountCmd(long startTime, long endTime) {
        // The same time-range payload as command 12. Only the command ID chooses sample frames
        // instead of status frames.
        sendCommand(10, getTimeRangeTlv(startTime, endTime));
    }

    /**
     * 5.7.11 查询第 frameIndex 个采样帧：81 { 02 帧序号 }
     */
    public static void sendGetSampleFrameCmd(int frameIndex) {
        // The index is sent as a 16-bit field, the same as for status frames.
        sendCommand(11, getFrameIndexTlv(frameIndex));
    }

    /**
     * 5.7.12 查询时间段内状态帧数
     */
    public static void sendGetStatusFrameCountCmd(long startTime, long endTime) {
        sendCommand(12, getTimeRangeTlv(startTime, endTime));
    }

    /**
     * 5.7.13 查询第 frameIndex 个状态帧
     */
    public static void sendGetStatusFrameCmd(int frameIndex) {
        sendCommand(13, getFrameIndexTlv(frameIndex));
    }

    /**
     * 5.7.2 设置用户信息：01 身高(cm), 02 体重(kg), 03 生日(yyyyMMdd), 04 性别
     */
    public static void sendSetUserInfoCmd(UserInfomation userInfomation) {
        // Tags 1 to 4 are joined at the top level with no outer wrapper. The birthday string must
        // be all digits, such as "19900101", or Long.parseLong throws NumberFormatException before
        // anything is sent.
        String tlv = HEXUtils.buildTlvHex(1, HEXUtils.intToHex(userInfomation.getMetricHeight()))
                + HEXUtils.buildTlvHex(2, HEXUtils.intToHex(userInfomation.getMetricWeight()))
                + HEXUtils.buildTlvHex(3, HEXUtils.int2Uint32Hex(Long.parseLong(userInfomation.getBirthday())))
                + HEXUtils.buildTlvHex(4, HEXUtils.intToHex(userInfomation.getGender()));
        sendCommand(2, tlv);
    }

    /**
     * 5.7.23 设置心率测量模式
     */
    public static void sendSetHeartRateEnableCmd(int mode) {
        sendCommand(23, HEXUtils.buildTlvHex(1, HEXUtils.intToHex(mode)));
    }

    /**
     * 5.7.28 设置连续测量心率开关
     */
    public static void sendSetContinueMeasureHeartRateEnableCmd(int enable) {
        sendCommand(28, HEXUtils.buildTlvHex(1, HEXUtils.intToHex(enable)));
    }

    /**
     * 5.7.22 设置科学睡眠开关
     */
    public static void sendSetCoreSleepEnableCmd(int enable) {
        sendCommand(22, HEXUtils.buildTlvHex(1, HEXUtils.intToHex(enable)));
    }

    /**
     * 5.7.29 心率过高提醒：01 开关, 02 阈值
     */
    public static void sendHeartRateRemindCmd(int enable, int threshold) {
        sendCommand(29, HEXUtils.buildTlvHex(1, HEXUtils.intToHex(enable))
                + HEXUtils.buildTlvHex(2, HEXUtils.intToHex(threshold)));
    }

    /**
     * 5.7.34 心率过低提醒：01 开关, 02 阈值
     */
    public static void sendHeartRateRemindCmdDown(int enable, int threshold) {
        sendCommand(34, HEXUtils.buildTlvHex(1, HEXUtils.intToHex(enable))
                + HEXUtils.buildTlvHex(2, HEXUtils.intToHex(threshold)));
    }

    /**
     * 5.7.33 设置心率区间：tag 1-15 依次为各阈值、告警开关、告警心率、分类方法和静息心率
     */
    public static void sendSetHeartZoneConfigCmd(HeartZoneConf conf) {
        // The array position sets the tag number, so reordering entries changes what the device
        // gets. The warning flag is sent as 1 or 0.
        int[] values = new int[] {conf.getFitnessThreshold(), conf.getWarmUpThreshold(),
            conf.getFatBurnThreshold(), conf.getAerobicThreshold(), conf.getAnaerobicThreshold(),
            conf.getMaxThreshold(), conf.isWarningEnble() ? 1 : 0, conf.getWarningLimitHR(),
            conf.getClassifyMethod(), conf.getRestHeartRate(), conf.getAerobicBaseThreshold(),
            conf.getAerobicAdvanceThreshold(), conf.getLacticAcidThreshold(),
            conf.getAnaerobicBaseThreshold(), conf.getAnaerobicAdvanceThreshold()};
        StringBuilder tlv = new StringBuilder();
        // Tags start at 1, so values[0] (fitness threshold) goes under tag 1, and values[6]
        // (warning flag) goes under tag 7.
        for (int i = 0; i < values.length; i++) {
            tlv.append(HEXUtils.buildTlvHex(i + 1, HEXUtils.intToHex(values[i])));
        }
        sendCommand(33, tlv.toString());
    }

    private static String getTimeRangeTlv(long startTime, long endTime) {
        // Start and end times are both encoded as 32-bit fields under tags 3 and 4, then nested
        // inside tag 129.
        String tlv = HEXUtils.buildTlvHex(3, HEXUtils.int2Uint32Hex(startTime)) + HEXUtils.buildTlvHex(4, HEXUtils.int2Uint32Hex(endTime));
        return HEXUtils.buildTlvHex(129, tlv);
    }

    private static String getFrameIndexTlv(int frameIndex) {
        // Only the frame index is sent, under tag 2, as a 16-bit field inside tag 129.
        return HEXUtils.buildTlvHex(129, HEXUtils.buildTlvHex(2, HEXUtils.int2Uint16Hex(frameIndex)));
    }

    private static void sendCommand(int commandId, String tlvHex) {
        // The log shows the ID as 5.7.<commandId> together with the payload hex.
        TdLogUtil.i(TAG, "5.7." + commandId + " send cmd : " + tlvHex);
        byte[] data = HEXUtils.hexToBytes(tlvHex);
        DeviceCommand command = new DeviceCommand();
        command.setServiceID(7);
        command.setCommandID(commandId);
        command.setDataContent(data);
        // The length is the decoded byte count, which is half the hex length. For example,
        // "81030201" is 4 bytes.
        command.setDataLen(data.length);
        // Uses the application context, so calls need no Context.
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
    }
}
