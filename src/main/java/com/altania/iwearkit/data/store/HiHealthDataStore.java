/*
 * Static client for the health kit service in this app's own package. Every public method wraps
 * its work as a KitAction and a FailureAction and hands both to execute. With a cached
 * IHiHealthKit the action runs at once; otherwise the call waits in PENDING_CALLS while the first
 * such caller starts bindService. onServiceConnected fetches the kit binder from the returned
 * IBinderInterceptor by name, caches it and drains the queue; a refused bind drains it through the
 * failure actions instead. Results come back through AIDL stubs that adapt ResultCallback or
 * HiRealTimeListener.
 */
package com.altania.iwearkit.data.store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.altania.iwear.HiHealthDataQuery;
import com.altania.iwear.HiHealthKitData;
import com.altania.iwear.IBinderInterceptor;
import com.altania.iwear.ICommonCallback;
import com.altania.iwear.IDataReadResultListener;
import com.altania.iwear.IHiHealthKit;
import com.altania.iwear.IRealTimeDataCallback;
import com.altania.iwear.listener.ResultCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenvolix.shenai.entity.HwConnectDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康数据客户端：绑定HiHealthService，取得IHiHealthKit接口后转发调用，
 * 并把ResultCallback / HiRealTimeListener包装成AIDL回调。
 * 服务未连接时调用先排队，连接后按顺序执行；绑定失败时回调结果码1。
 */
public final class HiHealthDataStore {
    private static final String TAG = "HiHealthDataStore";

    /**
     * HiHealthService的绑定action（见AndroidManifest）
     */
    public static final String ACTION_HIHEALTH_SERVICE = "com.altania.iwear.action.HIHEALTH_SERVICE";

    /**
     * Name handed to IBinderInterceptor.getServiceBinder to fetch the IHiHealthKit binder from the
     * bound service.
     */
    private static final String KIT_SERVICE_NAME = "com.altania.iwear.IHiHealthKit";

    /**
     * Code reported when binding is refused, the connection produced no kit, or a remote call
     * throws RemoteException.
     */
    private static final int RESULT_FAILED = 1;

    private static final Object LOCK = new Object();

    /**
     * Calls made while no kit is cached; guarded by LOCK and emptied as a whole on connect or on a
     * refused bind.
     */
    private static final List<PendingCall> PENDING_CALLS = new ArrayList<>();

    private static IHiHealthKit sHiHealthKit;

    /**
     * True from the first queued call until onServiceConnected or a refused bind resets it, so
     * only one bindService is issued per attempt.
     */
    private static boolean sBinding;

    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TdLogUtil.i(TAG, "onServiceConnected " + name);
            // Stays null if service is null or getServiceBinder throws; the queued calls then fail
            // with 1 in invoke, and because the cache stays null the next call binds again.
            IHiHealthKit kit = null;
            try {
                IBinderInterceptor interceptor = IBinderInterceptor.Stub.asInterface(service);
                if (interceptor != null) {
                    kit = IHiHealthKit.Stub.asInterface(interceptor.getServiceBinder(KIT_SERVICE_NAME));
                }
            } catch (RemoteException e) {
                TdLogUtil.e(TAG, "getServiceBinder RemoteException " + e.getMessage());
            }
            List<PendingCall> calls;
            synchronized (LOCK) {
                sHiHealthKit = kit;
                sBinding = false;
                // The queue is copied and cleared under LOCK and run after it, so remote calls
                // never hold LOCK; calls arriving during the drain see the cached kit and may run
                // before queued ones.
                calls = new ArrayList<>(PENDING_CALLS);
                PENDING_CALLS.clear();
            }
            for (PendingCall call : calls) {
                invoke(kit, call);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TdLogUtil.i(TAG, "onServiceDisconnected " + name);
            synchronized (LOCK) {
                // Only the kit is cleared; sBinding is already false, so the next execute calls
                // bindService again.
                sHiHealthKit = null;
            }
        }
    };

    private HiHealthDataStore() {
    }

    public static void connectDevice(Context context, String deviceName, String deviceMac, ResultCallback callback) {
        // Every public method has this shape: the kit call with an adapted callback, plus
        // failure(callback) for when the call cannot be made.
        execute(context, kit -> kit.connectDevice(deviceName, deviceMac, commonCallback(callback)), failure(callback));
    }

    public static void unbindDevice(Context context, String deviceMac, ResultCallback callback) {
        execute(context, kit -> kit.unbindDevice(deviceMac, commonCallback(callback)), failure(callback));
    }

    /**
     * 已配对手表列表，结果为List&lt;HwConnectDevice&gt;
     */
    public static void getDeviceList(Context context, ResultCallback callback) {
        IRealTimeDataCallback listCallback = new IRealTimeDataCallback.Stub() {
            @Override
            public void onResult(int state) {
                // A state-only result carries no device list, so the caller gets null data.
                callback.onResult(state, null);
            }

            @Override
            public void onChange(int resultCode, String data) {
                callback.onResult(resultCode, parseDeviceList(data));
            }
        };
        execute(context, kit -> kit.getDeviceList(0, listCallback), failure(callback));
    }

    /**
     * 电量，结果为电量值文本
     */
    public static void getBatteryInfo(Context context, ResultCallback callback) {
        execute(context, kit -> kit.getBatteryInfo(commonCallback(callback)), failure(callback));
    }

    public static void activeShake(Context context, boolean isLeft, int shakeTime, int shakeStrength, int shakeMode,
                                   ResultCallback callback) {
        execute(context, kit -> kit.activeShake(isLeft, shakeTime, shakeStrength, shakeMode, commonCallback(callback)),
                failure(callback));
    }

    public static void sendNotificationToDevice(Context context, Bundle bundle, ResultCallback callback) {
        execute(context, kit -> kit.sendNotificationToDevice(bundle, commonCallback(callback)), failure(callback));
    }

    public static void setDeviceUserInfo(Context context, HiHealthKitData data, ResultCallback callback) {
        execute(context, kit -> kit.setDeviceUserInfo(data, commonCallback(callback)), failure(callback));
    }

    public static void setCoreSleepEnable(Context context, int status, ResultCallback callback) {
        execute(context, kit -> kit.setCoreSleepEnable(status, commonCallback(callback)), failure(callback));
    }

    public static void setContinueMeasureHeartRateEnable(Context context, int status, ResultCallback callback) {
        execute(context, kit -> kit.setContinueMeasureHeartRateEnable(status, commonCallback(callback)),
                failure(callback));
    }

    public static void setHeartRateRemind(Context context, String type, boolean enable, int threshold,
                                          ResultCallback callback) {
        execute(context, kit -> kit.setHeartRateRemind(type, enable, threshold, commonCallback(callback)),
                failure(callback));
    }

    public static void setBloodOxygenDownRemind(Context context, int enable, int threshold, ResultCallback callback) {
        execute(context, kit -> kit.setBloodOxygenDownRemind(enable, threshold, commonCallback(callback)),
                failure(callback));
    }

    public static void setDeviceSwitchEnable(Context context, String switchName, boolean enable,
                                             ResultCallback callback) {
        execute(context, kit -> kit.setDeviceSwitchEnable(switchName, enable, commonCallback(callback)),
                failure(callback));
    }

    public static void enableStressAutoMonitor(Context context, boolean enable, float[] thresholds,
                                               ResultCallback callback) {
        execute(context, kit -> kit.enableStressAutoMonitor(enable, thresholds, commonCallback(callback)),
                failure(callback));
    }

    /**
     * 按item查询，json为{"item":..., "value":...}
     */
    public static void query(Context context, String deviceMac, String json, ResultCallback callback) {
        execute(context, kit -> kit.queryAPI(deviceMac, json, commonCallback(callback)), failure(callback));
    }

    /**
     * 按item设置，json为{"setItem":..., "setValue":...}
     */
    public static void set(Context context, String deviceMac, String json, ResultCallback callback) {
        execute(context, kit -> kit.setAPI(deviceMac, json, commonCallback(callback)), failure(callback));
    }

    /**
     * 按item发送到手表，json为{"item":..., "value":...}
     */
    public static void send(Context context, String deviceMac, String json, ResultCallback callback) {
        execute(context, kit -> kit.sendAPI(deviceMac, json, commonCallback(callback)), failure(callback));
    }

    public static void getWorkoutRecord(Context context, long startTime, long endTime, ResultCallback callback) {
        execute(context, kit -> kit.getWorkoutRecord(startTime, endTime, commonCallback(callback)), failure(callback));
    }

    public static void execQueryCoreSleepResult(Context context, long startTime, long endTime, int queryType,
                                                int dataType, ResultCallback callback) {
        execute(context, kit -> kit.execQueryCoreSleepResult(startTime, endTime, queryType, dataType,
                commonCallback(callback)), failure(callback));
    }

    public static void execQuery(Context context, HiHealthDataQuery query, int timeout, ResultCallback callback) {
        IDataReadResultListener listener = new IDataReadResultListener.Stub() {
            @Override
            public void onResult(String data, int errorCode, int resultType) {
                // Only errorCode and data reach the caller; resultType is not passed on.
                callback.onResult(errorCode, data);
            }
        };
        // query must be non-null: its sample type is read inside the action, at the moment the kit
        // call runs, which may come after the connection is made.
        execute(context, kit -> kit.execQuery(query.getSampleType(), query, timeout, listener), failure(callback));
    }

    public static void startReadingRri(Context context, ResultCallback callback) {
        execute(context, kit -> kit.startReadingRRI(0, realTimeCallback(callback)), failure(callback));
    }

    public static void startReadingRri(Context context, HiRealTimeListener listener) {
        // Failure codes reach the listener through onResult as if they were a state, so a refused
        // bind shows up as onResult(1).
        execute(context, kit -> kit.startReadingRRI(0, realTimeCallback(listener)), listener::onResult);
    }

    public static void stopReadingRri(Context context, HiRealTimeListener listener) {
        execute(context, kit -> kit.stopReadingRRI(0, realTimeCallback(listener)), listener::onResult);
    }

    /**
     * PPG实时数据，operator为10或12（注册PPG）
     */
    public static void startReadingAtrial(Context context, int operator, ResultCallback callback) {
        execute(context, kit -> kit.startReadingAtrialData(0, operator, realTimeCallback(callback)),
                failure(callback));
    }

    public static void stopReadingAtrial(Context context, ResultCallback callback) {
        execute(context, kit -> kit.stopReadingAtrial(0, realTimeCallback(callback)), failure(callback));
    }

    /**
     * Adapts a ResultCallback to the one-shot ICommonCallback; the message string is passed on
     * unparsed as the result object.
     */
    private static ICommonCallback commonCallback(ResultCallback callback) {
        return new ICommonCallback.Stub() {
            @Override
            public void onResult(int resultCode, String message) {
                callback.onResult(resultCode, message);
            }
        };
    }

    /**
     * Start and stop states and streaming data share one ResultCallback; state results always
     * carry null data.
     */
    private static IRealTimeDataCallback realTimeCallback(ResultCallback callback) {
        return new IRealTimeDataCallback.Stub() {
            @Override
            public void onResult(int state) {
                callback.onResult(state, null);
            }

            @Override
            public void onChange(int resultCode, String data) {
                callback.onResult(resultCode, data);
            }
        };
    }

    private static IRealTimeDataCallback realTimeCallback(HiRealTimeListener listener) {
        return new IRealTimeDataCallback.Stub() {
            @Override
            public void onResult(int state) {
                listener.onResult(state);
            }

            @Override
            public void onChange(int resultCode, String data) {
                listener.onChange(resultCode, data);
            }
        };
    }

    private static FailureAction failure(ResultCallback callback) {
        // Every failure path gives the same text; only the code differs, and in this class it is
        // always RESULT_FAILED.
        return code -> callback.onResult(code, "HiHealthKit unavailable");
    }

    /**
     * 设备列表JSON（deviceMac、deviceName...）转为HwConnectDevice，字段名按首字母小写对应
     */
    private static List<HwConnectDevice> parseDeviceList(String json) {
        // Example: a Java field named DeviceMac reads the key deviceMac, while a field already
        // named deviceMac maps to itself.
        Gson gson = new GsonBuilder().setFieldNamingStrategy(
                field -> Character.toLowerCase(field.getName().charAt(0)) + field.getName().substring(1)).create();
        try {
            return gson.fromJson(json, new TypeToken<List<HwConnectDevice>>() { }.getType());
        } catch (JsonParseException e) {
            TdLogUtil.e(TAG, "getDeviceList parse error " + e.getMessage());
            return new ArrayList<>();
        }
    }

    private static void execute(Context context, KitAction action, FailureAction failure) {
        PendingCall call = new PendingCall(action, failure);
        IHiHealthKit kit;
        boolean bind = false;
        synchronized (LOCK) {
            // Reading the cache and queueing happen in one LOCK block, so a call cannot slip in
            // between a connect that drains the queue and its own enqueue.
            kit = sHiHealthKit;
            if (kit == null) {
                PENDING_CALLS.add(call);
                // Only the caller that flips sBinding from false to true binds; three calls before
                // a connect queue three entries but issue one bindService.
                bind = !sBinding;
                sBinding = true;
            }
        }
        if (kit != null) {
            invoke(kit, call);
            return;
        }
        if (bind) {
            // setPackage keeps resolution inside this app's package, and the application context
            // keeps the binding from being tied to the calling component.
            Intent intent = new Intent(ACTION_HIHEALTH_SERVICE).setPackage(context.getPackageName());
            boolean bound = context.getApplicationContext().bindService(intent, CONNECTION, Context.BIND_AUTO_CREATE);
            TdLogUtil.i(TAG, "bindService " + bound);
            if (!bound) {
                // A refused bind fails every queued call, including ones that other callers added
                // while this bind was being attempted.
                failPending();
            }
        }
    }

    private static void failPending() {
        List<PendingCall> calls;
        synchronized (LOCK) {
            sBinding = false;
            calls = new ArrayList<>(PENDING_CALLS);
            PENDING_CALLS.clear();
        }
        for (PendingCall call : calls) {
            call.failure.onFailure(RESULT_FAILED);
        }
    }

    private static void invoke(IHiHealthKit kit, PendingCall call) {
        // A null kit comes from a connection that produced no IHiHealthKit.
        if (kit == null) {
            call.failure.onFailure(RESULT_FAILED);
            return;
        }
        try {
            call.action.run(kit);
        } catch (RemoteException e) {
            TdLogUtil.e(TAG, "call RemoteException " + e.getMessage());
            // A RemoteException while issuing the call is reported with code 1; any results after
            // that come only through the AIDL callback.
            call.failure.onFailure(RESULT_FAILED);
        }
    }

    private interface KitAction {
        void run(IHiHealthKit kit) throws RemoteException;
    }

    private interface FailureAction {
        void onFailure(int code);
    }

    /**
     * Pairs the work with its error path, so a queued call can be failed without knowing which API
     * it wraps.
     */
    private static final class PendingCall {
        final KitAction action;
        final FailureAction failure;

        PendingCall(KitAction action, FailureAction failure) {
            this.action = action;
            this.failure = failure;
        }
    }
}
