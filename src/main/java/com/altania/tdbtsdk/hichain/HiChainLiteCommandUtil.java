/*
 * Static helpers for a lightweight device authentication flow over Bluetooth. They read and
 * decrypt a device's stored secret keys, build the command that updates a wearable's keys, and
 * parse the TLV responses that come back. They also derive authentication tokens and pass state
 * such as error codes, the encryption key and the algorithm type to the current
 * HiChainLiteAuthManager. Stored keys go through readSecretKey and then getThisKey.
 * getAuthenticToken records algorithm type 1 before PBKDF2, and the HMAC fallback replaces it with
 * type 2. Every helper that uses the manager first checks getCurrentInstance() and returns empty,
 * false or nothing when it is null.
 */
package com.altania.tdbtsdk.hichain;

import android.content.Context;
import android.text.TextUtils;

import com.altania.tdbtsdk.btcommon.CommandPackage;
import com.altania.tdbtsdk.btcommon.EncryptUtil;
import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.log.LocalLog;
import com.altania.tdencryptmodel.KeyStoreUtils;
import com.altania.tdlogsmodel.TdLogUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Declared abstract and holds only static methods, so callers use it without creating an instance.
 */
public abstract class HiChainLiteCommandUtil {
    private static final String TAG = "HiChainLiteCommandUtil";

    /**
     * read secretKey from shareperfence
     *
     * @param context context
     * @param deviceInfo device info
     * @param lastSecretKeyNo 2 reads the second secret key, anything else the first
     * @return stored secret key
     */
    public static String readSecretKey(Context context, DeviceInfo deviceInfo,
        int lastSecretKeyNo) {
        String secretKey;
        // Only slot 2 selects the second key; any other value, including 0, 1 or negatives, reads
        // the first key.
        if (lastSecretKeyNo == 2) {
            CommandPackage commandPackage = CommandPackage.getInstance(context);
            String twoSecretKey =
                commandPackage.getTwoSecretkeyFromSharedpreferences(deviceInfo.getDeviceIdentify(), context);
            // The second key value is converted from hex to a string here, while the first key is
            // returned exactly as read; both still need decryption by getThisKey.
            secretKey = HEXUtils.hexToString(twoSecretKey);
        } else {
            CommandPackage commandPackage = CommandPackage.getInstance(context);
            secretKey =
                commandPackage.getFirstSecretkeyFromSharedpreferences(deviceInfo.getDeviceIdentify(), context);
        }
        return secretKey;
    }

    /**
     * read secretKey from shareperfence and decrypt it
     *
     * @param context context
     * @return decrypted secret key, or empty string
     */
    public static String getSecretKey(Context context, DeviceInfo deviceInfo, int lastSecretKeyNo,
        boolean isCorrectLost) {
        String secretKey = "";
        // Missing inputs return "" at once, before storage is read or the manager is contacted.
        if (context == null || deviceInfo == null) {
            LocalLog.i(TAG, "getSecretKey null");
            return secretKey;
        }
        secretKey = readSecretKey(context, deviceInfo, lastSecretKeyNo);
        // The stored value is encrypted; getThisKey turns an empty, missing or undecryptable value
        // into "".
        secretKey = getThisKey(secretKey);
        // When the caller asks for loss handling and no key came back, the manager is told this
        // device's key is lost; the caller still receives "".
        if (isCorrectLost && TextUtils.isEmpty(secretKey)) {
            HiChainLiteAuthManager hiChainLiteAuthManager = HiChainLiteAuthManager.getCurrentInstance();
            if (hiChainLiteAuthManager == null) {
                return secretKey;
            }
            hiChainLiteAuthManager.secretKeyDevicesLost(deviceInfo);
        }
        return secretKey;
    }

    /**
     * get secretKey
     *
     * @param secretKey encrypted secret key
     * @return decrypted secret key, or empty string
     */
    public static String getThisKey(String secretKey) {
        byte[] enSecretKey = null;
        String thisKey = "";
        // A null or empty input skips decryption, so enSecretKey stays null and the else branch
        // logs and returns "".
        if (!TextUtils.isEmpty(secretKey)) {
            enSecretKey = KeyStoreUtils.decrypt(secretKey);
        }
        if (enSecretKey != null) {
            try {
                // The decrypted bytes are read as UTF-8 text.
                thisKey = new String(enSecretKey, "utf-8");
            } catch (UnsupportedEncodingException e) {
                LocalLog.i(TAG, "thisKey error " + e.getMessage());
                return thisKey;
            }
        } else {
            LocalLog.i(TAG, "getThisKey thisKey null");
        }
        return thisKey;
    }

    /**
     * update wear device key
     *
     * @param newMaintenanceKey newMaintenanceKey format string
     * @param newWorkingKey newWorkingKey format string
     * @return BTDeviceCommand
     */
    public static BTDeviceCommand updateWearDeviceKey(String newMaintenanceKey,
        String newWorkingKey) {
        LocalLog.i(TAG, "updateWearDeviceKey()");
        // A null maintenance key yields a null command instead of a partial payload.
        if (newMaintenanceKey == null) {
            return null;
        }
        BTDeviceCommand command = new BTDeviceCommand();
        // The payload is built as hex text: service 1, command 45, then tag 1 with the maintenance
        // key length and value, then tag 2 with the working key. Lengths are the hex character
        // count halved, so a 32-character key is sent with length 16; both keys must therefore be
        // hex strings of even length.
        String data = HEXUtils.intToHex(1)
            + HEXUtils.intToHex(45)
            + HEXUtils.intToHex(1)
            + HEXUtils.intToHex(newMaintenanceKey.length() / 2) + newMaintenanceKey
            + HEXUtils.intToHex(2)
            + HEXUtils.intToHex(newWorkingKey.length() / 2) + newWorkingKey;
        // The hex text becomes the raw bytes, and its byte count is the declared data length.
        byte[] content = HEXUtils.hexToBytes(data);
        command.setDataLen(content.length);
        command.setDataContent(content);
        // Service and command IDs match the first two values written into the payload.
        command.setServiceID(1);
        command.setCommandID(45);
        return command;
    }

    /**
     * resolveWearDeviceKey
     *
     * @param content response content
     * @return int secretKeyType
     */
    public static int resolveWearDeviceKey(byte[] content) {
        LocalLog.i(TAG, "resolveWearDeviceKey()");
        int secretKeyType = -1;
        // parse the TLV list from the response
        List<TLV> tlvList = HiChainCommandUtil.resolveDataGetTlvList(content);
        // A null list means the response could not be parsed, so -1 is returned.
        if (tlvList == null) {
            LocalLog.i(TAG, "resolveWearDeviceKey is not correct");
            return secretKeyType;
        }
        for (TLV tlv : tlvList) {
            // Tags are hex strings; tag 127 (0x7F) holds the key type, itself parsed as hex. The
            // first matching tag wins, and -1 means none was present.
            switch (Integer.parseInt(tlv.getTag(), 16)) {
                case 127:
                    return Integer.parseInt(tlv.getValue(), 16);
                default:
                    break;
            }
        }
        return secretKeyType;
    }

    /**
     * resolveLostKey
     *
     * @param content response content
     * @return int authenType
     */
    public static int resolveLostKey(byte[] content) {
        LocalLog.i(TAG, "resolveLostKey()");
        int authenType = -1;
        // parse the TLV list from the response
        List<TLV> tlvList = HiChainCommandUtil.resolveDataGetTlvList(content);
        if (tlvList == null) {
            LocalLog.i(TAG, "resolveLostKey is not correct");
            return authenType;
        }
        for (TLV tlv : tlvList) {
            // Tag 1 holds the authentication type, parsed as hex; the first match is returned,
            // otherwise -1.
            switch (Integer.parseInt(tlv.getTag(), 16)) {
                case 1:
                    return Integer.parseInt(tlv.getValue(), 16);
                default:
                    break;
            }
        }
        return authenType;
    }

    /**
     * pbkfForContent
     *
     * @param content HMACCONTENT
     * @param salt salt
     * @return authen_token pdkf token
     */
    public static byte[] pbkfForContent(String content, String salt) {
        byte[] authenToken;
        if (content == null || salt == null) {
            LocalLog.i(TAG, "pbkfForContent null");
            return HiChainLiteConstans.EMPTY_ARRAY;
        }
        // In this path the content is used as text characters and the salt as its UTF-8 bytes; the
        // HMAC fallback instead decodes both as hex.
        char[] contentChar = content.toCharArray();
        byte[] saltByte;
        PBEKeySpec spec;
        try {
            saltByte = salt.getBytes("utf-8");
            // 1000 iterations with a 256-bit key length, so getEncoded yields a 32-byte token.
            spec = new PBEKeySpec(contentChar, saltByte,
                1000, 256); // 规范
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256"); // 密钥工厂
            SecretKey key = secretKeyFactory.generateSecret(spec);
            authenToken = key.getEncoded();
            return authenToken;
        } catch (NoSuchAlgorithmException e) {
            // The fallback also changes the recorded algorithm type from 1 to 2, so the manager
            // reflects the method actually used.
            LocalLog.i(TAG, "NoSuchAlgorithmException");
            // PBKDF2 unavailable, fall back to HMAC-SHA256
            return getMacShaToken(content, salt);
        } catch (InvalidKeySpecException e) {
            LocalLog.i(TAG, "InvalidKeySpecException");
            // Bad key specs and encoding failures return an empty array, not the fallback.
            return HiChainLiteConstans.EMPTY_ARRAY;
        } catch (UnsupportedEncodingException e) {
            LocalLog.i(TAG, "UnsupportedEncodingException");
            return HiChainLiteConstans.EMPTY_ARRAY;
        }
    }

    /**
     * The error code is forwarded to the current manager and is dropped when there is none.
     */
    public static void setmAuthenticateErrorCode(int mAuthenticateErrorCode) {
        HiChainLiteAuthManager hiChainLiteAuthManager = HiChainLiteAuthManager.getCurrentInstance();
        if (hiChainLiteAuthManager == null) {
            return;
        }
        LocalLog.i(TAG, "setmAuthenticateErrorCode");
        hiChainLiteAuthManager.setmAuthenticateErrorCode(mAuthenticateErrorCode);
    }

    /**
     * The identifier is only checked for emptiness; the key returned is the manager's current one,
     * not a lookup for this device.
     */
    public static String getCurrentEncryptionKey(String deviceIdentify) {
        TdLogUtil.i(TAG, "getCurrentEncryptionKey");
        if (TextUtils.isEmpty(deviceIdentify)) {
            return "";
        }
        HiChainLiteAuthManager hiChainLiteAuthManager = HiChainLiteAuthManager.getCurrentInstance();
        if (hiChainLiteAuthManager == null) {
            return "";
        }
        return hiChainLiteAuthManager.getCurrentEncryptionKey();
    }

    public static void setCurrentEncryptionKey(String mCurrentEncryptionKey) {
        // Nothing is stored when no manager exists.
        if (HiChainLiteAuthManager.getCurrentInstance() == null) {
            return;
        }
        LocalLog.i(TAG, "setCurrentEncryptionKey");
        HiChainLiteAuthManager.getCurrentInstance()
            .setCurrentEncryptionKey(mCurrentEncryptionKey);
    }

    /**
     * A device counts as lite only if its identifier equals the one held by the current manager;
     * no manager or no device gives false.
     */
    public static boolean isHiChainLiteDevice(DeviceInfo deviceInfo) {
        LocalLog.d(TAG, "isHiChainLiteDevice()");
        if (deviceInfo == null) {
            return false;
        }
        HiChainLiteAuthManager hiChainLiteAuthManager = HiChainLiteAuthManager.getCurrentInstance();
        if (hiChainLiteAuthManager == null) {
            return false;
        }
        String deviceIdentify = hiChainLiteAuthManager.getDeviceIdentify();
        boolean isHiChainLiteDevice = TextUtils.equals(deviceIdentify, deviceInfo.getDeviceIdentify());
        LocalLog.i(TAG, "isHiChainLiteDevice()" + isHiChainLiteDevice);
        return isHiChainLiteDevice;
    }

    /**
     * Same rule as the DeviceInfo overload, taking the identifier directly; an empty identifier
     * gives false.
     */
    public static boolean isHiChainLiteDevice(String deviceIdentify) {
        if (!TextUtils.isEmpty(deviceIdentify)) {
            HiChainLiteAuthManager hiChainLiteAuthManager = HiChainLiteAuthManager.getCurrentInstance();
            if (hiChainLiteAuthManager != null) {
                String deviceIdentifyTemp = hiChainLiteAuthManager.getDeviceIdentify();
                boolean isHiChainLiteDevice = TextUtils.equals(deviceIdentifyTemp, deviceIdentify);
                LocalLog.i(TAG, "isHiChainLiteDevice " + isHiChainLiteDevice);
                return isHiChainLiteDevice;
            }
        }
        return false;
    }

    public static byte[] getAuthenticToken(String deviceInfo, String mSalt) {
        if (TextUtils.isEmpty(deviceInfo) || TextUtils.isEmpty(mSalt)) {
            LocalLog.i(TAG, "getAuthenticToken null");
            return HiChainLiteConstans.EMPTY_ARRAY;
        }
        // Type 1 is recorded before derivation; if PBKDF2 is unavailable, getMacShaToken
        // overwrites it with 2.
        setEncryptAlgorithmType(1);
        return pbkfForContent(deviceInfo, mSalt);
    }

    /**
     * The type is only kept on the manager, so without an instance the call is logged and ignored.
     */
    public static void setEncryptAlgorithmType(int mEncryptAlgorithmType) {
        HiChainLiteAuthManager hiChainLiteAuthManager = HiChainLiteAuthManager.getCurrentInstance();
        if (hiChainLiteAuthManager == null) {
            LocalLog.i(TAG, "HiChainLiteAuthManager sInstance null");
            return;
        }
        hiChainLiteAuthManager.setEncryptAlgorithmType(mEncryptAlgorithmType);
    }

    /**
     * get HMAC-SHA256 token
     *
     * @param content HMACCONTENT
     * @param salt salt
     * @return authen_token token
     */
    public static byte[] getMacShaToken(String content, String salt) {
        // Content and salt must be hex strings here, because both are decoded with hexToBytes
        // before HMAC-SHA256.
        setEncryptAlgorithmType(2);
        try {
            return EncryptUtil.hMacSha256(HEXUtils.hexToBytes(content), HEXUtils.hexToBytes(salt));
        } catch (UnsupportedEncodingException e) {
            LocalLog.i(TAG, "HMac256 occur exception with info is UnsupportedEncodingException");
        } catch (NoSuchAlgorithmException e) {
            LocalLog.i(TAG, "HMac256 occur exception with info is NoSuchAlgorithmException");
        } catch (InvalidKeyException e) {
            LocalLog.i(TAG, "HMac256 occur exception with info is InvalidKeyException");
        }
        return HiChainLiteConstans.EMPTY_ARRAY;
    }

    public static byte[] getRandomNum() {
        LocalLog.i(TAG, "getRandomNum()");
        try {
            // 16 random bytes; an empty array is returned if the generator algorithm is
            // unavailable.
            return EncryptUtil.generateRandomBytes(16);
        } catch (NoSuchAlgorithmException e) {
            LocalLog.i(TAG, "getRandomNum exception");
            return HiChainLiteConstans.EMPTY_ARRAY;
        }
    }

    /**
     * check whether a second secret key is stored for the device
     *
     * @param deviceIdentify deviceIdentify
     * @return true if a second secret key is stored
     */
    public static boolean isLinkDevicesFlagFromStorage(String deviceIdentify, Context context) {
        LocalLog.i(TAG, "Enter isLinkDevicesFlagFromStorage().");
        // Only checks that a non-empty second key is stored for the identifier; the value is not
        // decrypted or validated.
        String secretkey = CommandPackage.getTwoSecretkeyFromSharedpreferences(deviceIdentify,
            context);
        if (secretkey != null && !secretkey.isEmpty()) {
            return true;
        }
        return false;
    }
}
