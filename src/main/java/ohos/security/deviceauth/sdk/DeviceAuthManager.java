/*
 * Answers every authentication request with a failure. authDevice logs, reports onError with
 * operation 0 and returns ERROR, and processData takes the same path. One lazily created instance
 * is shared.
 */
package ohos.security.deviceauth.sdk;

import android.content.Context;

import ohos.security.deviceauth.sdk.utils.LogUtil;

/**
 * Device authentication entry. No authentication backend exists in process, so an auth run ends
 * at once with onError.
 */
public class DeviceAuthManager {
    private static final String TAG = "DeviceAuthManager";
    private static DeviceAuthManager sInstance;

    public static synchronized DeviceAuthManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceAuthManager();
        }
        return sInstance;
    }

    /**
     * Ignores the context and always reports SUCCESS, so setup never blocks callers.
     */
    public int initService(Context context) {
        return DeviceGroupManager.SUCCESS;
    }

    public int authDevice(long requestId, String authParams, DeviceAuthCallback callback) {
        LogUtil.error(TAG, "authDevice not supported");
        if (callback != null) {
            callback.onError(requestId, 0, DeviceGroupManager.ERROR, "not supported");
        }
        return DeviceGroupManager.ERROR;
    }

    public int processData(long requestId, byte[] data, DeviceAuthCallback callback) {
        // authParams is passed as null, and data is not read.
        return authDevice(requestId, null, callback);
    }
}
