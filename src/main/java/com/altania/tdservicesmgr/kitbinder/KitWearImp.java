/*
 * Bridges client requests for a wearable into calls on the device, health, sensor and settings
 * manager singletons. It turns each manager's IBaseResponseCallback result into the client's
 * IBaseCommonCallback, IDataReadResultInterface or IActiveListenerCallback reply, usually a code
 * plus the result's string form. Most entries follow one order: drop the call when the client
 * callback is null, reply 9998 when no device is connected, reply 2 on a bad argument, then
 * delegate. The generic queryAPI, setAPI, subscribeAPI, unsubscribeAPI and sendAPI entries parse a
 * JSON request with parseReqInfoMap, validate it with commonCheck and dispatch on an item name.
 * Streaming entries register a per-bundle listener before switching a device feature on, and
 * unregister it before switching it off.
 */
package com.altania.tdservicesmgr.kitbinder;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.altania.callback.TdP2PListener;
import com.altania.callback.TdP2PMsgCallback;
import com.altania.constants.ProductUtil;
import com.altania.datatype.CommandInfo;
import com.altania.datatype.HeartZoneConf;
import com.altania.datatype.UserInfomation;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonfilemgr.CaiZhiWuFileSendManager;
import com.altania.tdcommonfilemgr.CommonFileSendManager;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdcoresleepmgr.TdCoreSleepManager;
import com.altania.tdcoresleepmgr.TdSegmentSleepMgr;
import com.altania.tddeviceconfigmgr.TdContactsManager;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicedfxmanager.TdDeviceDfxManager;
import com.altania.tddevicedfxmanager.TdDevicePeriodRriFileManager;
import com.altania.tddevicedfxmanager.callback.DeviceDfxBaseResponseCallback;
import com.altania.tddevicemgr.dmsmanager.DeviceStatusPackageMgr;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tddeviceswitchmgr.TdDeviceSwitchManager;
import com.altania.tdecgmgr.TdEcgManager;
import com.altania.tdgpsmgr.TdGpsManager;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdmarketmgr.TdAppMarketManger;
import com.altania.tdmarketmgr.TdMarketManager;
import com.altania.tdmarketmgr.datatype.TdMarketAppUninstallInfo;
import com.altania.tdmgr.TdSensorFileDataManager;
import com.altania.tdmusicmgr.TdMusicMgr;
import com.altania.tdnotificationmgr.TdNotificationManager;
import com.altania.tdsensormgr.TdSensorManager;
import com.altania.tdservicesmgr.TdCustomP2pMgr;
import com.altania.tdservicesmgr.TdP2PMsgMgr;
import com.altania.tdservicesmgr.remote.TdFitnessManager;
import com.altania.tdservicesmgr.remote.TdGeneralEventReportMgr;
import com.altania.tdservicesmgr.remote.TdGeneralServiceDataManager;
import com.altania.tdservicesmgr.remote.TdGenericMsgPushManager;
import com.altania.tdservicesmgr.remote.TdHeartRateManager;
import com.altania.tdstressmgr.TdStressManager;
import com.altania.tdwatchfacemgr.WatchFaceThemeAlbumManager;
import com.altania.tdworkoutrecordmgr.TdWorkoutRecordManager;
import com.altania.wear.HiDataReadOption;
import com.altania.wear.HiHealthWearData;
import com.altania.wear.IActiveListenerCallback;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.IDataReadResultInterface;
import com.altania.wear.IRealTimeSportCallback;
import com.altania.wear.TdDataReadOption;
import com.altania.wear.utils.TdCallbackUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no instance fields, so any instance behaves the same; all registrations and switch states
 * live in the manager singletons, mostly keyed by the client's bundle name. Reply codes used
 * directly here are 0 for success, 2 for a bad argument, 9998 when no device is connected and 1003
 * for an unsupported request. Managers may also report 100000, which the setting wrappers treat as
 * success alongside 0.
 */
public class KitWearImp {

    public KitWearImp(){

    }

    /**
     *  获取实时数据（心率、血氧、RRI、PPG、血压、体温）
     */
    public void getRealTimeData(String bundleName, int state, int operatorType , IBaseCommonCallback callback) {
        Log.i(Tag, "getRealTimeData");
        // A null callback ends the call silently because there is no channel to report the failure
        // on; nothing is registered and the device switch is left alone.
        if (callback == null) {
            TdLogUtil.e(Tag, "IWearAIDL getRealTimeData callback is null");
            return;
        }
        Context context = BaseApplication.getContext();
        // Checked before any registration, so no listener is added for a device that is not
        // connected; the client gets 9998 with the same OPEN_OR_CLOSE_RESULT text used for switch
        // replies.
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(context).getConnectDeviceInfoInner();
        if (deviceInfo == null) {
            TdLogUtil.w(Tag, "getRealTimeData deviceInfo == null");
            TdCallbackUtil.onResponseBaseCommonCallback(9998, "OPEN_OR_CLOSE_RESULT", callback);
            return;
        }

        TdLogUtil.i(Tag, "getRealTimeData operatorType = " + operatorType);

        // Each measurement has a register code and an unregister code: 1/2 heart rate, 3/4 RRI, 10
        // and 12 register PPG and 11 unregisters it, 20/21 blood oxygen, 44/45 blood pressure,
        // 46/47 body temperature. Registrations go through this class's wrappers, which reshape
        // the data. PPG is the exception: the client callback goes to the manager directly. An
        // unknown code only logs and still falls through to the switch step.
        switch (operatorType) {
            case 1:
                registerKitHeartRateCallback(bundleName, callback);
                break;
            case 2:
                // Unregister codes only remove the bundle's listener; the switch call after the
                // switch statement still runs for them.
                TdHeartRateManager.getInstance().unregisterKitHeartRateCallback(bundleName);
                break;
            case 3:
                registerKitRriCallback(bundleName, callback);
                break;
            case 4:
                TdHeartRateManager.getInstance().unregisterKitRriCallback(bundleName);
                break;
            case 10:
                TdHeartRateManager.getInstance().registerKitPPGCallback(bundleName, callback);
                break;
            case 11:
                TdHeartRateManager.getInstance().unregisterKitPPGCallback(bundleName);
                break;
            case 12:
                TdHeartRateManager.getInstance().registerKitPPGCallback(bundleName, callback);
                break;
            case 20:
                registerKitBloodOxygenCallback(bundleName, callback);
                break;
            case 21:
                TdHeartRateManager.getInstance().unregisterKitBloodOxygenCallback(bundleName);
                break;
            case 44:
                registerKitBloodPressureCallback(bundleName, callback);
                break;
            case 45:
                // Blood pressure and body temperature listeners belong to the general service data
                // manager and the others to the heart-rate manager, so a stream must be
                // unregistered on the same manager that registered it.
                TdGeneralServiceDataManager.getInstance().unregisterKitBloodPressureCallback(bundleName);
                break;
            case 46:
                registerKitBodyTemperatureCallback(bundleName, callback);
                break;
            case 47:
                TdGeneralServiceDataManager.getInstance().unregisterKitBodyTemperatureCallback(bundleName);
                break;
            default:
                TdLogUtil.i(Tag, "IWearAIDL openOrClose is unkown");
                break;
        }

        // 开关处理
        TdHeartRateManager.getInstance().remindSwitchHeartRateForKit(state, operatorType, new IBaseResponseCallback() {
            @Override
            public void onResponse(int code, Object o) {
                // The switch call after the registration step runs for every operatorType, unknown
                // ones included, and passes state, operatorType and bundleName on unchanged. Its
                // code reaches the client with the fixed text OPEN_OR_CLOSE_RESULT. That text is
                // how the client tells this acknowledgement apart from measurement values arriving
                // on the same callback.
                try {
                    callback.onResponse(code, "OPEN_OR_CLOSE_RESULT");
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL getRealTimeData state e: " + e.getMessage());
                }
            }
        }, bundleName);
    }

    public void startRealTimeEcgData(String bundleName, boolean isEnable, int operatorType, IBaseCommonCallback callback) {
        Log.i(Tag, "startRealTimeEcgData : ECG");
        if(callback == null){
            TdLogUtil.e(Tag, "startRealTimeEcgData callback is null");
            return;
        }
        Context ctx =BaseApplication.getContext();
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(ctx).getConnectDeviceInfoInner();
        if(deviceInfo == null){
            TdLogUtil.w(Tag, "startRealTimeEcgData deviceInfo == null");
            // Here the disconnected reply text is DEVICE_NOT_CONNECTED, not the
            // OPEN_OR_CLOSE_RESULT text that getRealTimeData sends in the same case.
            callback.onResponse(9998,"DEVICE_NOT_CONNECTED");
            return;
        }
        TdLogUtil.w(Tag, "startRealTimeEcgData operatorType = " + operatorType);
        // isEnable becomes the needCache flag of the ECG registration; operatorType only reaches
        // the log line above.
        registerKitEcgDataCallback(bundleName, isEnable,callback);
    }

    /**
     * 注册ecg
     */
    public final void registerKitEcgDataCallback(String bundleName, boolean needCache,IBaseCommonCallback callback) {
        // Wraps the client callback so ECG results are reshaped. Null data is dropped, and the
        // bare text OPEN_OR_CLOSE_RESULT passes through as a switch acknowledgement. Any other
        // payload must be a JSON object, and only its value field is forwarded.
        TdEcgManager.getInstance().registerEcgCallback(bundleName, needCache, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                if (objectData != null) {
                    TdLogUtil.i(Tag, "IWearAIDL getEcgRealtimeData state: " + errorCode);
                    TdLogUtil.i(Tag, "IWearAIDL getEcgRealtimeData objectData: " + objectData);
                    try {
                        if (callback != null) {
                            // Checked before JSON parsing because the acknowledgement is plain
                            // text and would throw a JSONException in the branches below.
                            if("OPEN_OR_CLOSE_RESULT".equals(objectData.toString())) {
                                callback.onResponse(errorCode, "OPEN_OR_CLOSE_RESULT");
                            } else if(errorCode == 100000) {
                                JSONObject json = new JSONObject(objectData.toString());
                                String value = json.getString("value");
                                // 100000 按成功码 0 返回
                                callback.onResponse(0, value);
                            } else {
                                JSONObject json = new JSONObject(objectData.toString());
                                String value = json.getString("value");
                                callback.onResponse(errorCode, value);
                            }
                        }
                    } catch (JSONException exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getEcgRealtimeData JSONException");
                    } catch (Exception exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getEcgRealtimeData e: " + exception.getMessage());
                    }
                }
            }
        });

    }
    /**
     * 停止实时Ecg
     */
    public void stopRealTimeEcgData(String bundleName, int operatorType,IBaseCommonCallback callback){
        Log.i(Tag, "stopRealTimeEcgData : registerKitHeartRateCallback: 心率");
        // This check only logs; the unregistration below still runs, and
        // unregisterKitEcgDataCallback itself skips the reply when the callback is null.
        if(callback == null){
            TdLogUtil.e(Tag, "stopRealTimeEcgData callback is null");
        }
        unregisterKitEcgDataCallback(bundleName,callback);
        TdLogUtil.w(Tag, "stopRealTimeEcgData operatorType = " + operatorType);
    }

    /**
     * 停止注册ecg
     */
    public final void unregisterKitEcgDataCallback(String bundleName, IBaseCommonCallback callback) {
        // The acknowledgement is sent with code 0 as soon as the unregister call returns, without
        // waiting for any result from the ECG manager.
        TdEcgManager.getInstance().unregisterEcgCallback(bundleName);
        if (callback != null) {
            callback.onResponse(0, "OPEN_OR_CLOSE_RESULT");
        }
    }

    /**
     * 注册心率
     */
    public final void registerKitHeartRateCallback(String bundleName, IBaseCommonCallback callback) {
        // Example: {"value":"[72,73]"} yields the text "[72,73]", which is parsed as a JSON array;
        // its first element, 72, is sent as "72". Later elements are not forwarded, and an empty
        // array throws inside the try and is only logged.
        TdHeartRateManager.getInstance().registerKitHeartRateCallback(bundleName, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                if (objectData != null) {
                    TdLogUtil.i(Tag, "IWearAIDL getHeartRate state: " + errorCode);
                    TdLogUtil.i(Tag, "IWearAIDL getHeartRate objectData: " + objectData);
                    try {
                        JSONObject json = new JSONObject(objectData.toString());

                        String listString = json.getString("value");
                        JSONArray jsonArray = new JSONArray(listString);
                        callback.onResponse(errorCode, jsonArray.get(0).toString());
                    } catch (JSONException exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getHeartRate JSONException");
                    } catch (Exception exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getHeartRate e: " + exception.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 注册血压数据
     */
    public final void registerKitBloodPressureCallback(String bundleName, IBaseCommonCallback callback) {
        // Unlike the heart-rate wrapper, the whole value field is forwarded as text without array
        // parsing. Payloads that are not JSON objects, or that lack a value field, are logged and
        // dropped.
        TdGeneralServiceDataManager.getInstance().registerKitBloodPressureCallback(bundleName, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                if (objectData != null) {
                    TdLogUtil.i(Tag, "IWearAIDL getBloodPressure state: " + errorCode);
                    TdLogUtil.i(Tag, "IWearAIDL getBloodPressure objectData: " + objectData);
                    try {
                        JSONObject json = new JSONObject(objectData.toString());

                        String value = json.getString("value");
                        callback.onResponse(errorCode, value);
                    } catch (JSONException exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getBloodPressure JSONException");
                    } catch (Exception exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getBloodPressure e: " + exception.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 注册体温数据
     */
    public final void registerKitBodyTemperatureCallback(String bundleName, IBaseCommonCallback callback) {
        // Reshaped like blood pressure: null data is dropped, and only the value field of the JSON
        // payload reaches the client, with the manager's code unchanged.
        TdGeneralServiceDataManager.getInstance().registerKitBodyTemperatureCallback(bundleName, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                if (objectData != null) {
                    TdLogUtil.i(Tag, "IWearAIDL getBodyTemperature state: " + errorCode);
                    TdLogUtil.i(Tag, "IWearAIDL getBodyTemperature objectData: " + objectData);
                    try {
                        JSONObject json = new JSONObject(objectData.toString());

                        String value = json.getString("value");
                        callback.onResponse(errorCode, value);
                    } catch (JSONException exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getBodyTemperature JSONException");
                    } catch (Exception exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getBodyTemperature e: " + exception.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 注册心跳间期
     */
    public final void registerKitRriCallback(String bundleName, IBaseCommonCallback callback) {
        // RRI data keeps the complete value text, so a series such as "[812,805,790]" reaches the
        // client whole, whereas heart rate keeps only the first element.
        TdHeartRateManager.getInstance().registerKitRriCallback(bundleName, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                if (objectData != null) {
                    TdLogUtil.i(Tag, "IWearAIDL getRRI errorCode: " + errorCode);
                    TdLogUtil.i(Tag, "IWearAIDL getRRI objectData: " + objectData);
                    try {
                        JSONObject json = new JSONObject(objectData.toString());
                        String value = json.getString("value");
                        callback.onResponse(errorCode, value);
                    } catch (JSONException exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getRRI JSONException");
                    } catch (Exception exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getRRI e: " + exception.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 注册血氧
     */
    public final void registerKitBloodOxygenCallback(String bundleName, IBaseCommonCallback callback) {
        // The log runs before the null check, so null readings are still recorded. Non-null data
        // is forwarded as its raw string without JSON unwrapping.
        TdHeartRateManager.getInstance().registerKitBloodOxygenCallback(bundleName, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                TdLogUtil.i(Tag, "IWearAIDL getBloodOxygen state: " + errorCode + "status:" + objectData);
                if (objectData != null) {
                    try {
                        callback.onResponse(errorCode, objectData.toString());
                    } catch (Exception exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getBloodOxygen e: " + exception.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 注册加速度数据
     */
    public final void registerKitAccelerationCallback(String bundleName, IBaseCommonCallback callback) {
        // Acceleration frames are forwarded as the raw toString of the manager's object with no
        // JSON parsing, so the client sees exactly what the sensor manager produced.
        TdSensorManager.getInstance().registerKitAccelerationCallback(bundleName, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                if (objectData != null) {
                    TdLogUtil.i(Tag, "IWearAIDL getAcceleration objectData: " + objectData);
                    try {
                        callback.onResponse(errorCode, objectData.toString());
                    } catch (Exception exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getAcceleration e: " + exception.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 注册陀螺仪数据
     */
    public final void registerKitGyroCallback(String bundleName, IBaseCommonCallback callback) {
        // Same raw forwarding as acceleration; null frames are dropped, and a failing client call
        // is only logged.
        TdSensorManager.getInstance().registerKitGyroCallback(bundleName, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                if (objectData != null) {
                    TdLogUtil.i(Tag, "IWearAIDL getGyro objectData: " + objectData);
                    try {
                        callback.onResponse(errorCode, objectData.toString());
                    } catch (Exception exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getGyro e: " + exception.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 注册气压数据
     */
    public final void registerKitBarometricPressureCallback(String bundleName, IBaseCommonCallback callback) {
        // Reshaped like heart rate: {"value":"[1013.2,1013.1]"} is reduced to its first element,
        // and the client receives "1013.2" with the manager's code.
        TdSensorManager.getInstance().registerKitBarometricPressureCallback(bundleName, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                if (objectData != null) {
                    TdLogUtil.i(Tag, "IWearAIDL getBarometricPressure errorCode: " + errorCode);
                    TdLogUtil.i(Tag, "IWearAIDL getBarometricPressure objectData: " + objectData);
                    try {
                        JSONObject json = new JSONObject(objectData.toString());
                        String listString = json.getString("value");
                        JSONArray jsonArray = new JSONArray(listString);
                        callback.onResponse(errorCode, jsonArray.get(0).toString());

                    } catch (JSONException exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getBarometricPressure JSONException");
                    } catch (Exception exception) {
                        TdLogUtil.e(Tag, "IWearAIDL getBarometricPressure e: " + exception.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取连接的设备信息
     */

    public void getDeviceList(IBaseCommonCallback callback){
        // This null check is the only guard; there is no connection check, so the reply always
        // carries code 0 with whatever string the manager returns for the connected device.
        if(callback == null){
            TdLogUtil.i(Tag, "IWearAIDL getDeviceList callback is null");
            return;
        }


        String heartDeviceInfo = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfo();
        TdLogUtil.d(Tag, "getDeviceList heartDeviceInfo:" + heartDeviceInfo);
        try {
            callback.onResponse(0, heartDeviceInfo);
        } catch (Exception e) {
            TdLogUtil.e(Tag, "IWearAIDL getDeviceList e: " + e.getMessage());
        }
    }

    public void getTdData(TdDataReadOption tdDataReadOption, String bundleName, IDataReadResultInterface callback) {
        TdLogUtil.i(Tag, "getTdData enter.");
        if(callback == null) {
            TdLogUtil.e(Tag, "IWearAIDL getTdData callback is null");
            return;
        }

        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (deviceInfo == null) {
            TdLogUtil.w(Tag, "startRealTimeEcgData deviceInfo == null");
            // Replies from this method carry the text first, then the code, then the fixed value
            // 2299 as the third onResult argument.
            callback.onResult("DEVICE_NOT_CONNECTED", 9998, 2299);
            return;
        }

        // The read option and bundle name go unchanged to the generic push manager, addressed by
        // the connected device's identifier. String.valueOf turns a null reply text into "null"
        // instead of failing.
        TdGenericMsgPushManager.getInstance().sendGenericMsgPush(deviceInfo.getDeviceIdentify(), tdDataReadOption, bundleName, new IBaseCommonCallback() {
            @Override
            public void onResponse(int i, String s) {
                try {
                    callback.onResult(String.valueOf(s), i, 2299);
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL getTdData Exception." + e.getMessage());
                }
            }
        });
    }


    public void getFitnessData(HiDataReadOption hiDataReadOption, int errorCode, IDataReadResultInterface callback) {
        TdLogUtil.i(Tag, "getFitnessData enter.");
        if(callback == null) {
            TdLogUtil.e(Tag, "IWearAIDL getFitnessData callback is null");
            return;
        }

        // Only the start and end times of the read option are passed on. Each reply carries 4000
        // as its third onResult argument, and a null result becomes "null".
        TdFitnessManager.getInstance().startGetFitnessData(hiDataReadOption.getStartTime(), hiDataReadOption.getEndTime(), new IBaseResponseCallback() {
            @Override
            public void onResponse(int i, Object result) {
                try {
                    callback.onResult(String.valueOf(result), i, 4000);
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL getFitnessData Exception." + e.getMessage());
                }
            }
        });

    }

    public void getFitnessStatus(HiDataReadOption hiDataReadOption, int errorCode, IDataReadResultInterface callback) {
        TdLogUtil.i(Tag, "getFitnessStatus enter.");
        if(callback == null) {
            TdLogUtil.e(Tag, "IWearAIDL getFitnessStatus callback is null");
            return;
        }

        // Same shape as getFitnessData, but it calls the status query and tags replies with 4001.
        TdFitnessManager.getInstance().startGetFitnessStatus(hiDataReadOption.getStartTime(), hiDataReadOption.getEndTime(), new IBaseResponseCallback() {
            @Override
            public void onResponse(int i, Object object) {
                try {
                    callback.onResult(String.valueOf(object), i, 4001);
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL getFitnessData Exception." + e.getMessage());
                }
            }
        });
    }

    public void setDeviceUserInfo(HiHealthWearData hiHealthWearData, IBaseCommonCallback baseCommonCallback) {

        // Both null checks return without any reply to the client.
        if(baseCommonCallback == null) {
            TdLogUtil.w(Tag, "IWearAIDL setDeviceUserInfo baseCommonCallback is null");
            return;
        }

        if(hiHealthWearData == null) {
            TdLogUtil.w(Tag, "IWearAIDL setDeviceUserInfo hiHealthWearData is null");
            return;
        }

        UserInfomation userinfo = new UserInfomation();
        // Fields are validated in the order height, weight, gender, birthday, and the first
        // failure replies 2 with FORMAT_ERROR and stops. The partly filled UserInfomation is then
        // discarded, so nothing reaches the device unless all four fields pass.
        int height=hiHealthWearData.getInt("height");
        if(height<0){
            try {
                baseCommonCallback.onResponse(2,"FORMAT_ERROR");
            } catch (Exception e) {
                TdLogUtil.e(Tag, "IWearAIDL setDeviceUserInfo Exception1." + e.getMessage());
            }
            return;
        }
        userinfo.setMetricHeight(height);
        float weight=hiHealthWearData.getFloat("weight");
        if(weight < 0){
            try {
                baseCommonCallback.onResponse(2,"FORMAT_ERROR");
            } catch (Exception e) {
                TdLogUtil.e(Tag, "IWearAIDL setDeviceUserInfo Exception2." + e.getMessage());
            }
            return;
        }
        int gender=hiHealthWearData.getInt("gender");
        // Only 0, 1 and 2 are accepted for gender; for example, 3 or -1 is rejected with
        // FORMAT_ERROR.
        if(gender <0 || gender >2){
            try {
                baseCommonCallback.onResponse(2,"FORMAT_ERROR");
            } catch (Exception e) {
                TdLogUtil.e(Tag, "IWearAIDL setDeviceUserInfo Exception3." + e.getMessage());
            }
            return;
        }

        // The weight is rounded to a whole number before it is stored: 70.4 becomes 70 and 70.5
        // becomes 71.
        userinfo.setMetricWeight(Math.round(weight));
        userinfo.setGender(gender);
        int birthday = hiHealthWearData.getInt("birthday");
        if(birthday < 0){
            try {
                baseCommonCallback.onResponse(2,"FORMAT_ERROR");
            } catch (Exception e) {
                TdLogUtil.e(Tag, "IWearAIDL setDeviceUserInfo Exception4." + e.getMessage());
            }
            return;
        }
        // The birthday integer is stored as its decimal text, so 12345 becomes "12345"; zero is
        // accepted because only negative values are rejected.
        userinfo.setBirthday(birthday+"");

        // The manager's code and the string form of its result are returned to the client
        // unchanged.
        TdFitnessManager.getInstance().setDeviceUserInfo(userinfo, new IBaseResponseCallback() {
            @Override
            public void onResponse(int i, Object result) {
                try {
                    baseCommonCallback.onResponse(i, String.valueOf(result));
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL setDeviceUserInfo Exception." + e.getMessage());
                }
            }
        });
    }

    public void registerRealTimeSportCallback(IRealTimeSportCallback realtimeSportCallback) {
        // Real-time sport callbacks are not supported here: after the null check the method only
        // logs and returns, without storing the callback or replying.
        if(realtimeSportCallback == null) {
            TdLogUtil.w(Tag, "IWearAIDL registerRealTimeSportCallback realtimeSportCallback is null");
            return;
        }
        TdLogUtil.e(Tag, "IWearAIDL registerRealTimeSportCallback is not support");
        return;
    }

    public void unregisterRealTimeSportCallback(IRealTimeSportCallback realtimeSportCallback) {
        // Mirrors registerRealTimeSportCallback: it logs and returns without touching the
        // callback.
        if(realtimeSportCallback == null) {
            TdLogUtil.w(Tag, "IWearAIDL unregisterRealTimeSportCallback realtimeSportCallback is null");
            return;
        }
        TdLogUtil.e(Tag, "IWearAIDL unregisterRealTimeSportCallback is not support");
        return;
    }

    /**
     * 解除对应的设备的配对
     */
    public void unbindDevice(String bundleName, IBaseCommonCallback callback){

        if(callback == null){
            TdLogUtil.w(Tag, "IWearAIDL unbindDevice callback is null");
            return;
        }

        // The manager answers synchronously with a boolean, mapped here to code 0 for true and 1
        // for false, both with a null message.
        boolean result = TdDeviceConfigManager.getInstance().unbindDevice(bundleName);
        try {

            if (result)
                callback.onResponse(0, null);
            else {
                callback.onResponse(1, null);
            }
        } catch (Exception e) {
            TdLogUtil.e(Tag, "IWearAIDL unbindDevice Exception." + e.getMessage());
        }
    }


    public void connectDevice(String deviceName ,String mac, IBaseCommonCallback callback){
        if(callback == null){
            TdLogUtil.w(Tag, "IWearAIDL connectDevice callback is null");
            return;
        }


        // Same boolean-to-code mapping as unbindDevice: true gives 0, false gives 1, both with a
        // null message.
        boolean result = TdDeviceConfigManager.getInstance().connectDevice(deviceName,mac);
        try {

            if (result)
                callback.onResponse(0, null);
            else {
                callback.onResponse(1, null);
            }
        } catch (Exception e) {
            TdLogUtil.e(Tag, "IWearAIDL connectDevice Exception." + e.getMessage());
        }
    }

    public void disconnectDevice(String bundleName, IBaseCommonCallback callback){

        if(callback == null){
            TdLogUtil.w(Tag, "IWearAIDL disconnectDevice callback is null");
            return;
        }

        // Same mapping as connectDevice; the bundle name is the only argument forwarded.
        boolean result = TdDeviceConfigManager.getInstance().disconnectDevice(bundleName);
        try {

            if (result)
                callback.onResponse(0, null);
            else {
                callback.onResponse(1, null);
            }
        } catch (Exception e) {
            TdLogUtil.e(Tag, "IWearAIDL disconnectDevice Exception." + e.getMessage());
        }

    }

    public void setContinueMeasureHeartRateEnable(int status, IBaseCommonCallback callback){

        if(callback == null){
            TdLogUtil.w(Tag, "IWearAIDL setContinueMeasureHeartRateEnable callback is null");
            return;
        }

        // Accepts only 0, 1 or 2; any other value, such as 3, is answered with 2 and PARAM_ERROR
        // before the device is contacted.
        if (status < 0 || status > 2) {
            TdLogUtil.w(Tag, "IWearAIDL setContinueMeasureHeartRateEnable status is invalid");
            try {
                callback.onResponse(2, "PARAM_ERROR");
            } catch (Exception e) {
                TdLogUtil.e(Tag, "IWearAIDL setContinueMeasureHeartRateEnable Exception." + e.getMessage());
            }
            return;
        }

        // A latch with a count of one goes to the manager along with the callback. The callback
        // counts it down only for 0 or 100000, so on any other code it stays at one. Every reply,
        // success or not, is still forwarded to the client.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TdFitnessManager.getInstance().sendSetContinueMeasureHeartRateEnable(status, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object resultStatus) {
                try {
                    if (errorCode == 0 || errorCode == 100000) {
                        countDownLatch.countDown();
                    }
                    callback.onResponse(errorCode, String.valueOf(resultStatus));
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL setContinueMeasureHeartRateEnable Exception." + e.getMessage());
                }
            }
        }, countDownLatch);
    }

    public void setHeartRateRemind(String remindTimes, boolean enableHeartRate, int thresholdMax, IBaseCommonCallback callback){

        if(callback == null) {
            TdLogUtil.w(Tag, "IWearAIDL setHeartRateRemind callback is null");
            return;
        }
        // An empty or null remindTimes is rejected with 2 and PARAM_ERROR; enableHeartRate and
        // thresholdMax are passed on without range checks.
        if( TextUtils.isEmpty(remindTimes)) {
            TdLogUtil.i(Tag, "IWearAIDL setHeartRateRemind type is null");
            try {
                callback.onResponse(2, "PARAM_ERROR");
            } catch (Exception e) {
                TdLogUtil.e(Tag, "IWearAIDL setHeartRateRemind Exception." + e.getMessage());
            }
            return;
        }

        // Same latch handling as setContinueMeasureHeartRateEnable: counted down only for 0 or
        // 100000 and handed to the manager with the callback.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TdFitnessManager.getInstance().setHeartRateRemind(remindTimes, enableHeartRate, thresholdMax, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object resultStatus) {
                try {
                    if (errorCode == 0 || errorCode == 100000) {
                        countDownLatch.countDown();
                    }
                    callback.onResponse(errorCode, String.valueOf(resultStatus));
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL setHeartRateRemind Exception." + e.getMessage());
                }
            }
        }, countDownLatch);
    }

    public void setHeartRateZoneConfig(HiHealthWearData hiHealthWearData, IBaseCommonCallback baseCommonCallback) {

        if(baseCommonCallback == null) {
            TdLogUtil.w(Tag, "IWearAIDL setHeartRateZoneConfig callback is null");
            return;
        }

        if(hiHealthWearData == null) {
            TdLogUtil.w(Tag, "IWearAIDL setHeartRateZoneConfig hiHealthWearData is null");
            return;
        }

        // All fourteen settings are read up front so they can be logged together before any
        // validation.
        int warningEnable=hiHealthWearData.getInt("warning_enable");
        int warningLimit=hiHealthWearData.getInt("warning_limit");
        int fitnessThreshold=hiHealthWearData.getInt("fitness_threshold");
        int warmUpThreshold=hiHealthWearData.getInt("warm_up_threshold");
        int fatBurnThreshold=hiHealthWearData.getInt("fat_burn_threshold");
        int aerobictionThreshold=hiHealthWearData.getInt("aerobic_threshold");
        int anaerobicThreshold=hiHealthWearData.getInt("anaerobic_threshold");
        int aerobicBaseThreshold=hiHealthWearData.getInt("aerobic_base_threshold");
        int aerobicAdvanceThreshold=hiHealthWearData.getInt("aerobic_advance_threshold");
        int lacticAcidThreshold=hiHealthWearData.getInt("lactic_acid_threshold");
        int anaerobicBaseThreshold=hiHealthWearData.getInt("anaerobic_base_threshold");
        int anaerobicAdvanceThreshold=hiHealthWearData.getInt("anaerobic_advance_threshold");
        int maxThreshold=hiHealthWearData.getInt("max_threshold");
        int classifyMethod=hiHealthWearData.getInt("classify_method");

        TdLogUtil.i(Tag, "setHeartRateZoneConfig " + "warningLimit: " + warningLimit + " warningEnable: " + warningEnable + " fitnessThreshold: " + fitnessThreshold
                + " warmUpThreshold: " + warmUpThreshold + " fatBurnThreshold: " + fatBurnThreshold + " aerobicThreshold: " + aerobictionThreshold
                + " anaerobicThreshold: " + anaerobicThreshold + " aerobicBaseThreshold: " + aerobicBaseThreshold + " aerobicAdvanceThreshold: " + aerobicAdvanceThreshold
                + " lacticAcidThreshold: " + lacticAcidThreshold + " anaerobicBaseThreshold: " + anaerobicBaseThreshold + " anaerobicAdvanceThreshold: " + anaerobicAdvanceThreshold
                + " maxThreshold: " + maxThreshold + " classifyMethod: " + classifyMethod);

        // warningLimit and maxThreshold each have an upper bound of 220 and no lower bound here;
        // 221 in either is rejected with 2 and PARAM_ERROR.
        if(warningLimit>220){
            try {
                baseCommonCallback.onResponse(2, "PARAM_ERROR");
            } catch (Exception e) {
                TdLogUtil.e(Tag, "IWearAIDL setHeartRateZoneConfig Exception1." + e.getMessage());
            }
            return;
        }
        if(maxThreshold>220){
            try {
                baseCommonCallback.onResponse(2, "PARAM_ERROR");
            } catch (Exception e) {
                TdLogUtil.e(Tag, "IWearAIDL setHeartRateZoneConfig Exception2." + e.getMessage());
            }
            return;
        }
        // With classifyMethod 0, the six heart-rate thresholds must rise strictly. For example,
        // 100, 120, 140, 160, 180, 200 passes, while 100, 120, 120, 160, 180, 200 fails because
        // equal neighbours are rejected.
        if (classifyMethod == 0) {//心率分级实现
            if (!(fitnessThreshold < warmUpThreshold && warmUpThreshold < fatBurnThreshold
                    && fatBurnThreshold < aerobictionThreshold && aerobictionThreshold < anaerobicThreshold
                    && anaerobicThreshold < maxThreshold)) {
                try {
                    baseCommonCallback.onResponse(2, "PARAM_ERROR");
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL setHeartRateZoneConfig Exception3." + e.getMessage());
                }
                return;
            }
        } else if (classifyMethod == 1) {// METS分级实现
            if (!(aerobicBaseThreshold < aerobicAdvanceThreshold && aerobicAdvanceThreshold < lacticAcidThreshold
                    && lacticAcidThreshold < anaerobicBaseThreshold && anaerobicBaseThreshold < anaerobicAdvanceThreshold
                    && anaerobicAdvanceThreshold < maxThreshold)) {
                try {
                    baseCommonCallback.onResponse(2, "PARAM_ERROR");
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL setHeartRateZoneConfig Exception4." + e.getMessage());
                }
                return;
            }
        }

        HeartZoneConf heartZoneConf = new HeartZoneConf();
        // Only 1 and 0 set the warning flag; any other value is logged and leaves HeartZoneConf at
        // its own default.
        if (warningEnable == 1) {
            heartZoneConf.setWarningEnble(true);
        } else if (warningEnable == 0) {
            heartZoneConf.setWarningEnble(false);
        } else {
            TdLogUtil.i(Tag, "IWearAIDL setHeartRateZoneConfig warningEnable is invalid");
        }
        // Both threshold sets are written whatever classifyMethod is, so the device receives the
        // set that was not checked as well as the one that was.
        heartZoneConf.setWarningLimitHR(warningLimit);
        heartZoneConf.setFitnessThreshold(fitnessThreshold);
        heartZoneConf.setWarmUpThreshold(warmUpThreshold);
        heartZoneConf.setFatBurnThreshold(fatBurnThreshold);
        heartZoneConf.setAerobicThreshold(aerobictionThreshold);
        heartZoneConf.setAnaerobicThreshold(anaerobicThreshold);
        heartZoneConf.setMaxThreshold(maxThreshold);
        //设置当前实现方法
        heartZoneConf.setClassifyMethod(classifyMethod);
        //设置mets阈值
        heartZoneConf.setAerobicBaseThreshold(aerobicBaseThreshold);
        heartZoneConf.setAerobicAdvanceThreshold(aerobicAdvanceThreshold);
        heartZoneConf.setLacticAcidThreshold(lacticAcidThreshold);
        heartZoneConf.setAnaerobicBaseThreshold(anaerobicBaseThreshold);
        heartZoneConf.setAnaerobicAdvanceThreshold(anaerobicAdvanceThreshold);

        // The latch is counted down outside the try, for 0 or 100000, before the reply is
        // attempted, so a failing client call does not stop the count-down.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TdFitnessManager.getInstance().setHeartRateZoneConfig(heartZoneConf, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object resultStatus) {
                if (errorCode == 0 || errorCode == 100000) {
                    countDownLatch.countDown();
                }
                try {
                    baseCommonCallback.onResponse(errorCode, String.valueOf(resultStatus));
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL setHeartRateZoneConfig Exception5." + e.getMessage());
                }
            }
        }, countDownLatch);
    }


    public void sendNotificationToDevice(Bundle bundle, IBaseCommonCallback baseCommonCallback) {


        if(baseCommonCallback == null) {
            TdLogUtil.w(Tag, "IWearAIDL sendNotificationToDevice baseCommonCallback is null");
            return;
        }

        // A null bundle is answered with 2 and PARAM_ERROR; a non-null bundle's contents are not
        // inspected here and go to the notification manager as they are.
        if(bundle == null) {
            TdLogUtil.i(Tag, "IWearAIDL sendNotificationToDevice bundle is null");
            try {
                baseCommonCallback.onResponse(2, "PARAM_ERROR");
            } catch (Exception e) {
                TdLogUtil.e(Tag, "IWearAIDL sendNotificationToDevice Exception." + e.getMessage());
            }
            return;
        }
        TdNotificationManager.getInstance().sendNotificationToDevice(bundle, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object resultStatus) {
                try {
                    baseCommonCallback.onResponse(errorCode, String.valueOf(resultStatus));
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL sendNotificationToDevice Exception." + e.getMessage());
                }
            }
        });
    }

    /**
     * 请求核心睡眠数据
     * @param startTime 数据开始时间
     * @param endTime 数据结束时间
     * @param isNeedRawdata  是否需要原始数据
     * @param baseCommonCallback 共有回调
     */
    public void execQueryCoreSleepResult(long startTime, long endTime, int isNeedRawdata, int isS270Control, IBaseCommonCallback baseCommonCallback) {
        TdLogUtil.i(Tag, "execQueryCoreSleepResult enter.");
        if (baseCommonCallback == null) {
            TdLogUtil.w(Tag, "IWearAIDL execQueryCoreSleepResult baseCommonCallback is null");
            return;
        }
        // All four query arguments are forwarded unchanged; the reply is the manager's code with
        // the string form of its result, logged first at warning level.
        TdCoreSleepManager.getInstance().startGetCoreSleepResult(startTime, endTime, isNeedRawdata, isS270Control,new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object result) {
                try {
                    TdLogUtil.w(Tag, "altania startGetCoreSleepResult_onResponse errorCode = " + errorCode + ", result = " + result);
                    baseCommonCallback.onResponse(errorCode, String.valueOf(result));
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL execQueryCoreSleepResult Exception." + e.getMessage());
                }
            }
        });
    }

    /**
     * 请求分段睡眠的数据
     */
    public void execQuerySegmentSleep(String bundleName, long startTime, long endTime,
                                      IBaseCommonCallback baseCommonCallback) {
        TdLogUtil.i(Tag,"execQuerySegmentSleep enter.");
        if(baseCommonCallback == null){
            TdLogUtil.w(Tag,"IWearAIDL execQuerySegmentSleep baseCommonCallback is null");
            return;
        }
        // Only the time range reaches the segment sleep manager; the reply carries the manager's
        // code and result text.
        TdSegmentSleepMgr.getInstance().requestSleepFile(startTime,endTime,
                new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int errorCode, Object result) {
                        try {
                            TdLogUtil.i(Tag,"requestSegSleepData errorCode = " + errorCode + ", result = " + result);
                            baseCommonCallback.onResponse(errorCode,String.valueOf(result));
                        } catch (Exception e) {
                            TdLogUtil.e(Tag,"requestSegSleepData Exception." + e.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询历史ECG数据
     */
    public void queryHistoryEcgData(long beginTime, long endTime, boolean isNoKiWindData, IBaseCommonCallback baseCommonCallback) {
        TdLogUtil.i(Tag,"queryHistoryEcgData enter.");
        if (baseCommonCallback == null) {
            TdLogUtil.w(Tag, "IWearAIDL queryHistoryEcgData baseCommonCallback is null");
            return;
        }
        // The time range and the isNoKiWindData flag go unchanged to the ECG manager, whose result
        // is turned into text for the client.
        TdEcgManager.getInstance().getEcgDataWithTime(beginTime, endTime, isNoKiWindData,
                new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int errorCode, Object result) {
                        try {
                            TdLogUtil.i(Tag, "altania queryHistoryEcgData errorCode = " + errorCode + ", result = " + result);
                            baseCommonCallback.onResponse(errorCode, String.valueOf(result));
                        } catch (Exception e) {
                            TdLogUtil.e(Tag, "IWearAIDL queryHistoryEcgData Exception." + e.getMessage());
                        }
                    }
                });
    }

   /*
    * 运动记录功能实现
    * @param startTime 开始时间
    * @param endTime 结束时间
    * @param baseCommonCallback 共有回调
    * */
    public void getWorkoutRecord(long startTime, long endTime, IBaseCommonCallback baseCommonCallback) {
        if (baseCommonCallback == null) {
            TdLogUtil.w(Tag, "IWearAIDL getWorkoutRecord baseCommonCallback is null");
            return;
        }

        // The leading false is a fixed first argument of the workout query. The result object is
        // turned into text with String.valueOf, so null becomes "null".
        TdWorkoutRecordManager.getInstance().getWorkoutRecord(false, startTime, endTime, new IBaseResponseCallback() {
            @Override
            public void onResponse(int resultCode, Object objectData) {
                String result;
                try {
                    result = String.valueOf(objectData);
                    baseCommonCallback.onResponse(resultCode,result);
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL getWorkoutRecord Exception." + e.getMessage());
                }
            }
        });
    }


    public void setCoreSleepEnable(int enable, IBaseCommonCallback callback){

        if(callback == null){
            TdLogUtil.w(Tag, "IWearAIDL setCoreSleepEnable callback is null");
            return;
        }
        // Only 0 and 1 are valid; any other value gets code 2 with a null message, unlike the
        // other setters here, which send PARAM_ERROR.
        if (enable < 0 || enable > 1) {
            TdLogUtil.i(Tag, "IWearAIDL setCoreSleepEnable status is invalid");
            try {
                callback.onResponse(2, null);
            } catch (Exception e) {
                TdLogUtil.e(Tag, "IWearAIDL setCoreSleepEnable Exception." + e.getMessage());
            }
            return;
        }
        // Same latch pattern as the other setters: it goes to the manager and is counted down only
        // on 0 or 100000.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TdFitnessManager.getInstance().sendSetCoreSleepEnable(enable, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object resultStatus) {
                try {
                    if (errorCode == 0 || errorCode == 100000) {
                        countDownLatch.countDown();
                    }
                    callback.onResponse(errorCode, String.valueOf(resultStatus));
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL setCoreSleepEnable Exception." + e.getMessage());
                }
            }
        }, countDownLatch);

    }

    public void startLeScan(List scanFilterList, int scanTime, IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.w(Tag, "IWearAIDL startLeScan callback is null");
            return;
        }
        // The filter list and scan time are passed through untyped and unchecked; each callback
        // from the manager is forwarded as a code plus text.
        TdDeviceConfigManager.getInstance().startBleScan(scanFilterList,scanTime, new IBaseResponseCallback() {
            @Override
            public void onResponse(int i, Object result) {
                try {
                    callback.onResponse(i, String.valueOf(result));
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL startLeScan Exception." + e.getMessage());
                }
            }
        });
    }

    public void stopLeScan(IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.w(Tag, "IWearAIDL stopLeScan callback is null");
            return;
        }
        // Forwards the stop result as a code plus text; no connection check is made.
        TdDeviceConfigManager.getInstance().stopBleScan(new IBaseResponseCallback() {
            @Override
            public void onResponse(int i, Object result) {
                try {
                    callback.onResponse(i, String.valueOf(result));
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL stopLeScan Exception." + e.getMessage());
                }
            }
        });
    }

    public void setNotificationWhiteList(String bundles, IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.w(Tag, "IWearAIDL setNotificationWhiteList callback is null");
            return;
        }
        // The whitelist string goes to the notification manager as given, with no parsing or empty
        // check here.
        TdNotificationManager.getInstance().setNotificationWhiteList(
                bundles,new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int i, Object result) {
                        try {
                            callback.onResponse(i, String.valueOf(result));
                        } catch (Exception e) {
                            TdLogUtil.e(Tag,"IWearAIDL setNotificationWhiteList Exception." + e.getMessage());
                        }
                    }
                });

    }


    public void queryNotificationWhiteList(IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.w(Tag, "IWearAIDL queryNotificationWhiteList callback is null");
            return;
        }
        // The manager's answer is forwarded as text, so a null result reaches the client as
        // "null".
        TdNotificationManager.getInstance().queryNotificationWhiteList(
                new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int i, Object result) {
                        try {
                            callback.onResponse(i, String.valueOf(result));
                        } catch (Exception e) {
                            TdLogUtil.e(Tag,"IWearAIDL queryNotificationWhiteList Exception." + e.getMessage());
                        }
                    }
                });
    }


    public void setDeviceSwitchEnable(String key, boolean enable, IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.w(Tag, "IWearAIDL setDeviceSwitchEnable callback is null");
            return;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // The latch is counted down, for 0 or 100000, before the reply is attempted, so a failing
        // client call cannot block it; the key and enable flag are forwarded unchecked.
        IBaseResponseCallback responseCallback = new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object resultStatus) {
                if (errorCode == 0 || errorCode == 100000) {
                    countDownLatch.countDown();
                }
                try {
                    callback.onResponse(errorCode, String.valueOf(resultStatus));
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL setDeviceSwitchEnable Exception." + e.getMessage());
                }
            }
        };

        TdDeviceSwitchManager.getInstance().setDeviceSwitchEnable(key, enable, responseCallback, countDownLatch);
    }

    public void getStressData(HiDataReadOption hiDataReadOption, int errorCode, IDataReadResultInterface callback){

        TdLogUtil.i(Tag, "getStressData enter.");
        if(callback == null) {
            TdLogUtil.w(Tag, "IWearAIDL getStressData callback is null");
            return;
        }

        // Only the start and end times of the option are passed to the RRI file manager; each
        // reply carries 5000 as its third onResult argument.
        TdDevicePeriodRriFileManager.getInstance().getStressData(hiDataReadOption.getStartTime(), hiDataReadOption.getEndTime(), new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object result) {
                try {
                    callback.onResult(String.valueOf(result), errorCode, 5000);
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL getStressData Exception." + e.getMessage());
                }
            }
        });
    }

    public void stressCalibrate(int[] stressValue, int[] hrValue, int hrSize, IBaseCommonCallback callback){
        if(callback == null) {
            TdLogUtil.w(Tag, "IWearAIDL stressCalibrate callback is null");
            return;
        }

        // Both arrays and hrSize are forwarded without length checks here; the manager's code and
        // the string form of its result go back to the client.
        TdStressManager.getInstance().stressCalibrate(stressValue, hrValue, hrSize, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object stressResult) {
                try {
                    callback.onResponse(errorCode, String.valueOf(stressResult));
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL stressCalibrate Exception." + e.getMessage());
                }
            }
        });
    }

    public void enableStressAutoMonitor(boolean enable, float[] dayNightThreshold, IBaseCommonCallback callback){
        if(callback == null) {
            TdLogUtil.w(Tag, "IWearAIDL enableStressAutoMonitor callback is null");
            return;
        }
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        // A connected device is required because its identifier addresses the request; without
        // one, the client gets 9998 and DEVICE_NOT_CONNECTED.
        if (deviceInfo == null) {
            TdLogUtil.e(Tag, "enableStressAutoMonitor deviceInfo == null");
            callback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }

        // The latch is only handed to the manager; this wrapper does not count it down itself.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        TdStressManager.getInstance().enableStressAutoMonitor(deviceInfo.getDeviceIdentify(), enable, dayNightThreshold, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object stressResult) {
                try {
                    callback.onResponse(errorCode, String.valueOf(stressResult));
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL enableStressAutoMonitor Exception." + e.getMessage());
                }
            }
        },countDownLatch);
    }


    public void sendDeviceCommand(String commandOptions, IBaseCommonCallback callback){

        if (callback == null) {
            TdLogUtil.w(Tag, "IWearAIDL sendDeviceCommand callback is null");
            return;
        }

        // Validation runs in stages, and each failure replies 2 with PARAM_ERROR. The stages are
        // empty text, text Gson cannot parse, a parse result of null (as for the literal null) and
        // a CommandInfo whose command is empty.
        if (TextUtils.isEmpty(commandOptions)) {
            TdLogUtil.i(Tag, "IWearAIDL sendDeviceCommand commandOptions is null");
            callback.onResponse(2, "PARAM_ERROR");
            return;
        }
        CommandInfo info;
        try {
            Gson gson = new Gson();
            info = gson.fromJson(commandOptions, CommandInfo.class);
        } catch (Exception e) {
            TdLogUtil.e(Tag, "IWearAIDL sendDeviceCommand parse json exception.");
            try {
                callback.onResponse(2, "PARAM_ERROR");
            } catch (Exception c) {
                c.printStackTrace();
            }
            return;
        }
        if(info == null) {
            TdLogUtil.e(Tag, "info == null");
            callback.onResponse(2, "PARAM_ERROR");
            return;
        }
        TdLogUtil.i(Tag, "IWearAIDL sendDeviceCommand commandInfo is: " + info.toString());
        if (TextUtils.isEmpty(info.getCommand())) {
            TdLogUtil.e(Tag, "no command!");
            callback.onResponse(2, "PARAM_ERROR");
            return;
        }

        // Dispatches on the exact command string; anything unrecognised falls to the default
        // branch and is answered with 1003.
        switch (info.getCommand()) {
            case "factory_reset":
                // The reset request gets the client callback directly. The OOBE flag is saved as
                // true straight after the call returns, without waiting for the reset result.
                TdDeviceConfigManager.getInstance().factoryReset(callback);
                TdDeviceMgr tdDeviceMgr = TdDeviceMgr.getInstance(BaseApplication.getContext());
                tdDeviceMgr.saveOOBE(true);
                break;

            case "set_log_level":
                // The option field carries the requested level, which may be empty or non-numeric;
                // setDeviceLogLevel handles both cases.
                setDeviceLogLevel(info.getOption(), callback);
                break;

            case "get_log":
                // All three outcomes (success, failure and progress) are forwarded with the
                // manager's raw code and text on the same client callback, so the client must tell
                // progress from completion by the code.
                TdDeviceDfxManager.getInstance(BaseApplication.getContext()).getMaintenanceFile(0, new DeviceDfxBaseResponseCallback() {
                    @Override
                    public void onSuccess(int errorCode, String objectData) {
                        callback.onResponse(errorCode, objectData);
                        TdLogUtil.i(Tag, "COMMAND_GET_LOG onSuccess");
                    }

                    @Override
                    public void onFailure(int errorCode, String objectData) {
                        callback.onResponse(errorCode, objectData);
                        TdLogUtil.w(Tag, "COMMAND_GET_LOG onFailure");
                    }

                    @Override
                    public void onProgress(int errorCode, String objectData) {
                        callback.onResponse(errorCode, objectData);
                        TdLogUtil.i(Tag, "COMMAND_GET_LOG onProgress");
                    }
                });
                break;
            case "remove_def_music":
                // Forwards the manager's code and result text; this command gets no validation or
                // connection check.
                TdMusicMgr.getInstance().removeDefMusic(new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int errorCode, Object objectData) {
                        callback.onResponse(errorCode, String.valueOf(objectData));
                    }
                });
                break;
            case "get_app_list":
                TdMarketManager.getInstance().getAppListFromDevice(new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int i, Object objectData) {
                        // Keeps only elements that are TdMarketAppUninstallInfo and always replies
                        // 0 with their Gson JSON array, whatever code the manager sent. A non-list
                        // result gives "[]", and a list of two app entries plus one string yields
                        // a two-element array.
                        List<TdMarketAppUninstallInfo> appUninstallInfos = new ArrayList<TdMarketAppUninstallInfo>(16);
                        if (objectData instanceof List<?>) {
                            List<?> listObjectData = (List<?>) objectData;
                            for (Object info : listObjectData) {
                                if (info instanceof TdMarketAppUninstallInfo) {
                                    appUninstallInfos.add((TdMarketAppUninstallInfo) info);
                                }
                            }
                        }
                        callback.onResponse(0, new Gson().toJson(appUninstallInfos));
                        TdLogUtil.i(Tag, "COMMAND_GET_APP_LIST");
                    }
                });
                break;
            case "install_app":
                // Both the option and the path must be non-empty; the error reply returns from the
                // whole method, not only from the switch.
                if (TextUtils.isEmpty(info.getPath())
                        || TextUtils.isEmpty(info.getOption())) {
                    TdLogUtil.e(Tag, "COMMAND_INSTALL_APP name or path is empty");
                    callback.onResponse(2, "PARAM_ERROR");
                    return;
                }
                // The result listener is set before the install starts, so a result produced
                // during installApp already has a receiver; its code and text reach the client
                // unchanged.
                TdAppMarketManger.getInstance(BaseApplication.getContext()).setThirdCallback(new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int i, Object objectData) {
                        callback.onResponse(i, String.valueOf(objectData));
                        TdLogUtil.i(Tag, "COMMAND_INSTALL_APP");
                    }
                });
                TdAppMarketManger.getInstance(BaseApplication.getContext())
                        .installApp(1, info.getOption(),
                                info.getPath(), 18);
                break;

            case "uninstall_app":
                // The option field holds the package name here; an empty one is rejected with 2
                // and PARAM_ERROR before any listener is set.
                String packageName = info.getOption();
                if (TextUtils.isEmpty(packageName)) {
                    TdLogUtil.e(Tag, "UnInstallApp pkg name is empty");
                    callback.onResponse(2, "PARAM_ERROR");
                    return;
                }
                TdAppMarketManger.getInstance(BaseApplication.getContext()).setThirdCallback(new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int i, Object objectData) {
                        callback.onResponse(i, String.valueOf(objectData));
                        TdLogUtil.i(Tag, "COMMAND_UNINSTALL_APP");
                    }
                });
                // As with install_app, the listener is set first and the client's result comes
                // through it; the second argument of the uninstall call is null.
                TdAppMarketManger.getInstance(BaseApplication.getContext()).sendUnInstallApp(packageName, null);
                break;

            // The reply text names the rejected command, for example "Not Support:reboot".
            default:
                // 1003
                callback.onResponse(1003, "Not Support" + ":" + info.getCommand());
                TdLogUtil.w(Tag, "NOT_SUPPORT " + info);
                break;
        }
    }

    public void setDeviceLogLevel(String level, IBaseCommonCallback callback) {
        // The connection is checked first because the level mapping below needs the connected
        // device's information; on failure the client gets 9998.
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (deviceInfo == null) {
            callback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }
        if (TextUtils.isEmpty(level)) {
            TdLogUtil.e(Tag, "no option!");
            // An empty level uses the manager's overload that takes only the callback, so the
            // level actually sent is chosen there.
            TdDeviceDfxManager.getInstance(BaseApplication.getContext()).setDeviceLogLevel(callback);
        } else {
            // 4 is the fallback when parsing fails: "3" gives 3, while "high" or "3.5" keeps 4.
            int logLevelValue = 4;
            try {
                logLevelValue = Integer.parseInt(level);
            } catch (NumberFormatException e) {
                // 解析失败时保持默认级别
            }
            // The numeric level is translated by ProductUtil against the connected device before
            // it is sent; the log shows both the input and the translated value.
            int levelValByProductType = ProductUtil.getLevelValByProductType(logLevelValue, deviceInfo);
            TdLogUtil.w(Tag, "logLevelValue = " + logLevelValue + "-->" + levelValByProductType);
            TdDeviceDfxManager.getInstance(BaseApplication.getContext()).setDeviceLogLevel(levelValByProductType, callback);
        }
    }


    public void startReadingBarometricPressure(String bundleName, int type, IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.e(Tag, "IWearAIDL startReadingBarometricPressure callback is null");
            return;
        }
        Context ctx =BaseApplication.getContext();
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(ctx).getConnectDeviceInfoInner();
        if(deviceInfo == null){
            TdLogUtil.w(Tag, "startReadingBarometricPressure deviceInfo == null");
            // Like getRealTimeData, a missing device is answered with 9998 and the
            // OPEN_OR_CLOSE_RESULT text.
            callback.onResponse(9998,"OPEN_OR_CLOSE_RESULT");
            return;
        }
        // The data listener is registered before the sensor is switched on, so readings produced
        // right after opening already have a listener; the type argument goes only to the open
        // call.
        registerKitBarometricPressureCallback(bundleName, callback);

        TdSensorManager.getInstance().setSwitchBarometricPressureOpen(type, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                try {
                    // The same client callback receives both readings and this acknowledgement;
                    // the fixed text OPEN_OR_CLOSE_RESULT marks the acknowledgement.
                    callback.onResponse(errorCode,"OPEN_OR_CLOSE_RESULT");
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL startReadingBarometricPressure state e: " + e.getMessage());
                }
            }
        },bundleName);

    }



    public void stopReadingBarometricPressure(String bundleName, IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.e(Tag, "IWearAIDL stopReadingBarometricPressure callback is null");
            return;
        }
        Context ctx =BaseApplication.getContext();
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(ctx).getConnectDeviceInfoInner();
        if(deviceInfo == null){
            TdLogUtil.w(Tag, "stopReadingBarometricPressure deviceInfo == null");
            callback.onResponse(9998,"OPEN_OR_CLOSE_RESULT");
            return;
        }
        // The listener is removed before the sensor is closed, so readings stop being forwarded
        // before the close is requested.
        TdSensorManager.getInstance().unregisterKitBarometricPressureCallback(bundleName);
        TdSensorManager.getInstance().setSwitchBarometricPressureClosed(new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                try {
                    callback.onResponse(errorCode,"OPEN_OR_CLOSE_RESULT");
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL setSwitchBarometricPressureClosed state e: " + e.getMessage());
                }
            }
        },bundleName);

    }

    public void startSleepWarning(String bundleName, IBaseCommonCallback baseCommonCallback) {
        if(baseCommonCallback == null) {
            TdLogUtil.e(Tag, "IWearAIDL startSleepWarning callback is null");
            return;
        }
        Context context = BaseApplication.getContext();
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(context).getConnectDeviceInfoInner();
        if (deviceInfo == null) {
            TdLogUtil.w(Tag, "startSleepWarning deviceInfo == null");
            baseCommonCallback.onResponse(9998, "OPEN_OR_CLOSE_RESULT");
            return;
        }
        // The caller's callback is registered with the switch manager as it is, so sleep-warning
        // events and the switch acknowledgement both arrive on it; the acknowledgement carries the
        // text OPEN_OR_CLOSE_RESULT.
        TdDeviceSwitchManager.getInstance().registerKitSleepWarningCallback(bundleName, baseCommonCallback);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // 打开设备的睡眠预警开关
        TdDeviceSwitchManager.getInstance().setDeviceSwitchEnable("sleep_warning_enable", true,
                new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int errorCode, Object objectData) {
                        try {
                            // Counted down only on 0 or 100000; the reply is sent for every code.
                            if (errorCode == 0 || errorCode == 100000) {
                                countDownLatch.countDown();
                            }
                            baseCommonCallback.onResponse(errorCode,"OPEN_OR_CLOSE_RESULT");
                        } catch (Exception e) {
                            TdLogUtil.e(Tag,"IWearAIDL startSleepWarning e: " + e.getMessage());
                        }
                    }
                },countDownLatch);
    }

    public void stopSleepWarning(String bundleName, IBaseCommonCallback baseCommonCallback) {
        if(baseCommonCallback == null) {
            TdLogUtil.e(Tag, "IWearAIDL stopSleepWarning callback is null");
            return;
        }
        Context context = BaseApplication.getContext();
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(context).getConnectDeviceInfoInner();
        if (deviceInfo == null) {
            TdLogUtil.w(Tag, "stopSleepWarning deviceInfo == null");
            baseCommonCallback.onResponse(9998, "OPEN_OR_CLOSE_RESULT");
            return;
        }
        // The callback is unregistered before the switch is turned off, the reverse of the start
        // order.
        TdDeviceSwitchManager.getInstance().unregisterKitSleepWarningCallback(bundleName);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // 关闭设备的睡眠预警开关
        TdDeviceSwitchManager.getInstance().setDeviceSwitchEnable("sleep_warning_enable", false,
                new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int errorCode, Object objectData) {
                        try {
                            if (errorCode == 0 || errorCode == 100000) {
                                countDownLatch.countDown();
                            }
                            baseCommonCallback.onResponse(errorCode,"OPEN_OR_CLOSE_RESULT");
                        } catch (Exception e) {
                            TdLogUtil.e(Tag,"IWearAIDL stopSleepWarning e: " + e.getMessage());
                        }
                    }
                },countDownLatch);
    }

    public void startReadingAcceleration(String bundleName, int samplingInterval, int dynamicAccuracy, IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.e(Tag, "IWearAIDL startReadingAcceleration callback is null");
            return;
        }
        Context ctx =BaseApplication.getContext();
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(ctx).getConnectDeviceInfoInner();
        if(deviceInfo == null){
            TdLogUtil.w(Tag, "startReadingAcceleration deviceInfo == null");
            callback.onResponse(9998,"OPEN_OR_CLOSE_RESULT");
            return;
        }
        // Registration comes before opening, as for barometric pressure; samplingInterval and
        // dynamicAccuracy go only to the open call and are not range-checked here.
        registerKitAccelerationCallback(bundleName, callback);

        TdSensorManager.getInstance().setSwitchAccelerationOpen(samplingInterval, dynamicAccuracy, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                try {
                    callback.onResponse(errorCode,"OPEN_OR_CLOSE_RESULT");
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL startReadingAcceleration state e: " + e.getMessage());
                }
            }
        },bundleName);
    }

    public void stopReadingAcceleration(String bundleName, IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.e(Tag, "IWearAIDL stopReadingAcceleration callback is null");
            return;
        }
        Context ctx =BaseApplication.getContext();
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(ctx).getConnectDeviceInfoInner();
        if(deviceInfo == null){
            TdLogUtil.w(Tag, "stopReadingAcceleration deviceInfo == null");
            callback.onResponse(9998,"OPEN_OR_CLOSE_RESULT");
            return;
        }
        // Unregistering first means acceleration frames stop being forwarded before the close is
        // requested.
        TdSensorManager.getInstance().unregisterKitAccelerationCallback(bundleName);
        TdSensorManager.getInstance().setSwitchAccelerationClosed(new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                try {
                    callback.onResponse(errorCode,"OPEN_OR_CLOSE_RESULT");
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL setSwitchAccelerationClosed state e: " + e.getMessage());
                }
            }
        },bundleName);
    }

    public void startReadingGyro(String bundleName, int samplingInterval, int dynamicAccuracy, IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.e(Tag, "IWearAIDL startReadingGyro callback is null");
            return;
        }
        Context ctx =BaseApplication.getContext();
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(ctx).getConnectDeviceInfoInner();
        if(deviceInfo == null){
            TdLogUtil.w(Tag, "startReadingGyro deviceInfo == null");
            callback.onResponse(9998,"OPEN_OR_CLOSE_RESULT");
            return;
        }
        // Same order and arguments as startReadingAcceleration, applied to the gyroscope.
        registerKitGyroCallback(bundleName, callback);

        TdSensorManager.getInstance().setSwitchGyroOpen(samplingInterval, dynamicAccuracy,new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                try {
                    callback.onResponse(errorCode,"OPEN_OR_CLOSE_RESULT");
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL setSwitchGyroOpen state e: " + e.getMessage());
                }
            }
        },bundleName);
    }

    public void stopReadingGyro(String bundleName, IBaseCommonCallback callback){
        if (callback == null) {
            TdLogUtil.e(Tag, "IWearAIDL stopReadingGyro callback is null");
            return;
        }
        Context ctx =BaseApplication.getContext();
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(ctx).getConnectDeviceInfoInner();
        if(deviceInfo == null){
            TdLogUtil.w(Tag, "stopReadingGyro deviceInfo == null");
            callback.onResponse(9998,"OPEN_OR_CLOSE_RESULT");
            return;
        }
        // Unregisters the gyroscope listener before requesting the close, mirroring
        // stopReadingAcceleration.
        TdSensorManager.getInstance().unregisterKitGyroCallback(bundleName);
        TdSensorManager.getInstance().setSwitchGyroClosed(new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                try {
                    callback.onResponse(errorCode,"OPEN_OR_CLOSE_RESULT");
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL setSwitchGyroClosed state e: " + e.getMessage());
                }
            }
        },bundleName);
    }

    public void getGpsData(int type, long startTimestamp, long endTimestamp, IBaseCommonCallback baseCommonCallback) {
        if(baseCommonCallback == null) {
            TdLogUtil.e(Tag, "IWearAIDL getGpsData baseCommonCallback is null");
            return;
        }
        // The type and time range are forwarded unchecked; the GPS result is turned into text, so
        // null becomes "null".
        TdGpsManager.getInstance().getGpsData(type, startTimestamp, endTimestamp, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object gpsSportList) {
                try {
                    baseCommonCallback.onResponse(errorCode,String.valueOf(gpsSportList));
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL getGpsData Exception." + e.getMessage());
                }
            }
        });
    }

    public void sendPicToDevice(byte[] pictureByte, IBaseCommonCallback baseCommonCallback) {
        if(baseCommonCallback == null) {
            TdLogUtil.e(Tag, "IWearAIDL sendPicToDevice baseCommonCallback is null");
            return;
        }
        // The picture bytes go to the album manager as given; the reply carries its code and the
        // string form of its result.
        WatchFaceThemeAlbumManager.getInstance().sendPicToDevice(pictureByte, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object picURL) {
                try {
                    baseCommonCallback.onResponse(errorCode,String.valueOf(picURL));
                } catch (Exception e) {
                    TdLogUtil.e(Tag,"IWearAIDL sendPicToDevice Exception." + e.getMessage());
                }
            }
        });
    }

    public void getBatteryInfo(IBaseCommonCallback baseCommonCallback){
        // Only the connection is checked before battery data is requested. The result's toString
        // is sent, so the manager must deliver a non-null object.
        if (TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner() == null) {
            baseCommonCallback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }
        TdDeviceMgr.getInstance(BaseApplication.getContext()).getBatteryInfo(new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object object) {
                baseCommonCallback.onResponse(errorCode, object.toString());
            }
        });
    }

    public void activeShake(boolean isNeedVibration, int count, int gap, int freq, IBaseCommonCallback baseCommonCallback){
        // The vibration settings count, gap and freq are forwarded unchecked; as in
        // getBatteryInfo, the result's toString is sent.
        if (TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner() == null) {
            baseCommonCallback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }
        TdDeviceMgr.getInstance(BaseApplication.getContext()).activeShake(isNeedVibration, count, gap, freq, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object object) {
                baseCommonCallback.onResponse(errorCode, object.toString());
            }
        });
    }


    public void openHearRateWarnReport(String bundleName, IActiveListenerCallback callback){
        // Passes the listener callback straight to the event-report manager; no wrapping or
        // connection check happens here.
        TdGeneralEventReportMgr.getInstance().openHeartRateEventReport(bundleName, callback);
    }

    public void closeHearRateWarnReport(String bundleName, IBaseCommonCallback callback){
        // Direct delegation, mirroring openHearRateWarnReport.
        TdGeneralEventReportMgr.getInstance().closeHeartRateEventReport(bundleName, callback);
    }



    public void setBloodOxygenDownRemind(int isOpen, int min, IBaseCommonCallback baseCommonCallback){

        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Only 1 opens the low-blood-oxygen reminder, with min as its threshold argument; any
        // other value, including 2, closes it. The callback may be null here, and in that case
        // replies are skipped.
        if(isOpen == 1){
            TdFitnessManager.getInstance().openBloodOxygenLowRemind(min, new IBaseResponseCallback() {
                @Override
                public void onResponse(int errorCode, Object resultStatus) {
                    if (errorCode == 0 || errorCode == 100000) {
                        countDownLatch.countDown();
                    }
                    if(baseCommonCallback != null){
                        baseCommonCallback.onResponse(errorCode,String.valueOf(resultStatus));
                    }
                }
            }, countDownLatch);

        }else{
            TdFitnessManager.getInstance().closeBloodOxygenLowRemind( new IBaseResponseCallback() {
                @Override
                public void onResponse(int errorCode, Object resultStatus) {
                    if (errorCode == 0 || errorCode == 100000) {
                        countDownLatch.countDown();
                    }
                    if(baseCommonCallback != null){
                        baseCommonCallback.onResponse(errorCode,String.valueOf(resultStatus));
                    }
                }
            }, countDownLatch);
        }
    }


    public void openBloodOxygenDownReport(String bundleName, IActiveListenerCallback callback){
        // 单独注册血氧过低回调
        TdGeneralServiceDataManager.getInstance().registerBloodOxygenRemindCallback(bundleName,
                new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int errorCode, Object objectData) {
                        // Readings must be JSON objects; only their value field goes to onChanged,
                        // together with the manager's code.
                        if (objectData != null) {
                            TdLogUtil.i(Tag, "IWearAIDL BloodOxygenRemind state: " + errorCode);
                            TdLogUtil.i(Tag, "IWearAIDL BloodOxygenRemind objectData: " + objectData);
                            try {
                                JSONObject json = new JSONObject(objectData.toString());
                                String value = json.getString("value");
                                callback.onChanged(errorCode,value);
                            } catch (JSONException exception) {
                                TdLogUtil.e(Tag, "IWearAIDL BloodOxygenRemind JSONException");
                            } catch (Exception exception) {
                                TdLogUtil.e(Tag, "IWearAIDL BloodOxygenRemind e: " + exception.getMessage());
                            }
                        }
                    }
                });
        // Success is reported as soon as the registration call returns, before any reading
        // arrives; later readings come through onChanged.
        callback.onResult(0,"SUCCESS");
    }

    public void closeBloodOxygenDownReport(String bundleName, IBaseCommonCallback callback){
        // 单独注销血氧过低回调
        TdGeneralServiceDataManager.getInstance().unregisterBloodOxygenRemindCallback(bundleName);
        // Unregisters and reports success at once, without checking that a registration existed.
        callback.onResponse(0, "SUCCESS");
    }

    /*
     * 发送客户自定义消息
     * Param mPackageName 包名
     * param mMagic 标识
     * */
    public void sendP2PMsg(String mPackageName,String mMagic,IBaseCommonCallback baseCommonCallback) {
        // Without a connected device, the client gets 9998 with the message ErrorConstants gives
        // for that code.
        if (TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner() == null) {
            baseCommonCallback.onResponse(9998, ErrorConstants.getBTErrMsgByCode(9998));
            return;
        }
        TdP2PMsgCallback msgCallback = new TdP2PMsgCallback() {
            @Override
            public void onResult(int errorCode, String result) {
                // The P2P manager's code and text are passed through unchanged.
                baseCommonCallback.onResponse(errorCode, result);
            }
        };
        TdP2PMsgMgr.getInstance().sendP2PMsg(mPackageName, mMagic, msgCallback);
    }

    /**
     * 客户自定义消息通道监听回调
     * Param mPackageName 包名
     * param mMagic 标识
     * */
    public void subscribeP2PMsg(String mPackageName, String mMagic, IActiveListenerCallback baseCommonCallback) {
        // Maps the two listener events onto the client's interface: onResult is forwarded as
        // onResult and onReceive as onChanged, so one client listener gets both.
        TdP2PListener baseCallback = new TdP2PListener() {
            @Override
            public void onResult(int errorCode, String result) {
                baseCommonCallback.onResult(errorCode, result);
            }

            @Override
            public void onReceive(int errorCode, String result) {
                baseCommonCallback.onChanged(errorCode, result);
            }
        };

        TdP2PMsgMgr.getInstance().subscribeP2PMsg(mPackageName, mMagic, baseCallback);
    }


    /**
     * 解注册客户自定义消息通道监听
     * Param mPackageName 包名
     * param mMagic 标识
     * */
    public void unSubscribeP2PMsg(String mPackageName, String mMagic, IActiveListenerCallback baseCommonCallback) {
        // Builds the same two-way mapping as subscribeP2PMsg for the unsubscribe request.
        TdP2PListener baseCallback = new TdP2PListener() {
            @Override
            public void onResult(int errorCode, String result) {
                baseCommonCallback.onResult(errorCode, result);
            }

            @Override
            public void onReceive(int errorCode, String result) {
                baseCommonCallback.onChanged(errorCode, result);
            }
        };

        TdP2PMsgMgr.getInstance().unSubscribeP2PMsg(mPackageName, mMagic, baseCallback);
    }
    /**
     * 发送自定义指令
     * @param mPackageName 包名
     * @param mServId      服务ID
     * @param mCMDId       命令ID
     */
    public void sendCustomCommand(String mPackageName, int mServId, int mCMDId, String mMessage, boolean waitResponse,
                                  IActiveListenerCallback iActiveListenerCallback) {
        // Without a connected device, the listener gets 9998 through onResult.
        if(TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner() == null) {
            iActiveListenerCallback.onResult(9998, "DEVICE_NOT_CONNECTED");
            return;
        }

        TdP2PListener baseCallback = new TdP2PListener() {
            @Override
            public void onResult(int errorCode, String result) {
                iActiveListenerCallback.onResult(errorCode, result);
            }

            @Override
            public void onReceive(int errorCode, String result) {
                // Messages received from the device reach the client only when waitResponse is
                // true; results always reach onResult.
                if (waitResponse) {
                    iActiveListenerCallback.onChanged(errorCode, result);
                }
            }
        };

        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendCustomCommand(mServId, mCMDId, mMessage, false, baseCallback);
    }



    public void queryAPI(String bundleName, String deviceId,String requestInfo, IBaseCommonCallback callback) {
        TdLogUtil.i(Tag, "Enter queryAPI().");
        if (callback == null) {
            TdLogUtil.e(Tag, "callback is null in queryAPI.");
            return;
        }

        // The request is JSON such as {"item":"wearStatus","value":"..."}. Missing keys read as
        // null, and an unparsable request gives an empty map, which commonCheck rejects with 2.
        Map<String, String> dataMap = parseReqInfoMap(requestInfo);
        String subItem = dataMap.get("item");
        String value = dataMap.get("value");
        // commonCheck has already replied on failure, so this branch only returns.
        if(!commonCheck(deviceId, subItem, value, callback)) {
            TdLogUtil.w(Tag, "common check not pass in queryAPI");
            return;
        }
        // 设备ID为空时取当前连接设备的ID
        if(deviceId == null && TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId) != null) {
            // Reached when deviceId is null and a connected device is found for it; that device's
            // identifier replaces the null, so every handler below gets a concrete id.
            DeviceInfo deviceInfo = TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId);
            deviceId = deviceInfo.getDeviceIdentify();
        }
        // Always true here, because commonCheck rejects a null or empty item.
        if (subItem != null) {
            switch (subItem) {
                // Items are grouped by the manager method that answers them, and the item name is
                // passed along so one method serves several items; for example, minHeartRateAlarm
                // and maxHeartRateAlarm both go to querySwitchAndVal.
                case "minHeartRateAlarm":
                case "bloodOxygenAlarm":
                case "maxHeartRateAlarm":
                    TdDeviceSwitchManager.getInstance().querySwitchAndVal(deviceId, subItem, callback);
                    break;
                case "notificationSwitch":
                    TdDeviceSwitchManager.getInstance().queryNotifySwitch(deviceId, subItem, callback);
                    break;
                case "heartRateInterval":
                    TdFitnessManager.getInstance().queryHRateInterval(deviceId, subItem, callback);
                    break;
                case "TRUSleepSwitch":
                case "continueMeasureHeartRateMode":
                case "maxHeartRate":
                    TdDeviceSwitchManager.getInstance().querySettingFromDeviceSp(deviceId, subItem, callback);
                    break;
                case "bloodOxygenSwitch":
                case "allowHwHealthConnect":
                case "autoLightScreenSwitch":
                case "BTLostReminderSwitch":
                case "sedentaryReminderSwitch":
                    // 查询设备的各类开关状态
                    TdDeviceSwitchManager.getInstance().queryDeviceSwitch(deviceId, subItem, callback);
                    break;
                // Status queries use event number 3 for exercise, 4 for sleep and 7 for charge,
                // the same numbers subscribeAPI and unsubscribeAPI use for these items.
                case "exerciseStatus":
                    querySportStatus(bundleName, deviceId, callback);
                    break;
                case "wearStatus":
                    queryWearStatus(bundleName, deviceId, callback);
                    break;
                case "sleepStatus":
                    querySleepStatus(bundleName, deviceId, callback);
                    break;
                case "chargeStatus":
                    queryChargeStatus(bundleName, deviceId, callback);
                    break;
                case "workoutControl":
                    // The raw value text is passed on for the workout and contact items as it came
                    // from the request.
                    TdWorkoutRecordManager.getInstance().queryWorkoutStatus(bundleName, deviceId, value, callback);
                    break;
                case "workoutDataDetail":
                    TdWorkoutRecordManager.getInstance().queryWorkoutDetailData(bundleName, deviceId, value, callback);
                    break;
                case "frequentContactsEnable":
                    TdContactsManager.getInstance().querySupportContactInfo(bundleName,
                            deviceId, value, callback);
                    break;
                case "frequentContactsNumber":
                    TdContactsManager.getInstance().queryContactListMaxSize(bundleName,
                            deviceId, value, callback);
                    break;
                case "historyStepsData":
                    // The history items read value as a nested JSON object holding their own
                    // parameters, such as startTime and endTime.
                    queryHistoryHealthStepsData(bundleName, deviceId, value, callback);
                    break;
                case "historyBreathHrvData":
                    queryHistoryHrvData(bundleName, deviceId, value, callback);
                    break;
                case "historySensorData":
                    queryHistorySensorData(bundleName, deviceId, value, callback);
                    break;
                default:
                    // Unknown items get 1003 through the shared helper.
                    onResponseBaseCommonCallback(1003, callback);
            }
        }
    }

    public final void queryHistoryHrvData(String packageName, String deviceId, String value, IBaseCommonCallback callback) {
        // value is parsed again as its own JSON object, for example
        // {"startTime":"100","endTime":"200"}.
        Map<String, String> dataMap = parseReqInfoMap(value);
        String startS = dataMap.get("startTime");
        String endS = dataMap.get("endTime");
        // Both times are required; if either is missing, the client gets 2.
        if (endS == null || startS == null) {
            TdLogUtil.w(Tag, "queryHistoryHrvData no param time");
            onResponseBaseCommonCallback(2, callback);
            return;
        }

        long start = 0;
        long end = 0;
        try {
            start = Long.parseLong(startS);
            end = Long.parseLong(endS);
        } catch (Exception e) {
            TdLogUtil.e(Tag, "queryHistoryHrvData time err", e.getMessage());
            TdLogUtil.i(Tag, "queryHistoryHrvData time err", startS, endS);
        }

        TdDataReadOption tdDataReadOption = new TdDataReadOption();
        // The range is ordered before sending: startTime 200 and endTime 100 become a range from
        // 100 to 200.
        tdDataReadOption.setStartTime(Math.min(start, end));
        tdDataReadOption.setEndTime(Math.max(start, end));
        // Fixed data type and message type values for this history read; the device id and package
        // name address the push.
        tdDataReadOption.setDigiTypeId(111222);
        tdDataReadOption.setMsgType(1);

        TdGenericMsgPushManager.getInstance().sendGenericMsgPush(deviceId, tdDataReadOption, packageName, new IBaseCommonCallback() {
            @Override
            public void onResponse(int type, String s) {
                TdLogUtil.d(Tag, "queryHistoryHrvData onResponse", type, s);
                // A null reply text is replaced by the message ErrorConstants gives for that code.
                if(s != null) {
                    callback.onResponse(type, s.toString());
                } else {
                    callback.onResponse(type, ErrorConstants.getBTErrMsgByCode(type));
                }
            }
        });
    }



    public final void queryHistoryHealthStepsData(String bundleName, final String deviceId, String requestInfo, final IBaseCommonCallback baseCommonCallback) {
        // value is a nested JSON object that must hold startTime, endTime and type; if any of them
        // is missing, the client gets 2.
        Map<String, String> dataMap = parseReqInfoMap(requestInfo);
        String startS = dataMap.get("startTime");
        String endS = dataMap.get("endTime");
        String type = dataMap.get("type");

        if (endS == null || startS == null) {
            TdLogUtil.w(Tag, "no param time");
            onResponseBaseCommonCallback(2, baseCommonCallback);
            return;
        }
        if(type == null) {
            TdLogUtil.w(Tag, "no param type");
            onResponseBaseCommonCallback(2, baseCommonCallback);
            return;
        }

        try {
            long start = Long.parseLong(startS);
            long end = Long.parseLong(endS);
            // Negative times are rejected with 2; non-numeric ones throw into the catch below,
            // which also answers 2.
            if(start < 0 || end < 0) {
                onResponseBaseCommonCallback(2, baseCommonCallback);
                return;
            }
            // The range is ordered as in queryHistoryHrvData, and the client callback goes
            // directly to the fitness manager, which delivers the result.
            TdFitnessManager.getInstance().queryStepsData(type, Math.min(start, end), Math.max(start, end), baseCommonCallback);
        }catch (Exception e) {
            TdLogUtil.w(Tag, "queryHistoryHealthStepsData", e.getMessage());
            onResponseBaseCommonCallback(2, baseCommonCallback);
        }

        return;

    }

    public final void queryHistorySensorData(String bundleName, String deviceId, String requestInfo, final IBaseCommonCallback baseCommonCallback) {
        // startTime, endTime and type are required keys, while fileType and filePath are optional;
        // a missing required key gets 2.
        Map<String, String> dataMap = parseReqInfoMap(requestInfo);
        String startS = dataMap.get("startTime");
        String endS = dataMap.get("endTime");
        String type = dataMap.get("type");
        String fileType = dataMap.get("fileType");
        String isPositionNeedChange = dataMap.get("filePath");

        if (endS == null || startS == null) {
            TdLogUtil.w(Tag, "no param time");
            onResponseBaseCommonCallback(2, baseCommonCallback);
            return;
        }
        if(type == null) {
            TdLogUtil.w(Tag, "no param type");
            onResponseBaseCommonCallback(2, baseCommonCallback);
            return;
        }

        int digiID = -1;
        try {
            int sensorType = Integer.parseInt(type);
            // type 1 and type 2 select the two supported data type ids. Any other number leaves -1
            // and is rejected below, and non-numeric text gets 2 at once.
            switch (sensorType) {
                case 1:
                    digiID = 900254;
                    break;
                case 2:
                    digiID = 900255;
                    break;
            }
        } catch (Exception e) {
            TdLogUtil.w(Tag, "queryHistorySensorData", e.getMessage());
            onResponseBaseCommonCallback(2, baseCommonCallback);
            return;
        }

        if (digiID == -1) {
            TdLogUtil.w(Tag, "queryHistorySensorData type err:", digiID ,type);
            onResponseBaseCommonCallback(2, baseCommonCallback);
            return;
        }

        // filePath is read as a boolean: "true" in any letter case gives true, and any other text,
        // or a missing key, gives false.
        boolean isNeekChange = Boolean.parseBoolean(isPositionNeedChange);

        // fileType 按十六进制解析
        int sType = 0;
        // For example, "2E" gives 46 and sets the flag passed below, while "46" gives 70 and does
        // not; unparsable or missing text keeps 0.
        if(fileType != null) {
            try {
                sType = Integer.parseInt(fileType,16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-numeric time throws a NumberFormatException and gets 2; any other exception raised
        // while starting the read gets 4.
        try {
            TdSensorFileDataManager.getInstance().getHistorySensorData(bundleName, deviceId, digiID, Long.parseLong(startS),
                    Long.parseLong(endS), sType == 46, isNeekChange, baseCommonCallback);

        } catch (NumberFormatException e) {
            TdLogUtil.e(Tag, "queryHistorySensorData", e.getMessage());
            onResponseBaseCommonCallback(2, baseCommonCallback);
            return;
        } catch (Exception e) {
            TdLogUtil.e(Tag, "queryHistorySensorData", e.getMessage());
            e.printStackTrace();
            onResponseBaseCommonCallback(4, baseCommonCallback);
            return;
        }
    }

    public final void queryWearStatus(String bundleName, String deviceId, final IBaseCommonCallback baseCommonCallback) {
        // Forwards the bundle name and deviceId to the event-report manager; this class sends
        // nothing itself.
        TdGeneralEventReportMgr.getInstance().queryWearStatus(
                bundleName, deviceId, baseCommonCallback);
    }
    public final void querySportStatus(String bundleName, String deviceId, final IBaseCommonCallback baseCommonCallback) {
        // Event number 3, matching the exerciseStatus subscription; the query is addressed by
        // bundle name only.
        TdGeneralEventReportMgr.getInstance().queryDevEventAndReport(
            bundleName, 3, baseCommonCallback);
    }

    public final void querySleepStatus(String bundleName, String deviceId, final IBaseCommonCallback baseCommonCallback) {
        // Event number 4, as for the sleepStatus subscription.
        TdGeneralEventReportMgr.getInstance().queryDevEventAndReport(
                bundleName, 4, baseCommonCallback);
    }

    public final void queryChargeStatus(String bundleName, String deviceId, final IBaseCommonCallback baseCommonCallback) {
        // Event number 7, as for the chargeStatus subscription.
        TdGeneralEventReportMgr.getInstance().queryDevEventAndReport(
                bundleName, 7, baseCommonCallback);
    }

    public void setAPI(String bundleName, String deviceId, String value, IBaseCommonCallback callback){
        TdLogUtil.i(Tag, "Enter setAPI().");
        if (callback == null) {
            TdLogUtil.e(Tag, "callback is null in setAPI.");
            return;
        }
        // Unlike the other generic entries, the keys here are setItem and setValue, for example
        // {"setItem":"notificationSwitch","setValue":"1"}.
        Map<String, String> dataMap = parseReqInfoMap(value);
        String subItem2 = dataMap.get("setItem");
        String setValue = dataMap.get("setValue");
        if(!commonCheck(deviceId, subItem2, setValue, callback)) {
            TdLogUtil.w(Tag, "common check not pass in setAPI");
            return;
        }
        // 设备ID为空时取当前连接设备的ID
        if(deviceId == null && TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId) != null) {
            DeviceInfo deviceInfo = TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId);
            deviceId = deviceInfo.getDeviceIdentify();
        }
        // Checked after the connection and item checks, so an empty value with no device connected
        // gets 9998 rather than 2.
        if (TextUtils.isEmpty(setValue)) {
            TdLogUtil.w(Tag, "Invalid requestInfo set value from client in setAPI.");
            onResponseBaseCommonCallback(2, callback);
            return;
        }
        // One latch is created per call, but only the three general service data handlers receive
        // it.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // No null guard is needed here because commonCheck already rejected an empty setItem.
        switch (subItem2) {
            case "historySensorDataSwitch":
                TdGeneralServiceDataManager.getInstance().openOrCloseHisSensorDataSwitch(
                        bundleName, deviceId, "1".equalsIgnoreCase(setValue), callback,
                        countDownLatch);
                break;
            case "historySensorDataSwitchByType":
                TdGeneralServiceDataManager.getInstance().openOrCloseHisSensorSwitchWithType(
                        bundleName, deviceId, setValue, callback, countDownLatch);
                break;
            case "workoutControl":
                TdWorkoutRecordManager.getInstance().controlWorkout(
                        bundleName, deviceId, setValue, callback);
                break;
            case "notificationSwitch":
                // Same "1" rule; null is passed where other setters take a latch.
                TdDeviceSwitchManager.getInstance().setNotificationSwitch("1".equalsIgnoreCase(setValue), callback, null);
                break;
            case "activeECGSwitch":
                // The value text is passed as nested JSON; the ECG and stress setters read their
                // setEnable key from it.
                setEcgSwitch(bundleName, deviceId, setValue, callback);
                break;
            case "breathHrvSwitch":
                TdGeneralServiceDataManager.getInstance().openOrCloseBreathHrvSwitch(
                        bundleName, deviceId, setValue, callback, countDownLatch);
                break;
            case "frequentContactsData":
                TdContactsManager.getInstance().syncContactsData(bundleName, deviceId,
                        setValue, callback);
                break;
            case "stressAutoMeasurementSwitch":
                setStressMeasureSwitch(bundleName, deviceId, setValue, callback);
                break;

            default:
                TdLogUtil.w(Tag, "setAPI not support ", subItem2);
                onResponseBaseCommonCallback(1003, callback);
        }
    }

    public final void setStressMeasureSwitch(String bundleName, String deviceId, String requestInfo, IBaseCommonCallback baseCommonCallback) {
        // The value is nested JSON such as {"setEnable":1}; 0 is the default given to
        // CommonUtil.getParamInt, and 0 disables.
        Map<String, String> parseKifInfo = parseReqInfoMap(requestInfo);
        Integer switchState = CommonUtil.getParamInt("setEnable", parseKifInfo, 0);

        // Only 1 enables; 0, 2 or -1 all disable.
        boolean result = switchState == 1 ? true : false;
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        IBaseResponseCallback callback = new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                try {
                    baseCommonCallback.onResponse(errorCode, String.valueOf(objectData));
                } catch (Exception e) {
                    TdLogUtil.e(Tag, "IWearAIDL enableStressAutoMonitor Exception." + e.getMessage());
                }
            }
        };

        // The day-night thresholds are null here, so only the on-off state is sent; the latch is
        // handed over without being counted down in this class.
        TdStressManager.getInstance().enableStressAutoMonitor(deviceId, result, null, callback, countDownLatch);
    }

    public final void setEcgSwitch(String bundleName, String deviceId, String requestInfo, IBaseCommonCallback callback) {
        // The device is looked up by deviceId, which setAPI has already filled from the connected
        // device when it was null.
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId);
        // Rejected with 1003 only when both support checks fail, so passing either one is enough
        // to proceed.
        if (!DeviceStatusPackageMgr.isSupportEcg(deviceInfo.getDeviceIdentify()) && !ProductUtil.isWatch4Product(deviceInfo)) {
            TdLogUtil.e(Tag, "setEcgSwitch not support");
            callback.onResponse(1003, "NOT_SUPPORT_ERROR");
            return;
        }
        Map<String, String> parseKifInfo = parseReqInfoMap(requestInfo);
        // setEnable is passed as the raw integer, default 0, without mapping to true or false.
        int result = CommonUtil.getParamInt("setEnable", parseKifInfo, 0);
        TdGeneralServiceDataManager.getInstance().changeECGSwitch(bundleName, deviceId, result, callback);
    }

    public void subscribeAPI(String bundleName, String deviceId, String value, IBaseCommonCallback callback) {
        TdLogUtil.i(Tag, "Enter subscribeAPI().");
        if (callback == null) {
            TdLogUtil.e(Tag, "callback is null in subscribeAPI.");
            return;
        }

        // Keys are item and value, as in queryAPI; value is only passed to commonCheck here.
        Map<String, String> dataMap = parseReqInfoMap(value);
        String subItem2 = dataMap.get("item");
        if(!commonCheck(deviceId, subItem2, dataMap.get("value"), callback)) {
            TdLogUtil.w(Tag, "common check not pass in subscribeAPI");
            return;
        }
        // 设备ID为空时取当前连接设备的ID
        if(deviceId == null && TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId) != null) {
            DeviceInfo deviceInfo = TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId);
            deviceId = deviceInfo.getDeviceIdentify();
        }
        if (subItem2 != null) {
            // Subscribing passes 1 plus an event number: 2 wear, 3 exercise, 4 sleep, 7 charge, 1
            // battery. The live data items go to their own managers instead.
            switch (subItem2) {
                case "wearStatus":
                    TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(
                            bundleName, 1, 2, callback);
                    break;
                case "exerciseStatus":
                    TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(
                        bundleName, 1, 3, callback);
                    break;
                case "sleepStatus":
                    TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(
                            bundleName, 1, 4, callback);
                    break;
                case "chargeStatus":
                    TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(
                            bundleName, 1, 7, callback);
                    break;
                case "batteryStatus":
                    TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(
                        bundleName, 1, 1, callback);
                    break;
                case "liveWorkoutData":
                    TdWorkoutRecordManager.getInstance().subscribeWorkoutData(deviceId, callback);
                    break;
                case "liveBreathHrvData":
                    TdGeneralServiceDataManager.getInstance().registerBreathHrvCallback(bundleName, deviceId, callback);
                    break;
                case "stressData":
                    TdStressManager.getInstance().subscribeStressData(deviceId, callback);
                    break;
                default:
                    onResponseBaseCommonCallback(1003, callback);
            }
        } else {
            TdLogUtil.e(Tag, "subscribeAPI item is null");
        }
    }

    public void unsubscribeAPI(String bundleName, String deviceId, String value, IBaseCommonCallback callback) {
        TdLogUtil.i(Tag, "Enter unsubscribeAPI().");
        if (callback == null) {
            TdLogUtil.e(Tag, "callback is null in unsubscribeAPI.");
            return;
        }

        Map<String, String> dataMap = parseReqInfoMap(value);
        String subItem2 = dataMap.get("item");
        if(!commonCheck(deviceId, subItem2, dataMap.get("value"), callback)) {
            TdLogUtil.w(Tag, "common check not pass in unsubscribeAPI");
            return;
        }
        // 设备ID为空时取当前连接设备的ID
        if(deviceId == null && TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId) != null) {
            DeviceInfo deviceInfo = TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId);
            deviceId = deviceInfo.getDeviceIdentify();
        }
        if (subItem2 != null) {
            // Mirrors subscribeAPI, with 2 in place of 1 and the same event numbers.
            switch (subItem2) {
                case "exerciseStatus":
                    TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(
                        bundleName, 2, 3, callback);
                    break;
                case "wearStatus":
                    TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(
                            bundleName, 2, 2, callback);
                    break;
                case "sleepStatus":
                    TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(
                            bundleName, 2, 4, callback);
                    break;
                case "chargeStatus":
                    TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(
                            bundleName, 2, 7, callback);
                    break;
                case "batteryStatus":
                    TdGeneralEventReportMgr.getInstance().changeDevEventReportSwitch(
                        bundleName, 2, 1, callback);
                    break;
                case "liveWorkoutData":
                    TdWorkoutRecordManager.getInstance().unSubscribeWorkoutData(deviceId, callback);
                    break;
                case "liveBreathHrvData":
                    // Unlike the other live items, the breath HRV unregistration is keyed by
                    // bundle name without the device id.
                    TdGeneralServiceDataManager.getInstance().unregisterBreathHrvCallback(bundleName, callback);
                    break;
                case "stressData":
                    TdStressManager.getInstance().unsubscribeStressData(deviceId, callback);
                    break;
                default:
                    onResponseBaseCommonCallback(1003, callback);
            }
        } else {
            TdLogUtil.e(Tag, "unsubscribeAPI item is null");
        }
    }


    /*
    * 功能介绍：向手环发送数据
    * 接口名：sendAPI
    * 参数	 内容
    * @bundleName 包名
    * @deviceId 设备ID
    * @value String
    * @callback  IBaseCommonCallback
    * */
    public void sendAPI(String bundleName, String deviceId,String value, IBaseCommonCallback callback) {
        TdLogUtil.i(Tag, "Enter sendAPI().");
        if (callback == null) {
            TdLogUtil.e(Tag, "callback is null in sendAPI.");
            return;
        }

        Map<String, String> dataMap = parseReqInfoMap(value);
        String subItem2 = dataMap.get("item");
        // Uses item and value like queryAPI; value is passed on to the P2P or file managers as raw
        // text.
        String setValue = dataMap.get("value");
        if(!commonCheck(deviceId, subItem2, setValue, callback)) {
            TdLogUtil.w(Tag, "common check not pass in sendAPI");
            return;
        }
        // 设备ID为空时取当前连接设备的ID
        if(deviceId == null && TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId) != null) {
            DeviceInfo deviceInfo = TdDeviceMgr.getInstance(null).getConnectDeviceInfoInner(deviceId);
            deviceId = deviceInfo.getDeviceIdentify();
        }
        if (subItem2 != null) {
            switch (subItem2) {
                case "sendCustomP2pMsg":
                    // P2P items and file items use different managers; the file managers take
                    // deviceId first and bundleName second, the reverse of the P2P calls.
                    TdCustomP2pMgr.getInstance().sendCustomP2pMsg(bundleName, deviceId, setValue, callback);
                    break;
                case "sendQrCodeP2pMsg":
                    TdCustomP2pMgr.getInstance().sendQRCodeP2pMsg(bundleName, deviceId, setValue, callback);
                    break;
                case "CZWSendFile":
                    CaiZhiWuFileSendManager.getInstance().sendCZWFile(deviceId, bundleName, setValue, callback);
                    break;
                case "fileSendFile":
                    CommonFileSendManager.getInstance().sendFileToDevice(deviceId, bundleName, setValue, callback);
                    break;
                case "configSendFile":
                    CommonFileSendManager.getInstance().sendConfigFileToDev(deviceId, bundleName, setValue, callback);
                    break;
                default:
                    onResponseBaseCommonCallback(1003, callback);
            }
        } else {
            TdLogUtil.e(Tag, "sendAPI item is null");
        }
    }

    public void fileAPI(String bundleName, String deviceId, String value, IBaseCommonCallback callback){
        // Every file request is answered with 1003 without inspecting its arguments.
        onResponseBaseCommonCallback(1003, callback);
    }


    /**
     * Returns true only when a device is connected for deviceId and item is non-empty. On false,
     * the reply (9998 or 2) has already been sent, so callers only return. The connection is
     * checked first, so a request with an empty item and no connected device gets 9998.
     */
    public final boolean commonCheck(String deviceId, String item, String value, IBaseCommonCallback callback) {
        if (TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner(deviceId) == null) {
            TdLogUtil.w(Tag, "no device connect", deviceId);
            onResponseBaseCommonCallback(9998, callback);
            return false;
        }

        if (TextUtils.isEmpty(item)) {
            TdLogUtil.e(Tag, "Invalid requestInfo item from client");
            onResponseBaseCommonCallback(2, callback);
            return false;
        }

        return true;
    }

    public final void onResponseBaseCommonCallback(int errorCode, IBaseCommonCallback callback) {
        // Only the code is given; the helper supplies the reply text for it.
        TdCallbackUtil.onResponseBaseCommonCallback(errorCode, callback);
    }

    /**
     * Flattens one level of a JSON object into string pairs. For example,
     * {"item":"historyStepsData","value":{"startTime":1,"endTime":2}} maps item to
     * "historyStepsData" and value to the inner object's JSON text, which handlers parse again
     * with this method. Empty input or invalid JSON gives an empty map, never null.
     */
    public final Map<String, String> parseReqInfoMap(String jsonParams) {
        TdLogUtil.i(Tag, "Enter parseReqInfoMap(), info: " + jsonParams);
        Map<String, String> reqInfoMap = new HashMap<>();
        if (TextUtils.isEmpty(jsonParams)) {
            TdLogUtil.e(Tag, "jsonParams is empty in parseReqInfoMap.");
            return reqInfoMap;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                reqInfoMap.put(key, value);
            }
        } catch (JSONException e) {
            TdLogUtil.e(Tag, "Parse requestInfo error in parseReqInfoMap.");
            // Cleared so that a parse failing part way returns nothing rather than the keys read
            // so far.
            reqInfoMap.clear();
        }
        return reqInfoMap;
    }



    /**
     * Log tag shared by every method and anonymous callback in this class.
     */
    private static final String Tag = "WearAPIImpl";
}
