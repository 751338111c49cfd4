/*
 * Keeps the state of the Bluetooth layer in one process-wide instance and turns app calls into
 * link calls. Every link lives in mDeviceMap under its upper-cased address; the two getLink
 * methods make it on first use and hand it the registered state callback. Sending, connecting and
 * disconnecting look the link up there and delegate to it. setCurrentDevice is the path that
 * connects: it records the current and active device, sets the reconnect flag and, when Bluetooth
 * is on, finds or creates the link and connects it. destroy ends all links and drops the instance.
 */
package com.altania.tdbtsdk.btsdkapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbtsdk.btdatatype.callback.IAddDeviceStateCallback;
import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceStateCallback;
import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdbtsdk.btmanager.BTDeviceSendCommandUtil;
import com.altania.tdbtsdk.btmanager.BtDeviceSendCommandUtilInfo;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Facade of the Bluetooth layer: one BTDeviceSendCommandUtil (link) per device identify, the
 * registered state callback that every link reports to, the current device and the phone's
 * Bluetooth switch.
 */
public class BTSDKApi {
    private static final String TAG = "BTSDKApi";

    public static final Map<String, Boolean> SUPPORT_DUAL_SOCKET = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, SparseBooleanArray> DUAL_SOCKET_SID_PART = new ConcurrentHashMap<>();
    public static final Map<String, String> DUAL_SOCKET_SID_PART_PKG = new ConcurrentHashMap<>();
    public static final Map<String, SparseBooleanArray> DUAL_SOCKET_SID_PART_CMD = new ConcurrentHashMap<>();
    public static final Map<String, SparseBooleanArray> DUAL_SOCKET_FILE_TYPES = new ConcurrentHashMap<>();
    public static final Map<String, SparseBooleanArray> DUAL_SOCKET_SERVICES = new ConcurrentHashMap<>();
    /**
     * Filled by setDualChannelVal under the identify exactly as given, without upper-casing.
     */
    public static final Map<String, Integer> DUAL_CHANNEL_VALUES = new ConcurrentHashMap<>();

    /**
     * Guarded by the class lock in getBTSDKAPiInstance and destroy.
     */
    private static BTSDKApi sInstance;

    public Context mContext;
    public IBTDeviceStateCallback mBtDeviceStateCallback;
    /**
     * Keys are upper-cased addresses, and every lookup upper-cases its argument, so mixed-case
     * identifies find the same link.
     */
    public final ConcurrentHashMap<String, BTDeviceSendCommandUtil> mDeviceMap = new ConcurrentHashMap<>();
    public final Map<String, Boolean> mReconnectFlags = new ConcurrentHashMap<>();
    public DeviceInfo mCurrentDevice;
    public String mActiveIdentify;
    /**
     * When false, setCurrentDevice only records the device, unless the user switched to it.
     */
    public boolean mAutoConnect = true;
    public IBaseResponseCallback mFileCallback;
    public IBaseResponseCallback mAwFileCallback;

    private BTSDKApi(Context context) {
        mContext = context;
    }

    public static synchronized BTSDKApi getBTSDKAPiInstance(Context context) {
        if (sInstance == null) {
            // The context of the first caller is kept; later calls get the same instance whatever
            // context they pass, and null falls back to the application context.
            sInstance = new BTSDKApi(context != null ? context : BaseApplication.getContext());
        }
        return sInstance;
    }

    public static void setDualChannelVal(String identify, int channelVal) {
        if (identify != null) {
            DUAL_CHANNEL_VALUES.put(identify, channelVal);
        }
    }

    public void registerBTDeviceStateCallBack(IBTDeviceStateCallback callback) {
        // Existing links get the new callback at once; links made later copy it in getLink.
        mBtDeviceStateCallback = callback;
        for (BTDeviceSendCommandUtil util : mDeviceMap.values()) {
            util.mInfo.setBtDeviceStateCallback(callback);
        }
    }

    public BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Link of the device, made on first use.
     */
    public BTDeviceSendCommandUtil getBtDeviceInstance(int btType, String deviceName, String nodeId,
                                                       BluetoothDevice btDevice) {
        if (btDevice == null) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        // Upper-cased so the key matches what getBtDeviceInstanceById looks up; links made here
        // always get protocol 2.
        deviceInfo.setDeviceIdentify(btDevice.getAddress().toUpperCase(Locale.ENGLISH));
        deviceInfo.setDeviceName(deviceName);
        deviceInfo.setDeviceBTType(btType);
        deviceInfo.setDeviceProtocol(2);
        return getLink(deviceInfo, btDevice, nodeId);
    }

    public BTDeviceSendCommandUtil getBtDeviceInstanceById(int btType, String identify) {
        // btType plays no part in the lookup: "aa:bb:cc:dd:ee:ff" finds the link stored as
        // "AA:BB:CC:DD:EE:FF".
        return identify == null ? null : mDeviceMap.get(identify.toUpperCase(Locale.ENGLISH));
    }

    private BTDeviceSendCommandUtil getLink(DeviceInfo deviceInfo, BluetoothDevice btDevice, String nodeId) {
        String identify = deviceInfo.getDeviceIdentify();
        BTDeviceSendCommandUtil util = mDeviceMap.get(identify);
        // An existing link is returned as it is, so the device, name and nodeId of a later call do
        // not replace those of the first.
        if (util == null) {
            BtDeviceSendCommandUtilInfo info = new BtDeviceSendCommandUtilInfo();
            info.setBtType(deviceInfo.getDeviceBTType());
            info.setBtDevice(btDevice);
            info.setDeviceName(deviceInfo.getDeviceName());
            info.setNodeId(nodeId);
            info.setProductType(deviceInfo.getProductType());
            info.setBtDeviceStateCallback(mBtDeviceStateCallback);
            util = new BTDeviceSendCommandUtil(info, deviceInfo);
            mDeviceMap.put(identify, util);
        }
        return util;
    }

    /**
     * Link of a used device, with the device details the manager keeps.
     */
    private BTDeviceSendCommandUtil getLink(DeviceInfo usedDevice) {
        BluetoothAdapter adapter = getAdapter();
        // checkBluetoothAddress accepts only upper-case hex digits, which is why the identify is
        // upper-cased before the check.
        if (usedDevice == null || adapter == null || !BluetoothAdapter.checkBluetoothAddress(
                usedDevice.getDeviceIdentify().toUpperCase(Locale.ENGLISH))) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceIdentify(usedDevice.getDeviceIdentify().toUpperCase(Locale.ENGLISH));
        deviceInfo.setDeviceName(usedDevice.getDeviceName());
        deviceInfo.setDeviceBTType(usedDevice.getDeviceBTType());
        deviceInfo.setDeviceProtocol(usedDevice.getDeviceProtocol());
        deviceInfo.setProductType(usedDevice.getProductType());
        // The copy, not the caller's object, is marked active and handed to a new link.
        deviceInfo.setDeviceActiveState(1);
        return getLink(deviceInfo, adapter.getRemoteDevice(deviceInfo.getDeviceIdentify()), null);
    }

    public void sendBTDeviceData(int btType, BTDeviceCommand command) {
        if (command == null) {
            return;
        }
        BTDeviceSendCommandUtil util = getBtDeviceInstanceById(btType, command.getIdentify());
        // Falls back to the current device only when the command names no device; a command naming
        // an unknown device is dropped.
        if (util == null && mCurrentDevice != null && TextUtils.isEmpty(command.getIdentify())) {
            util = getBtDeviceInstanceById(btType, mCurrentDevice.getDeviceIdentify());
        }
        if (util == null) {
            TdLogUtil.w(TAG, "sendBTDeviceData no link for device");
            return;
        }
        util.sendBTDeviceData(command);
    }

    /**
     * Pairs the device of the scanned list whose name is deviceNameInfo, then connects it.
     */
    public void addDevice(int btType, int productType, String deviceNameInfo, List scannedDevices,
                          IAddDeviceStateCallback callback, String action) {
        if (scannedDevices == null) {
            return;
        }
        // Only the first BluetoothDevice that matches is taken; with a null name, that is the
        // first one in the list.
        for (Object scanned : scannedDevices) {
            if (!(scanned instanceof BluetoothDevice)) {
                continue;
            }
            BluetoothDevice device = (BluetoothDevice) scanned;
            try {
                if (deviceNameInfo != null && !deviceNameInfo.equals(device.getName())) {
                    continue;
                }
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    // createBond only starts pairing; setCurrentDevice below connects without
                    // waiting for it to finish.
                    device.createBond();
                }
            } catch (SecurityException e) {
                // A missing permission ends the whole search, not just the check of this device.
                TdLogUtil.w(TAG, "addDevice no permission");
                return;
            }
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceIdentify(device.getAddress().toUpperCase(Locale.ENGLISH));
            deviceInfo.setDeviceName(deviceNameInfo);
            deviceInfo.setDeviceBTType(btType);
            deviceInfo.setProductType(productType);
            deviceInfo.setDeviceProtocol(2);
            setCurrentDevice(deviceInfo, true);
            if (callback != null) {
                // State 1 is reported once the connect is queued, not when it succeeds; the link
                // reports the outcome through the state callback.
                callback.onAddDeviceState(deviceInfo, 1);
            }
            return;
        }
    }

    public void setReconnectInfoFlag(boolean isReconnect, String identify) {
        if (identify != null) {
            mReconnectFlags.put(identify.toUpperCase(Locale.ENGLISH), isReconnect);
        }
    }

    public void disconnectDeviceByMac(String mac) {
        BTDeviceSendCommandUtil util = getBtDeviceInstanceById(0, mac);
        if (util != null) {
            // The link stays in mDeviceMap, so forceConnectBTDevice can bring it back;
            // removeCurrentInstance drops it as well.
            util.disconnect();
        }
    }

    /**
     * The device is no longer active, so it is no longer reconnected.
     */
    public void updateReconnectDeviceInfoActiveStatus(String identify) {
        if (identify == null) {
            return;
        }
        // Compared without regard to case, since identifies may arrive in either case.
        if (mActiveIdentify != null && mActiveIdentify.equalsIgnoreCase(identify)) {
            mActiveIdentify = null;
        }
        if (mCurrentDevice != null && identify.equalsIgnoreCase(mCurrentDevice.getDeviceIdentify())) {
            mCurrentDevice = null;
        }
    }

    public void setCurrentDevice(DeviceInfo deviceInfo) {
        setCurrentDevice(deviceInfo, false);
    }

    /**
     * Makes the device current and connects it. With isSwitch the user chose it, so it is
     * connected even when auto-connect is off.
     */
    public void setCurrentDevice(DeviceInfo deviceInfo, boolean isSwitch) {
        if (deviceInfo == null) {
            return;
        }
        // Recorded before the auto-connect and Bluetooth checks, so the device stays current even
        // when no connect is started.
        mCurrentDevice = deviceInfo;
        mActiveIdentify = deviceInfo.getDeviceIdentify();
        setReconnectInfoFlag(true, deviceInfo.getDeviceIdentify());
        if (!isSwitch && !mAutoConnect) {
            return;
        }
        BluetoothAdapter adapter = getAdapter();
        // With Bluetooth off, no link is made; forceConnectBTDevice can later reach this path
        // again for the current device.
        if (adapter == null || !adapter.isEnabled()) {
            TdLogUtil.w(TAG, "setCurrentDevice bluetooth is off");
            return;
        }
        // getLink works from a copy, so the link never writes its state into mCurrentDevice
        // itself.
        BTDeviceSendCommandUtil util = getLink(deviceInfo);
        if (util != null) {
            util.connect();
        }
    }

    public void setActiveDevice(String identify, String nodeId, String name, int btType) {
        mActiveIdentify = identify;
    }

    public void setAddedDeviceSuccess(String nodeId, String identify, String name, int btType) {
        TdLogUtil.i(TAG, "setAddedDeviceSuccess ", name);
        setReconnectInfoFlag(true, identify);
    }

    public void removeCurrentInstance(String mac) {
        if (mac == null) {
            return;
        }
        // The disconnect is posted to the link's own thread and still runs after the link leaves
        // the map.
        BTDeviceSendCommandUtil util = mDeviceMap.remove(mac.toUpperCase(Locale.ENGLISH));
        if (util != null) {
            util.disconnect();
        }
        mReconnectFlags.remove(mac.toUpperCase(Locale.ENGLISH));
        // Clears the current and active device if they were this one.
        updateReconnectDeviceInfoActiveStatus(mac);
    }

    /**
     * Drops the links of the devices and removes their bonds.
     */
    public void removeDeviceList(List<DeviceInfo> deviceInfoList) {
        if (deviceInfoList == null) {
            return;
        }
        BluetoothAdapter adapter = getAdapter();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            String mac = deviceInfo.getDeviceIdentify();
            removeCurrentInstance(mac);
            // The bond is removed by calling removeBond through reflection, since it is not public
            // API; a failure is only logged.
            if (adapter != null && mac != null && BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase(Locale.ENGLISH))) {
                BluetoothDevice device = adapter.getRemoteDevice(mac.toUpperCase(Locale.ENGLISH));
                try {
                    device.getClass().getMethod("removeBond").invoke(device);
                } catch (ReflectiveOperationException | SecurityException e) {
                    TdLogUtil.w(TAG, "removeBond failed");
                }
            }
        }
    }

    public void setAutoConnect(boolean isAutoConnect) {
        mAutoConnect = isAutoConnect;
    }

    public void forceConnectBTDevice(String identify, boolean filterByType) {
        BTDeviceSendCommandUtil util = getBtDeviceInstanceById(0, identify);
        // A known link simply connects; otherwise only the current device can be connected, as it
        // is the only one whose details are kept.
        if (util != null) {
            util.connect();
        } else if (mCurrentDevice != null && mCurrentDevice.getDeviceIdentify().equalsIgnoreCase(identify)) {
            setCurrentDevice(mCurrentDevice, true);
        }
    }

    /**
     * @return 1 off, 2 turning on, 3 on, 4 turning off, 0 no adapter
     */
    public int getBTSwitchState() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        // Any other state, STATE_OFF included, maps to 1.
        switch (adapter.getState()) {
            case BluetoothAdapter.STATE_TURNING_ON:
                return 2;
            case BluetoothAdapter.STATE_ON:
                return 3;
            case BluetoothAdapter.STATE_TURNING_OFF:
                return 4;
            default:
                return 1;
        }
    }

    public void openBTSwitch(boolean toOpen) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        try {
            if (toOpen) {
                // enable and disable only start the change; getBTSwitchState shows 2 or 4 until it
                // completes.
                adapter.enable();
            } else {
                adapter.disable();
            }
        } catch (SecurityException e) {
            TdLogUtil.w(TAG, "openBTSwitch no permission");
        }
    }

    /**
     * Android Wear asset transfer is not offered on this link; the caller hears so at once.
     */
    public void sendAWFilePath(String nodeId, String filePath) {
        if (mAwFileCallback != null) {
            mAwFileCallback.onResponse(1, filePath);
        }
    }

    public void setFileCallback(IBaseResponseCallback callback) {
        mFileCallback = callback;
    }

    public void setAwFileCallback(IBaseResponseCallback callback) {
        mAwFileCallback = callback;
    }

    /**
     * The handshake failed: the link is dropped.
     */
    public void setDMSHandshakeFail(DeviceInfo deviceInfo, int state) {
        if (deviceInfo != null) {
            disconnectDeviceByMac(deviceInfo.getDeviceIdentify());
        }
    }

    public void destroy() {
        // Each link closes its socket and quits its send thread before the map is emptied.
        for (BTDeviceSendCommandUtil util : mDeviceMap.values()) {
            util.destroy();
        }
        mDeviceMap.clear();
        synchronized (BTSDKApi.class) {
            // The next getBTSDKAPiInstance builds a new instance with an empty map and no
            // callback; the static DUAL_ maps are not cleared.
            sInstance = null;
        }
    }
}
