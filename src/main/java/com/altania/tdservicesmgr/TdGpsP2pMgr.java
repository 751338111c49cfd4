/*
 * Handles GPS frames from a device arriving as service 52, command 1, and turns them into
 * callbacks. handleReceiveMsg reads the outer TLV list, and then a type 3 frame is treated as the
 * answer to a report-switch request while a type 2 frame carries GPS data. For type 2, tag 7 holds
 * a sub-command byte followed by a nested TLV list, which parseGpsData turns into TdGpsData, and
 * that object is serialized to JSON for the caller. Callback keys are built from the device id,
 * module id 5202, command 1 and the fixed names gpsReportSwitch or gpsDataReport, so callers are
 * found only if registered under those keys.
 */
package com.altania.tdservicesmgr;

import com.google.gson.GsonBuilder;
import com.altania.datatype.TdGpsData;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.utils.TdCallbackUtil;

import java.util.List;

/**
 * GPS消息管理
 *
 */

public class TdGpsP2pMgr extends TdBaseManager {
    private static final String TAG = "TdGpsP2pMgr";
    public static TdGpsP2pMgr sInstance;
    /**
     * The two message names accepted by checkIsNeedFilterMsg.
     */
    public static final String ACTION_TDDEVICE_REQUEST_LOCATION = "td.app.location";
    public static final String PARAM_TDDEVICE_REQUEST_LOCATION_EX = "td.device.location";
    public int msgNumber = 0;

    /**
     * The lock is taken only while no instance exists yet; after that the cached object is
     * returned directly.
     */
    public static TdGpsP2pMgr getInstance() {
        if (sInstance == null) {
            synchronized (TdGpsP2pMgr.class) {
                if (sInstance == null) {
                    sInstance = new TdGpsP2pMgr();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Integer getModuleId() {
        // This id is also part of every callback key built in this class.
        return 5202;
    }

    public TdGpsP2pMgr() {
        super(BaseApplication.getContext());
    }

    public boolean checkIsNeedFilterMsg(DeviceInfo deviceInfo, String src) {
        // Case-insensitive match on either name; a null src throws NullPointerException.
        return src.equalsIgnoreCase(ACTION_TDDEVICE_REQUEST_LOCATION) ||
                src.equalsIgnoreCase(PARAM_TDDEVICE_REQUEST_LOCATION_EX);
    }

    public void onDataReceived(DeviceInfo deviceInfo, TLVFather tlvFather, byte[] srcData) {
        // Same length and service/command check as TdCustomP2pMgr, except that other pairs are
        // logged instead of silently skipped.
        if (srcData != null && srcData.length > 4) {
            int serviceID = HEXUtils.byteToInt(srcData[0]);
            int commandID = HEXUtils.byteToInt(srcData[1]);
            if (serviceID == 52 && commandID == 1) {
                handleReceiveMsg(deviceInfo, tlvFather, srcData);
            } else {
                TdLogUtil.w(TAG, "onDataReceived unknown msg" + serviceID + " - " + commandID);
            }
        }
    }

    /**
     * @desc gps消息接收处理
     */
    public final void handleReceiveMsg(DeviceInfo deviceInfo, TLVFather tlvFather, byte[] data) {
        // Defaults stand in for missing tags; a frame without tag 1 keeps type -1 and ends in the
        // unknown-message log.
        String sourceData = "";
        int type = -1;
        int index = -1;
        String srcMsgData = "";
        String dstMgsData = "";
        String p2pSrcData = "";
        String p2pDstData = "";
        int ack = -1;
        if (tlvFather != null && tlvFather.getTlvs() != null) {
            for (TLV tlv : (List<TLV>) tlvFather.getTlvs()) {
                switch (tlv.getIntTag()) {
                    case 0x01:
                        type = HEXUtils.hexToInt(tlv.getValue());
                        break;
                    case 0x02:
                        index = HEXUtils.hexToInt(tlv.getValue());
                        break;
                    case 0x03:
                        srcMsgData = HEXUtils.hexToString(tlv.getValue());
                        break;
                    case 0x04:
                        dstMgsData = HEXUtils.hexToString(tlv.getValue());
                        break;
                    case 0x05:
                        p2pSrcData = HEXUtils.hexToString(tlv.getValue());
                        break;
                    case 0x06:
                        p2pDstData = HEXUtils.hexToString(tlv.getValue());
                        break;
                    case 0x07:
                        // Tag 7 is kept as raw hex here because its first byte is a sub-command
                        // and the rest is parsed as TLV later.
                        sourceData = tlv.getValue();
                        break;
                    case 0x08:
                        ack = HEXUtils.hexToInt(tlv.getValue());
                        break;
                    default:
                        break;
                }
            }
        }

        // 找个回调发出去：3为上报开关应答，2为gps数据上报
        if (type == 3) {
            // The report-switch answer goes to the key named gpsReportSwitch for this device.
            handleReceiveMsgResponse(index, srcMsgData, dstMgsData, ack,
                    TdCallbackUtil.getCallbackKey(deviceInfo.getDeviceIdentify(), getModuleId().intValue(), 1, "gpsReportSwitch"));
        } else if (type == 2) {
            TdCallbackKey singleCallbackKey2 = TdCallbackUtil.getCallbackKey(deviceInfo.getDeviceIdentify(), getModuleId().intValue(), 1, "gpsDataReport");
            handleReceiveMsgMsg(deviceInfo.getDeviceIdentify(), index, srcMsgData, dstMgsData, sourceData, singleCallbackKey2);
        } else {
            TdLogUtil.w(TAG, "handleReceiveMsg unknown msg");
        }
    }

    /***
     *  gps消息数据
     */
    public final void handleReceiveMsgMsg(String deviceIdentify, int index, String srcMsg, String dstMsg, String data, TdCallbackKey singleCallbackKey) {
        TdLogUtil.i(TAG, "handleReceiveMsgMsg sid = " + index + " data = " + data);

        // The first byte of tag 7 is the sub-command, and only 2 (GPS data) is handled. A frame
        // without tag 7 carries no data.
        if (data.length() < 2) {
            onResponseReportGpsData(deviceIdentify, 9000, "NO_DATA");
            return;
        }
        // The first hex byte is the sub-command, for example data starting 02 gives cmd 2; any
        // other value sends no callback at all.
        int cmd = HEXUtils.hexToInt(data.substring(0, 2));

        if (cmd == 2) {
            // data
            TdGpsData gpsData = parseGpsData(data);
            if (gpsData != null) {
                // Only fields marked with Gson's @Expose annotation go into the JSON.
                GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
                // Success code 100000 carries the JSON string as its data.
                onResponseReportGpsData(deviceIdentify, 100000, builder.create().toJson(gpsData));
            } else {
                // 数据出错
                onResponseReportGpsData(deviceIdentify, 9000, "NO_DATA");
            }
        }
    }

    public final void onResponseReportGpsData(String deviceIdentify, int errCode, String data) {
        TdLogUtil.i(TAG, "onResponseReportGpsData code = " + errCode + " data = " + data);
        // Rebuilt from the device id alone, so it is the same key as the gpsDataReport key built
        // in handleReceiveMsg.
        TdCallbackKey singleCallbackKey3 = TdCallbackUtil.getCallbackKey(deviceIdentify, getModuleId().intValue(), 1, "gpsDataReport");
        TdCallbackUtil.onResponseBaseCommonCallback(errCode, data, singleCallbackKey3, false);
    }

    public final TdGpsData parseGpsData(String data) {
        TdGpsData gpsData = null;
        try {
            // Drops the sub-command byte, for example data 02AABB leaves AABB to be parsed as the
            // nested TLV list.
            String sid = data.substring(2);
            TLVUtils utils = new TLVUtils();

            TLVFather tlvFather = utils.builderTlvListCommon(null, sid);
            if (tlvFather != null && tlvFather.getTlvs() != null) {
                // The object is created as soon as a list exists, so a list with no known tags
                // still returns a non-null TdGpsData with no fields set.
                gpsData = new TdGpsData();
                for (TLV tlv : (List<TLV>) tlvFather.getTlvs()) {
                    switch (tlv.getIntTag()) {
                        case 0x01:
                            gpsData.setFixMode(HEXUtils.hexToInt(tlv.getValue()));
                            break;
                        case 0x02:
                            gpsData.setTimestamp(HEXUtils.hexToInt(tlv.getValue()));
                            break;
                        case 0x03:
                            gpsData.setLatitude(HEXUtils.hexToDouble(tlv.getValue()));
                            break;
                        case 0x04:
                            gpsData.setLongitude(HEXUtils.hexToDouble(tlv.getValue()));
                            break;
                        case 0x05:
                            gpsData.setHdop(HEXUtils.hexToFloat(tlv.getValue()));
                            break;
                        case 0x06:
                            gpsData.setSpeed(HEXUtils.hexToFloat(tlv.getValue()));
                            break;
                        case 0x07:
                            gpsData.setAltitude(HEXUtils.hexToFloat(tlv.getValue()));
                            break;
                        case 0x08:
                            gpsData.setBearing(HEXUtils.hexToFloat((tlv.getValue())));
                            break;
                        case 0x09:
                            gpsData.setAccuracy(HEXUtils.hexToFloat((tlv.getValue())));
                            break;
                        case 0x0A:
                            gpsData.setGeoidHeight(HEXUtils.hexToFloat(tlv.getValue()));
                            break;
                        default:
                            // Unknown GPS tags are logged and skipped.
                            TdLogUtil.d(TAG, "handleReceiveMsgMsg " + tlv);
                            break;
                    }

                }
            }
        } catch (TLVException e) {
            // On TLVException gpsData stays null or half filled and is returned as is; a null
            // result makes the caller report NO_DATA.
            TdLogUtil.e(TAG, "handleReceiveMsgMsg TLVException ");
            e.printStackTrace();
        }

        return gpsData;
    }

    /***
     *  gps消息结果
     */
    public final void handleReceiveMsgResponse(int index, String srcMsg, String dstMsg, int ack, TdCallbackKey singleCallbackKey) {
        TdLogUtil.i(TAG, "handleReceiveMsgResponse sid = " + index + " data = " + ack);

        // 找个回调发出去
        if (ack == 207) {
            TdCallbackUtil.onResponseBaseCommonCallback(100000, singleCallbackKey, true, false);
        } else {
            TdCallbackUtil.onResponseBaseCommonCallback(1, "Device Unrecognized Message",
                    singleCallbackKey, true, false);
        }
    }

}
