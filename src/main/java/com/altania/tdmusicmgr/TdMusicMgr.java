/*
 * Sends the remove-default-prompt-tone command to the device and routes the device's replies for
 * service 37 back to a single waiting caller. removeDefMusic stores the caller's callback in
 * mOutCallback and then sends command 8. getResult checks the reply's error code, and
 * handleReceiveData splits off the two header bytes and dispatches on the command id. A command-8
 * reply is read by handleRemoveDefMusic, while commands 3 and 1 are answered with a no-ack reply
 * to the device. responseOutCallback delivers a result once and empties the slot, so only one
 * removal can be pending at a time.
 */
package com.altania.tdmusicmgr;

import android.content.Context;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdbtsdk.btcommon.CommandPackage;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;

import java.util.List;

/**
 * 提示音相关设备命令管理.
 */
public class TdMusicMgr extends TdBaseManager implements ParserInterface {
    private static final String TAG = "TdMusicMgr";

    /**
     * Guards the first creation of instance in getInstance.
     */
    public static final Object LOCK = new Object();

    /**
     * Service id used for the outgoing command and required of every reply handleReceiveData acts
     * on; getModuleId returns it as well.
     */
    private static final int MUSIC_SERVICE_ID = 37;

    private static final int CID_DFT_MUSIC_RES_ACK = 0x3;

    private static final int CID_DFT_MUSIC_REMOVE_RESP = 0x1;

    private static final int CID_REMOVE_DEF_MUSIC = 0x8;

    /**
     * Tag of the TLV whose value carries the device's result code in a command-8 reply.
     */
    private static final int ERROR_CODE_TAG = 127;

    /**
     * Result code meaning success; getResult only parses payloads carrying it, and
     * handleRemoveDefMusic turns it into 0 for the caller.
     */
    private static final int BT_SUCCESS_CODE = 100000;

    private static final String ERROR_FAIL_TO_REMOVE_MUSIC = "0101040202000004020000";

    private static final String ERROR_CODE_VALUE = "7F04000186A0";

    /**
     * Declared volatile so a thread that sees it non-null outside the lock in getInstance also
     * sees a fully built manager.
     */
    public static volatile TdMusicMgr instance;

    /**
     * Callback of the single pending removal; null means none is pending. removeDefMusic sets it
     * and responseOutCallback clears it.
     */
    public IBaseResponseCallback mOutCallback = null;

    public String mCurrentKey = "";

    public TdMusicMgr(Context context) {
        super(context);
    }

    /**
     * Double-checked: the unlocked check skips the lock once the manager exists, and the locked
     * check stops two racing threads from each creating one.
     */
    public static TdMusicMgr getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TdMusicMgr(BaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public Integer getModuleId() {
        return MUSIC_SERVICE_ID;
    }

    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] data) {
        // Any code other than 100000 goes straight to the pending caller with its message, and the
        // payload is not parsed further.
        int resultNo = TLVUtils.getErrorCodeFromData(data);
        if (BT_SUCCESS_CODE != resultNo) {
            responseOutCallback(resultNo, ErrorConstants.getBTErrMsgByCode(resultNo));
        } else {
            handleReceiveData(deviceInfo, data);
        }
    }

    public final void handleReceiveData(DeviceInfo deviceInfo, byte[] data) {
        TdLogUtil.d(TAG, "onReceiveMsg dataHex: ",
                CommandPackage.getDataPre(HEXUtils.byteToHex(data)));
        String receivedData = HEXUtils.byteToHex(data);
        // 前两个字节为服务 ID 和命令 ID
        if (receivedData.length() <= 4) {
            TdLogUtil.e(TAG, "onReceiveMsg tlv error");
            return;
        }
        String dataContent = receivedData.substring(4);
        // Header ids are read from the raw array rather than the hex string; replies for other
        // services fall through silently.
        int serviceId = HEXUtils.byteToInt(data[0]);
        int cmdId = HEXUtils.byteToInt(data[1]);
        TdLogUtil.i(TAG, "onReceiveMsg received sid = " + serviceId + ", cid = " + cmdId);
        if (MUSIC_SERVICE_ID == serviceId) {
            switch (cmdId) {
                case CID_REMOVE_DEF_MUSIC:
                    handleRemoveDefMusic(dataContent, data);
                    break;
                case CID_DFT_MUSIC_RES_ACK:
                // These two commands are only acknowledged back to the device; mOutCallback is
                // left untouched.
                case CID_DFT_MUSIC_REMOVE_RESP:
                    responseDevSuccess(deviceInfo.getDeviceIdentify(), serviceId, cmdId);
                    break;
                default:
                    TdLogUtil.w(TAG, "onReceiveMsg default");
                    break;
            }
        }
    }

    /**
     * 向设备回复成功应答.
     *
     * @param deviceId 设备id
     * @param serviceId 服务id
     * @param cmdId 命令词
     */
    public final void responseDevSuccess(String deviceId, int serviceId, int cmdId) {
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(serviceId);
        deviceCommand.setCommandID(cmdId);
        deviceCommand.setIdentify(deviceId);
        // The reply to the device asks for no acknowledgement in return, and its payload is the
        // fixed ERROR_CODE_VALUE bytes.
        deviceCommand.setNeedAck(false);
        byte[] date = HEXUtils.hexToBytes(ERROR_CODE_VALUE);
        deviceCommand.setDataContent(date);
        deviceCommand.setDataLength(date.length);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(deviceCommand);
    }

    public final void handleRemoveDefMusic(String receivedData, byte[] data) {
        try {
            TLVUtils tlvUtils = new TLVUtils();
            List<TLV> tlvList = tlvUtils.builderTlvListCommon(null, receivedData).getTlvs();
            // Each result-tag TLV reports to the caller, but responseOutCallback clears the slot
            // after the first one, so later matches only log a warning. Example: a value parsing
            // to 100000 is reported as 0, and any other code is passed on unchanged.
            for (TLV tlv : tlvList) {
                int tag = CommonUtil.parseIntByRadix(tlv.getTag());
                if (tag != ERROR_CODE_TAG) {
                    continue;
                }
                int resultNo = CommonUtil.parseIntByRadix(tlv.getValue());
                if (resultNo == BT_SUCCESS_CODE) {
                    resultNo = 0;
                }
                responseOutCallback(resultNo, ErrorConstants.getBTErrMsgByCode(resultNo));
            }
        } catch (Exception exception) {
            // Any parse failure is reported as result 1 with the exception message, which also
            // frees the slot.
            TdLogUtil.w(TAG, "handleRemoveDefMusic Error:" + exception.getMessage());
            responseOutCallback(1, exception.getMessage());
        }
    }

    public final void responseOutCallback(int resultNo, String msg) {
        if (mOutCallback != null) {
            mOutCallback.onResponse(resultNo, msg);
            // Cleared after delivery so a later removeDefMusic call is accepted and a duplicate
            // reply reaches no one.
            mOutCallback = null;
        } else {
            TdLogUtil.w(TAG, "responseOutCallback no callback");
        }
    }

    /**
     * 删除默认提示音.
     *
     * @param callback 删除结果回调
     */
    public void removeDefMusic(IBaseResponseCallback callback) {
        if (callback == null) {
            return;
        }

        // A request is already in flight, so this caller is rejected with 9003; the earlier caller
        // keeps its slot.
        if (mOutCallback != null) {
            // A request is already pending, so the new caller is answered at once with 9003 and
            // nothing is sent.
            callback.onResponse(9003, ErrorConstants.getBTErrMsgByCode(9003));
            return;
        }
        // The slot is taken before sending, so a reply that arrives quickly already finds its
        // caller.
        mOutCallback = callback;
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(MUSIC_SERVICE_ID);
        deviceCommand.setCommandID(CID_REMOVE_DEF_MUSIC);
        // Command 8 carries the fixed ERROR_FAIL_TO_REMOVE_MUSIC bytes as its payload; the answer
        // comes back through getResult.
        byte[] date = HEXUtils.hexToBytes(ERROR_FAIL_TO_REMOVE_MUSIC);
        deviceCommand.setDataContent(date);
        deviceCommand.setDataLength(date.length);
        TdDeviceMgr.getInstance(mContext).sendDeviceData(deviceCommand);
    }
}
