/*
 * Builds device ID strings from a DeviceInfo. getShaDeviceId chooses by product type between
 * setDeviceMac on the secondary ID and EncryptUtil.getEncryption on a combined ID. It returns an
 * empty string when the info or its identifier is null.
 */
package com.altania.tddevicedfxmanager.utils;

import com.altania.tdbtsdk.btcommon.EncryptUtil;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdlogsmodel.TdLogUtil;

import java.io.File;

/**
 * 上传日志文件工具类
 *
 */
public abstract class UploadLogUtil {
    public static final String FILE_PATH_SLASH = File.separator;

    /**
     * 截取mac
     *
     * @param BleId bleId
     * @return 返回mac
     */
    public static String setDeviceMac(String BleId) {
        String BleAdress;
        // BleId must be non-null. IDs with colons, or of at most 12 chars, are kept with their
        // colons removed, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        if (BleId.contains(":") || BleId.length() <= 12) {
            BleAdress = BleId.replace(":", "");
        } else {
            BleAdress = EncryptUtil.encryptMacSHA256(BleId);
            if (BleAdress.length() >= 24) {
                // '+', the platform separator and '=' become 'A', then the result is cut to 24
                // chars; shorter results are returned unchanged.
                BleAdress = BleAdress.replace("+", "A").replace(FILE_PATH_SLASH, "A").replace("=", "A").substring(0, 24);
            }
        }

        return BleAdress;
    }

    /**
     * 获取设备ID，按产品类型生成摘要或截取mac
     *
     * @param currentDeviceInfo DeviceInfo
     * @return 设备ID
     */
    public static String getShaDeviceId(DeviceInfo currentDeviceInfo) {
        String BleAdress = "";
        if (currentDeviceInfo == null) {
            TdLogUtil.e("UploadLogUtil", "getShaDeviceId currentDeviceInfo is null");
            return BleAdress;
        }
        String bleID = currentDeviceInfo.getDeviceIdentify();
        if (bleID == null) {
            return BleAdress;
        }
        // The combined value is the secondary ID followed by the identifier unless the two are
        // equal, and it is only used when the product type is 34 or more.
        if (bleID.equals(currentDeviceInfo.getSecDeviceID())) {
            BleAdress = bleID;
        } else {
            BleAdress = currentDeviceInfo.getSecDeviceID() + bleID;
        }

        if (currentDeviceInfo.getProductType() < 34) {
            BleAdress = setDeviceMac(currentDeviceInfo.getSecDeviceID());
        } else {
            BleAdress = EncryptUtil.getEncryption(BleAdress);
        }
        return BleAdress;
    }
}
