/*
 * Base for feature managers that ties each instance to a module id and gives it a main-thread
 * timeout mechanism. The constructor files the instance in a static map that getManagersByModuleId
 * reads. startCallbackTimeOut posts a delayed message, and unless cancelCallbackTimeOut removes it
 * first, the message reaches handleBaseHandlerMsg.
 */
package com.altania.tdbasemgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能描述: 各业务管理类的基类
 * 提供上下文, 回调超时(到时在主线程调用handleBaseHandlerMsg), 并按模块id登记实例, 供设备数据分发使用
 **/
public abstract class TdBaseManager {
    private static final String TAG = "TdBaseManager";

    // 模块id -> 该模块的管理类实例
    private static final Map<Integer, List<TdBaseManager>> MANAGERS = new ConcurrentHashMap<>();

    protected Context mContext;

    protected String mDevId;

    private final Handler mBaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleBaseHandlerMsg(msg);
        }
    };

    public TdBaseManager(Context context) {
        mContext = context;
        // getModuleId runs from the base constructor, before subclass fields are initialized, so
        // it must not rely on them; a null id leaves the instance unregistered.
        Integer moduleId = getModuleId();
        if (moduleId != null) {
            // computeIfAbsent creates the list at most once per id even when constructors run
            // concurrently, and the copy-on-write list lets adds and reads overlap.
            MANAGERS.computeIfAbsent(moduleId, key -> new CopyOnWriteArrayList<>()).add(this);
        }
    }

    /**
     * 功能描述:模块id, 即该管理类处理的设备服务id
     *
     * @return 模块id
     */
    public abstract Integer getModuleId();

    /**
     * 功能描述:按模块id取已创建的管理类
     *
     * @param moduleId 模块id
     * @return 管理类列表, 没有时为空列表
     */
    public static List<TdBaseManager> getManagersByModuleId(int moduleId) {
        List<TdBaseManager> managers = MANAGERS.get(moduleId);
        // Returns a snapshot copy, so callers may iterate or modify it without affecting the
        // registration.
        return managers == null ? new ArrayList<>() : new ArrayList<>(managers);
    }

    /**
     * 功能描述:按错误码回调结果(错误码转为本地错误码及错误信息)
     *
     * @param errCode 错误码
     * @param callback 回调
     */
    public void onResponseBaseCommonCallback(int errCode, IBaseCommonCallback callback) {
        if (callback == null) {
            TdLogUtil.w(TAG, "onResponseBaseCommonCallback callback is null ", errCode);
            return;
        }
        Pair<Integer, String> codeMsg = ErrorConstants.getCodeAndMsgByErrCode(errCode);
        callback.onResponse(codeMsg.first, codeMsg.second);
    }

    /**
     * 功能描述:回调超时消息的处理, 由子类覆盖
     *
     * @param msg 消息, what为startCallbackTimeOut传入的what, obj为回调
     */
    public void handleBaseHandlerMsg(Message msg) {
        TdLogUtil.d(TAG, "handleBaseHandlerMsg ", msg.what);
    }

    /**
     * 功能描述:开始回调超时计时, 到时调用handleBaseHandlerMsg
     *
     * @param what 消息id
     * @param callback 回调
     * @param delayMillis 超时时间
     */
    public void startCallbackTimeOut(int what, Object callback, long delayMillis) {
        // Removing first makes a restart replace the old timeout: start(1, a, 5000) followed by
        // start(1, b, 3000) leaves only b, which fires after 3000 ms.
        mBaseHandler.removeMessages(what);
        mBaseHandler.sendMessageDelayed(mBaseHandler.obtainMessage(what, callback), delayMillis);
    }

    /**
     * 功能描述:取消回调超时
     *
     * @param what 消息id
     */
    public void cancelCallbackTimeOut(int what) {
        // Only this instance's handler is touched, so timeouts that other managers set with the
        // same what are unaffected.
        mBaseHandler.removeMessages(what);
    }
}
