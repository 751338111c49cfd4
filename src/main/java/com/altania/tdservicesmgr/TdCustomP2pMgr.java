/*
 * Sends custom and QR-code peer-to-peer messages to a device as TLV commands with service 52,
 * command 1, and routes the device's acknowledgement back to the caller. Each send moves the
 * shared counter mSendMsgNum, caches the callback under a key built from the device id, 52, 1 and
 * the message name plus that index, and then buildCmdAndSend encodes the tags and hands the bytes
 * to TdDeviceMgr. When a frame comes back, onDataReceived checks its first two bytes and
 * handleReceiveMsgResponse rebuilds the same key from the echoed tag 2 index to fire the cached
 * callback. A reply reaches the callback only if the device echoes the index and reports the same
 * device id that was passed on send.
 */
package com.altania.tdservicesmgr;

import android.content.Context;
import android.text.TextUtils;

import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.utils.TdCallbackUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <br></br>
 * 自定义P2P消息管理 (5.52.1, serviceID 52, commandID 1)
 * <br>---------------------------------------------------------------</br>
 * <br> 以下内容为data部分 (tlv)：</br>
 * <br> tag1: type (02发送消息，03消息应答)</br>
 * <br> tag2: 消息索引（callback key）</br>
 * <br> tag3: srcMessage, tag4: dstMessage</br>
 * <br> tag5: 发送端模块, tag6: 接收端模块</br>
 * <br> tag7: 消息内容（发送时）, tag8: 应答结果（应答时）</br>
 * <br>----------------------------------------------------------------</br>
 */
public class TdCustomP2pMgr extends TdBaseManager {
    private static final String TAG = "TdCustomP2pMgr";
    /**
     * Lock taken by every getInstance call, not only the first, so creation and reads of sInstance
     * are serialized.
     */
    public static final Object SINGLE_LOCK = new Object();
    public static volatile TdCustomP2pMgr sInstance;
    /**
     * 发送包计数
     */
    public int mSendMsgNum = 0;
    /**
     * 索引和回调key
     */
    public HashMap mMsgIndexKey = new HashMap();

    public TdCustomP2pMgr(Context context) {
        super(context);
    }

    /**
     * Creates the single manager with the application context on first use and returns that same
     * object afterwards.
     */
    public static TdCustomP2pMgr getInstance() {
        synchronized (SINGLE_LOCK) {
            if (sInstance == null) {
                sInstance = new TdCustomP2pMgr(BaseApplication.getContext());
            }
            return sInstance;
        }
    }

    @Override
    public Integer getModuleId() {
        // Fixed module id of this manager; TdGpsP2pMgr uses 5202 instead.
        return 5201;
    }

    /**
     * @param msg              请求参数：{"data":"测试信息","destPackage":"com.td.test","srcPackage":"com.td.test2","srcCertificate":"sign2","destCertificate":"sign1"}
     * @param iBaseCommonCallback 结果回调接口
     * @desc 发送send Msg
     */
    public void sendCustomP2pMsg(String bundleName, String deviceId, String msg, IBaseCommonCallback iBaseCommonCallback) {
        // With no callback the request is dropped before parsing, so the counter and callback
        // cache stay unchanged.
        if (iBaseCommonCallback == null) {
            TdLogUtil.w(TAG, "sendP2PMsg callback is null, ignore !!");
            return;
        }
        // The request string is parsed into a map, and each field below is read by name from it; a
        // field that is absent comes back empty and fails the checks that follow.
        Map map = CommonUtil.parseReqInfoMap(msg);
        String data = CommonUtil.getParamString("data", map);
        String srcCertificate = CommonUtil.getParamString("srcCertificate", map);
        String srcPackage = CommonUtil.getParamString("srcPackage", map);
        String dstCertificate = CommonUtil.getParamString("destCertificate", map);
        String dstPackage = CommonUtil.getParamString("destPackage", map);

        // Every rejection below reports error 9002 through the callback and returns before the
        // counter moves, so a bad request uses up no index.
        if (TextUtils.isEmpty(data)) {
            TdLogUtil.w(TAG, "sendP2PMsg msg params error ");
            TdCallbackUtil.onResponseBaseCommonCallback(9002,
                    ErrorConstants.getBTErrMsgByCode(9002), iBaseCommonCallback);
            return;
        }

        if (TextUtils.isEmpty(srcPackage) || TextUtils.isEmpty(srcCertificate)) {
            TdLogUtil.w(TAG, "sendP2PMsg src package params error ");
            TdCallbackUtil.onResponseBaseCommonCallback(9002,
                    ErrorConstants.getBTErrMsgByCode(9002), iBaseCommonCallback);
            return;
        }

        if (TextUtils.isEmpty(dstPackage) || TextUtils.isEmpty(dstCertificate)) {
            TdLogUtil.w(TAG, "sendP2PMsg dest package params error ");
            TdCallbackUtil.onResponseBaseCommonCallback(9002,
                    ErrorConstants.getBTErrMsgByCode(9002), iBaseCommonCallback);
            return;
        }

        // The counter moves up before the key is built, so the first message gets index 1. The
        // counter is not synchronized, so two concurrent sends can end up with the same index.
        // The index wraps from 254 to 0 here, before the callback key is built, so the key and
        // the index sent agree.
        mSendMsgNum = (mSendMsgNum + 1) % 255;
        // 此回调为p2p 消息发送回调用
        TdCallbackKey singleCallbackKey = TdCallbackUtil.getCallbackKey(deviceId,
                52, 1, "tdinner.device.p2pmsgex" + mSendMsgNum);
        // The callback is cached before the command goes out, so a reply that arrives at once
        // still finds it.
        TdCallbackUtil.cacheSingleCallbackToMap(singleCallbackKey, iBaseCommonCallback);

        // 创建tlv包
        String dataHex = HEXUtils.stringToHex(data);
        // Sent as type 2 with fixed message names in tags 3 and 4 and fixed module names in tags 5
        // and 6; the hex text goes into tag 7, and the ack argument is only encoded for type 3.
        buildCmdAndSend(2, mSendMsgNum, "tdinner.wearsdk.p2pmsgex", "tdinner.device.p2pmsgex",
                "UniteTdDeviceManagement", "SystemTdApp", dataHex, 0);
    }

    /**
     * @param msg              请求参数：{"data":"测试信息"}
     * @param iBaseCommonCallback 结果回调接口
     * @desc 发送二维码 Msg
     */
    public void sendQRCodeP2pMsg(String bundleName, String deviceId, String msg, IBaseCommonCallback iBaseCommonCallback) {
        if (iBaseCommonCallback == null) {
            TdLogUtil.w(TAG, "sendQRCodeP2pMsg callback is null, ignore !!");
            return;
        }
        Map map = CommonUtil.parseReqInfoMap(msg);
        String data = CommonUtil.getParamString("data", map);

        if (TextUtils.isEmpty(data)) {
            TdLogUtil.w(TAG, "sendQRCodeP2pMsg msg params error ");
            TdCallbackUtil.onResponseBaseCommonCallback(9002,
                    ErrorConstants.getBTErrMsgByCode(9002), iBaseCommonCallback);
            return;
        }

        // The index wraps from 254 to 0 here, before the callback key is built, so the key and
        // the index sent agree.
        mSendMsgNum = (mSendMsgNum + 1) % 255;
        // 此回调为p2p 消息发送回调用
        TdCallbackKey singleCallbackKey = TdCallbackUtil.getCallbackKey(deviceId,
                52, 1, "tdinner.device.p2pmsgex" + mSendMsgNum);
        TdCallbackUtil.cacheSingleCallbackToMap(singleCallbackKey, iBaseCommonCallback);

        // 创建tlv包
        String dataHex = HEXUtils.stringToHex(data);
        // A leading 01 byte is put in front of the text, so for text whose hex is 4142 tag 7
        // carries 014142.
        dataHex = "01" + dataHex;
        String src = "UniteTdDeviceManagement";
        String dst = "SystemTdApp";
        buildCmdAndSend(2, mSendMsgNum, "tdinner.wearsdk.p2pmsgex", "tdinner.device.p2pmsgex",
                src, dst, dataHex, 0);
    }

    /**
     * <br>5.52.1命令下发</br>
     *
     * @desc 构建tlv包并发送
     */
    public final void buildCmdAndSend(int type, int index, String srcMsg, String dstMsg, String srcCert, String dstCert,
                                      String data, int ack) {
        // Types outside 1 to 3 fall through the check below and send nothing, with no error
        // reported.
        TdLogUtil.i(TAG, "buildCmd " + type + " index:" + index);
        // 有效类型为1~3，2为发送消息，3为消息应答
        if (type >= 1 && type <= 3) {
            // tag type
            String typeHex = HEXUtils.buildTlvHex(1, HEXUtils.intToHex(type));

            // tag 索引
            if (type == 2) {
                // 索引达到255后归零
                if (index >= 255) {
                    // Resetting both the local index and the shared counter keeps later sends
                    // counting up from 0 again.
                    index = 0;
                    mSendMsgNum = 0;
                }

                // Only outgoing messages (type 2) are recorded; the entry maps the index to the
                // two message names joined together.
                saveMsgIdAndKey(index, srcMsg + dstMsg);
            }
            // The index is written as a two-byte value in tag 2, which is what the reply echoes
            // back for the callback lookup.
            String srcIndexHex = HEXUtils.buildTlvHex(2, HEXUtils.int2Uint16Hex(index));

            // tag srcMessage
            String srcMsgNameHex = HEXUtils.buildTlvHex(3, HEXUtils.stringToHex(srcMsg));
            // tag dstMessage
            String destMsgNameHex = HEXUtils.buildTlvHex(4, HEXUtils.stringToHex(dstMsg));
            // tag srcPackage
            String srcPackHex = HEXUtils.buildTlvHex(5, HEXUtils.stringToHex(srcCert));
            // tag dstPackage
            String dstPackHex = HEXUtils.buildTlvHex(6, HEXUtils.stringToHex(dstCert));
            // tag data
            String dataHex = "";
            if (type == 2) {
                // For type 2 the data is already hex and goes into tag 7 as is; for type 3 the ack
                // becomes a four-byte value in tag 8; type 1 carries neither tag.
                dataHex = HEXUtils.buildTlvHex(7, data);
            } else if (type == 3) {
                dataHex = HEXUtils.buildTlvHex(8, HEXUtils.int2Uint32Hex(ack));
            }

            // Tags are joined in ascending order 1 to 6, then the data or ack tag last.
            StringBuilder builder = new StringBuilder();
            builder.append(typeHex);
            builder.append(srcIndexHex);
            builder.append(srcMsgNameHex);
            builder.append(destMsgNameHex);
            builder.append(srcPackHex);
            builder.append(dstPackHex);
            builder.append(dataHex);

            DeviceCommand command = new DeviceCommand();
            // Length is in bytes, half the hex length, for example 40 hex characters give 20
            // bytes.
            command.setDataLen(builder.length() / 2);
            command.setDataContent(HEXUtils.hexToBytes(builder.toString()));
            // Service 52 and command 1 are the same pair onDataReceived checks on incoming frames.
            command.setServiceID(52);
            command.setCommandID(1);
            TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
            TdLogUtil.i(TAG, " 5.52.1 sendMsg : ", mSendMsgNum, command.toString());
        }
    }

    /**
     * <br> 记录消息索引和key
     *
     * @desc 记录消息索引和key
     */

    private void saveMsgIdAndKey(int index, String data) {
        // The map is recreated if it was set to null from outside, since the field is public.
        if (mMsgIndexKey == null) {
            mMsgIndexKey = new HashMap();
        }

        // A repeated index replaces the earlier entry, so after the counter wraps the older name
        // pair is lost.
        mMsgIndexKey.put(index, data);
    }

    /**
     * 响应回调用
     *
     * @desc 响应回调用
     */
    public void onDataReceived(DeviceInfo deviceInfo, TLVFather tlvFather, byte[] srcData) {
        // Frames of 4 bytes or fewer are ignored; byte 0 is read as the service id and byte 1 as
        // the command id.
        if (srcData != null && srcData.length > 4) {
            int serviceID = HEXUtils.byteToInt(srcData[0]);
            int commandID = HEXUtils.byteToInt(srcData[1]);
            if (serviceID == 52 && commandID == 1) {
                handleReceiveMsgResponse(deviceInfo, tlvFather, srcData);
            }
        }
    }

    /**
     * @desc 接收 send 消息
     */
    public final void handleReceiveMsgResponse(DeviceInfo deviceInfo, TLVFather tlvFather, byte[] data) {
        // Defaults of -1 stand when a tag is missing; a missing index gives the key suffix -1,
        // which no send in this class produces, so no callback matches.
        String sourceData = "";
        int packetType = -1;
        int packetIndex = -1;
        String srcMsgData = "";
        String dstMgsData = "";
        String p2pSrcData = "";
        String p2pDstData = "";
        int ack = -1;

        if (tlvFather != null && tlvFather.getTlvs() != null) {
            // Unknown tags are skipped, and when a tag repeats the last value wins.
            for (TLV tlv : (List<TLV>) tlvFather.getTlvs()) {
                switch (tlv.getIntTag()) {
                    case 0x01:
                        packetType = HEXUtils.hexToInt(tlv.getValue());
                        break;
                    case 0x02:
                        packetIndex = HEXUtils.hexToInt(tlv.getValue());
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
                        sourceData = HEXUtils.hexReverseOrderByByte(tlv.getValue());
                        break;
                    case 0x08:
                        ack = HEXUtils.hexToInt(tlv.getValue());
                        break;
                    default:
                        break;
                }
            }
        }

        // 找个回调发出去
        TdCallbackKey singleCallbackKey = TdCallbackUtil.getCallbackKey(deviceInfo.getDeviceIdentify(),
                52, 1, "tdinner.device.p2pmsgex" + packetIndex);

        // Only type 3 replies fire a callback; ack 207 reports code 100000, any other ack reports
        // code 1 with a fixed message.
        if (packetType == 3) {
            // 收到应答
            if (ack == 207) {
                TdCallbackUtil.onResponseBaseCommonCallback(100000, singleCallbackKey, true, false);
            } else {
                TdCallbackUtil.onResponseBaseCommonCallback(1, "Device Unrecognized Message",
                        singleCallbackKey, true, false);
            }
        }
    }

    /**
     * 收到数据后的消息过滤
     */
    public boolean checkIsNeedFilterMsg(DeviceInfo deviceInfo, String src) {
        // Case-insensitive match on either of the two message names used by this manager; a null
        // src throws NullPointerException.
        if (src.equalsIgnoreCase("tdinner.wearsdk.p2pmsgex")
                || src.equalsIgnoreCase("tdinner.device.p2pmsgex")) {
            return true;
        }

        return false;
    }
}
