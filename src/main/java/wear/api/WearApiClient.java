/*
 * Holds the process-wide wear API client: a ServiceConnection owning one KitWearImp and one
 * single-thread executor. executeAPI checks its arguments, fills in a device id from the device
 * manager when none is given, and queues an ExecuteApiTask, so queued work runs one task at a time
 * in submission order. Task classes such as the sleep and acceleration tasks read kitWear from
 * this client. Two static helpers copy user profile and heart-rate-zone fields from a
 * HiHealthKitData into a HiHealthWearData under the same keys, the second only after checking
 * them.
 */
package wear.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.altania.iwear.HiHealthKitData;
import com.altania.iwear.ICommonCallback;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.kitbinder.KitWearImp;
import com.altania.wear.HiHealthWearData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HiHealthKitAPI 健康数据上报
 */
public final class WearApiClient implements ServiceConnection {
    /**
     * A single worker thread means each task submitted here runs after the previous one finishes,
     * in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Built with the client and never reassigned, so every task reading client.kitWear sees this
     * same instance.
     */
    public final KitWearImp kitWear = new KitWearImp();
    public RealTimeSportCallback listener;

    /**
     * Logs on every call and returns the holder's instance, created once when SingletonHolder
     * initializes.
     */
    public static WearApiClient getInstance() {
        TdLogUtil.i("WearAPI", "HiHealthKitAPI getInstance");
        return SingletonHolder.INSTANCE;
    }

    /**
     * Copies height, weight, birthday and gender under the same keys; weight is read and written
     * as a float, the rest as ints. A null data logs and returns with wearData untouched.
     */
    public static void convertToUserInfoData(WearApiClient apiClient, HiHealthKitData data, HiHealthWearData wearData) {
        if (data == null) {
            TdLogUtil.i("WearAPI", "convertToUserInfoData fail input null");
            return;
        }

        int height = data.getInt("height");
        float weight = data.getFloat("weight");
        int birthday = data.getInt("birthday");
        int gender = data.getInt("gender");
        wearData.putInt("height", height);
        wearData.putFloat("weight", weight);
        wearData.putInt("birthday", birthday);
        wearData.putInt("gender", gender);
    }

    /**
     * Returns true only after all fourteen values are copied. Every check runs before the first
     * write, so a rejected input leaves wearData unchanged: for example warning_enable 2 fails the
     * 0..1 range and returns false with nothing put.
     */
    public static boolean convertToHeartRateZoneData(WearApiClient apiClient, HiHealthKitData data, HiHealthWearData wearData) {
        if (data == null) {
            TdLogUtil.i("WearAPI", "convertToHeartRateZoneData fail input null");
            return false;
        }

        int warningEnable = data.getInt("warning_enable");
        int warningLimit = data.getInt("warning_limit");
        int fitnessThreshold = data.getInt("fitness_threshold");
        int warmUpThreshold = data.getInt("warm_up_threshold");
        int fatBurnThreshold = data.getInt("fat_burn_threshold");
        int aerobicThreshold = data.getInt("aerobic_threshold");
        int anaerobicThreshold = data.getInt("anaerobic_threshold");
        int aerobicBaseThreshold = data.getInt("aerobic_base_threshold");
        int aerobicAdvanceThreshold = data.getInt("aerobic_advance_threshold");
        int lacticAcidThreshold = data.getInt("lactic_acid_threshold");
        int anaerobicBaseThreshold = data.getInt("anaerobic_base_threshold");
        int anaerobicAdvanceThreshold = data.getInt("anaerobic_advance_threshold");
        int maxThreshold = data.getInt("max_threshold");
        int classifyMethod = data.getInt("classify_method");

        TdLogUtil.i("WearAPI", new Object[]{"convertToHeartRateZoneData warningLimit: " + warningLimit + " warningEnable: " + warningEnable
                + " fitnessThreshold: " + fitnessThreshold + " warmUpThreshold: " + warmUpThreshold
                + " fatBurnThreshold: " + fatBurnThreshold + " aerobicThreshold: " + aerobicThreshold
                + " anaerobicThreshold: " + anaerobicThreshold + " aerobicBaseThreshold: " + aerobicBaseThreshold
                + " aerobicAdvanceThreshold: " + aerobicAdvanceThreshold + " lacticAcidThreshold: " + lacticAcidThreshold
                + " anaerobicBaseThreshold: " + anaerobicBaseThreshold + " anaerobicAdvanceThreshold: " + anaerobicAdvanceThreshold
                + " maxThreshold: " + maxThreshold + " classifyMethod: " + classifyMethod});

        if (warningEnable < 0 || warningEnable > 1) {
            TdLogUtil.i("WearAPI", "convertToHeartRateZoneData invalid.");
            return false;
        }

        // All twelve limit and threshold values must be zero or more; classify_method is copied
        // without a check.
        if (warningLimit < 0 || fitnessThreshold < 0 || warmUpThreshold < 0 || fatBurnThreshold < 0
                || aerobicThreshold < 0 || anaerobicThreshold < 0 || aerobicBaseThreshold < 0
                || aerobicAdvanceThreshold < 0 || lacticAcidThreshold < 0 || anaerobicBaseThreshold < 0
                || anaerobicAdvanceThreshold < 0 || maxThreshold < 0) {
            TdLogUtil.i("WearAPI", "convertToHeartRateZoneData error.");
            return false;
        }

        wearData.putInt("warning_enable", warningEnable);
        wearData.putInt("warning_limit", warningLimit);
        wearData.putInt("fitness_threshold", fitnessThreshold);
        wearData.putInt("warm_up_threshold", warmUpThreshold);
        wearData.putInt("fat_burn_threshold", fatBurnThreshold);
        wearData.putInt("aerobic_threshold", aerobicThreshold);
        wearData.putInt("anaerobic_threshold", anaerobicThreshold);
        wearData.putInt("aerobic_base_threshold", aerobicBaseThreshold);
        wearData.putInt("aerobic_advance_threshold", aerobicAdvanceThreshold);
        wearData.putInt("lactic_acid_threshold", lacticAcidThreshold);
        wearData.putInt("anaerobic_base_threshold", anaerobicBaseThreshold);
        wearData.putInt("anaerobic_advance_threshold", anaerobicAdvanceThreshold);
        wearData.putInt("max_threshold", maxThreshold);
        wearData.putInt("classify_method", classifyMethod);
        return true;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Only logs; kitWear is final and is not cleared here.
        TdLogUtil.i("WearAPI", "onServiceDisconnected");
    }

    /**
     * Returns right after queuing; the outcome reaches the caller only through callback, either
     * from the checks below or from ExecuteApiTask.
     */
    public final void executeAPI(String apiName, String caller, String deviceId, String jsonParams, ICommonCallback callback) {
        Log.i("WearAPI", "executeAPI enter ".concat(apiName));
        Log.d("WearAPI", "executeAPI enter from " + caller);
        Log.d("WearAPI", "executeAPI enter id " + deviceId);
        // With no callback there is nowhere to report, so the call logs and returns without
        // queuing anything.
        if (callback == null) {
            Log.e("WearAPI", "executeAPI callback is null");
            return;
        }
        // TextUtils.isEmpty is true for both null and an empty string; either one answers code 2
        // with "param invalid" and nothing is queued. A RemoteException while answering is logged
        // and the call still returns.
        if (TextUtils.isEmpty(jsonParams)) {
            Log.e("WearAPI", "params jsonParams error");
            Log.e("WearAPI", "executeAPI params error");
            try {
                callback.onResult(2, "param invalid");
                return;
            } catch (RemoteException e) {
                Log.e("WearAPI", "executeAPI RemoteException");
                return;
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            Log.e("WearAPI", "params devMac error");
        }
        // With a null or empty deviceId, the device manager is asked for connected device info
        // using that same value; if it returns one, its identifier replaces deviceId, otherwise
        // the empty value goes on to the task.
        if (TextUtils.isEmpty(deviceId)) {
            DeviceInfo connectDeviceInfoInner = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner(deviceId);
            if (connectDeviceInfoInner != null) {
                deviceId = connectDeviceInfoInner.getDeviceIdentify();
            }
        }
        // The task receives this client along with the possibly replaced deviceId.
        executor.execute(new ExecuteApiTask(this, callback, apiName, caller, deviceId, jsonParams));
    }
}
