/*
 * Keeps groups and their members in memory for the life of the object. Each change parses its JSON
 * parameters, updates the maps under the object lock, and then reports onFinish to the appId's
 * callback through finish. Queries read the maps under the same lock. Nothing is persisted, and
 * processData always fails because no peer exchange runs here.
 */
package ohos.security.deviceauth.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ohos.security.deviceauth.sdk.utils.LogUtil;

/**
 * In-process group store: groups (by groupId, with their JSON info) and their member device ids.
 * Results are reported through the callback registered for the appId.
 */
public class NativeGroupManager implements GroupManager {
    private static final String TAG = "NativeGroupManager";

    /**
     * Holds one callback per appId; registering again replaces the earlier one.
     */
    private final Map<String, DeviceAuthCallback> mCallbacks = new HashMap<>();
    /**
     * Maps each groupId to the group's stored creation parameters, which getGroupInfo returns as
     * text.
     */
    private final Map<String, JSONObject> mGroups = new HashMap<>();
    /**
     * Maps each groupId to its member device ids. A key exists exactly while the group exists,
     * which changeMember relies on to reject unknown groups.
     */
    private final Map<String, Set<String>> mMembers = new HashMap<>();

    @Override
    public int initService(Context context) {
        return DeviceGroupManager.SUCCESS;
    }

    @Override
    public synchronized void destroyService() {
        // Only the callbacks are dropped; groups and members stay.
        mCallbacks.clear();
    }

    @Override
    public synchronized int registerCallback(String appId, DeviceAuthCallback callback) {
        mCallbacks.put(appId, callback);
        return DeviceGroupManager.SUCCESS;
    }

    @Override
    public synchronized int unregisterCallback(String appId) {
        mCallbacks.remove(appId);
        return DeviceGroupManager.SUCCESS;
    }

    @Override
    public int createGroup(long requestId, String appId, String createParams) {
        try {
            JSONObject params = new JSONObject(createParams);
            String groupName = params.optString(DeviceGroupManager.JSON_KEY_GROUP_NAME);
            // A missing groupId falls back to the name, so a name of home gives groupId home. With
            // neither key, the id is the empty string. The id is written back so that the stored
            // data and the onFinish text both carry it.
            String groupId = params.optString(DeviceGroupManager.JSON_KEY_GROUP_ID, groupName);
            params.put(DeviceGroupManager.JSON_KEY_GROUP_ID, groupId);
            synchronized (this) {
                if (mGroups.containsKey(groupId)) {
                    // A duplicate id fails without a callback and leaves the first group
                    // untouched.
                    return DeviceGroupManager.ERROR;
                }
                mGroups.put(groupId, params);
                mMembers.put(groupId, new HashSet<String>());
            }
            // Runs after the lock is released, so callback code never runs while the maps are
            // locked.
            finish(requestId, appId, DeviceGroupManager.GROUP_CREATE, params.toString());
            return DeviceGroupManager.SUCCESS;
        } catch (JSONException e) {
            LogUtil.error(TAG, "createGroup bad parameters");
            return DeviceGroupManager.BAD_PARAMETERS;
        }
    }

    @Override
    public int deleteGroup(long requestId, String appId, String disbandParams) {
        try {
            String groupId = new JSONObject(disbandParams).optString(DeviceGroupManager.JSON_KEY_GROUP_ID);
            synchronized (this) {
                // Deleting an unknown or missing id still succeeds and still reports onFinish.
                mGroups.remove(groupId);
                mMembers.remove(groupId);
            }
            finish(requestId, appId, DeviceGroupManager.GROUP_DELETE, disbandParams);
            return DeviceGroupManager.SUCCESS;
        } catch (JSONException e) {
            return DeviceGroupManager.BAD_PARAMETERS;
        }
    }

    @Override
    public int addMemberToGroup(long requestId, String appId, String joinParams) {
        return changeMember(requestId, appId, joinParams, DeviceGroupManager.MEMBER_JOIN,
                DeviceGroupManager.JSON_KEY_ADD_ID);
    }

    @Override
    public int deleteMemberFromGroup(long requestId, String appId, String deleteParams) {
        return changeMember(requestId, appId, deleteParams, DeviceGroupManager.MEMBER_DELETE,
                DeviceGroupManager.JSON_KEY_DELETE_ID);
    }

    private int changeMember(long requestId, String appId, String params, int operation, String idKey) {
        try {
            JSONObject json = new JSONObject(params);
            String groupId = json.optString(DeviceGroupManager.JSON_KEY_GROUP_ID);
            // The operation's own id key wins, then the generic device id key, then the empty
            // string.
            String deviceId = json.optString(idKey, json.optString(DeviceGroupManager.JSON_KEY_DEVICE_ID));
            synchronized (this) {
                Set<String> members = mMembers.get(groupId);
                if (members == null) {
                    // An unknown group fails with no callback.
                    return DeviceGroupManager.ERROR;
                }
                if (operation == DeviceGroupManager.MEMBER_JOIN) {
                    members.add(deviceId);
                } else {
                    // Any operation other than MEMBER_JOIN removes the device; removing an id that
                    // is not present is not an error.
                    members.remove(deviceId);
                }
            }
            // Echoes the caller's parameter text, not the resolved ids.
            finish(requestId, appId, operation, params);
            return DeviceGroupManager.SUCCESS;
        } catch (JSONException e) {
            return DeviceGroupManager.BAD_PARAMETERS;
        }
    }

    @Override
    public int processData(long requestId, byte[] data) {
        // No peer protocol runs in process.
        return DeviceGroupManager.ERROR;
    }

    @Override
    public int confirmRequest(long requestId, String appId, String confirmationParam) {
        // Accepts every confirmation and does nothing else.
        return DeviceGroupManager.SUCCESS;
    }

    @Override
    public synchronized List<String> getGroupInfo(String appId, String queryParam) {
        List<String> result = new ArrayList<>();
        // An unparseable query leaves the name empty, and an empty name matches every group.
        String groupName = "";
        try {
            groupName = new JSONObject(queryParam).optString(DeviceGroupManager.JSON_KEY_GROUP_NAME);
        } catch (JSONException e) {
            LogUtil.error(TAG, "getGroupInfo bad parameters");
        }
        for (JSONObject group : mGroups.values()) {
            if (groupName.isEmpty() || groupName.equals(group.optString(DeviceGroupManager.JSON_KEY_GROUP_NAME))) {
                result.add(group.toString());
            }
        }
        return result;
    }

    @Override
    public synchronized boolean isDeviceInGroup(String appId, String queryParam, String deviceId) {
        String groupId = "";
        try {
            groupId = new JSONObject(queryParam).optString(DeviceGroupManager.JSON_KEY_GROUP_ID);
        } catch (JSONException e) {
            LogUtil.error(TAG, "isDeviceInGroup bad parameters");
        }
        Set<String> members = mMembers.get(groupId);
        // A bad query gives an empty groupId, which only matches a group created with neither a
        // name nor an id.
        return members != null && members.contains(deviceId);
    }

    private void finish(long requestId, String appId, int operation, String returnData) {
        DeviceAuthCallback callback;
        synchronized (this) {
            // With no callback registered, the result is dropped while the operation still returns
            // SUCCESS.
            callback = mCallbacks.get(appId);
        }
        if (callback != null) {
            callback.onFinish(requestId, operation, returnData);
        }
    }
}
