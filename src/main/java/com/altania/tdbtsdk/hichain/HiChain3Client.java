/*
 * Runs the phone side of a device authentication exchange over Bluetooth, wrapping a
 * DeviceAuthManager session. Outgoing auth messages reach AuthCallback.onTransmit, are packed by
 * transmitData into a TLV command and sent through the SDK's device sender. Incoming device
 * messages go to transmitDataToClient, which feeds them to processData until onFinish marks the
 * binding done. A CountDownLatch made by initLock, awaited by waitHiChain and counted down by
 * releaseLock keeps the caller blocked until the next outgoing message or an error. Static device,
 * type, context and callback fields are process-wide and must be set through their setters before
 * messages are sent.
 */
package com.altania.tdbtsdk.hichain;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.altania.tdbtsdk.btcommon.BTDeviceMgrUtil;
import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceStateCallback;
import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdbtsdk.btmanager.BLEReconnectManager;
import com.altania.tdbtsdk.btmanager.BTDeviceSendCommandUtil;
import com.altania.tdbtsdk.btsdkapi.BTSDKApi;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdlogsmodel.TdLogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ohos.security.deviceauth.sdk.DeviceAuthCallback;
import ohos.security.deviceauth.sdk.DeviceAuthManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HiChain3Client
{
    private static final String TAG = "HiChain3Client";

    public DeviceAuthManager mHiChain3AuthManager;

    public AuthCallback mDeviceAuthCallback;

    /**
     * Type byte placed in the type TLV; transmitDataToService sets it to 2 before packing.
     */
    public byte mHiChain3Type;

    public long mHiChain3RequestId;

    public ByteBuffer mTransmitData;

    public String mGroupId;

    public BTDeviceCommand btDeviceCommand = null;

    /**
     * Static fields are shared by every instance; transmitDataToService and transmitDataToClient
     * read them, so the static setters must run first.
     */
    public static IBTDeviceStateCallback btDeviceStateCallBack;

    public static DeviceInfo btDeviceInfo;

    public static final Object lockmReConnectDeviceInfo = new Object();

    public static Context mContext;

    public BLEReconnectManager mBLEReconnectManager = new BLEReconnectManager();

    public static int btType;

    public static BluetoothDevice btDevice;

    public BTDeviceSendCommandUtil deviceSendCommandUtil;

    public List mBTDeviceCommandList = new ArrayList();

    public BTDeviceMgrUtil mBTDeviceMgrUtil = null;

    public static Map mDeviceMgrMap = new HashMap();

    public IBTDeviceStateCallback mBTDeviceStateClientCallback = null;

    /**
     * One-shot latch between initLock and releaseLock; releaseLock sets it back to null so the
     * next initLock builds a fresh one.
     */
    public CountDownLatch mAsyncLatch;

    public boolean mIsHiChainOn = false;

    public String mCurrentSessionKey;

    /**
     * Cleared when authentication starts and set by onFinish; decides whether transmitDataToClient
     * forwards data to the auth manager or handles the finish flag.
     */
    public boolean mIsBind;

    public Handler mSendHandler = null;

    /**
     * <b>功能描述</b> 设备端安全协议
     */
    public HiChain3Client(final String appId, final String groupId)
    {
        mGroupId = groupId;
        mHiChain3AuthManager = DeviceAuthManager.getInstance();
        mHiChain3AuthManager.initService(BaseApplication.getContext());
        // The same callback instance is passed to both authDevice and processData, so every auth
        // event comes back through it.
        mDeviceAuthCallback = new HiChain3Client.AuthCallback();
        mIsBind = false;
    }

    public static void setBtDeviceInfo(DeviceInfo deviceInfo)
    {
        btDeviceInfo = deviceInfo;
    }

    public static void setBtType(int type)
    {
        btType = type;
    }

    public static void setBtDevice(BluetoothDevice device)
    {
        btDevice = device;
    }

    public static void setBtDeviceStateCallBack(IBTDeviceStateCallback callBack)
    {
        btDeviceStateCallBack = callBack;
    }

    public static void setMContext(Context context)
    {
        mContext = context;
    }

    public boolean isHiChain3On()
    {
        return mIsHiChainOn;
    }

    public void setIsHiChain3On(boolean isHiChainOn)
    {
        mIsHiChainOn = isHiChainOn;
    }

    public String getCurrentSessionKey()
    {
        return mCurrentSessionKey;
    }

    public void setCurrentSessionKey(String value)
    {
        mCurrentSessionKey = value;
    }

    public class AuthCallback implements DeviceAuthCallback
    {
        @Override
        public boolean onTransmit(long requestId, byte[] data)
        {
            TdLogUtil.w("AuthCallback", new Object[]{"HiChain3Client_data" + new String(data)});
            TdLogUtil.w("AuthCallback", new Object[]{"onDataTransmit requestId start,requestId: " + requestId
                    + ", data" + data});
            // The array is cloned before it is packed.
            transmitDataToService(requestId, data.clone());
            // Returning true reports the data as handled, whatever the Bluetooth send does.
            return true;
        }

        @Override
        public void onSessionKeyReturned(long requestId, byte[] sessionKey)
        {
            TdLogUtil.w("AuthCallback", new Object[]{"onSessionKeyReturned: (requestId: " + requestId
                    + ", key length: " + sessionKey.length + ")"});
        }

        @Override
        public void onFinish(long requestId, int operationCode, String returnData)
        {
            try
            {
                JSONObject jsonResponse = new JSONObject(returnData);
                // A missing key throws JSONException and is caught below, leaving the previous
                // session key unchanged.
                String sessionKey = jsonResponse.getString("sessionKey");
                if (sessionKey == null || sessionKey.length() == 0)
                {
                    TdLogUtil.e("AuthCallback", new Object[]{"onSessionKeyReturned sessionKey is empty"});
                }
                setCurrentSessionKey(sessionKey);
            }
            catch (JSONException e)
            {
                TdLogUtil.w("AuthCallback", new Object[]{"parse groupId failed JSONException"});
            }
            // returnData carries the session key, so it is not logged
            TdLogUtil.w("AuthCallback", new Object[]{"onFinish: (requestId: " + requestId + ", operationCode: "
                    + operationCode + ")"});
            // Set even when parsing failed, so later device messages take the finish-flag branch
            // in transmitDataToClient.
            mIsBind = true;
        }

        @Override
        public void onError(long requestId, int operationCode, int errorCode, String errorReturn)
        {
            TdLogUtil.w("AuthCallback", new Object[]{"onError: (requestId: " + requestId + ", operationCode: "
                    + operationCode + ", errorCode: " + errorCode + ", errorReturn:" + errorReturn + ")"});
            // Releasing here wakes a thread in waitHiChain at once instead of letting it hit the
            // 10 second timeout.
            releaseLock();
        }

        @Override
        public String onRequest(long requestId, int operationCode, String reqParams)
        {
            JSONObject jsonObj = new JSONObject();

            // The reply is always an empty JSON object, whatever reqParams holds.
            return jsonObj.toString();
        }
    }

    public void transmitDataToService(long requestId, byte[] data)
    {
        TdLogUtil.w(TAG, new Object[]{"transmit data\uff0c phone to device"});
        mHiChain3Type = 2;
        // Packing also records the data, type and request id in the instance fields.
        btDeviceCommand = transmitData(data, mHiChain3Type, requestId);
        deviceSendCommandUtil =
                BTSDKApi.getBTSDKAPiInstance(mContext).getBtDeviceInstance(btType, null, null, btDevice);
        deviceSendCommandUtil.sendBTDeviceData(btDeviceCommand);
        // Released after each send, so a caller blocked in waitHiChain resumes once the next
        // outgoing message is out.
        releaseLock();
    }

    public BTDeviceCommand transmitData(byte[] data, byte hiChainType, long requestId)
    {
        mTransmitData = ByteBuffer.wrap(data);
        mHiChain3Type = hiChainType;
        mHiChain3RequestId = requestId;
        String dataLengthHex = HEXUtils.getTotalLengthHex(mTransmitData.capacity());
        byte[] dataLength = HEXUtils.hexToBytes(dataLengthHex);
        String strResultHex =
                HEXUtils.int2Uint64Hex(mHiChain3RequestId);
        byte[] strResult = HEXUtils.hexToBytes(strResultHex);
        // Buffer size adds up every put below: the 3 counts service id, command id and data tag;
        // the 5 counts the three type-TLV bytes, the request-id tag and one byte for its length.
        int fullLength = dataLength.length + 3 + mTransmitData.capacity() + 5 + strResult.length;
        ByteBuffer commandHex = ByteBuffer.allocate(fullLength);
        // Length of the request id in bytes, taken as two hex digits per byte.
        String strHex = HEXUtils.getTotalLengthHex(strResultHex.length() / 2);
        // service id, command id, then the data TLV
        commandHex.put((byte) 1);
        commandHex.put((byte) 40);
        commandHex.put((byte) 1);
        commandHex.put(dataLength);
        // Puts the whole wrapped array, since a fresh wrap starts at position 0.
        commandHex.put(mTransmitData);

        // type TLV
        commandHex.put((byte) 2);
        commandHex.put((byte) 1);
        commandHex.put(mHiChain3Type);

        // request id TLV
        commandHex.put((byte) 3);
        commandHex.put(HEXUtils.hexToBytes(strHex));
        commandHex.put(strResult);

        TdLogUtil.w(TAG, new Object[]{"commandHex is " + commandHex});

        BTDeviceCommand btCommand = new BTDeviceCommand();
        // array() returns the whole backing array, whose length is fullLength, not the write
        // position.
        btCommand.setDataLen(commandHex.array().length);
        btCommand.setDataContent(commandHex.array());
        btCommand.setServiceID(1);
        btCommand.setCommandID(40);
        return btCommand;
    }

    public final void authDevice()
    {
        mIsBind = false;
        // The current time in milliseconds is the request id that ties later processData calls to
        // this session.
        long authRequestId = System.currentTimeMillis();
        String groupId = mGroupId;

        JSONObject authParams = new JSONObject();
        try
        {
            authParams.put("peerConnDeviceId", HiChainCommandUtil.getPeerConnDeviceId());
            authParams.put("isClient", true);
            authParams.put("groupId", groupId);
            authParams.put("servicePkgName", "com.huawei.health");
        }
        catch (JSONException e)
        {
            // On failure the partly filled params are still sent below.
            TdLogUtil.w("HiChain3Client", new Object[]{"authDevice failed JSONException"});
        }
        // The service is initialised again before each auth request, as well as in the
        // constructor.
        mHiChain3AuthManager.initService(BaseApplication.getContext());
        TdLogUtil.w(TAG, new Object[]{"authDevice result: "
                + mHiChain3AuthManager.authDevice(authRequestId, authParams.toString(), mDeviceAuthCallback)+",json:"+authParams.toString()+",authRequestId:"+authRequestId});
    }

    public final void initLock()
    {
        if (mAsyncLatch == null)
        {
            mAsyncLatch = new CountDownLatch(1);
        }
    }

    public void releaseLock()
    {
        TdLogUtil.w(TAG, new Object[]{"releaseLock start"});
        if (mAsyncLatch == null)
        {
            TdLogUtil.w(TAG, new Object[]{"releaseLock mAsyLatch is null"});
        }
        else
        {
            TdLogUtil.w(TAG, new Object[]{"releaseLock countdown"});
            mAsyncLatch.countDown();
            mAsyncLatch = null;
        }
        TdLogUtil.w(TAG, new Object[]{"releaseLock end"});

    }

    public final void waitHiChain()
    {
        TdLogUtil.w(TAG, new Object[]{"waitHiChain: start"});
        // Copied to a local because releaseLock can set the field to null from the callback thread
        // while this method waits.
        CountDownLatch latch = mAsyncLatch;
        if (latch == null)
        {
            TdLogUtil.w(TAG, new Object[]{"mAsyncLatch is invalid."});
            return;
        }
        try
        {
            // Waits at most 10 seconds; a timeout is only logged, and the caller goes on without a
            // result.
            if (!latch.await(10, TimeUnit.SECONDS))
            {
                TdLogUtil.w(TAG, new Object[]{"await timeout, hiChain failed"});
            }
        }
        catch (InterruptedException e)
        {
            TdLogUtil.w(TAG, new Object[]{"waitHiChain: InterruptedException"});
        }
        TdLogUtil.w(TAG, new Object[]{"waitHiChain: end"});
    }

    /**
     * <b>功能描述</b>
     * 密钥生成
     * 
     */
    public void authDeviceToClient()
    {
        setIsHiChain3On(true);
        initLock();
        authDevice();
        waitHiChain();
    }

    public void transmitDataToClient(HiChainInfo hiChainInfo)
    {
        
        TdLogUtil.w(TAG, new Object[]{"transmit data, device to phone"});
        // Arms the latch before processData so a callback that fires during the call still finds
        // it.
        initLock();
        if(!mIsBind)
        {
            TdLogUtil.w(TAG, new Object[]{"transmitDataToClient authDevice"});
            long requestId = hiChainInfo.getRequestId();
            TdLogUtil.w(TAG, new Object[]{"transmit data, device to phone,requestId:" + requestId});
            mHiChain3AuthManager.processData(requestId,hiChainInfo.getHiChainData(),mDeviceAuthCallback);
            waitHiChain();
        }
        else
        {
            TdLogUtil.w(TAG, new Object[]{"transmitDataToClient finish"});
            // Flag value 2 reports connection state 2 for the stored device to the static
            // callback; both must have been set through the static setters.
            if (hiChainInfo.getAuthFinishFlag() == 2)
            {
                TdLogUtil.w(TAG, new Object[]{"Set Reconnect device identify = " + btDeviceInfo.getDeviceIdentify()});
                TdLogUtil.w(TAG, new Object[]{"altania btDeviceStateCallBack is null ? " + (null == btDeviceStateCallBack)});
                btDeviceStateCallBack.onDeviceConnectionStateChanged(btDeviceInfo, 2);
                TdLogUtil.w(TAG, new Object[]{"auth success, start 5.1.7"});
            }
            else
            {
                TdLogUtil.w(TAG, new Object[]{"no reply finish"});
            }
        }
    }

    /**
     * Builds a time-sync command: service 1, command 5, then a tag 1 length 4 big-endian Unix time
     * in seconds, then a tag 2 length 2 pair of hour and minute offset bytes.
     */
    public static BTDeviceCommand setBTDeviceGATTTime()
    {
        BTDeviceCommand btCommand = new BTDeviceCommand();
        String strHexServiceID = HEXUtils.intToHex(1);
        String strHexCommandID = HEXUtils.intToHex(5);
        String strHexVoiceTimbre = HEXUtils.intToHex(1) + HEXUtils.intToHex(4);
        TimeZone tz = TimeZone.getDefault();
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        // Splits the seconds into four bytes, most significant first.
        String strHexTimeStamp = HEXUtils.intToHex(timeStamp >> (8 * 3))
                + HEXUtils.intToHex((timeStamp >> (8 * 2)) & 0xFF)
                + HEXUtils.intToHex((timeStamp >> 8) & 0xFF) + HEXUtils.intToHex(timeStamp & 0xFF);

        // Whole hours of the raw zone offset, plus DST hours below when daylight time is in
        // effect.
        int dstmin = tz.getRawOffset() / 3600 / 1000;
        if (tz.inDaylightTime(new Date()))
        {
            dstmin += tz.getDSTSavings() / 3600 / 1000;
        }
        // Minutes of a half-hour zone: for +5:30, 19800000 ms / 3600 is 5500, which gives 500
        // after % 1000, and 500 * 60 / 1000 gives 30, while dstmin is 5.
        int tzmin = Math.abs(((tz.getRawOffset() / 3600) % 1000)) * 60 / 1000; // 如果时区是0.5小时,则取30分钟
        if (dstmin < 0)
        {
            // A negative hour offset is sent as its magnitude plus 128: UTC-5 gives -5, sent as
            // 133.
            dstmin = Math.abs(dstmin) + 128;
        }
        // Hour offset in the high byte and minutes in the low byte, split again into two bytes
        // below.
        int nCurrentTime = (dstmin << 8) + tzmin;
        String strHexTimeZone = HEXUtils.intToHex(2) + HEXUtils.intToHex(2) + HEXUtils.intToHex(nCurrentTime >> 8)
                + HEXUtils.intToHex(nCurrentTime & 0xFF);
        String command = strHexServiceID + strHexCommandID + strHexVoiceTimbre + strHexTimeStamp + strHexTimeZone;
        byte[] sendCommand = HEXUtils.hexToBytes(command);
        btCommand.setDataLen(sendCommand.length);
        btCommand.setDataContent(sendCommand);
        btCommand.setPriority(1);
        btCommand.setNeedAck(true);
        btCommand.setServiceID(1);
        btCommand.setCommandID(5);
        return btCommand;
    }
}
