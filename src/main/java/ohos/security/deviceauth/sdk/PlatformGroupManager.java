/*
 * Implements GroupManager with no backing service. Every setup and change call returns ERROR and
 * every query returns an empty answer, so callers see a failure rather than an exception.
 */
package ohos.security.deviceauth.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ohos.security.deviceauth.sdk.utils.LogUtil;

/**
 * Backend for a system device-auth service. Android has no such service, so every operation
 * answers ERROR (DeviceUtil.isSystemServiceSupported() keeps this backend unused).
 */
public class PlatformGroupManager implements GroupManager {
    private static final String TAG = "PlatformGroupManager";

    @Override
    public int initService(Context context) {
        LogUtil.error(TAG, "system device auth service not available");
        // Setup fails and is logged; later calls fail as well, whatever setup returned.
        return DeviceGroupManager.ERROR;
    }

    @Override
    public void destroyService() {
    }

    @Override
    public int registerCallback(String appId, DeviceAuthCallback callback) {
        // No callback is kept, so no onFinish or onError ever arrives from this backend.
        return DeviceGroupManager.ERROR;
    }

    @Override
    public int unregisterCallback(String appId) {
        return DeviceGroupManager.ERROR;
    }

    @Override
    public int createGroup(long requestId, String appId, String createParams) {
        return DeviceGroupManager.ERROR;
    }

    @Override
    public int deleteGroup(long requestId, String appId, String disbandParams) {
        return DeviceGroupManager.ERROR;
    }

    @Override
    public int addMemberToGroup(long requestId, String appId, String joinParams) {
        return DeviceGroupManager.ERROR;
    }

    @Override
    public int deleteMemberFromGroup(long requestId, String appId, String deleteParams) {
        return DeviceGroupManager.ERROR;
    }

    @Override
    public int processData(long requestId, byte[] data) {
        return DeviceGroupManager.ERROR;
    }

    @Override
    public int confirmRequest(long requestId, String appId, String confirmationParam) {
        return DeviceGroupManager.ERROR;
    }

    @Override
    public List<String> getGroupInfo(String appId, String queryParam) {
        // Returns a fresh empty list, never null, so callers can iterate the result directly.
        return new ArrayList<>();
    }

    @Override
    public boolean isDeviceInGroup(String appId, String queryParam, String deviceId) {
        // No device is reported in any group.
        return false;
    }
}
