/*
 * Singleton front end for device-group operations, choosing one GroupManager backend when first
 * built and forwarding every call to it. The backend depends on
 * DeviceUtil.isSystemServiceSupported(): PlatformGroupManager when it is true, NativeGroupManager
 * otherwise. initService must run first, because it sets up GlobalContext before the backend is
 * initialized. The public constants give callers shared JSON parameter keys, group and request
 * codes, and status values.
 */
package ohos.security.deviceauth.sdk;

import android.content.Context;

import com.altania.tdlogsmodel.TdLogUtil;

import java.util.List;

import ohos.security.deviceauth.sdk.utils.DeviceUtil;
import ohos.security.deviceauth.sdk.utils.GlobalContext;
import ohos.security.deviceauth.sdk.utils.LogUtil;

public class DeviceGroupManager {
    private static final String TAG = "DeviceGroupManager";

    public static final String JSON_KEY_GROUP_ID = "groupId";
    public static final String JSON_KEY_GROUP_NAME = "groupName";
    public static final String JSON_KEY_DEVICE_ID = "deviceId";
    public static final String JSON_KEY_USER_TYPE = "userType";
    public static final String JSON_KEY_IS_ADMIN = "isAdmin";
    public static final String JSON_KEY_GROUP_TYPE = "groupType";
    public static final String JSON_KEY_GROUP_VISIBILITY = "groupVisibility";
    public static final String JSON_KEY_CONNECT_PARAMS = "connectParams";
    public static final String JSON_KEY_DELETE_ID = "deleteId";
    public static final String JSON_KEY_GROUP_INFO = "groupInfo";
    public static final String JSON_KEY_CONFIRMATION = "confirmation";
    public static final String JSON_KEY_ADD_ID = "addId";
    // for pinCode scene
    public static final String JSON_KEY_APP_ID = "appId";
    public static final String JSON_KEY_PIN_CODE = "pinCode";
    public static final String JSON_KEY_EXPIRE_TIME = "expireTime";
    public static final String JSON_KEY_IS_CLIENT = "isClient";
    public static final String JSON_KEY_IS_FORCE_DELETE = "isForceDelete";

    public static final int DEVICE_TYPE_ACCESSORY = 0;
    public static final int GROUP_TYPE_PEER_TO_PEER = 256;
    // -1 is used to defines to public group, and others are used to defines to private group.
    public static final int GROUP_VISIBILITY_PUBLIC = -1;

    public static final int PERMANENT_EXPIRE_TIME = -1;
    /**
     * These hex literals exceed Integer.MAX_VALUE, so Java stores them as negative ints, and
     * comparisons must use int values.
     */
    public static final int REQUEST_REJECTED = 0x80000005;
    public static final int REQUEST_ACCEPTED = 0x80000006;
    public static final int REQUEST_WAITING = 0x80000007;

    public static final int GROUP_CREATE = 0;
    public static final int GROUP_DELETE = 1;
    public static final int MEMBER_INVITE = 2;
    public static final int MEMBER_JOIN = 3;
    public static final int MEMBER_DELETE = 4;

    /**
     * initService can also return a nonzero code taken from GlobalContext, so callers should not
     * assume these three are the only results.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;
    public static final int BAD_PARAMETERS = -2;

    /**
     * Stays null until the first getInstance call and is never reset afterwards.
     */
    private static DeviceGroupManager sInstance = null;
    private static final Object LOCK = new Object();

    /**
     * Set once in the constructor, so every method of this instance uses the same backend.
     */
    private final GroupManager mGroupManager;

    /**
     * Because construction happens only once, the platform check runs once and later changes in
     * support are not seen.
     */
    private DeviceGroupManager() {
        if (DeviceUtil.isSystemServiceSupported()) {
            mGroupManager = new PlatformGroupManager();
        } else {
            mGroupManager = new NativeGroupManager();
        }
    }

    /**
     * The outer null check avoids locking once the instance exists, and the inner check stops two
     * threads that both saw null from building two instances.
     */
    public static DeviceGroupManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DeviceGroupManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * When GlobalContext.initContext returns 0, the result comes from the backend, otherwise the
     * backend is never initialized and the context's code is returned as is.
     */
    public int initService(Context context) {
        int ret = GlobalContext.initContext(context);
        TdLogUtil.w(TAG, "altania initService ret: " + ret);
        if (ret == 0) {
            return mGroupManager.initService(context);
        } else {
            LogUtil.error(TAG, "Init context failed.");
            return ret;
        }
    }

    /**
     * The singleton and its backend remain in place, so a later initService reuses the same
     * backend object.
     */
    public void destroyService() {
        mGroupManager.destroyService();
    }

    public int registerCallback(String param, DeviceAuthCallback callback) {
        return mGroupManager.registerCallback(param, callback);
    }

    public int unregisterCallback(String callBackId) {
        return mGroupManager.unregisterCallback(callBackId);
    }

    /**
     * requestId and appId pass through unchanged, so any link between a request and its later
     * callbacks or processData calls is handled by the backend.
     */
    public int createGroup(long requestId, String appId, String createParams) {
        return mGroupManager.createGroup(requestId, appId, createParams);
    }

    public int deleteGroup(long requestId, String appId, String disbandParams) {
        return mGroupManager.deleteGroup(requestId, appId, disbandParams);
    }

    public int addMemberToGroup(long requestId, String appId, String joinParams) {
        return mGroupManager.addMemberToGroup(requestId, appId, joinParams);
    }

    public int deleteMemberFromGroup(long requestId, String appId, String deleteParams) {
        return mGroupManager.deleteMemberFromGroup(requestId, appId, deleteParams);
    }

    /**
     * Data for an ongoing request goes to the same backend that started it, keyed by requestId.
     */
    public int processData(long requestId, byte[] data) {
        return mGroupManager.processData(requestId, data);
    }

    public int confirmRequest(long requestId, String appId, String confirmationParam) {
        return mGroupManager.confirmRequest(requestId, appId, confirmationParam);
    }

    /**
     * The list is returned exactly as the backend gives it, with no checks or copying here.
     */
    public List<String> getGroupInfo(String appId, String queryParam) {
        return mGroupManager.getGroupInfo(appId, queryParam);
    }

    public boolean isDeviceInGroup(String appId, String queryParam, String deviceId){
        return mGroupManager.isDeviceInGroup(appId, queryParam, deviceId);
    }
}
