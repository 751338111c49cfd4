/*
 * Relays peer-to-peer text messages between phone apps and a connected device through the device
 * manager. Apps subscribe listeners, keyed by app name plus source package, and send through
 * sendP2PMsg. Each send gets a number, is encoded as tag-length-value hex by buildCmdAndSend and
 * goes out with service 0x34, command 0x1. Each send also records number→key and key→callback and
 * starts a 40-second timeout on a lazily created handler thread. Incoming frames arrive through
 * getResult: type-3 replies resolve the pending callback by number, while type-2 messages go to a
 * matching listener and are answered with reason 207 if delivered or 206 if not.
 */
package com.altania.tdservicesmgr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.altania.callback.TdP2PListener;
import com.altania.callback.TdP2PMsgCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdbtsdk.btcommon.CommandPackage;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 手机P2P通信。
 */

public class TdP2PMsgMgr extends TdBaseManager implements ParserInterface {

    private static final String TAG = "TdP2PMsgMgr";

    /**
     * Pending send callbacks, keyed by sender package + destination package + "#" + message
     * number; responseOutCallback removes an entry when a reply or timeout resolves it.
     */
    public HashMap mP2pCallbackList = new HashMap();

    /**
     * Subscribed listeners, keyed by app name joined to the source package with no separator; an
     * empty source package gives a key of the app name alone, which responseOutP2PMsg uses as a
     * catch-all.
     */
    public HashMap mP2pListenerList = new HashMap();

    /**
     * Maps each outgoing message number (boxed Integer) to its callback key; saving the same
     * number again replaces the earlier key.
     */
    public HashMap mMsgIndexKey = new HashMap();

    /**
     * Created together with mHandlerThread on first use in getHandler; it runs the send timeouts.
     */
    public MyHandler mHandler;

    public HandlerThread mHandlerThread;

    /* 消息最大值 */
    public static int MSG_NUMBER_MAX = 0xffff;

    /**
     * Last number given to an outgoing message; sendP2PMsg pre-increments it, so the first send
     * uses 1, and buildCmdAndSend sets it back to 0 when it reaches MSG_NUMBER_MAX.
     */
    public int mSendMsgNum = 0;

    public final static String DEST_FP =
        "com.huawei.harmonyos.foundation" + File.separator + "603AC6A57E2023E00C9C93BB539CA653DF3003EBA4E92EA1904BA4AAA5D938F0";

    /**
     * 手机P2P通信。
     *
     * @param context 上下文环境。
     */
    public TdP2PMsgMgr(Context context) {
        super(context);
    }

    public static final Object LOCK_OBJECT = new Object();

    public static TdP2PMsgMgr instance = null;

    /**
     * Lazily creates the single instance under LOCK_OBJECT with the application context; later
     * calls return the same object.
     */
    public static TdP2PMsgMgr getInstance() {
        synchronized (LOCK_OBJECT) {
            if (instance == null) {
                instance = new TdP2PMsgMgr(BaseApplication.getContext());
            }
        }
        return instance;
    }

    /**
     * 订阅消息P2P消息。
     *
     * @param appName appname.
     * @param params params.
     * @param callback callback.
     */
    public void subscribeP2PMsg(String appName, String params, TdP2PListener callback) {
        if (callback == null) {
            TdLogUtil.w(TAG,
                new Object[]{"subscribeP2PMsg listener is null "});
            return;
        }
        // The limit is checked before parsing; when it is full, the listener gets code 1004.
        if (checkListener()) {
            try {
                JSONObject object = new JSONObject(params);
                String api = appName.trim();
                String destPkg = object.getString("destPkg").trim();
                // The value is not used, but a missing deviceId key makes getString throw, and the
                // catch reports code 2.
                object.getString("deviceId");
                // An empty destPkg skips the format check and registers under the app name alone,
                // which responseOutP2PMsg falls back to for messages from any sender.
                if (!destPkg.isEmpty() && !isPkgName(destPkg)) {
                    callback.onResult(2,
                        "Dest pkg is invalid value");
                    return;
                }
                registerListener(api, destPkg, callback);
            } catch (Exception e) {
                // A null appName, bad JSON or a missing key all end here with code 2.
                TdLogUtil.e(TAG, new Object[]{"subscribeP2PMsg err: " + e.getMessage()});
                callback.onResult(2,
                    ErrorConstants.getBTErrMsgByCode(2));
            }

        } else {
            TdLogUtil.w(TAG, new Object[]{"subscribeP2PMsg over limit"});
            callback.onResult(1004,
                ErrorConstants.getBTErrMsgByCode(1004));
        }

    }

    public final synchronized boolean checkListener() {
        // This runs before the new entry is added, so up to 20 listeners can be held.
        return mP2pListenerList.size() < 20;
    }

    /**
     * 取消订阅P2P消息。
     *
     * @param appName appname.
     * @param params params.
     * @param callback callback.
     */
    public void unSubscribeP2PMsg(String appName, String params, TdP2PListener callback) {
        if (callback == null) {
            TdLogUtil.w(TAG, new Object[]{"subscribeP2PMsg listener is null "});
            return;
        }
        try {
            JSONObject object = new JSONObject(params);
            String api = appName.trim();
            String destPkg = object.getString("destPkg").trim();
            object.getString("deviceId").trim();
            // The key is rebuilt from appName and destPkg, so destPkg must equal the value given
            // when subscribing.
            unregisterListener(api, destPkg, callback);
        } catch (Exception e) {
            TdLogUtil.e(TAG, new Object[]{"unSubscribeP2PMsg err: " + e.getMessage()});
            callback.onResult(2,
                ErrorConstants.getBTErrMsgByCode(2));
        }
    }

    /**
     * 发送消息P2P消息。
     *
     * @param appName appname.
     * @param params params.
     * @param callback callback.
     */
    public void sendP2PMsg(String appName, String params, TdP2PMsgCallback callback) {
        TdLogUtil.i(TAG, params);
        if (callback == null) {
            TdLogUtil.w(TAG, new Object[]{"sendP2PMsg callback is null, ignore !!"});
            return;
        }
        try {
            JSONObject object = new JSONObject(params);
            String selfPkg = appName.trim();
            String destPkg = object.getString("destPkg").trim();
            String content = object.getString("content");
            // checkParams reports its own failure to the callback, so the false branch only logs.
            if (checkParams(selfPkg, destPkg, content, callback)) {
                // Callbacks are keyed by sender, destination and message number, so each send
                // keeps its own callback. The reply and the timeout are handled under the same
                // lock, so they can always resolve the message number to this callback.
                synchronized (this) {
                    // buildCmdAndSend runs first because it saves the number-to-key entry that
                    // startTimeOut reads, and on wrap it resets mSendMsgNum, so the next two lines
                    // see the number actually sent. Example: at 65534, ++ gives 65535, the frame
                    // goes out as 0 and the callback key ends in "#0".
                    buildCmdAndSend(2, ++mSendMsgNum, selfPkg, destPkg, content, 0);
                    registerCallback(selfPkg, destPkg + "#" + mSendMsgNum, callback);
                    startTimeOut(mSendMsgNum, selfPkg, destPkg);
                }
            } else {
                TdLogUtil.w(TAG, new Object[]{"sendP2P msg params error "});
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, new Object[]{"sendP2PMsg err: " + e.getMessage()});
            e.printStackTrace();
            callback.onResult(2,
                ErrorConstants.getBTErrMsgByCode(2));
        }
    }

    /**
     * Checks run in order: non-empty fields, destination format, then content size; the first
     * failure reports code 2 with its own message and returns false.
     */
    public final boolean checkParams(String from, String to, String content, TdP2PMsgCallback callback) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)
            || TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onResult(2, "The parameter cannot be empty");
            }
            return false;
        }
        if (!isPkgName(to)) {
            if (callback != null) {
                callback.onResult(2, "Dest pkg is invalid value");
            }
            return false;
        }

        // The limit counts encoded bytes, not characters: with the platform default UTF-8, 400
        // three-byte characters make 1200 bytes and are rejected.
        byte[] bytes = content.getBytes();
        if (bytes.length > 1024) {
            TdLogUtil.w(TAG, new Object[]{"msg too long " + content.length() + " - " + bytes.length});
            if (callback != null) {
                callback.onResult(2, "msg is too long, not more than 1 KB");
            }
            return false;
        }
        return true;
    }

    public final boolean isPkgName(String pkg) {
        // Needs at least two dot-separated parts, each starting with a letter or underscore: "a.b"
        // and "x_1.y" match, while "abc", "1a.b" and "a..b" do not.
        String format = "^[a-zA-Z_][a-zA-Z0-9_]*([.][a-zA-Z_][a-zA-Z0-9_]*)+$";
        Pattern pattern = Pattern.compile(format);
        // The value is trimmed before matching, so surrounding spaces do not fail the check; a
        // null pkg throws.
        Matcher matcher = pattern.matcher(pkg.trim());
        boolean matches = matcher.matches();
        TdLogUtil.d(TAG, new Object[]{"isPkgName " + pkg + matches});
        return matches;
    }

    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] data) {
        String dataHex = HEXUtils.byteToHex(data);
        TdLogUtil.i(TAG, "getResult " + dataHex);
        // Only the value 100000 goes on to decode the payload; any other value is passed to
        // handleReceiveErrCode, which just logs it.
        int bluetoothErrorCode = TLVUtils.getErrorCodeFromData(data);
        if (100000 != bluetoothErrorCode) {
            handleReceiveErrCode(bluetoothErrorCode);
        } else {
            handleReceiveData(deviceInfo, data);
        }
    }

    @Override
    public Integer getModuleId() {
        return 5203;
    }

    public final void sendResponseToMCU(String peerApi, String peerDigest, String localApi, String localDigest,
        int msgNum, int bizCode) {
        // A type-3 frame carries only the number of the message being answered and the reason code
        // in tag 8; the package arguments are not written into it.
        buildCmdAndSend(3, msgNum, peerApi, localApi, null, bizCode);
    }

    /**
     * A second subscribe with the same pair is refused with code 2 and the first listener stays;
     * success is reported as 0 with an empty message.
     */
    public final synchronized void registerListener(String packageName, String destPkg, TdP2PListener listener) {
        if (null == mP2pListenerList) {
            mP2pListenerList = new HashMap();
        }
        if (mP2pListenerList.containsKey(packageName + destPkg)) {
            TdLogUtil.w(TAG, new Object[]{"registerListener failed " + packageName + destPkg});
            listener.onResult(2,
                "Has already exist a same listener, please unSubscribe it first!");
            return;
        }
        mP2pListenerList.put(packageName + destPkg, listener);
        TdLogUtil.d(TAG, "registerListener " + packageName + destPkg);
        listener.onResult(0, "");
    }

    public final synchronized void unregisterListener(String packageName, String destPkg, TdP2PListener listener) {
        if (null != mP2pListenerList) {
            // Removal is by key alone, whichever listener object is passed; that object only
            // receives the result, 1003 when no entry existed and 0 otherwise.
            TdP2PListener tdP2PListener = (TdP2PListener) mP2pListenerList.remove(packageName + destPkg);
            TdLogUtil.d(TAG, "unregisterListener success");
            if (null == tdP2PListener) {
                listener.onResult(1003,
                    "not subscribe the msg, not need unsubscribe");
                return;
            }
        }
        listener.onResult(0, "");
    }

    /**
     * Here destPkg already carries the "#number" suffix, so the stored key equals the one
     * saveMsgIdAndKey recorded for that number.
     */
    public final synchronized void registerCallback(String packageName, String destPkg, TdP2PMsgCallback callback) {
        if (null == mP2pCallbackList) {
            mP2pCallbackList = new HashMap();
        }
        mP2pCallbackList.put(packageName + destPkg, callback);

        TdLogUtil.d(TAG, "registerCallback " + packageName + " to " + destPkg);
    }

    /**
     * Builds the frame as a hex string of tag-length-value fields, using the tags handleP2PMsg
     * reads back: 1 type, 2 number, 3 to 6 fixed strings, then 7 for a message body or 8 for a
     * reply reason. A type outside 1 to 3 returns without sending.
     */
    public final void buildCmdAndSend(int msgType, int msgNum, String packageName, String destPkg, String content,
        int reasonCode) {
        TdLogUtil.i(TAG, "buildCmd " + msgType + " index:" + msgNum);
        if (msgType < 1
            || msgType > 3) {
            return;
        }

        String msgTypeStr = HEXUtils.intToHex(2 / 2) + HEXUtils.intToHex(1);
        msgTypeStr += HEXUtils.intToHex(msgType);

        if (msgType == 2) {
            if (msgNum >= MSG_NUMBER_MAX) {
                msgNum = 0;
                // Resetting the counter as well keeps sendP2PMsg in step, because it reads
                // mSendMsgNum after this call.
                mSendMsgNum = 0;
            }

            // The number is mapped to the sender, destination and number key so a later reply or
            // timeout can find the caller's callback.
            saveMsgIdAndKey(msgNum, packageName + destPkg + "#" + msgNum);
        }
        // Tag 2 holds the number as an unsigned 16-bit value; after the wrap above, numbers sent
        // run from 0 to 65534.
        String msgNo = HEXUtils.intToHex(4 / 2) + HEXUtils.intToHex(2) + HEXUtils.int2Uint16Hex(msgNum);

        // Each fixed field is a tag, a length taken from the encoded byte count, then the string
        // as hex; tags 3 to 6 are built the same way.
        String tmp1 = "com.altania.wear.p2p";  // 普通APP硬编码
        String fp1 = HEXUtils.stringToHex(tmp1);
        int fpLen1 = HEXUtils.hexToBytes(fp1).length;
        String fp1Str = HEXUtils.getTotalLengthHex(fpLen1);
        String org1 = HEXUtils.intToHex(3) + fp1Str + fp1;

        String tmp2 = "com.huawei.harmonyos.foundation";    // app中作为固定值；
        String fp2 = HEXUtils.stringToHex(tmp2);
        int fpLen2 = HEXUtils.hexToBytes(fp2).length;
        String fp2Str = HEXUtils.getTotalLengthHex(fpLen2);
        String org2 = HEXUtils.intToHex(4) + fp2Str + fp2;

        String tmp3 = "com.altania.wear.p2p_G45nouUpF5HALOJ0JSfAkl4cR20aTXKj4vZR91EOrFs="; // 普通APP硬编码
        String fp3 = HEXUtils.stringToHex(tmp3);
        int fpLen3 = HEXUtils.hexToBytes(fp3).length;
        String fp3Str = HEXUtils.getTotalLengthHex(fpLen3);
        String org3 = HEXUtils.intToHex(5) + fp3Str + fp3;

        String tmp4 = "603AC6A57E2023E00C9C93BB539CA653DF3003EBA4E92EA1904BA4AAA5D938F0";
        String fp4 = HEXUtils.stringToHex(tmp4);
        int fpLen4 = HEXUtils.hexToBytes(fp4).length;
        String fp4Str = HEXUtils.getTotalLengthHex(fpLen4);
        String org4 = HEXUtils.intToHex(6) + fp4Str + fp4;

        String data00 = "";
        if (msgType == 2) {

            // Message body: inner tag 1 sender, 2 destination, 3 content, the numbering
            // onReceiveP2PMsg reads; the whole body is then wrapped as tag 7 with its byte length.
            String packageNameHex = HEXUtils.stringToHex(packageName);
            String pgName = HEXUtils.intToHex(1)
                + HEXUtils.getTotalLengthHex(HEXUtils.hexToBytes(packageNameHex).length) + packageNameHex;

            String destPkgHex = HEXUtils.stringToHex(destPkg);
            String dstPgName = HEXUtils.intToHex(2) + HEXUtils
                .getTotalLengthHex(HEXUtils.hexToBytes(destPkgHex).length) + destPkgHex;
            // A null content leaves out inner tag 3, so the body holds only the two names.
            if (content != null) {
                String contentHex = HEXUtils.stringToHex(content);
                data00 = HEXUtils.intToHex(3) + HEXUtils
                    .getTotalLengthHex(HEXUtils.hexToBytes(contentHex).length) + contentHex;
            }
            String msgData = pgName + dstPgName + data00;
            data00 = HEXUtils.intToHex(7) + HEXUtils
                .getTotalLengthHex(HEXUtils.hexToBytes(msgData).length) + msgData;
        } else if (msgType == 3) {
            // Reply reason: tag 8, length 4, then the code as an unsigned 32-bit value, such as
            // 207 or 206 from responseOutP2PMsg.
            String reasonDataHex =
                HEXUtils.intToHex(8) + HEXUtils.getTotalLengthHex(4) + HEXUtils.int2Uint32Hex(reasonCode);
            data00 = data00 + reasonDataHex;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(msgTypeStr).append(msgNo).append(org1).append(org2).append(org3).append(org4)
            .append(data00);

        DeviceCommand command = new DeviceCommand();
        // The byte length is half the hex string length, at two hex characters per byte.
        command.setDataLen(builder.length() / 2);
        command.setDataContent(HEXUtils.hexToBytes(builder.toString()));
        // Service 0x34 and command 0x1 are the same pair handleReceiveData accepts on incoming
        // frames.
        command.setServiceID(0x34);
        command.setCommandID(0x1);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);

        TdLogUtil.i(TAG, new Object[]{" 5.52.1 sendMsg : ", mSendMsgNum, command.toString()});
    }

    /**
     * Called from buildCmdAndSend for each type-2 send, before registerCallback and startTimeOut
     * use the number.
     */
    public final synchronized void saveMsgIdAndKey(int msgNum, String key) {
        if (mMsgIndexKey == null) {
            mMsgIndexKey = new HashMap();
        }
        mMsgIndexKey.put(msgNum, key);
    }

    /**
     * 移除消息序号对应的记录。
     *
     * @param msgIndex index.
     */
    public final synchronized void removeMsgId(int msgIndex) {
        if (mMsgIndexKey != null) {
            mMsgIndexKey.remove(msgIndex);
        }
    }

    /**
     * HashMap.get hands back the very String instance stored, which the timeout removal relies on;
     * the result is null when the number was never saved or was already removed.
     */
    public final synchronized String getKeyByMsgId(int msgIndex) {
        if (mMsgIndexKey != null) {
            return (String) mMsgIndexKey.get(msgIndex);
        }
        return null;
    }

    /**
     * Posts a message delayed by 40 seconds with the number in arg1; MyHandler handles it on the
     * handler thread by calling handleSendMsgTimeOut.
     */
    public final void startTimeOut(int msgNum, String packageName, String destPkg) {
        Message message = Message.obtain();
        message.what = 1001;
        message.arg1 = msgNum;
        // The key saved for this message number, so that cancelTimeOut (which matches the
        // object itself) removes this message's timeout only.
        message.obj = getKeyByMsgId(msgNum);
        this.getHandler().sendMessageDelayed(message, 40 * 1000);
    }

    public final void cancelTimeOut(String callbackKey) {
        // A null key would remove every pending timeout.
        if (callbackKey != null) {
            this.getHandler().removeMessages(1001, callbackKey);
        }
    }

    /**
     * Runs once 40 seconds pass without a resolving reply; the callback receives code 9001, and
     * responseOutCallback drops both of its map entries.
     */
    public final void handleSendMsgTimeOut(int msgNum, String callbackKey) {
        cancelTimeOut(callbackKey);
        responseOutCallback(msgNum, 9001, ErrorConstants.getBTErrMsgByCode(
            9001));
    }

    private void handleReceiveData(DeviceInfo deviceInfo, byte[] data) {
        String dataHex = HEXUtils.byteToHex(data);
        TdLogUtil.d(TAG, new Object[]{"onReceiveMsg dataHex: ", CommandPackage.getDataPre(dataHex)});
        // The first two bytes are the service and command ids, so four hex characters or fewer
        // means no TLV data follows.
        if (dataHex.length() <= 4) {
            TdLogUtil.e(TAG, new Object[]{"onReceiveMsg tlv error"});
            return;
        }
        // Skips the two id bytes (four hex characters) so only the TLV fields are parsed.
        String tlvData = dataHex.substring(4);
        int sid = HEXUtils.byteToInt(data[0]);
        int cid = HEXUtils.byteToInt(data[1]);
        TdLogUtil.i(TAG, new Object[]{"onReceiveMsg received sid = " + sid + ", cid = " + cid});

        // Only service 0x34 is handled; other services are ignored, and command ids other than 0x1
        // only log.
        if (0x34 == sid) {
            if (cid != 0x1) {
                TdLogUtil.i(TAG, "onReceiveMsg default");
            } else { // 普通消息处理
                handleP2PMsg(tlvData, data);
            }
        }

    }

    public final void handleP2PMsg(String tlvData, byte[] data) {
        try {
            TLVUtils util = new TLVUtils();
            // Fields may arrive in any order, and an absent field keeps its default; for example,
            // no tag 2 leaves msgNum at -1, which finds no key, so no callback is resolved.
            Iterator iterator = util.builderTlvListCommon(null, tlvData).getTlvs().iterator();
            int msgType = -1;
            int msgNum = -1;
            String pgName = "";
            String pgFPrint = "";
            String dstPgName = "";
            String dstPgFP = "";
            String payLoad = "";
            int reasonCode = -1;
            while (iterator.hasNext()) {
                TLV tlv = (TLV) iterator.next();
                switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                    case 1:
                        msgType = CommonUtil.parseIntByRadix(tlv.getValue());
                        break;
                    case 2:
                        msgNum = CommonUtil.parseIntByRadix(tlv.getValue());
                        break;
                    case 3:
                        pgName = HEXUtils.hexToString(tlv.getValue());
                        break;
                    case 4:
                        dstPgName = HEXUtils.hexToString(tlv.getValue());
                        break;
                    case 5:
                        pgFPrint = HEXUtils.hexToString(tlv.getValue());
                        break;
                    case 6:
                        dstPgFP = HEXUtils.hexToString(tlv.getValue());
                        break;
                    case 7:
                        payLoad = tlv.getValue();
                        break;
                    case 8:
                        reasonCode = CommonUtil.parseIntByRadix(tlv.getValue());
                        break;
                    default:
                        break;
                }
            }

            TdLogUtil.d(TAG, "handleP2PMsg type " + msgType + " resp " + reasonCode);
            TdLogUtil.d(TAG, "handleP2PMsg num " + msgNum + " payload " + CommandPackage.getDataPre(payLoad));
            // Type 3 answers one of our sends, and its timeout is cancelled first; reason 207
            // reports 0 to the caller, reason 206 reports 1, and any other reason is only logged.
            if (msgType == 3) {
                // 手机端发送
                cancelTimeOut(getKeyByMsgId(msgNum));
                if (reasonCode == 207) {
                    onMsgSendSuccess(msgNum);
                } else if (reasonCode == 206) {
                    onMsgSendFailed(msgNum);
                } else {
                    TdLogUtil.w(TAG, new Object[]{"handleP2PMsg default rep:" + reasonCode});
                }
            } else if (msgType == 2) { // 手机接收来自MCU的msg
                // Incoming messages are accepted only when tags 3 and 4 hold the two fixed names
                // swapped relative to what buildCmdAndSend writes, compared ignoring case.
                if ("com.huawei.harmonyos.foundation".equalsIgnoreCase(pgName)
                    && "com.altania.wear.p2p".equalsIgnoreCase(dstPgName)) {
                    onReceiveP2PMsg(pgName, pgFPrint, dstPgName, dstPgFP, msgNum, payLoad);
                } else {
                    TdLogUtil.w(TAG, new Object[]{"handleP2PMsg form " + pgName + " to " + dstPgName});
                }
            } else if (msgType == 1) {
                // 握手消息不做处理
            } else {
                TdLogUtil.w(TAG, new Object[]{"handleP2PMsg default msgType:" + msgType});
            }
        } catch (TLVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the tag-7 body into sender (1), destination (2) and text (3), mirroring
     * buildCmdAndSend; missing fields stay empty strings.
     */
    public final void onReceiveP2PMsg(String peerApi, String peerDigest, String localApi, String localDigest,
        int msgNum, String msgHexData) {
        TdLogUtil.info("01", 1, TAG, new Object[]{"onReceiveP2PMsg  p=" + msgHexData});
        try {
            TLVUtils util = new TLVUtils();
            Iterator iterator = util.builderTlvListCommon(null, msgHexData).getTlvs().iterator();
            String from = "";
            String to = "";
            String buzInfo = "";

            while (iterator.hasNext()) {
                TLV tlv = (TLV) iterator.next();
                switch (CommonUtil.parseIntByRadix(tlv.getTag())) {
                    case 1:
                        from = HEXUtils.hexToString(tlv.getValue());
                        break;
                    case 2:
                        to = HEXUtils.hexToString(tlv.getValue());
                        break;
                    case 3:
                        buzInfo = HEXUtils.hexToString(tlv.getValue());
                        break;
                    default:
                        break;
                }
            }

            // The sender becomes peerApi and the destination localApi, so the lookup key is
            // destination + sender, the same shape as a subscribe key of app name + destPkg.
            responseOutP2PMsg(from, "", to, "", msgNum, buzInfo);

        } catch (TLVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves one pending send in two steps: number → key via mMsgIndexKey, then key → callback
     * via mP2pCallbackList. If either lookup fails, only a log is written, so a reply that arrives
     * after the timeout already resolved it does nothing more.
     */
    public final synchronized void responseOutCallback(int msgNum, int reasonCode, String msg) {
        String callbackKey = getKeyByMsgId(msgNum);
        if (callbackKey != null) {
            TdP2PMsgCallback callback = (TdP2PMsgCallback) mP2pCallbackList.remove(callbackKey);
            if (callback != null) {
                callback.onResult(reasonCode, msg);
                // The message number is dropped only after its callback ran. The callback entry
                // is removed from mP2pCallbackList as well.
                removeMsgId(msgNum);
            } else {
                TdLogUtil.w(TAG, new Object[]{"not found callback " + msgNum, reasonCode});
            }
        } else {
            TdLogUtil.w(TAG, new Object[]{"not found callback key " + msgNum, reasonCode});
        }
    }

    /**
     * An exact listener (receiving app + sender) is tried first, then one subscribed with an empty
     * destPkg for the receiving app. Example: sender "a.b" to app "c.d" tries key "c.da.b", then
     * "c.d".
     */
    public final synchronized void responseOutP2PMsg(String peerApi, String peerDigest, String localApi, String localDigest,
        int msgNum, String buzInfo) {
        TdLogUtil.d(TAG, "responseOutP2PMsg " + localApi + peerApi);
        TdP2PListener callback = null;
        if (mP2pListenerList.containsKey(localApi + peerApi)) {
            callback = (TdP2PListener) mP2pListenerList.get(localApi + peerApi);
        } else if (mP2pListenerList.containsKey(localApi)) {
            callback = (TdP2PListener) mP2pListenerList.get(localApi);
            TdLogUtil.i(TAG, "responseOutP2PMsg any " + localApi);
        } else {
            TdLogUtil.w(TAG, new Object[]{"not found key " + localApi});
        }

        if (callback != null) {
            // The listener receives {"type":1,"from":sender,"data":text} with code 0, and the
            // device is told 207; with no listener, it is told 206 instead.
            JsonObject object = new JsonObject();
            object.addProperty("type", 1);
            object.addProperty("from", peerApi);
            object.addProperty("data", buzInfo);
            callback.onReceive(0, object.toString());
            sendResponseToMCU(peerApi, peerDigest, localApi, localDigest, msgNum, 207);
        } else {
            TdLogUtil.w(TAG, new Object[]{"not found listener " + localApi});
            sendResponseToMCU(peerApi, peerDigest, localApi, localDigest, msgNum, 206);
        }
    }

    public final void onMsgSendFailed(int msgNum) {
        TdLogUtil.w(TAG, new Object[]{"onMsgSendFailed " + msgNum});
        // Reason 206 from the device becomes result code 1 for the sender.
        responseOutCallback(msgNum, 0x01, "send msg failed ");
    }

    public final void onMsgSendSuccess(int msgNum) {
        TdLogUtil.d(TAG, "onMsgSendSuccess ");
        // Reason 207 from the device becomes result code 0 with an empty message.
        responseOutCallback(msgNum, 0x00, "");
    }

    public final void handleReceiveErrCode(int errorCode) {
        TdLogUtil.e(TAG, new Object[]{"handleReceiveErrCode not impl" + errorCode});
    }

    /**
     * Runs on mHandlerThread's looper, so timeouts are handled off the caller's thread; only what
     * 1001 is acted on.
     */
    public class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1001:
                    TdLogUtil.d(TAG, "handleMessage : " + message.what);
                    // arg1 is the message number and obj the key that startTimeOut set.
                    handleSendMsgTimeOut(message.arg1, (String) message.obj);
                    break;
                default:
                    TdLogUtil.w(TAG, new Object[]{"no support message : " + message.what});
            }
        }
    }

    /**
     * Synchronized so the thread and handler are created once; the thread is started before its
     * looper is read, since getLooper waits on a started thread.
     */
    public final synchronized MyHandler getHandler() {
        if (mHandler == null) {
            mHandlerThread = new HandlerThread("TdP2PMsgMgr");
            mHandlerThread.start();
            mHandler = new MyHandler(mHandlerThread.getLooper());
        }
        return mHandler;
    }
}
