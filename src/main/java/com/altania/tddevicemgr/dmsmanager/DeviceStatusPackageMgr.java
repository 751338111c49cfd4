/*
 * Every accessor goes through getData, so reading a field of an unknown device creates and stores
 * an empty package for it rather than failing. Updates change the shared package in place, so
 * every later reader of that identify sees them. Keys are matched exactly: null ids share the ""
 * package. Identifies that differ only in case get separate packages, unlike the case-insensitive
 * lookups in TdDevicePartMgr.
 */
package com.altania.tddevicemgr.dmsmanager;

import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceStatusPackageData;

/**
 * Static store of the status packages, one per device identify, kept in
 * TdDeviceMgr.sUsedDeviceStatus. A package is created on first use, so getters never return null.
 */
public class DeviceStatusPackageMgr {

    public static DeviceStatusPackageData getData(String id) {
        // Null ids are folded into "", so all callers that pass null share one package.
        String key = id == null ? "" : id;
        // The map holds Object values, so anything other than a DeviceStatusPackageData stored
        // under the key would throw ClassCastException here.
        DeviceStatusPackageData data = (DeviceStatusPackageData) TdDeviceMgr.sUsedDeviceStatus.get(key);
        if (data == null) {
            data = new DeviceStatusPackageData();
            // putIfAbsent keeps whichever package was stored first. If another caller stored one
            // between the get and this call, that one is returned and the new one is dropped, so
            // one key never yields two packages.
            Object old = TdDeviceMgr.sUsedDeviceStatus.putIfAbsent(key, data);
            if (old != null) {
                data = (DeviceStatusPackageData) old;
            }
        }
        return data;
    }

    public static void updateOtaStatus(String id, boolean status) {
        getData(id).setOtaStatus(status);
    }

    public static boolean getOtaStatus(String id) {
        return getData(id).getOtaStatus();
    }

    public static void updateDeviceConnectState(String id, int state) {
        // The state is stored as given, with no range check.
        getData(id).setDeviceConnectState(state);
    }

    public static int getDeviceConnectState(String id) {
        return getData(id).getDeviceConnectState();
    }

    public static void updateHandshakeStatus(String id, boolean status) {
        getData(id).setHandshakeStatus(status);
    }

    public static boolean getHandShakeStatus(String id) {
        return getData(id).getHandshakeStatus();
    }

    public static void updateProductType(String id, int productType) {
        getData(id).setProductType(productType);
    }

    public static int getProductType(String id) {
        return getData(id).getProductType();
    }

    public static void updateDeviceIdentify(String id, String identify) {
        getData(id).setDeviceIdentify(identify);
    }

    public static void updateDeviceCapability(String id, DeviceCapability capability) {
        getData(id).setDeviceCapability(capability);
    }

    public static DeviceCapability getDeviceCapability(String id) {
        DeviceStatusPackageData data = getData(id);
        // A package whose capability was set to null gets a new default one stored back, so
        // isSupportEcg and isSupportLangugeScript never call through null.
        if (data.getDeviceCapability() == null) {
            data.setDeviceCapability(new DeviceCapability());
        }
        return data.getDeviceCapability();
    }

    public static void updateDeviceVersion(String id, String value) {
        getData(id).setDeviceVersion(value);
    }

    /**
     * String getters return "" for a new package, but null if null was stored earlier.
     */
    public static String getDeviceVersion(String id) {
        return getData(id).getDeviceVersion();
    }

    public static void updateDeviceSoftVersion(String id, String value) {
        getData(id).setDeviceSoftVersion(value);
    }

    public static String getDeviceSoftVersion(String id) {
        return getData(id).getDeviceSoftVersion();
    }

    public static void updateDeviceModel(String id, String value) {
        getData(id).setDeviceModel(value);
    }

    public static String getDeviceModel(String id) {
        return getData(id).getDeviceModel();
    }

    public static void updateDeviceCertModel(String id, String value) {
        getData(id).setDeviceCertModel(value);
    }

    public static String getDeviceCertModel(String id) {
        return getData(id).getDeviceCertModel();
    }

    public static void updateManufactureInfo(String id, String value) {
        getData(id).setManufactureInfo(value);
    }

    public static String getManufactureInfo(String id) {
        return getData(id).getManufactureInfo();
    }

    public static void updateBtVersion(String id, String value) {
        getData(id).setBtVersion(value);
    }

    public static String getBtVersion(String id) {
        return getData(id).getBtVersion();
    }

    public static void updateDeviceName(String id, String value) {
        getData(id).setDeviceName(value);
    }

    public static String getDeviceName(String id) {
        return getData(id).getDeviceName();
    }

    public static void updateHiLinkDeviceId(String id, String value) {
        getData(id).setHiLinkDeviceId(value);
    }

    public static String getHiLinkDeviceId(String id) {
        return getData(id).getHiLinkDeviceId();
    }

    public static String getUuid(String id) {
        return getData(id).getUuid();
    }

    public static String getPhdDeviceUdid(String id) {
        return getData(id).getPhdDeviceUdid();
    }

    public static boolean isSupportDulChannel(String id) {
        return getData(id).isSupportDulChannel();
    }

    public static boolean isSupportEcg(String id) {
        // Reads through getDeviceCapability, so for a device with no stored capability the answer
        // comes from a default DeviceCapability.
        return getDeviceCapability(id).isSupportEcg();
    }

    public static boolean isSupportLangugeScript(String id) {
        return getDeviceCapability(id).isSupportLanguageScript();
    }
}
