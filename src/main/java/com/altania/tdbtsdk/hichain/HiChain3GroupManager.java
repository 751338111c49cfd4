/*
 * Keeps one device-authentication group for this phone and passes authentication traffic between
 * the group-manager library and a Bluetooth device. One singleton registers GroupManagerCallBack,
 * then finds or creates the group. If the phone is not a member, it deletes the group and creates
 * a new one. It blocks on CountDownLatch objects that the callback releases when the library
 * finishes, reports an error or produces data to send. Outgoing library data is wrapped in a TLV
 * command and sent through the BTDeviceSendCommandUtil that openHiChainAuth obtains, so
 * openHiChainAuth must run before any transmit. Incoming device data is routed by its type and
 * finish flag either back into the library or to a per-device HiChain3Client.
 */
package com.altania.tdbtsdk.hichain;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.altania.tdbtsdk.btcommon.BTDeviceMgrUtil;
import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceStateCallback;
import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdbtsdk.btmanager.BLEReconnectManager;
import com.altania.tdbtsdk.btmanager.BTDeviceSendCommandUtil;
import com.altania.tdbtsdk.btsdkapi.BTSDKApi;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdlogsmodel.TdLogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ohos.security.deviceauth.sdk.DeviceAuthCallback;
import ohos.security.deviceauth.sdk.DeviceGroupManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HiChain3GroupManager {
    public static final Object LOCK = new Object();

    public static final Object lockmReConnectDeviceInfo = new Object();

    public static Map mDeviceMgrMap = new HashMap();

    /**
     * Static Bluetooth target and context, set through the static setters below and read by
     * openHiChainAuth when it builds the command sender.
     */
    public static int btType;

    public static BluetoothDevice btDevice;

    public static Context mContext;

    public static DeviceInfo btDeviceInfo;

    public static IBTDeviceStateCallback btDeviceStateCallBack;

    public static HiChain3GroupManager mInstance = null;

    /**
     * Id of the group in use; empty until queryGroup finds a group or onFinish with operation code
     * 0 fills it in after a create, and new HiChain3Client objects copy its value at creation.
     */
    public String mGroupId = "";

    /**
     * True only after the phone is confirmed in a group, an existing group is reused or a create
     * finishes; each lookup clears it first and connect or delete timeouts clear it too.
     */
    public boolean mIsConnectFlag = false;

    /**
     * Set by onFinish for operation code 2 and reset at the start of connectHiChainService and
     * addMemberToGroup; user_bind forwards the finish message only while it is true.
     */
    public boolean mIsBind;

    public ByteBuffer mTransmitData;

    /**
     * transmitDataToService sets this to 1 before each outgoing command, and transmitData writes
     * it as the value of the second TLV.
     */
    public byte mHiChain3Type;    //传输方向

    /**
     * Request id of the last command built by transmitData, encoded into its third TLV.
     */
    public long mHiChain3RequestId;

    /**
     * Keyed by device identity; openHiChainAuth adds a client only when its identity is absent, so
     * an existing client keeps the group id it was created with.
     */
    public ConcurrentHashMap mHiChainClientMap = new ConcurrentHashMap(1); //每个设备一个HiChain3Client

    public static ConcurrentHashMap mPinMap = new ConcurrentHashMap();

    /**
     * Recreated by initLock for each connect attempt, then counted down and cleared by releaseLock
     * when a create finishes or the library reports an error.
     */
    public CountDownLatch mConnectLatch;

    /**
     * Shared by addMemberToGroup and user_first_pin; it is created only when absent and released
     * by the next outgoing transmit, so overlapping waiters share one latch.
     */
    public CountDownLatch mAsyncLatch;

    /**
     * Armed before each delete in checkPhoneUdid; waitDelGroup waits on it for at most 2 seconds.
     */
    public CountDownLatch mDelGroupLatch;

    public Handler mSendHandler = null;

    public String strMAX = "";

    public HiChain3Constants hiChain3Constants = new HiChain3Constants();

    public List mBTDeviceCommandList = new ArrayList();

    public IBTDeviceStateCallback mBTDeviceStateClientCallback = null;

    public BLEReconnectManager mBLEReconnectManager = new BLEReconnectManager();

    public BTSDKApi mBTSDKApi = null;

    public BTDeviceMgrUtil mBTDeviceMgrUtil = null;

    public BTDeviceCommand btDeviceCommand = null;

    /**
     * Assigned in openHiChainAuth and reused by transmitDataToService; it stays null until
     * openHiChainAuth has run once.
     */
    public BTDeviceSendCommandUtil deviceSendCommandUtil;

    /**
     * Library group manager that serves every query, create, delete, add and processData call in
     * this class.
     */
    public DeviceGroupManager mHiChain3GroupManager = DeviceGroupManager.getInstance();

    public static void setBtType(int btType) {
        HiChain3GroupManager.btType = btType;
    }

    public static void setBtDevice(BluetoothDevice btDevice) {
        HiChain3GroupManager.btDevice = btDevice;
    }

    public static void setBtDeviceStateCallBack(IBTDeviceStateCallback btDeviceStateCallBack) {
        HiChain3GroupManager.btDeviceStateCallBack = btDeviceStateCallBack;
    }

    public static void setMContext(Context mContext) {
        HiChain3GroupManager.mContext = mContext;
    }

    public static void setBtDeviceInfo(DeviceInfo btDeviceInfo) {
        HiChain3GroupManager.btDeviceInfo = btDeviceInfo;
    }

    /**
     * One callback instance, registered again on every initService call, so every library result
     * reaches the same handler.
     */
    public GroupManagerCallBack mGroupManagerCallBack = new GroupManagerCallBack();

    /**
     * Runs once through InstanceHolder and registers the callback before any group call is made.
     */
    private HiChain3GroupManager(){
        initService();
        mIsBind = false;
    }

    /**
     * Forwards the flag to the device's client; unknown identities are logged and ignored, so
     * openHiChainAuth must have created the client first.
     */
    public void setIsHiChain3On(String deviceIdentity, boolean isHiChain3On) {
        if (mHiChainClientMap == null) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"deviceIdentify " + CommonUtil.fuzzyData(deviceIdentity) + "mHiChainClientMap is null"});
            return;
        }
        if (!mHiChainClientMap.containsKey(deviceIdentity)) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"deviceIdentify " + CommonUtil.fuzzyData(deviceIdentity) + "not have HiChainClient"});
            return;
        }
        HiChain3Client hiChainClient = (HiChain3Client) mHiChainClientMap.get(deviceIdentity);
        if (hiChainClient != null) {
            hiChainClient.setIsHiChain3On(isHiChain3On);
        }
    }

    /**
     * Returns false instead of failing when the map holds no client for the identity.
     */
    public boolean isHiChain3On(String deviceIdentity) {
        if (mHiChainClientMap == null) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"deviceIdentify " + CommonUtil.fuzzyData(deviceIdentity) + "mHiChainClientMap is null"});
            return false;
        }
        if (!mHiChainClientMap.containsKey(deviceIdentity)) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"deviceIdentify " + CommonUtil.fuzzyData(deviceIdentity) + "not have HiChainClient"});
            return false;
        }
        HiChain3Client hiChainClient = (HiChain3Client) mHiChainClientMap.get(deviceIdentity);
        if (hiChainClient == null) {
            return false;
        }
        return hiChainClient.isHiChain3On();
    }

    public boolean isHaveHiChainClient(String deviceIdentity) {
        if (mHiChainClientMap != null) {
            return mHiChainClientMap.containsKey(deviceIdentity);
        }  else {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"deviceIdentify " + CommonUtil.fuzzyData(deviceIdentity) + "mHiChainClientMap is null"});
            return false;
        }
    }

    /**
     * Returns the client's key, or an empty string when the map has no client for the identity.
     */
    public String getCurrentSessionKey(String deviceIdentity) {
        if (mHiChainClientMap == null) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"deviceIdentify ", CommonUtil.fuzzyData(deviceIdentity), "mHiChainClientMap is null"});
            return "";
        }
        if (mHiChainClientMap.containsKey(deviceIdentity)) {
            if (mHiChainClientMap.get(deviceIdentity) == null) {
                TdLogUtil.w("HiChain3GroupManager", new Object[]{"not found device key"});
                return "";
            }
            return Objects.requireNonNull(((HiChain3Client) mHiChainClientMap.get(deviceIdentity))).getCurrentSessionKey();
        }
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"deviceIdentify ", CommonUtil.fuzzyData(deviceIdentity), "not have HiChainClient"});
        return "";
    }

    /**
     * The holder class is initialized on first access, so the first call creates the instance and
     * registers the service.
     */
    public static HiChain3GroupManager getInstance() {
        return InstanceHolder.instance;
    }

    public final boolean isConnectFlag() {
        return mIsConnectFlag;
    }

    public void setIsConnectFlag(boolean mIsConnectFlag) {
        this.mIsConnectFlag = mIsConnectFlag;
    }
    /**
     * 初始化HiChain3，连接服务后打开认证
     */
    public static void initHiChain3(DeviceInfo btDeviceInfo, boolean isFirstPair) {
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"initHiChain3 start "});
        String deviceIdentity = btDeviceInfo.getDeviceIdentify();
        // An empty identity is only logged; processing carries on.
        if (TextUtils.isEmpty(deviceIdentity)) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"initHiChain3: deviceIdentify is null"});
        }
        HiChain3GroupManager hiChain3GroupManager = HiChain3GroupManager.getInstance();
        // Both branches call openHiChainAuth, so a failed connect still asks the device for its
        // pin; only the extra log line differs.
        if (hiChain3GroupManager.connectHiChainService()) {
            hiChain3GroupManager.openHiChainAuth(btDeviceInfo, isFirstPair);
            return;
        }
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"initHiChain3: connect hiChain failed"});
        hiChain3GroupManager.openHiChainAuth(btDeviceInfo, isFirstPair);
    }

    /**
     * 连接hideviceauth服务，主要用于查询群组是否存在
     */
    public final boolean connectHiChainService() {
        // Resets the bind flag and arms a fresh connect latch before the lookup, because a create
        // completes asynchronously in onFinish, which counts this latch down.
        mIsBind = false;
        initLock();
        synchronized (LOCK) {
            //查询群组，没有groupId时等待创建群组回调
            mGroupId = queryGroup();
            // An empty id means a create was requested and its id has not arrived yet; waitConnect
            // blocks up to 2 seconds for onFinish or onError to release the latch.
            if (TextUtils.isEmpty(mGroupId)) {
                waitConnect();
            }
            // The flag decides the result, not mGroupId. It is true after a confirmed membership,
            // a reused group or a parsed create result, while onError releases the latch and
            // leaves it false.
            boolean connectFlag = isConnectFlag();
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"HiChainService is connected " + connectFlag});
            return connectFlag;
        }
    }

    /**
     * 查询群组使用的参数
     */
    public final String getJsonInfo() {
        // Builds the filter that createHiChainGroup also uses, keyed on this phone's udid;
        // groupType 256 also appears in addMember.
        String phoneUdid = HiChain3Constants.getPhoneUdid();
        JSONObject json = new JSONObject();
        try {
            json.put("groupName", "ddtcom_group_name");
            json.put("groupType", 256);
            json.put("deviceId", phoneUdid);
            json.put("userType", 0);
            json.put("groupVisibility", -1); //默认-1表示私有群组
            json.put("expireTime", -1); //默认-1表示群组永久有效
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned as a string.
            TdLogUtil.e("HiChain3GroupManager", new Object[]{"createGroup failed JSONException"});
        }
        return json.toString();
    }

    /**
     * 查询群组，这里如果没有群组,就新建群组
     */
    public final String queryGroup() {
        // Clears the connect flag so that only a confirmed membership or a finished create can set
        // it again during this lookup.
        getInstance().setIsConnectFlag(false);
        String params = getJsonInfo();
        // Registers the service again before querying, although the constructor has already done
        // so once.
        initService();
        List groupList = mHiChain3GroupManager.getGroupInfo("com.huawei.health", params);
        // Only the first listed group is used. A non-empty list leads to the membership check, and
        // an empty list leads to a create.
        if (!groupList.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject((String) groupList.get(0));
                String groupId = jsonObject.getString("groupId");
                TdLogUtil.i("HiChain3GroupManager", "queryGroup The group name already exists! groupId: ", groupId);
                return checkPhoneUdid(groupId);
            } catch (JSONException e) {
                TdLogUtil.w("HiChain3GroupManager", new Object[]{"getGroupInfo JSONException"});
                // On a parse error the current mGroupId is returned unchanged and the connect flag
                // stays false.
                return mGroupId;
            }
        }
        return createHiChainGroup();
    }

    /**
     * 当查询到已有群组id时，检查当前手机是否已经在群组中
     */
    public final String checkPhoneUdid(String groupId) {
        String phoneUdid = HiChain3Constants.getPhoneUdid();
        TdLogUtil.i("HiChain3GroupManager", "checkPhoneUdid ", phoneUdid);
        // Membership of this phone's udid decides whether the group is reused; if present, the id
        // is returned and the connect flag is set.
        if (mHiChain3GroupManager.isDeviceInGroup("com.huawei.health",groupId,phoneUdid)) {
            TdLogUtil.i("HiChain3GroupManager", "checkPhoneUdid,The udid already in group");
            HiChain3GroupManager.getInstance().setIsConnectFlag(true);
            return groupId;
        }
        //不在群组，清除原来的群组
        initDelLock();
        // Otherwise the group is deleted and the thread waits up to 2 seconds on the delete latch
        // before creating a new group, so this path can block for that wait plus the create.
        deleteGroup(groupId);
        waitDelGroup();
        //如果当前群组没有本手机id，再去创建新的
        return createHiChainGroup();
    }

    /**
     * Arms a one-shot latch for the delete that follows, replacing any earlier one.
     */
    public final void initDelLock() {
        mDelGroupLatch = new CountDownLatch(1);
        TdLogUtil.i("HiChain3GroupManager", "initDelLock success");
    }

    /**
     * 等待删除群组，2秒超时
     */
    public final void waitDelGroup() {
        TdLogUtil.i("HiChain3GroupManager", "waitDelGroup: start");
        // A null latch means initDelLock was not called, and the method returns without waiting.
        if (mDelGroupLatch != null) {
            try {
                // A 2-second timeout clears the connect flag, but checkPhoneUdid still goes on to
                // create a group afterwards.
                if (!mDelGroupLatch.await(2, TimeUnit.SECONDS)) {
                    TdLogUtil.w("HiChain3GroupManager", new Object[]{"waitDelGroup deviceAuthService timeout"});
                    setIsConnectFlag(false);
                }
            } catch (InterruptedException e) {
                TdLogUtil.e("HiChain3GroupManager", new Object[]{"waitDelGroup: InterruptedException"});
                setIsConnectFlag(false);
            }
            TdLogUtil.i("HiChain3GroupManager", "waitDelGroup: end");
        } else {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"waitDelGroup is invalid."});
        }
    }

    /**
     * 手机端往设备发送安全库传出的数据，完成后释放传输锁
     */
    public void transmitDataToService(long requestId, byte[] data) {
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"transmit data， phone to device"});
        // transmitData receives the same value and sets the field again.
        mHiChain3Type = 1;
        btDeviceCommand = transmitData(data, (byte) 1, requestId);
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"mContext:" + mContext + "btType:" + btType + "btDevice" + btDevice + "btDeviceStateCallBack:" + btDeviceStateCallBack});
        // Uses the sender stored by openHiChainAuth, so openHiChainAuth must have run first.
        deviceSendCommandUtil.sendBTDeviceData(btDeviceCommand);
        // Releasing here ends a waitHiChain in addMemberToGroup or user_first_pin as soon as the
        // library's outgoing data is sent, without waiting for the device to answer.
        releaseTransmitLock();
    }
    /**
     * 封装发送给设备的传输数据
     */
    public BTDeviceCommand transmitData(byte[] data, byte hiChain3Type, long requestId) {
        // A freshly wrapped buffer starts at position 0 over the caller's array, so its capacity
        // equals the payload length.
        mTransmitData = ByteBuffer.wrap(data);
        this.mHiChain3Type = hiChain3Type;
        this.mHiChain3RequestId = requestId;
        // Encodes the payload length first as hex and then as bytes for the first TLV; how many
        // bytes it takes depends on HEXUtils.
        byte[] tlvTransmitDataLen = HEXUtils.hexToBytes(HEXUtils.getTotalLengthHex(mTransmitData.capacity()));
        String requestIdHexStr = HEXUtils.int2Uint64Hex(mHiChain3RequestId);
        byte[] requestIdBytesLen = HEXUtils.hexToBytes(requestIdHexStr);
        // Two hex characters per byte, so this is the byte length of the request id.
        int tlvHiChain3RequestIdContentLen = requestIdHexStr.length() / 2;
        // 3 covers the two header bytes and tag 1. 5 covers the three-byte direction TLV plus tag
        // 3 and a one-byte request id length. For a 10-byte payload with a one-byte length field
        // and an 8-byte request id, that is 3+1+10+5+8 = 27.
        ByteBuffer commandHex = ByteBuffer.allocate(3 + tlvTransmitDataLen.length + mTransmitData.capacity() +
                5 + requestIdBytesLen.length);
        String tlvHiChain3RequestIdContentLenStr = HEXUtils.getTotalLengthHex(tlvHiChain3RequestIdContentLen);
        byte[] tlvHiChain3RequestIdContentLenBytes = HEXUtils.hexToBytes(tlvHiChain3RequestIdContentLenStr);
        //组包
        commandHex.put((byte) 1)
                .put((byte) 0x28);
        //传输包
        commandHex.put((byte) 1).put(tlvTransmitDataLen).put(mTransmitData);
        //传输方向
        commandHex.put((byte) 2)
                .put((byte) 1)
                .put(mHiChain3Type);
        //requestId
        commandHex.put((byte)3)
                .put(tlvHiChain3RequestIdContentLenBytes)
                .put(requestIdBytesLen);
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"commandHex is " + commandHex});
        BTDeviceCommand transmitBTDeviceCommand = new BTDeviceCommand();
        // array() returns the whole backing array regardless of position, so the data length is
        // the allocated capacity.
        transmitBTDeviceCommand.setDataLen(commandHex.array().length);
        transmitBTDeviceCommand.setDataContent(commandHex.array());
        // Service id 1 and command id 0x28 repeat the two header bytes already written at the
        // start of the payload.
        transmitBTDeviceCommand.setServiceID((byte) 0x01);
        transmitBTDeviceCommand.setCommandID((byte) 0x28);
        return transmitBTDeviceCommand;
    }

    /**
     * 连接 hichain service时使用
     */
    public final void initLock() {
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"initLock()"});
        // Each connect attempt gets a new one-shot latch, replacing the previous one.
        mConnectLatch = new CountDownLatch(1);
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"initLock success"});
    }

    /**
     * Counts the connect latch down once and clears it, so any later release before the next
     * initLock only logs.
     */
    public void releaseLock() {
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"releaseLock()"});
        if (mConnectLatch == null) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"mConnectLatch is null, releaseLock fail."});
            return;
        }
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"releaseLock: start"});
        mConnectLatch.countDown();
        mConnectLatch = null;
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"releaseLock: end"});
    }

    /**
     * 打开HiChain认证：保存设备信息，必要时创建HiChain3Client，并向设备请求pin码
     */
    public final void openHiChainAuth(DeviceInfo btDeviceInfo, boolean isFirstPair) {
        // Stores the device info in the shared static field, replacing the previous device's info.
        setBtDeviceInfo(btDeviceInfo);
        String deviceIdentify = btDeviceInfo.getDeviceIdentify();
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"deviceIdentify:" + deviceIdentify});
        hiChain3Constants.setStrMAX(deviceIdentify);
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"openHiChainAuth mGroupId:" + mGroupId + ", peerConnDeviceId:" + HiChainCommandUtil.getPeerConnDeviceId()});
        // This membership check only feeds the log and does not change the flow.
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"openHiChainAuth isFirstPair:" + isFirstPair + ", " + "isAdd:" + mHiChain3GroupManager.isDeviceInGroup("com.huawei.health", mGroupId, HiChainCommandUtil.getPeerConnDeviceId())});
        // A client is created only the first time an identity is seen and captures the current
        // mGroupId; later calls reuse it even if the group id has since changed.
        if (!mHiChainClientMap.containsKey(deviceIdentify)) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"no exist"});
            mHiChainClientMap.put(deviceIdentify, new HiChain3Client(deviceIdentify, mGroupId));
        }
        //发送获取pin码请求
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"first pair get pinCode from 5.1.44"});
        // A pin request is sent on every call; isFirstPair only appears in the log.
        btDeviceCommand = HiChainCommandUtil.toGetPinCodeFormDevice();
        // The sender is rebuilt on each call from the static Bluetooth type, device and context,
        // then kept for later transmits.
        deviceSendCommandUtil = BTSDKApi.getBTSDKAPiInstance(mContext).getBtDeviceInstance(btType, null, null, btDevice);
        deviceSendCommandUtil.sendBTDeviceData(btDeviceCommand);
    }

    /**
     * Starts binding with the pin held for the given address. It resets mIsBind, arms the transmit
     * latch and submits the add request, then blocks up to 10 seconds until onTransmit sends the
     * first outgoing data. The bind itself completes later, when onFinish reports operation code
     * 2.
     */
    public void addMemberToGroup(String deviceMACAddress) {
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"addMemberToGroup()"});
        //开始绑定流程，重置绑定标识
        mIsBind = false;
        //绑定锁定，数据发送给设备后解锁
        initTransmitLock();
        addMember(deviceMACAddress);
        waitHiChain();
    }

    /**
     * 连接 hichain service时使用
     */
    public final void waitConnect() {
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"waitConnect: start"});
        // Without a latch from initLock the method returns at once and leaves the flag unchanged.
        if (mConnectLatch == null) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"mConnectLatch is invalid."});
            return;
        }
        try {
            // A 2-second timeout clears the connect flag, so connectHiChainService reports
            // failure.
            if (!mConnectLatch.await(2, TimeUnit.SECONDS)) {
                TdLogUtil.w("HiChain3GroupManager", new Object[]{"connect deviceAuthService timeout"});
                setIsConnectFlag(false);
            }
        } catch (InterruptedException e) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"waitConnect: InterruptedException"});
            setIsConnectFlag(false);
        }
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"waitConnect: end"});
    }

    /**
     * Blocks up to 10 seconds on the transmit latch; a timeout or interrupt is only logged, so
     * callers carry on either way and cannot tell success from timeout.
     */
    public final void waitHiChain() {
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"waitHiChain: start"});
        if (mAsyncLatch == null) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"mAsyncLatch is invalid."});
            return;
        }
        try {
            if (!mAsyncLatch.await(10, TimeUnit.SECONDS)) {
                TdLogUtil.w("HiChain3GroupManager", new Object[]{"await timeout, hiChain failed"});
            }
        } catch (InterruptedException e) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"waitHiChain: InterruptedException"});
        }
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"waitHiChain: end"});
    }

    /**
     * 发送pin码加绑定时使用
     */
    public final void initTransmitLock() {
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"initTransmitLock()"});
        // Created only when absent, so a second caller arriving before the release waits on the
        // same latch, and one countdown frees both.
        if (mAsyncLatch == null) {
            mAsyncLatch = new CountDownLatch(1);
        }
    }

    /**
     * 传输数据时使用
     */
    public final void releaseTransmitLock() {
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"releaseLock: start"});
        // A transmit with no waiter finds a null latch and only logs.
        if (mAsyncLatch == null) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"releaseLock: mAsyLatch is null"});
        } else {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"releaseLock: countdown"});
            mAsyncLatch.countDown();
            // Clearing the field lets the next initTransmitLock create a fresh latch.
            mAsyncLatch = null;
        }
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"releaseLock: end"});
    }

    /**
     * 处理设备端传来的HiChain数据
     */
    public void transmitDataToClient(String deviceIdentity, HiChainInfo hiChainInfo) {
        // A missing identity, and below a missing client, is only logged; dispatch continues
        // regardless.
        if (TextUtils.isEmpty(deviceIdentity)) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"transmitDataToClient: deviceIdentify is null"});
        }
        HiChain3Client hiChainClient = (HiChain3Client) mHiChainClientMap.get(deviceIdentity);
        if (hiChainClient == null) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"transmitDataToClient: hiChainClient is null"});
        }
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"transmitDataToClient device to hiChain3 type:" + hiChainInfo.getHiChain3Type() + ",AuthFinishFlag:" + hiChainInfo.getAuthFinishFlag()});
        // The three handlers test the finish flag independently. Flag 0 routes by type, 1 ends
        // binding and 2 passes data to the client, so for one message at most one handler acts.
        user_first_pin(deviceIdentity, hiChainInfo, hiChainClient);
        user_bind(deviceIdentity, hiChainInfo, hiChainClient);
        user_data(deviceIdentity, hiChainInfo, hiChainClient);
    }

    /**
     * 创建群组，若同名群组已存在则直接返回其groupId
     */
    public final String createHiChainGroup() {
        String phoneUdid = HiChain3Constants.getPhoneUdid();
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"createGroup phoneUdid: " + phoneUdid});
        // Like queryGroup, clears the connect flag before looking the group up again.
        getInstance().setIsConnectFlag(false);
        JSONObject json = new JSONObject();
        try {
            json.put("groupName", "ddtcom_group_name");
            json.put("groupType", 256);
            json.put("deviceId", phoneUdid);
            json.put("userType", 0);
            json.put("groupVisibility", -1); //默认-1表示私有群组
            json.put("expireTime", -1); //默认-1表示群组永久有效
        } catch (JSONException e) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"createGroup failed: " + e.getMessage()});
        }
        initService();
        List groupList = mHiChain3GroupManager.getGroupInfo("com.huawei.health", json.toString());
        // If a group matching these parameters exists, its id is reused and the flag set without
        // creating anything.
        if (!groupList.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject((String) groupList.get(0));
                String groupId = jsonObject.getString("groupId");
                TdLogUtil.w("HiChain3GroupManager", new Object[]{ "createGroup The group name already exists! groupId: " + groupId});
                HiChain3GroupManager.getInstance().setIsConnectFlag(true);
                return groupId;
            } catch (JSONException e) {
                // A parse error falls through to a create.
                TdLogUtil.w("HiChain3GroupManager", new Object[]{"getGroupInfo JSONException"});
            }
        }
        // The current time in milliseconds serves as the request id for the create.
        long req = System.currentTimeMillis();
        int result = mHiChain3GroupManager.createGroup(req, "com.huawei.health", json.toString());
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"createGroup req: " + req + " result: " + result + ",json:" + json.toString()});
        // The create result arrives in onFinish, so this returns mGroupId as it stands now; it
        // holds the new id only after onFinish with operation code 0 has run.
        return mGroupId;
    }

    /**
     * 删除群组
     */
    public final void deleteGroup(String groupId) {
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
        } catch (JSONException e) {
            TdLogUtil.e("HiChain3GroupManager", new Object[]{"deleteGroup failed JSONException "});
        }
        // The delete's result code is only logged; waitDelGroup waits separately for completion.
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"deleteGroup result: ", mHiChain3GroupManager.deleteGroup(System.currentTimeMillis(), "com.huawei.health", json.toString()), ",json:", json.toString()});
    }

    /**
     * Builds the add request from mGroupId and the pin that HiChainCommandUtil holds for the
     * address. It registers the service again and submits the request with a millisecond timestamp
     * as the request id, logging only the result code.
     */
    public final void addMember(String deviceMACAddress) {
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"addMember()"});
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", mGroupId);
            json.put("groupType", 256);
            json.put("groupName", "ddtcom_group_name");
            json.put("pinCode", HiChainCommandUtil.getPin(deviceMACAddress));
            json.put("isAdmin", true); //用于标记当前操作用户是不是群主
            json.put("isClient", true); //用于标记当前设备是服务端还是客户端
        } catch (JSONException e) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"addMember failed JSONException"});
        }
        long req = System.currentTimeMillis();
        initService();
        int result = mHiChain3GroupManager.addMemberToGroup(req, "com.huawei.health", json.toString());
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"addMemberToGroup reqId: " + req + " result: " + result});
    }

        /**
         * Handles messages whose finish flag is 0. Type 1 data is fed to the library with
         * processData, and the thread waits up to 10 seconds until the library's reply has been
         * sent to the device. Type 2 data goes to the device's client.
         */
        private void user_first_pin(String deviceIdentity, HiChainInfo hiChainInfo, HiChain3Client hiChainClient){
            if (hiChainInfo.getHiChain3Type() == 1 && hiChainInfo.getAuthFinishFlag() == 0) {
                initTransmitLock();
                long requestId = hiChainInfo.getRequestId();
                TdLogUtil.w("HiChain3GroupManager", new Object[]{"transmitDataToClient requestId:" + requestId});
                mHiChain3GroupManager.processData(requestId, hiChainInfo.getHiChainData());
                waitHiChain();
            }
            if (hiChainInfo.getHiChain3Type() == 2 && hiChainInfo.getAuthFinishFlag() == 0) {
                hiChainClient.transmitDataToClient(hiChainInfo);
            }
        }

        /**
         * Handles finish flag 1 by telling the client to authenticate, but only once onFinish has
         * marked the bind done; otherwise the message is only logged.
         */
        private void user_bind(String deviceIdentity, HiChainInfo hiChainInfo, HiChain3Client hiChainClient){
            if (hiChainInfo.getAuthFinishFlag() == 1) {
                TdLogUtil.w("HiChain3GroupManager", new Object[]{"transmitDataToClient mIsBind:" + mIsBind});
                if (mIsBind) {
                    hiChainClient.authDeviceToClient();
                }
            }
        }

        /**
         * Passes finish flag 2 data straight to the device's client.
         */
        private void user_data(String deviceIdentity, HiChainInfo hiChainInfo, HiChain3Client hiChainClient){
            if (hiChainInfo.getAuthFinishFlag() == 2) {
                hiChainClient.transmitDataToClient(hiChainInfo);
            }
        }



    /**
     * Its static field is created when the class is first initialized, which gives a single shared
     * manager.
     */
    public abstract static class InstanceHolder {
        public static HiChain3GroupManager instance = new HiChain3GroupManager();
    }

    /**
     * Initializes the library with the application context and registers the shared callback under
     * a fixed package name. The constructor calls it, and so does each query, create and add.
     */
    public final void initService() {
        mHiChain3GroupManager.initService(BaseApplication.getContext());
        mHiChain3GroupManager.registerCallback("com.huawei.health", mGroupManagerCallBack);
        TdLogUtil.w("HiChain3GroupManager", new Object[]{"altania initService 111 "});
    }
    /**
     * Receives the library's asynchronous results and turns them into latch releases, flag updates
     * and outgoing Bluetooth commands.
     */
    public class GroupManagerCallBack implements DeviceAuthCallback{
        private GroupManagerCallBack() {
        }

        @Override
        public boolean onTransmit(long requestId, byte[] data) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"HiChain3GroupManager_data:" + new String(data)});
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"onDataTransmit requestId start,requestId: " + requestId + "data" + data});
            // Hands a copy of the data to transmitDataToService, which sends it and releases the
            // transmit latch, then reports success to the library.
            transmitDataToService(requestId, data.clone());
            return true;
        }

        @Override
        public void onSessionKeyReturned(long requestId, byte[] sessionKey) {
            // Only the key length is logged; the key itself is not stored here.
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"onSessionKeyReturned: (requestId: " + requestId + ", key length: " + sessionKey.length + ")"});
        }

        @Override
        public void onFinish(long requestId, int operationCode, String returnData) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"onFinish: (requestId: " + requestId + ", operationCode: " + operationCode + ", returnData: " + returnData + ")"});
            // Code 2 marks the bind as done. Code 0 carries the new group id, which sets mGroupId
            // and the connect flag and releases the connect latch. Any other code is only logged.
            switch (operationCode) {
                case 2:
                    mIsBind = true;
                    break;
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(returnData);
                        mGroupId = jsonObject.getString("groupId");
                        getInstance().setIsConnectFlag(true);
                        getInstance().releaseLock();
                    } catch (JSONException e) {
                        // If the group id cannot be parsed, the latch is not released, so
                        // waitConnect runs to its 2-second timeout.
                        TdLogUtil.e("HiChain3GroupManager", new Object[]{"parse groupId failed JSONException"});
                    }
                    break;
                default:
                    TdLogUtil.w("HiChain3GroupManager", new Object[]{"onFinish default"});
                    break;
            }
        }

        @Override
        public void onError(long requestId, int operationCode, int errorCode, String errorReturn) {
            TdLogUtil.w("HiChain3GroupManager", new Object[]{"onError: (requestId: " + requestId +
                    ", operationCode: " + operationCode +
                    ", errorCode: " + errorCode +
                    ", errorReturn:" + errorReturn + ")"});
            // Any error releases the connect latch so a waiting connect returns at once without
            // the flag being set; the transmit latch is not released here, so a pending
            // waitHiChain runs to its timeout.
            HiChain3GroupManager.getInstance().releaseLock();
        }

        @Override
        public String onRequest(long requestId, int operationCode, String reqParams) {
            // No request is answered; an empty string is returned for every operation.
            return "";
        }
    }
}
