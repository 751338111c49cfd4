/*
 * Keeps a process-wide registry from TdCallbackKey to lists of IBaseCommonCallback listeners, adds
 * a response timeout per key, and turns received BLE frames into TLV models. Callers register a
 * listener through one of the cache methods, which stores it under one of three policies and posts
 * a delayed message on a lazily created HandlerThread handler. A response routed through
 * onResponseBaseCommonCallback notifies the listeners, optionally removes them, and cancels that
 * pending message. If no response arrives first, the handler fires and reports code 9001 to every
 * listener of the key and drops them. Frame parsing and device disconnects report failures the
 * same way, and methods that change sOutCallbackMap directly are static synchronized, sharing the
 * class lock.
 */
package com.altania.wear.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.TdCallbackKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回调聚合消息工具类(包内回调 提供)
 */
public abstract class TdCallbackUtil {
    /**
     * Also used as the name of the HandlerThread started in getHandler.
     */
    private static final String TAG = "TdCallbackUtil";

    /**
     * 定义超时回复的handle。
     */
    public static TdTimeOutHandler sHandler;

    /**
     * 到外部的callBack的容器<br>
     * 回调统一时，key统一为TdCallbackKey对象，value为callback回调<br>
     * 由于外部可能会对一个类型、命令、索引的按键绑定监听，因此value改为callback对象List
     */
    public static final Map<TdCallbackKey, List<IBaseCommonCallback>> sOutCallbackMap = new HashMap<>(16);

    /**
     * 记录每个key因回调已存在导致设备忙的次数，达到三次时打印日志并重新启动超时
     */
    public static final Map<TdCallbackKey, Integer> sKeyBusyTimesMap = new HashMap<>(16);

    /**
     * 发送带错误码的消息回调对象
     *
     * @param errCode  错误码 {@link ErrorConstants}
     * @param callback 消息回调对象，单独IBaseCommonCallback回调
     * @return true 发送回调成功
     */
    public static boolean onResponseBaseCommonCallback(int errCode, IBaseCommonCallback callback) {
        // Maps the internal error code to an external code and message pair, and that pair is
        // passed on instead of errCode itself.
        Pair<Integer, String> codeMsg = ErrorConstants.getCodeAndMsgByErrCode(errCode);
        return onResponseBaseCommonCallback(codeMsg.first, codeMsg.second, callback);
    }

    /**
     * 发送消息回调对象
     *
     * @param errCode  错误码
     * @param bleError 错误信息
     * @param callback 消息回调对象，单独IBaseCommonCallback回调
     * @return true 发送回调成功
     */
    public static boolean onResponseBaseCommonCallback(int errCode, String bleError,
                                                       IBaseCommonCallback callback) {
        // Returns false instead of throwing when no listener is given, so the key-based overloads
        // count only callbacks that were actually invoked.
        if (callback != null) {
            TdLogUtil.i(TAG, "onResponseBaseCommonCallback " + errCode);
            TdLogUtil.d(TAG, "onResponseBaseCommonCallback " + bleError);
            callback.onResponse(errCode, bleError);
            return true;
        } else {
            TdLogUtil.w(TAG, "onResponseBaseCommonCallback is null", errCode);
            return false;
        }
    }

    /**
     * 发送带错误码的消息回掉 通知wear_manager
     *
     * @param errCode  错误码 见{@link ErrorConstants}
     * @param callback 回调的key
     * @return 0 回调成功 其他 回调失败且回调失败信息 返回码 定义返回到外面的错误码
     */
    public static int onResponseBaseCommonCallback(int errCode, TdCallbackKey callback) {
        // 根据错误码拼接响应信息
        return onResponseBaseCommonCallback(errCode, null, callback, true,
            true);
    }

    /**
     * 发包接口广播将错误返回携带data
     *
     * @param errCode  错误码 见{@link ErrorConstants}
     * @param data     广播错误信息
     * @param callback 回调的key
     * @return 0 回调成功 其他 回调失败且回调失败信息 返回码 定义返回到外面的错误码
     */
    public static int onResponseBaseCommonCallback(int errCode, Object data, TdCallbackKey callback) {
        return onResponseBaseCommonCallback(errCode, data, callback, true, false);
    }

    /**
     * onResponseBaseCommonCallback
     *
     * @param resCode  resCode
     * @param callback callback
     * @param isRemove isRemove
     * @param isFull   isFull
     */
    public static void onResponseBaseCommonCallback(int resCode, TdCallbackKey callback, boolean isRemove,
            boolean isFull) {
        // Passes the default text for resCode as data, so the message is never null on this path;
        // the int result is discarded.
        onResponseBaseCommonCallback(resCode, ErrorConstants.getBTErrMsgByCode(resCode),
                callback, isRemove, isFull);
    }

    /**
     * 回调底层的执行情况
     *
     * @param errCode  错误着
     * @param bleError 错误信息
     * @param callback 底层回调的key
     * @param isRemove 是否从map中删除该回调
     * @return 0 回调成功 其他 回调失败且回调失败信息 返回码 定义返回到外面的错误码
     */
    public static int onResponseBaseCommonCallback(int errCode, String bleError, TdCallbackKey callback,
                                                   boolean isRemove) {
        // Same as the five-argument form with isFull false: every listener of the key is notified
        // and, if isRemove is set, the whole key is dropped.
        return onResponseBaseCommonCallback(errCode, bleError, callback, isRemove, false);
    }

    /**
     * 回调底层的执行情况
     *
     * @param errCode    errCode
     * @param data       data
     * @param tdCallback tdCallback
     * @param isRemove   isRemove
     * @param isFull     isFull
     * @return 0 回调成功 其他 回调失败且回调失败信息 返回码 定义返回到外面的错误码
     */
    public static synchronized int onResponseBaseCommonCallback(int errCode, Object data,
            TdCallbackKey tdCallback, boolean isRemove, boolean isFull) {
        // Results: 9000 for a missing key, 0 when at least one listener was invoked, 1 when none
        // was.
        if (tdCallback == null) {
            TdLogUtil.e(TAG, "callbackList or key  is null in " + TdTimeOutHandler.PROCESS_CALLBACK_DATA + ".");
            return 9000;
        }

        // 如果错误信息为空，则取通用的错误信息
        String bleError;
        // A null data, or one whose toString is empty, falls back to the default text for errCode,
        // so data "" with code 9001 gives the same message as data null.
        if (data == null) {
            bleError = ErrorConstants.getBTErrMsgByCode(errCode);
        } else {
            bleError = data.toString();
            if (bleError.isEmpty()) {
                bleError = ErrorConstants.getBTErrMsgByCode(errCode);
            }
        }

        // Set only when a listener was actually invoked; it decides both the return code and
        // whether the pending timeout for this key is cancelled.
        boolean isFoundKey = false;
        // 根据key 获取全部的回调对象，进行回调，是否删除
        List<IBaseCommonCallback> calls = sOutCallbackMap.get(tdCallback);
        // With isFull true only the first listener is notified and only it is removed; with isFull
        // false all are notified and the key leaves the map. Example: three listeners, isFull
        // true, isRemove true leaves two in the list.
        if (calls != null && calls.size() > 0) {
            for (IBaseCommonCallback call : calls) {
                if (onResponseBaseCommonCallback(errCode, bleError, call)) {
                    TdLogUtil.w(TAG, "response ", tdCallback, errCode);
                    isFoundKey = true;
                }
                if (isFull) {
                    break;
                }
            }
            // Removal happens after the loop, so the list is not changed while it is being
            // iterated.
            if (isRemove) {
                removeBaseCommonCallback(tdCallback, isFull);
            }
        }

        // 判断是否进行了回调，并打印log
        if (isFoundKey) {
            // 回调成功后，取消超时和重发操作
            cancelTimeOut(tdCallback);
            return 0;
        } else {
            TdLogUtil.w(TAG, "not found callback ", tdCallback, errCode,
                "in " + TdTimeOutHandler.PROCESS_CALLBACK_DATA);
            // The timeout is left running here, so it can still fire later for this key.
            return 1;
        }
    }

    /**
     * 通过key移除回调内容
     *
     * @param key      key
     * @param isSingle true 代表移除list中的第一个；false 代表移除map中上访该key的所有内容
     * @return 0 移除成功或key为空；9000 未找到对应的回调内容
     */
    public static synchronized int removeBaseCommonCallback(TdCallbackKey key, boolean isSingle) {
        TdLogUtil.d(TAG, "removeBaseCommonCallback", key);
        if (key == null) {
            TdLogUtil.e(TAG, "removeBaseCommonCallback is null");
            return 0;
        }
        // isSingle removes index 0 only and leaves the list, possibly empty, in the map; an empty
        // list does not block a later CACHE_SINGLE registration because that check uses size.
        if (isSingle) {
            List<IBaseCommonCallback> calls = sOutCallbackMap.get(key);
            if (calls != null && calls.size() > 0) {
                calls.remove(0);
                return 0;
            } else {
                return 9000;
            }
        } else {
            // Returns 9000 when nothing is stored under the key, in both modes.
            if (sOutCallbackMap.remove(key) != null) {
                return 0;
            } else {
                return 9000;
            }
        }
    }

    /**
     * 获取回调的唯一标识
     *
     * @param deviceId 设备的mac地址
     * @param type     命令的type
     * @param subType  命令的subType
     * @return 回调的唯一标识
     */
    public static TdCallbackKey getCallbackKey(String deviceId, int type, int subType) {
        // Builds a new key on each call; map lookups rely on its equals and hashCode, and timeout
        // cancellation on its hashCode, not on its identity.
        TdCallbackKey key = new TdCallbackKey(deviceId, type, subType);
        return key;
    }

    /**
     * 获取带索引的回调唯一标识
     *
     * @param deviceId 设备的mac地址
     * @param type     命令的type
     * @param subType  命令的subType
     * @param index    索引
     * @return 回调的唯一标识
     */
    public static TdCallbackKey getCallbackKey(String deviceId, int type, int subType, String index) {
        TdCallbackKey key = new TdCallbackKey(deviceId, type, subType);
        key.setIndex(index);
        TdLogUtil.d(TAG, "key", key);
        return key;
    }

    /**
     * 缓存到容器（单一key，一对一，已存在时不再缓存并回调忙）
     *
     * @param tdCallback 回调的key
     * @param callback   callback对象，可以为singleCallback和commandCallback两类
     * @return 0 否则返回错误码
     */
    public static int cacheSingleCallbackToMap(TdCallbackKey tdCallback, IBaseCommonCallback callback) {
        // CACHE_SINGLE: while a listener is stored, a second registration is rejected and the new
        // listener gets 9003.
        return cacheCallbackToMap(tdCallback, callback, TdTimeOutHandler.CACHE_SINGLE);
    }

    /**
     * 缓存到容器（单一key，一对一，新的会覆盖旧的）
     *
     * @param tdCallback 回调的key
     * @param callback   callback对象，可以为singleCallback和commandCallback两类
     * @return 0 否则返回错误码
     */
    public static int cacheRelpaceCallbackToMap(TdCallbackKey tdCallback, IBaseCommonCallback callback) {
        // CACHE_REPLACE: earlier listeners under the key are dropped without being notified.
        return cacheCallbackToMap(tdCallback, callback, TdTimeOutHandler.CACHE_REPLACE);
    }

    /**
     * 缓存到容器（相同key，一对多，击键事件、设备信息状态等可重复监听的数据）
     *
     * @param tdCallback 回调的key
     * @param callback   callback对象，可以为singleCallback和commandCallback两类
     * @return 0 否则返回错误码
     */
    public static int cacheMultCallbackToMap(TdCallbackKey tdCallback, IBaseCommonCallback callback) {
        // CACHE_MULT: listeners accumulate, and each one receives every response unless a caller
        // passes isFull true.
        return cacheCallbackToMap(tdCallback, callback, TdTimeOutHandler.CACHE_MULT);
    }

    /**
     * 设置命令的回调函数并存到Map
     *
     * @param callbackIndex callbackindex
     * @param callback      callback
     * @param cacheType     缓存的方式
     *                      TdCallBackUtil.TdTimeOutHandler.CACHE_REPLACE 替换
     *                      TdCallBackUtil.TdTimeOutHandler.CACHE_SINGLE 单例，已存在时不缓存
     *                      TdCallBackUtil.TdTimeOutHandler.CACHE_MULT 追加
     * @return 0 添加到容器中成功；其他 没有添加成功
     */
    public static synchronized int cacheCallbackToMap(TdCallbackKey callbackIndex, IBaseCommonCallback callback,
            int cacheType) {
        // A null listener is rejected with 1 before the map is read, so no timeout is started for
        // it.
        if (callback != null) {
            List<IBaseCommonCallback> callbackList = sOutCallbackMap.get(callbackIndex);
            if (cacheType == TdTimeOutHandler.CACHE_SINGLE) {
                // 单例，则保证回调容器必然有一个key
                if (callbackList == null) {
                    // The new list is stored in the map only after the add below succeeds.
                    callbackList = new ArrayList<>(1);
                }
                // 单例存在时不再放入回调容器中，不存储，然后返回前端信息。
                if (callbackList.size() > 0) {
                    // The new listener is answered with 9003 at once; the stored listener and its
                    // timeout stay as they were unless checkBusyTimes restarts that timeout.
                    onResponseBaseCommonCallback(9003, callback);
                    checkBusyTimes(callbackIndex, callback);
                    return 9003;
                }
            } else if (cacheType == TdTimeOutHandler.CACHE_REPLACE) {
                // 替换，则保证回调容器必然有一个key，如果有，直接清空，然后放入
                if (callbackList == null) {
                    callbackList = new ArrayList<>(1);
                }
                // Clearing the existing list in place drops previous listeners silently; the key's
                // timeout is restarted below.
                callbackList.clear();
            } else {
                // 追加， 若不保证回调容器必然有一个key,则新建一个追加，存在相同key
                if (callbackList == null) {
                    callbackList = new ArrayList<>(16);
                }
            }
            // 未有可忽略的情况，则整个list缓存到sOutCallbackMap
            if (callbackList.add(callback)) {
                // Putting the same list back changes nothing for existing keys and stores newly
                // created lists.
                sOutCallbackMap.put(callbackIndex, callbackList);
                // Every successful registration restarts the 20-second timeout for the whole key,
                // so in CACHE_MULT a new listener also extends the wait of earlier ones.
                startTimeOut(callbackIndex);
                return 0;
            } else {
                TdLogUtil.w(TAG, "put to callback list failed", callbackIndex);
                onResponseBaseCommonCallback(1004, callback);
                return 1;
            }
        } else {
            TdLogUtil.w(TAG, "put to callback null", callbackIndex);
            return 1;
        }
    }

    /**
     * 检查同一回调发送命令的次数，超过限制进程阻塞一定时间后，再接收命令进行处理
     *
     * @param key      key
     * @param callback callback
     */
    public static void checkBusyTimes(TdCallbackKey key, IBaseCommonCallback callback) {
        // 获取发送命令的次数
        int iBusyTimes = 0;
        // Counts rejections per key; the count is reset only when it reaches the limit, not by any
        // response handling in this class.
        Integer busyTimes = sKeyBusyTimesMap.get(key);
        if (busyTimes != null) {
            iBusyTimes = busyTimes;
        }

        // 累加发送命令的次数并重新放到Map中
        ++iBusyTimes;
        sKeyBusyTimesMap.put(key, iBusyTimes);

        // 如果发送命令的次数达到了3次，则打印日志并重新启动超时
        if (iBusyTimes >= TdTimeOutHandler.SHAKE_BUSY_TIME) {
            TdLogUtil.w(TAG, "response busy times over limit", key);
            startTimeOut(key, TdTimeOutHandler.TIMEOUT_BLOCKING_MILLIS);
            sKeyBusyTimesMap.put(key, 0);
        }
    }

    /**
     * 启动超时的handler
     *
     * @param callbackIndex callbackIndex
     */
    public static void startTimeOut(TdCallbackKey callbackIndex) {
        startTimeOut(callbackIndex, TdTimeOutHandler.TIMEOUT_SINGLE_CALLBACK);
    }

    /**
     * 启动超时的handler
     *
     * @param callbackIndex callbackIndex
     * @param time          time
     */
    public static void startTimeOut(TdCallbackKey callbackIndex, long time) {
        // 先取消上一次已经发出的超时处理程序
        cancelTimeOut(callbackIndex);

        // 启动超时等待处理程序
        Message msg = Message.obtain();
        // what is the key's hashCode, which is what cancelTimeOut matches on; obj carries the key
        // itself for handleTimeOutMsg.
        msg.what = callbackIndex.hashCode();
        msg.obj = callbackIndex;
        // The message is handled on the handler's own thread, so timeout callbacks reach listeners
        // there, not on the caller's thread.
        getHandler().sendMessageDelayed(msg, time);
        TdLogUtil.d(TAG, "startTimeOut ", callbackIndex, time);
    }

    /**
     * 取消超时的handler
     *
     * @param callbackIndex callbackIndex
     */
    public static void cancelTimeOut(TdCallbackKey callbackIndex) {
        TdLogUtil.i(TAG, "cancelTimeOut ", callbackIndex);
        // A null key is ignored, so cancelling never throws for it.
        if (callbackIndex != null) {
            cancelTimeOut(callbackIndex.hashCode());
        }
    }

    /**
     * 取消超时的handler
     *
     * @param what what
     */
    public static void cancelTimeOut(int what) {
        getHandler().removeMessages(what);
    }

    /**
     * 获取超时处理的handler，首次调用时创建
     *
     * @return TimeOutHandler
     */
    public static TdTimeOutHandler getHandler() {
        // Created on first use; nothing in this class quits the started HandlerThread.
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            sHandler = new TdTimeOutHandler(thread.getLooper());
        }
        return sHandler;
    }

    /**
     * 接收广播数据后，返回处理过的数据，发送广播前置注册->tag监听->onReceive->preHandleData
     *
     * @param callbackIndex   答复和接收的消息必须该值要一致
     * @param receiveDataStr  广播的数据
     * @param isRemove        出错回调后是否从map中删除该回调
     * @return 除去type和length及type后的数据集合
     */
    public static List preHandleData(TdCallbackKey callbackIndex,
                                     byte[] receiveDataStr,
                                     boolean isRemove) {
        TdLogUtil.i(TAG, TdTimeOutHandler.PRE_HANDLE_DATA);
        // 将BLE数据，转换为前端数据模型
        TLVFather tlvFather = preHandleDataTlvFather(callbackIndex, receiveDataStr,
                isRemove);
        // On the early exits of preHandleDataTlvFather this is whatever a newly constructed
        // TLVFather holds.
        return tlvFather.getTlvs();
    }


    /**
     * 接收广播数据后，返回TLVFather
     *
     * @param callbackIndex   答复和接收的消息必须该值要一致
     * @param receiveDataStr  广播的数据
     * @param isRemove        出错回调后是否从map中删除该回调
     * @return TLVFather
     */
    public static TLVFather preHandleDataTlvFather(TdCallbackKey callbackIndex,
                                                   byte[] receiveDataStr,
                                                   boolean isRemove) {
        TdLogUtil.i(TAG, TdTimeOutHandler.PRE_HANDLE_DATA_TLVFATHER);
        TLVFather tlvFather = new TLVFather();
        // A null key, or a frame shorter than four bytes, yields an empty model without notifying
        // anyone.
        if ((callbackIndex == null)) {
            TdLogUtil.e(TAG, TdTimeOutHandler.PRE_HANDLE_DATA_TLVFATHER + " callbackIndex or "
                + "commandCallback is null.");
            return tlvFather;
        }
        if (receiveDataStr == null || receiveDataStr.length < TdTimeOutHandler.COMMON_RESPONSIVE_DATA_LENGTH) {
            TdLogUtil.e(TAG, "received data is empty or receive data invalid.");
            return tlvFather;
        }

        // 首先判断广播是否为回传的超时数据
        if (TLVUtils.isTimeOut(receiveDataStr)) {
            TdLogUtil.e(TAG, TdTimeOutHandler.RECEIVE_DATA_TIMEOUT);
            onResponseBaseCommonCallback(9001,
                    callbackIndex, isRemove, false);
            return tlvFather;
        }
        String hexData = HEXUtils.byteToHex(receiveDataStr);
        TdLogUtil.d(TAG,  "received data: ", hexData);
        // 跳过数据前缀后，建立TLV模型
        String tlvHexData = hexData.substring(TdTimeOutHandler.HIDOWN_TWO_LENGTH);
        try {
            // If building throws, tlvFather keeps the empty instance created above and listeners
            // get 9002.
            tlvFather = new TLVUtils().builderTlvList(tlvHexData);
        } catch (Exception e) {
            TdLogUtil.e(TAG, "build tlv failed.");
            onResponseBaseCommonCallback(9002, callbackIndex, isRemove, false);
        }
        return tlvFather;
    }

    /**
     * handler用来接收超时的msg
     */
    public static class TdTimeOutHandler extends Handler {
        /**
         * PROCESS_CALLBACK_DATA
         */
        private static final String PROCESS_CALLBACK_DATA = "processCallbackData";

        /**
         * PRE_HANDLE_DATA
         */
        private static final String PRE_HANDLE_DATA = "preHandleData";

        /**
         * PRE_HANDLE_DATA_TLVFATHER
         */
        private static final String PRE_HANDLE_DATA_TLVFATHER = "preHandleDataTlvFather";

        /**
         * RECEIVE_DATA_TIMEOUT
         */
        private static final String RECEIVE_DATA_TIMEOUT = "receive data timeout.";

        /**
         * 20s未收到回复，回传超时结果
         */
        private static final long TIMEOUT_SINGLE_CALLBACK = 20 * 1000;

        /**
         * 对外回调的数据,一对一时，已存在则不再缓存
         */
        private static final int CACHE_SINGLE = 1;

        /**
         * 对外回调的数据，一对一时，先取消上个value，再取代
         */
        private static final int CACHE_REPLACE = 2;

        /**
         * * 对外回调的数据,一对多,没有限制
         */
        private static final int CACHE_MULT = 4;

        /**
         * 解析数据时跳过的前缀十六进制字符数
         */
        private static final int HIDOWN_TWO_LENGTH = 4;

        /**
         * 长度
         */
        private static final int COMMON_RESPONSIVE_DATA_LENGTH = 4;

        /**
         * 设备忙的次数达到3次时，重新启动超时的时间（ms）
         */
        private static final long TIMEOUT_BLOCKING_MILLIS = 10000;

        /**
         * 阻塞时认定是否达到阻塞的次数
         */
        private static final int SHAKE_BUSY_TIME = 3;

        /**
         * 构造函数
         *
         * @param looper looper
         */
        public TdTimeOutHandler(Looper looper) {
            super(looper);
        }

        /**
         * 消息处理
         *
         * @param msg msg
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is treated as a timeout, since the switch has only a default branch.
            switch (msg.what) {
                /**
                 * 蓝牙发消息收到超时消息
                 */
                default:
                    handleTimeOutMsg(msg);
                    break;
            }
        }

        /**
         * 处理超时消息
         *
         * @param msg msg
         */
        public final void handleTimeOutMsg(Message msg) {
            TdLogUtil.i(TAG, "handleTimeOutMsg ", msg.obj);
            // Messages whose obj is not a key are ignored.
            if (msg.obj instanceof TdCallbackKey) {
                // 取消同一key的其他超时消息
                cancelTimeOut(msg.what);
                // 以超时错误码回调并移除该key的回调
                onResponseBaseCommonCallback(9001,
                        ErrorConstants.getBTErrMsgByCode(9001),
                        (TdCallbackKey) msg.obj, true);
            }
        }
    }

    /**
     * 设备连接状态变化，断开时清理该设备的所有回调
     *
     * @param info device
     */
    public static void onDeviceConnectionStateChanged(DeviceInfo info) {
        TdLogUtil.i(TAG, "onDeviceConnectionStateChanged", info);
        // Only connection state 3 triggers cleanup; other states leave pending callbacks in place.
        if (info != null && info.getDeviceConnectState() == 3) {
            clearAllCallbackById(info.getDeviceIdentify());
        }
    }

    /**
     * 由于蓝牙连接断开导致所有的该连接上的回调都为失败
     *
     * @param mac mac
     */
    public static synchronized void clearAllCallbackById(String mac) {
        TdLogUtil.w(TAG, "clearAllCallbackById", mac);

        // Keys are collected first because each failure response removes entries from
        // sOutCallbackMap, and changing the map during keySet iteration would break the loop.
        List<TdCallbackKey> removeKeys = new ArrayList<TdCallbackKey>(sOutCallbackMap.size());
        for (TdCallbackKey index : sOutCallbackMap.keySet()) {
            if (index != null && index.getDeviceId().equalsIgnoreCase(mac)) {
                removeKeys.add(index);
            }
        }
        for (TdCallbackKey index : removeKeys) {
            // Each matching key, compared ignoring case, gets 9998 through all of its listeners
            // and is removed.
            onResponseBaseCommonCallback(9998, index, true, false);
        }
    }
}
