/*
 * Lists the operations a group backend offers: setup and teardown, one callback per appId, group
 * and member changes keyed by requestId, and queries. Each call returns a status code, and
 * NativeGroupManager also reports completed changes through the registered callback.
 */
package ohos.security.deviceauth.sdk;

import android.content.Context;

import java.util.List;

/**
 * Backend of DeviceGroupManager.
 */
public interface GroupManager {
    int initService(Context context);

    void destroyService();

    int registerCallback(String appId, DeviceAuthCallback callback);

    int unregisterCallback(String appId);

    int createGroup(long requestId, String appId, String createParams);

    int deleteGroup(long requestId, String appId, String disbandParams);

    int addMemberToGroup(long requestId, String appId, String joinParams);

    int deleteMemberFromGroup(long requestId, String appId, String deleteParams);

    int processData(long requestId, byte[] data);

    int confirmRequest(long requestId, String appId, String confirmationParam);

    List<String> getGroupInfo(String appId, String queryParam);

    boolean isDeviceInGroup(String appId, String queryParam, String deviceId);
}
