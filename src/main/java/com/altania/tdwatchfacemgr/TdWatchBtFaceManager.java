/*
 * Sends watch-face requests to the connected watch over service 39 and matches the replies back to
 * callbacks by command id. Each public request goes through sendRequest, which allows one pending
 * callback per command and starts a 20-second timeout on a private handler thread. A reply arrives
 * through the callback registered for service 39 and handleDeviceReply decodes it. answer then
 * removes both the timeout and the callback, so only the first of reply or timeout reaches the
 * caller. Saving the album chains into file transfers of the backgrounds the watch lacks, and the
 * request is answered only after every transfer reports.
 */
package com.altania.tdwatchfacemgr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonfilemgr.TdCommonFileMgr;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.datatypes.WatchFaceInfo;
import com.altania.tdcommonmodel.datatypes.WatchResourcesInfo;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddeviceconfigmgr.ServiceCallback;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Talks to the watch about watch faces over service 39. Every request answers its callback once:
 * 101 when the watch accepted it, the watch's error code (TLV 127) otherwise, 9001 after 20 s
 * without a reply.
 *
 * 5.39.1 face size: reply TLV 1 width, 2 height. 5.39.2 apply a face: TLV 1 id, 2 version,
 * 3 operation. 5.39.3 album info, TLV 1 request type: reply TLV 1 max backgrounds, 2 background
 * type, 3 position index, 4 style index, 5 intellect colour (1 = yes), 6 a background name
 * (repeated). 5.39.4 save the album: TLV 3, 4 and 6 as above; the reply lists in TLV 6 the names
 * the watch lacks, which are then sent as files of type 2 and reported as 111 (count to send)
 * followed by 101 (failed count) when all are done.
 */
public class TdWatchBtFaceManager {
    private static final String TAG = "TdWatchBtFaceManager";

    private static final int SERVICE_ID = 39;

    private static final int COMMAND_FACE_SIZE = 1;

    private static final int COMMAND_OPERATE = 2;

    private static final int COMMAND_PHOTO_INFO = 3;

    private static final int COMMAND_SAVE_PHOTO = 4;

    private static final int RESULT_OK = 101;

    private static final int RESULT_NEED_TRANSFER = 111;

    private static final int FILE_TYPE_PHOTO = 2;

    private static final long TIME_OUT = 20000L;

    private static final Object LOCK = new Object();

    private static TdWatchBtFaceManager sInstance;

    private final Context mContext;

    /**
     * One entry per command id. A second request for the same command is turned away with 9003
     * until the first is answered.
     */
    private final Map<Integer, IBaseResponseCallback> mPendingCallbacks = new ConcurrentHashMap<>();

    private final Handler mTimeoutHandler;

    /**
     * Last face size decoded from a 5.39.1 reply; null until one arrives.
     */
    private WatchFaceInfo mWatchFaceInfo;

    /**
     * Last album info from a 5.39.3 reply. Its background type decides whether backgrounds are
     * sent as .bin files.
     */
    private WatchFacePhotoInfo mWatchFacePhotoInfo;

    private final IBaseResponseCallback mDeviceDataCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int errCode, Object objData) {
            // Timed-out frames are dropped here; the pending request then gets 9001 from the
            // handler.
            if (!(objData instanceof byte[]) || TLVUtils.isTimeOut((byte[]) objData)) {
                TdLogUtil.i(TAG, "onResponse objData is not data or isTimeout");
                return;
            }
            handleDeviceReply((byte[]) objData);
        }
    };

    private TdWatchBtFaceManager(Context context) {
        mContext = context;
        // Timeouts run on their own thread, so a reply and a timeout can race; the remove in
        // answer lets only one of them reach the callback.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mTimeoutHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is the command id that sendRequest passed to sendEmptyMessageDelayed.
                answer(msg.what, 9001, "timeout");
            }
        };
        // Registered once, when the first getInstance call creates the instance; that call's
        // context is kept for all later calls.
        ServiceCallback.registerBaseResponseCallback(SERVICE_ID, mDeviceDataCallback);
    }

    public static TdWatchBtFaceManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TdWatchBtFaceManager(context);
            }
            return sInstance;
        }
    }

    public WatchFaceInfo getWatchFaceInfo() {
        return mWatchFaceInfo;
    }

    public WatchFacePhotoInfo getWatchFacePhotoInfo() {
        return mWatchFacePhotoInfo;
    }

    public void getDeviceInfoForUi(IBaseResponseCallback callback) {
        // Tag 1 is sent with an empty value.
        sendRequest(COMMAND_FACE_SIZE, HEXUtils.buildTlvHex(1, ""), callback);
    }

    public void operateDevice(WatchResourcesInfo watchResourcesInfo, int operation, IBaseResponseCallback callback) {
        String content = HEXUtils.buildTlvHex(1, HEXUtils.stringToHex(watchResourcesInfo.getWatchInfoId()))
                + HEXUtils.buildTlvHex(2, HEXUtils.stringToHex(watchResourcesInfo.getWatchInfoVersion()))
                + HEXUtils.buildTlvHex(3, HEXUtils.intToHex(operation));
        sendRequest(COMMAND_OPERATE, content, callback);
    }

    public void getWatchFacePhotoInfo(int requestType, IBaseResponseCallback callback) {
        sendRequest(COMMAND_PHOTO_INFO, HEXUtils.buildTlvHex(1, HEXUtils.intToHex(requestType)), callback);
    }

    public void savePhotoInfoToDevice(WatchFacePhotoInfo photoInfo, IBaseResponseCallback callback) {
        StringBuilder content = new StringBuilder()
                .append(HEXUtils.buildTlvHex(3, HEXUtils.intToHex(photoInfo.getPositionIndex())))
                .append(HEXUtils.buildTlvHex(4, HEXUtils.intToHex(photoInfo.getStyleIndex())));
        // Each background name becomes its own tag 6, in list order.
        for (String name : photoInfo.getBackgroundList()) {
            content.append(HEXUtils.buildTlvHex(6, HEXUtils.stringToHex(name)));
        }
        sendRequest(COMMAND_SAVE_PHOTO, content.toString(), callback);
    }

    private void sendRequest(int commandId, String contentHex, IBaseResponseCallback callback) {
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(mContext).getConnectDeviceInfoInner();
        // With no connected watch, the callback gets 9998 at once and nothing is left pending.
        if (deviceInfo == null) {
            TdLogUtil.e(TAG, "sendRequest deviceInfo == null, command " + commandId);
            callback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }
        // putIfAbsent claims the command and checks it in one step, so two threads cannot both
        // send the same command. The rejected callback is not stored.
        if (mPendingCallbacks.putIfAbsent(commandId, callback) != null) {
            TdLogUtil.w(TAG, "sendRequest busy, command " + commandId);
            callback.onResponse(9003, "BUSY_ERROR");
            return;
        }
        // The timeout starts before sending, so a reply that comes back quickly still finds it to
        // remove.
        mTimeoutHandler.sendEmptyMessageDelayed(commandId, TIME_OUT);
        byte[] content = HEXUtils.hexToBytes(contentHex);
        DeviceCommand command = new DeviceCommand();
        command.setServiceID(SERVICE_ID);
        command.setCommandID(commandId);
        command.setDataLen(content.length);
        command.setDataContent(content);
        TdLogUtil.i(TAG, "5.39." + commandId + " send:" + contentHex);
        TdDeviceMgr.getInstance(mContext).sendDeviceData(command);
    }

    /**
     * Later calls for the same command find no callback and do nothing, which covers a reply
     * arriving after its timeout or the reverse.
     */
    private void answer(int commandId, int code, Object data) {
        mTimeoutHandler.removeMessages(commandId);
        IBaseResponseCallback callback = mPendingCallbacks.remove(commandId);
        if (callback != null) {
            callback.onResponse(code, data);
        }
    }

    /**
     * Handles a 5.39.x reply of the watch.
     */
    public final void handleDeviceReply(byte[] data) {
        String hex = HEXUtils.byteToHex(data);
        // Four hex characters hold only the service and command bytes, so the frame has no TLV
        // body.
        if (hex == null || hex.length() <= 4) {
            TdLogUtil.w(TAG, "handleDeviceReply no tlv");
            return;
        }
        // The command byte picks the pending request, as in sendRequest.
        int commandId = data[1];
        List<TLV> tlvs = new TLVUtils().builderTlvList(hex.substring(4)).getTlvs();
        // 100000 marks no error. A tag 127 replaces it, and any other value answers the request
        // with that code and null data, the save command included.
        int errorCode = 100000;
        for (TLV tlv : tlvs) {
            if (CommonUtil.parseIntByRadix(tlv.getTag()) == 127) {
                errorCode = CommonUtil.parseIntByRadix(tlv.getValue());
            }
        }
        if (errorCode != 100000) {
            answer(commandId, errorCode, null);
            return;
        }
        switch (commandId) {
            case COMMAND_FACE_SIZE:
                WatchFaceInfo watchFaceInfo = new WatchFaceInfo();
                for (TLV tlv : tlvs) {
                    int tag = CommonUtil.parseIntByRadix(tlv.getTag());
                    if (tag == 1) {
                        watchFaceInfo.setWatchFaceWidth(CommonUtil.parseIntByRadix(tlv.getValue()));
                    } else if (tag == 2) {
                        watchFaceInfo.setWatchFaceHeight(CommonUtil.parseIntByRadix(tlv.getValue()));
                    }
                }
                mWatchFaceInfo = watchFaceInfo;
                answer(commandId, RESULT_OK, watchFaceInfo);
                break;
            case COMMAND_OPERATE:
                answer(commandId, RESULT_OK, null);
                break;
            case COMMAND_PHOTO_INFO:
                mWatchFacePhotoInfo = parsePhotoInfo(tlvs);
                answer(commandId, RESULT_OK, mWatchFacePhotoInfo);
                break;
            case COMMAND_SAVE_PHOTO:
                // The save reply is not answered here; sendMissingPhotos decides when it ends.
                sendMissingPhotos(parsePhotoInfo(tlvs).getBackgroundList());
                break;
            default:
                TdLogUtil.w(TAG, "handleDeviceReply unknown command " + commandId);
                break;
        }
    }

    private WatchFacePhotoInfo parsePhotoInfo(List<TLV> tlvs) {
        WatchFacePhotoInfo photoInfo = new WatchFacePhotoInfo();
        // Tag 6 may repeat, and every occurrence is added in reply order.
        ArrayList<String> names = new ArrayList<>(16);
        for (TLV tlv : tlvs) {
            int value = CommonUtil.parseIntByRadix(tlv.getValue());
            switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                case 1:
                    photoInfo.setMaxBackgroundImages(value);
                    break;
                case 2:
                    photoInfo.setBackgroundType(value);
                    break;
                case 3:
                    photoInfo.setPositionIndex(value);
                    break;
                case 4:
                    photoInfo.setStyleIndex(value);
                    break;
                case 5:
                    photoInfo.setSupportIntellectColor(value == 1);
                    break;
                case 6:
                    names.add(HEXUtils.hexToString(tlv.getValue()));
                    break;
                default:
                    break;
            }
        }
        photoInfo.setBackgroundList(names);
        return photoInfo;
    }

    /**
     * The save request stays pending while the backgrounds the watch lacks are sent; it is
     * answered with 101 and the number of failed files once every file has a result.
     */
    private void sendMissingPhotos(final List<String> names) {
        // When the watch lacks nothing, the save is answered at once with 101 and 0 failures.
        if (names.isEmpty()) {
            answer(COMMAND_SAVE_PHOTO, RESULT_OK, 0);
            return;
        }
        // The timeout is cancelled so a long transfer does not end the request with 9001; from
        // here on, only the transfer results end it.
        mTimeoutHandler.removeMessages(COMMAND_SAVE_PHOTO);
        // get, not remove: the callback hears 111 with the count to send and stays pending for the
        // final answer.
        IBaseResponseCallback callback = mPendingCallbacks.get(COMMAND_SAVE_PHOTO);
        if (callback != null) {
            callback.onResponse(RESULT_NEED_TRANSFER, names.size());
        }
        String photoDir = WatchFaceThemeAlbumManager.getInstance().mPhotoBackgroundDir;
        // With background type 2, the local file name has .png replaced by .bin, while the name
        // passed to the watch stays as listed.
        boolean isBin = mWatchFacePhotoInfo != null && mWatchFacePhotoInfo.getBackgroundType() == 2;
        IOTAResultAIDLCallback fileCallback = new IOTAResultAIDLCallback.Stub() {
            // One counter pair is shared by all transfers of this save, since a single callback
            // object is passed to each of them.
            private int mDoneCount = 0;

            private int mFailCount = 0;

            @Override
            public void onFileTransferState(String deviceIdentify, int percentage) {
            }

            @Override
            public void onUpgradeFailed(String deviceIdentify, int errorCode, String message) {
                onFileDone(false);
            }

            @Override
            public void onFileRespond(String deviceIdentify, int checkResult) {
                // A check result of 1 counts as success; any other value counts as a failure.
                onFileDone(checkResult == 1);
            }

            // Synchronized so that concurrent results cannot both miss the final count.
            private synchronized void onFileDone(boolean isSuccess) {
                mDoneCount++;
                if (!isSuccess) {
                    mFailCount++;
                }
                // Example: three names with one failure are answered with 101 and 1 after the
                // third result.
                if (mDoneCount == names.size()) {
                    answer(COMMAND_SAVE_PHOTO, RESULT_OK, mFailCount);
                }
            }
        };
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(mContext).getConnectDeviceInfoInner();
        // Without a connected watch, the transfers are still started with an empty identify.
        String deviceIdentify = deviceInfo == null ? "" : deviceInfo.getDeviceIdentify();
        for (String name : names) {
            String fileName = isBin ? name.replace(".png", ".bin") : name;
            TdCommonFileMgr.getInstance().startTransfer(deviceIdentify, photoDir + fileName, name,
                    FILE_TYPE_PHOTO, fileCallback);
        }
    }
}
