/*
 * Asks the watch for one kind of generic data over service 55, command 4, and routes the reply
 * back to the caller's callback. sendGenericMsgPush stores the callback under a key made of
 * device, service, command and data type id, then sends the TLV request. getResult receives frames
 * of this service, parses the reply and answers the callback stored under the key rebuilt from the
 * reply's data type id. The data type id is therefore what pairs a reply with its request.
 */
package com.altania.tdservicesmgr.remote;

import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tddeviceconfigmgr.DeviceConfigAidlUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.TdDataReadOption;
import com.altania.wear.utils.TdCallbackUtil;

import java.util.List;

/**
 * Generic data read from the watch (5.55.4).
 * Request: tag 1 package, tag 2 message type, tag 3 data type id (uint32), tag 4/5 start and end
 * time (uint64 ms). Reply: tag 3 data type id, tag 6 the data as UTF-8 text, or tag 0x7F an error
 * code.
 */
public class TdGenericMsgPushManager extends TdBaseManager implements ParserInterface {
    private static final String TAG = "TdGenericMsgPushManager";

    private static final int SERVICE_ID = 55;

    private static final int COMMAND_ID = 4;

    /**
     * Error code value that means success. Any other value in tag 0x7F is passed to the callback
     * as the error.
     */
    private static final int SUCCESS_CODE = 100000;

    public static final Object LOCK = new Object();

    public static TdGenericMsgPushManager sInstance;

    public TdGenericMsgPushManager() {
        super(BaseApplication.getContext());
    }

    public static TdGenericMsgPushManager getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TdGenericMsgPushManager();
            }
            return sInstance;
        }
    }

    @Override
    public Integer getModuleId() {
        return SERVICE_ID;
    }

    public void sendGenericMsgPush(String deviceIdentify, TdDataReadOption option, String packageName,
        IBaseCommonCallback callback) {
        // Without a callback or an option, nothing is sent and nobody is told.
        if (callback == null || option == null) {
            TdLogUtil.w(TAG, "sendGenericMsgPush param is null");
            return;
        }
        TdCallbackKey key = TdCallbackUtil.getCallbackKey(deviceIdentify, SERVICE_ID, COMMAND_ID,
            String.valueOf(option.getDigiTypeId()));
        // A nonzero result from caching the callback means nothing is sent.
        if (TdCallbackUtil.cacheSingleCallbackToMap(key, callback) != 0) {
            return;
        }
        // A null package name is sent as an empty tag 1. The times go as 8-byte values and the
        // type id as 4 bytes.
        String body = HEXUtils.buildTlvHex(1, HEXUtils.stringToHex(packageName == null ? "" : packageName))
            + HEXUtils.buildTlvHex(2, HEXUtils.intToHex(option.getMsgType()))
            + HEXUtils.buildTlvHex(3, HEXUtils.int2Uint32Hex(option.getDigiTypeId()))
            + HEXUtils.buildTlvHex(4, HEXUtils.int2Uint64Hex(option.getStartTime()))
            + HEXUtils.buildTlvHex(5, HEXUtils.int2Uint64Hex(option.getEndTime()));
        byte[] content = HEXUtils.hexToBytes(body);
        DeviceCommand command = new DeviceCommand();
        command.setServiceID(SERVICE_ID);
        command.setCommandID(COMMAND_ID);
        command.setIdentify(deviceIdentify);
        command.setDataContent(content);
        command.setDataLen(content.length);
        TdLogUtil.i(TAG, "sendGenericMsgPush type " + option.getDigiTypeId());
        DeviceConfigAidlUtil.getInstance().sendDeviceData(command);
    }

    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] data) {
        // data[0] is the service and data[1] the command; frames for other commands of this
        // service are ignored.
        if (deviceInfo == null || data == null || data.length < 2 || HEXUtils.byteToInt(data[1]) != COMMAND_ID) {
            return;
        }
        int digiTypeId = -1;
        int errorCode = SUCCESS_CODE;
        String value = "";
        List tlvs;
        try {
            // substring(4) drops the two header bytes, which are four hex characters.
            tlvs = new TLVUtils().builderTlvList(HEXUtils.byteToHex(data).substring(4)).getTlvs();
        } catch (TLVException e) {
            // An unparsable reply answers nothing; the callback then times out.
            TdLogUtil.e(TAG, "getResult TLVException");
            return;
        }
        for (Object item : tlvs) {
            TLV tlv = (TLV) item;
            switch (tlv.getIntTag()) {
                case 3:
                    digiTypeId = HEXUtils.hexToInt(tlv.getValue());
                    break;
                case 6:
                    value = HEXUtils.hexToString(tlv.getValue());
                    break;
                case 0x7F:
                    errorCode = HEXUtils.hexToInt(tlv.getValue());
                    break;
                default:
                    break;
            }
        }
        // If the reply carries no tag 3, the key is built with -1, so it matches only a request
        // made with that type id.
        TdCallbackKey key = TdCallbackUtil.getCallbackKey(deviceInfo.getDeviceIdentify(), SERVICE_ID, COMMAND_ID,
            String.valueOf(digiTypeId));
        // Success answers code 0 with the text, or with an empty string when tag 6 is absent; an
        // error answers with the code only.
        if (errorCode == SUCCESS_CODE) {
            TdCallbackUtil.onResponseBaseCommonCallback(0, value, key);
        } else {
            TdCallbackUtil.onResponseBaseCommonCallback(errorCode, key);
        }
    }
}
