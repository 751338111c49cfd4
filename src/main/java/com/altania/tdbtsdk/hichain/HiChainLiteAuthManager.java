/*
 * Keeps one shared object that holds the key strings and flags used in HiChain Lite key
 * negotiation with a device. Callers get it through getInstance, attach a BTDeviceSendCommandUtil,
 * and then pass the device's negotiation reply to dealWithSer1Com45. That method decodes a result
 * code and either stores derived keys in shared preferences and reports success, or overwrites the
 * stored k6 entry and reports failure, both through that util. destoryHiChainLiteInstance drops
 * the shared object so the next getInstance builds a fresh one.
 */
package com.altania.tdbtsdk.hichain;

import android.content.Context;
import android.text.TextUtils;

import com.altania.tdbtsdk.btcommon.CommandPackage;
import com.altania.tdbtsdk.btmanager.BTDeviceSendCommandUtil;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.log.LocalLog;
import com.altania.tdencryptmodel.KeyStoreUtils;

public class HiChainLiteAuthManager {
    public static HiChainLiteAuthManager sInstance;
    private static final String TAG = "HiChainLiteAuthManager";
    public static final Object HICHAINLATE_LOCK = new Object();

    public String mDeviceIdentify;
    public BTDeviceSendCommandUtil mSendCommandUtil;
    /**
     * dealWithSer1Com45 promotes this key to the current encryption key and persists it as k6 when
     * negotiation succeeds.
     */
    public String mNextAuthenticateKey;
    public String mFirstAuthenticateKey;
    public boolean isReconnectionFlag = false;
    public String mReconnectionKey;
    public int mEncryptAlgorithmType;
    public String mCurrentEncryptionKey;
    public int mAuthenticateErrorCode;

    public HiChainLiteAuthManager(String deviceIdentify) {
        mDeviceIdentify = deviceIdentify;
    }

    public String getDeviceIdentify() {
        return mDeviceIdentify;
    }

    public void setSendCommandUtil(BTDeviceSendCommandUtil util) {
        this.mSendCommandUtil = util;
    }

    public String getNextAuthenticateKey() {
        return mNextAuthenticateKey;
    }

    public void setNextAuthenticateKey(String nextAuthenticateKey) {
        this.mNextAuthenticateKey = nextAuthenticateKey;
    }

    public String getFirstAuthenticateKey() {
        return mFirstAuthenticateKey;
    }

    public void setFirstAuthenticateKey(String firstAuthenticateKey) {
        this.mFirstAuthenticateKey = firstAuthenticateKey;
    }

    public boolean isReconnectionFlag() {
        return isReconnectionFlag;
    }

    public void setReconnectionFlag(boolean reconnectionFlag) {
        isReconnectionFlag = reconnectionFlag;
    }

    public String getReconnectionKey() {
        return mReconnectionKey;
    }

    public void setReconnectionKey(String reconnectionKey) {
        this.mReconnectionKey = reconnectionKey;
    }

    public int getEncryptAlgorithmType() {
        return mEncryptAlgorithmType;
    }

    public void setEncryptAlgorithmType(int encryptAlgorithmType) {
        this.mEncryptAlgorithmType = encryptAlgorithmType;
    }

    public String getCurrentEncryptionKey() {
        return mCurrentEncryptionKey;
    }

    public void setCurrentEncryptionKey(String currentEncryptionKey) {
        this.mCurrentEncryptionKey = currentEncryptionKey;
    }

    public int getmAuthenticateErrorCode() {
        return mAuthenticateErrorCode;
    }

    public void setmAuthenticateErrorCode(int authenticateErrorCode) {
        this.mAuthenticateErrorCode = authenticateErrorCode;
    }

    /**
     * Returns the existing instance whenever one exists, so the deviceIdentify argument only takes
     * effect on the first call, or on the first call after destoryHiChainLiteInstance.
     */
    public static HiChainLiteAuthManager getInstance(String deviceIdentify) {
        synchronized (HICHAINLATE_LOCK) {
            if (null == sInstance) {
                sInstance = new HiChainLiteAuthManager(deviceIdentify);
            }
            return sInstance;
        }
    }

    public static HiChainLiteAuthManager getCurrentInstance() {
        return sInstance;
    }

    /**
     * 密钥丢失
     */
    public void secretKeyDevicesLost(DeviceInfo currentDevice) {
        // Without a device or a send util nothing is delegated; the case is only logged.
        if (null == currentDevice || null == mSendCommandUtil) {
            LocalLog.i(TAG, "secretKeyDevicesLost util");
        } else {
            mSendCommandUtil.dealKeyLost(currentDevice);
        }
    }

    /**
     * 解析设备返回的密钥协商结果，成功则保存密钥并通知连接成功，失败则清空k6并通知连接失败
     */
    public void dealWithSer1Com45(Context pContext, DeviceInfo currentDevice, byte[] encryptedResults) {
        LocalLog.i(TAG, "dealWithSer1Com45");
        // setSendCommandUtil must be called first; otherwise the reply is dropped without storing
        // any keys or reporting any outcome.
        if (null == mSendCommandUtil) {
            LocalLog.i(TAG, "mSendCommandUtil is util");
            return;
        }

        // Decodes the encrypted reply into an int result code; only 100000 takes the success path,
        // and every other value is handled as a failure.
        int resultCode = HiChainLiteCommandUtil.resolveWearDeviceKey(encryptedResults);
        if (resultCode == 100000) {
            /**
             * 设备返回的密钥协商结果为：协商成功
             * 1、保存密钥k5
             * 2、保存k6并设置全局密钥
             * 3、通知连接成功
             * */
            CommandPackage.getInstance(pContext);
            // Reads this device's stored secret as hex text, turns it back into a string and
            // derives from it the key to keep as k5.
            String twoSecret = CommandPackage.getTwoSecretkeyFromSharedpreferences(currentDevice.getDeviceIdentify(), pContext);
            String thisKey = HiChainLiteCommandUtil.getThisKey(HEXUtils.hexToString(twoSecret));

            // k5 is encrypted through KeyStoreUtils and then hex-encoded so it can be stored as a
            // preference string under name5.
            String k5 = HEXUtils.stringToHex(KeyStoreUtils.encrypt(thisKey));

            CommandPackage.getInstance(pContext).putInfoToSharedpreferences(currentDevice.getDeviceIdentify(), k5, "btsdk_sharedpreferences_name5", pContext);

            // TextUtils.isEmpty covers both null and empty, so with no next key the current
            // encryption key and k6 stay unchanged, yet success is still reported below.
            if (!TextUtils.isEmpty(getNextAuthenticateKey())) {
                /**
                 * 1、把NextAuthenticateKey设置为全局密钥
                 * 2、加密后做为k6保存到sp中
                 * */
                setCurrentEncryptionKey(getNextAuthenticateKey());
                String k6 = HEXUtils.stringToHex(KeyStoreUtils.encrypt(getNextAuthenticateKey()));
                CommandPackage.getInstance(pContext).putInfoToSharedpreferences(
                        currentDevice.getDeviceIdentify(), k6, "btsdk_sharedpreferences_name6", pContext);
            }
            // Success is reported only after k5, and k6 when present, have been written.
            mSendCommandUtil.deviceConnectedSuccess(currentDevice);
        } else {
            // On any other code the k6 entry under name6 is overwritten, and then the util is told
            // the connection failed with code 2010009.
            String k6 = HEXUtils.byteToHex(HEXUtils.hexToBytes(""));
            CommandPackage.getInstance(pContext).putInfoToSharedpreferences(currentDevice.getDeviceIdentify(), k6, "btsdk_sharedpreferences_name6", pContext);
            mSendCommandUtil.deviceConnectFail(currentDevice, 2010009);
        }
    }

    /**
     * 释放鉴权管理实体
     */
    public static void destoryHiChainLiteInstance() {
        // Clears only the static reference; objects callers already hold keep their state, and the
        // next getInstance creates a new instance for its own device id.
        if (sInstance != null) {
            sInstance = null;
            LocalLog.i(TAG, "destoryHiChainLiteInstance");
        }
    }
}
