/*
 * Wraps the wear phone service binder from WearServiceManager so callers can list paired devices,
 * pick the active or connected one, send device commands and start file transfers. Each method
 * fetches the binder fresh from WearServiceManager.getWearServiceBinder(). When it is null, most
 * methods log, ask WearServiceManager.init to rebind, and then return null or report failure to
 * the caller's callback instead of throwing. Most remote calls run under the shared LOCK_OBJECT
 * monitor, which also guards the lazy singleton. Because Java monitors are reentrant, the
 * device-selection methods can hold it while calling getUsedDeviceList, which takes it again.
 * RemoteException is caught and logged inside each method, so it never reaches a caller.
 */
package com.altania.tddeviceconfigmgr;

import android.os.RemoteException;
import android.text.TextUtils;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;
import com.altania.tdservicesmgr.manager.WearServiceManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Aw70/Aw70AidlUtil
 *
 */
public class DeviceConfigAidlUtil {

    /**
     * Lazily created singleton, assigned by getInstance while LOCK_OBJECT is held.
     */
    public static DeviceConfigAidlUtil instance;

    /**
     * One monitor shared by the singleton check and most binder calls, so those calls run one at a
     * time across threads.
     */
    public static final Object LOCK_OBJECT = new Object();
    public boolean isAddDevice = false;

    /**
     * WearServiceManager init
     */
    public DeviceConfigAidlUtil() {
        // A rebind is forced only when no binder exists yet, so creating the singleton while the
        // service is bound leaves the connection untouched.
        if (WearServiceManager.getWearServiceBinder() == null) {
            TdLogUtil.e("DeviceConfigAidlUtil", "iPhoneServiceAIDL is null, start init");
            WearServiceManager.forceInit(BaseApplication.getContext());
        }
    }

    /**
     * get instance
     *
     * @return WPhone/Aw70AidlUtil
     */
    public static DeviceConfigAidlUtil getInstance() {
        // The null check and the creation happen under the same lock, so two threads racing here
        // get the same instance.
        synchronized (LOCK_OBJECT) {
            if (instance == null) {
                instance = new DeviceConfigAidlUtil();
            }
            return instance;
        }
    }

    /**
     * get used device list
     *
     * @return device info list
     */
    public List getUsedDeviceList() {
        // Returns the raw service list, or null when the binder is missing or the call fails, and
        // requests a rebind in both failure cases. Callers assign this raw List to
        // List<DeviceInfo> without a check.
        IWearPhoneServiceAIDL iPhoneServiceAidl = WearServiceManager.getWearServiceBinder();
        if (iPhoneServiceAidl != null) {
            try {
                synchronized (LOCK_OBJECT) {
                    return iPhoneServiceAidl.getUsedDeviceList();
                }
            } catch (RemoteException e) {
                TdLogUtil.e("DeviceConfigAidlUtil", "getUsedDeviceList() remoteException");
                // A RemoteException triggers the same rebind request as a missing binder, so a
                // later call can find a fresh binder.
                WearServiceManager.init(BaseApplication.getContext());
                return null;
            }
        } else {
            TdLogUtil.e("DeviceConfigAidlUtil", "getUsedDeviceList() iPhoneServiceAIDL is null");
            WearServiceManager.init(BaseApplication.getContext());
            return null;
        }
    }

    /**
     * get connected device info
     *
     * @return connectedDeviceInfo
     */
    public DeviceInfo getConnectDeviceInfo() {
        // Returns the first used device whose connect state is 2, or null if the list is null or
        // nothing matches. For example, connect states [1, 2, 2] give the second device.
        DeviceInfo connectDeviceInfo = null;
        synchronized (LOCK_OBJECT) {
            // getUsedDeviceList takes LOCK_OBJECT again, and the reentrant monitor lets this
            // nested call proceed while the lock is already held here.
            List<DeviceInfo> deviceInfoList = getUsedDeviceList();
            if (deviceInfoList == null) {
                TdLogUtil.e("DeviceConfigAidlUtil", "getConnectDeviceInfo() deviceInfoList is null");
                return connectDeviceInfo;
            }
            for (DeviceInfo deviceInfo : deviceInfoList) {
                // 2: device connected
                if (deviceInfo.getDeviceConnectState() == 2) {
                    connectDeviceInfo = deviceInfo;
                    break;
                }
            }
            return connectDeviceInfo;
        }
    }

    /**
     * send device data
     *
     * @param command DeviceCommand
     */
    public void sendDeviceData(DeviceCommand command) {
        // A command with a non-empty identify string skips the connection check. Otherwise it is
        // sent only if some device is connected (state 2) or, failing that, active (state 1).
        try {
            //判断是否连接设备
            if (!TextUtils.isEmpty(command.getmIdentify())) {
                //znldMac not empty, send command
            } else if (getConnectDeviceInfo() == null) {
                // Reaching the return below means no connected or active device was found, or the
                // device list could not be fetched. The command is then dropped with only a log
                // line.
                if (getCurrentAw70DeviceInfo() == null) {
                    TdLogUtil.e("DeviceConfigAidlUtil",
                        "sendDeviceData() device is not connected");
                    return;
                }
            }

            // Logs the service ID, command ID and payload as one hex string before sending, so the
            // log shows the command even when the binder then turns out to be null.
            TdLogUtil.i("DeviceConfigAidlUtil", "sendDeviceData(): Command = " + HEXUtils
                .intToHex(command.getServiceID()) + HEXUtils.intToHex(command.getCommandID()) + HEXUtils
                .byteToHex(command.getDataContent()));
            IWearPhoneServiceAIDL iPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
            if (iPhoneServiceAIDL != null) {
                synchronized (LOCK_OBJECT) {
                    iPhoneServiceAIDL.sendDeviceData(command);
                }
            } else {
                // With a null binder the command is dropped without telling the caller, and only a
                // rebind is requested.
                TdLogUtil.e("DeviceConfigAidlUtil", "sendDeviceData() iPhoneServiceAIDL is null");
                WearServiceManager.init(BaseApplication.getContext());
            }
        } catch (RemoteException e) {
            // A RemoteException from the send is logged and swallowed, so the void return looks
            // the same for a failed send and a successful one.
            TdLogUtil.e("DeviceConfigAidlUtil", "sendDeviceData() exception = " + e.getMessage());
        }
    }

    /**
     * get a current aw70 WPhone deviceInfo
     *
     * @return deviceInfo
     */
    public DeviceInfo getCurrentAw70DeviceInfo() {
        // Returns the first device whose active state is 1, ignoring connect state. It returns
        // null for a null or empty list or when no device is active, and that case is logged after
        // the loop.
        DeviceInfo deviceInfo = null;
        synchronized (LOCK_OBJECT) {
            List<DeviceInfo> deviceInfoList = getUsedDeviceList();
            if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                TdLogUtil.e("DeviceConfigAidlUtil", "getCurrentAw70DeviceInfo() deviceInfo List is null");
                return deviceInfo;
            }
            for (DeviceInfo tempDeviceInfo : deviceInfoList) {
                // 1: device active enabled
                if (tempDeviceInfo.getDeviceActiveState() == 1) {
                    deviceInfo = tempDeviceInfo;
                    break;
                }
            }
            if (deviceInfo == null) {
                TdLogUtil.e("DeviceConfigAidlUtil",
                    "getCurrentAw70DeviceInfo() " + "deviceInfo's ActiveState is not DEVICE_ACTIVE_ENABLE");
            }
        }
        return deviceInfo;
    }

    /**
     * get a current  device info
     *
     * @return a current  device info
     */
    public DeviceInfo getCurrentDeviceInfo() {
        // Collects every active device (state 1) in list order and lets checkDeviceInfo choose
        // among them. This way a device that is active and connected wins over one that is active
        // but disconnected.
        DeviceInfo deviceInfo = null;
        synchronized (LOCK_OBJECT) {
            List<DeviceInfo> deviceInfoList = getUsedDeviceList();
            if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                TdLogUtil.e("DeviceConfigAidlUtil", "getCurrentDeviceInfo() deviceInfo List is null");
                return deviceInfo;
            }
            // Keeps the active devices in service order, because checkDeviceInfo falls back to the
            // first one.
            List<DeviceInfo> deviceInfoArrayList = new LinkedList<>();
            for (DeviceInfo tempDeviceInfo : deviceInfoList) {
                // 1: device active enabled
                if (tempDeviceInfo.getDeviceActiveState() == 1) {
                    deviceInfoArrayList.add(tempDeviceInfo);
                }
            }
            return checkDeviceInfo(deviceInfoArrayList);
        }
    }

    /**
     * Picks from a non-null candidate list. It returns null when the list is empty, the only
     * element when there is one, and otherwise the first element whose connect state is 2, falling
     * back to the first element. For example, [A disconnected, B connected] gives B, and [A
     * disconnected, C disconnected] gives A. A null list throws NullPointerException at the
     * isEmpty call.
     */
    public final DeviceInfo checkDeviceInfo(List<DeviceInfo> deviceInfoArrayList) {
        DeviceInfo deviceInfo = null;
        if (deviceInfoArrayList.isEmpty()) {
            TdLogUtil.e("DeviceConfigAidlUtil", "getCurrentDeviceInfo() " +
                "deviceInfo's ActiveState is not DeviceActiveState.DEVICE_ACTIVE_ENABLE");
            return null;
        } else {
            // The single-element branch gives the same result the loop would, without scanning.
            if (deviceInfoArrayList.size() == 1) {
                deviceInfo = deviceInfoArrayList.get(0);
            } else {
                deviceInfo = deviceInfoArrayList.get(0);
                for (DeviceInfo tempDeviceInfo : deviceInfoArrayList) {
                    // 2: device connected
                    if (tempDeviceInfo.getDeviceConnectState() == 2) {
                        deviceInfo = tempDeviceInfo;
                        break;
                    }
                }
            }
        }
        return deviceInfo;
    }

    /**
     * @param transferFileInfo file info
     * @param transferFileCallback transferFileCallback
     */
    public void getFile(TransferFileInfo transferFileInfo,
        ITransferSleepAndDFXFileCallback transferFileCallback) {
        try {
            // Unlike the other transfer methods, this remote call is not made under LOCK_OBJECT,
            // so it can overlap with other binder calls.
            IWearPhoneServiceAIDL iPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
            if (iPhoneServiceAIDL != null) {
                iPhoneServiceAIDL.getFile(transferFileInfo, transferFileCallback);
            } else {
                TdLogUtil.e("DeviceConfigAidlUtil", "getFile() iPhoneServiceAIDL is null");
                WearServiceManager.init(BaseApplication.getContext());
                // Failure code 1 with this message tells the requester the transfer never started,
                // because no binder was available.
                transferFileCallback.onFailure(1, "wear service is not ready");
            }
        } catch (RemoteException e) {
            TdLogUtil.e("DeviceConfigAidlUtil", "getFile() exception = " + e.getMessage());
        }
    }

    /**
     * get the Aw70AidlUtil Aidl common file request
     * @param serviceId file info serviceId
     * @param commandId file info commandId
     * @param fileTransferType file info fileTransferType
     * @param iotaResultAidlCallback file info Callback
     */
    public void commonTransferFile(String serviceId,String commandId,int fileTransferType,IOTAResultAIDLCallback
        iotaResultAidlCallback) {
        try {
            // With a null binder nothing is reported to iotaResultAidlCallback, so the caller only
            // sees that no result arrives.
            IWearPhoneServiceAIDL iPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
            if (iPhoneServiceAIDL != null) {
                synchronized (LOCK_OBJECT) {
                    iPhoneServiceAIDL.startTransferFile(serviceId,commandId,fileTransferType,iotaResultAidlCallback);
                }
            } else {
                TdLogUtil.e("DeviceConfigAidlUtil", "commonTransferFile() iPhoneServiceAIDL is null");
                WearServiceManager.init(BaseApplication.getContext());
            }
        } catch (RemoteException e) {
            TdLogUtil.e("DeviceConfigAidlUtil", "commonTransferFile() exception = " + e.getMessage());
        }
    }

    /**
     * start request family file
     * @param fileTransferPath file info type
     * @param isEncrypt file is encrypt
     * @param transferFileCallback transferFileCallback
     */
    public void startRequestFile(String fileTransferPath, int fileTransferType, boolean isEncrypt,
        ITransferSleepAndDFXFileCallback transferFileCallback) {
        TdLogUtil.i("DeviceConfigAidlUtil", " enter startRequestFile()");
        try {
            // Follows the same binder-or-fail pattern as getFile, but the remote call runs under
            // LOCK_OBJECT.
            IWearPhoneServiceAIDL iPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
            if (iPhoneServiceAIDL != null) {
                synchronized (LOCK_OBJECT) {
                    iPhoneServiceAIDL.startRequestFile(fileTransferPath, fileTransferType, isEncrypt,
                        transferFileCallback);
                }
            } else {
                TdLogUtil.e("DeviceConfigAidlUtil", "startRequestFile() iPhoneServiceAIDL is null");
                WearServiceManager.init(BaseApplication.getContext());
                transferFileCallback.onFailure(1, "wear service is not ready");
            }
        } catch (RemoteException e) {
            TdLogUtil.e("DeviceConfigAidlUtil", "startRequestFile() exception = " + e.getMessage());
        }
    }

    /**
     * start request family file with a period of time
     * @param fileTransferPath file info type
     * @param fileType file info type
     * @param start start time
     * @param end end time
     * @param transferFileCallback transferFileCallback
     */
    public void startRequestFileWithTime(String fileTransferPath, int fileType, int start, int end,
        ITransferSleepAndDFXFileCallback transferFileCallback) {
        TdLogUtil.i("DeviceConfigAidlUtil", " enter startRequestFileWithTime()");
        try {
            // start and end are passed to the service unchanged as int values, and this method
            // does not check their order or range.
            IWearPhoneServiceAIDL iPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
            if (iPhoneServiceAIDL != null) {
                synchronized (LOCK_OBJECT) {
                    iPhoneServiceAIDL
                        .startRequestFileWithTime(fileTransferPath, fileType, start, end, transferFileCallback);
                }
            } else {
                TdLogUtil.e("DeviceConfigAidlUtil", "startRequestFileWithTime() iPhoneServiceAIDL is null");
                WearServiceManager.init(BaseApplication.getContext());
                // the requester hears of the dropped request, and frees its busy slot
                transferFileCallback.onFailure(1, "wear service is not ready");
            }
        } catch (RemoteException e) {
            TdLogUtil.e("DeviceConfigAidlUtil", "startRequestFileWithTime() exception = " + e.getMessage());
        }
    }

    /**
     * start request family file with a period of time
     *
     * @param fileTransferPath file info type
     * @param fileType file info type
     * @param start start time
     * @param end end time
     * @param transferFileCallback transferFileCallback
     */
    public void startRequestDictFileWithTime(String fileTransferPath, int fileType, int dicId, long start, long end,
        ITransferSleepAndDFXFileCallback transferFileCallback) {
        TdLogUtil.i("DeviceConfigAidlUtil", " enter startRequestFileWithTime()");
        try {
            // Same flow as startRequestFileWithTime, but it adds dicId and passes start and end as
            // long values.
            IWearPhoneServiceAIDL iPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
            if (iPhoneServiceAIDL != null) {
                synchronized (LOCK_OBJECT) {
                    iPhoneServiceAIDL
                        .startRequestDictFileWithTime(fileTransferPath, fileType, dicId, start, end, transferFileCallback);
                }
            } else {
                TdLogUtil.e("DeviceConfigAidlUtil", "startRequestFileWithTime() iPhoneServiceAIDL is null");
                WearServiceManager.init(BaseApplication.getContext());
                transferFileCallback.onFailure(1, "wear service is not ready");
            }
        } catch (RemoteException e) {
            TdLogUtil.e("DeviceConfigAidlUtil", "startRequestFileWithTime() exception = " + e.getMessage());
        }
    }
    /**
     * get aw70 capability
     *
     * @return DeviceCapability
     */
    public DeviceCapability capabilityNegotiation() {
        // Returns null when the binder is missing or the call fails. Unlike the other methods, a
        // missing binder does not trigger init here, so this call never starts a rebind.
        DeviceCapability capability = null;
        synchronized (LOCK_OBJECT) {
            IWearPhoneServiceAIDL iPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
            if (iPhoneServiceAIDL != null) {
                try {
                    capability = iPhoneServiceAIDL.getDeviceCapability();
                } catch (RemoteException e) {
                    TdLogUtil.e("DeviceConfigAidlUtil", "capabilityNegotiation() exception = " + e.getMessage());
                }
            }
        }
        return capability;
    }

    /**
     * getDeviceCapabilityMap
     *
     * @return map
     */
    public Map getDeviceCapabilityMap() {
        // Null is returned in three cases: no binder, a null map from the service, or a
        // RemoteException. Only the first and last request a rebind, because a null map means the
        // service did answer. This call is not made under LOCK_OBJECT.
        Map map;
        IWearPhoneServiceAIDL wearPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
        if (wearPhoneServiceAIDL == null) {
            TdLogUtil.e("DeviceConfigAidlUtil", "getDeviceCapabilityMap() iPhoneServiceAIDL is null");
            WearServiceManager.init(BaseApplication.getContext());
            return null;
        }
        try {
            map = wearPhoneServiceAIDL.getDeviceCapabilityMap();
            if (map == null) {
                TdLogUtil.i("DeviceConfigAidlUtil", "getDeviceCapabilityMap() map is null");
                return null;
            }
        } catch (RemoteException e) {
            WearServiceManager.init(BaseApplication.getContext());
            TdLogUtil.e("DeviceConfigAidlUtil", "getDeviceCapabilityMap exception:" + e.getMessage());
            return null;
        }
        return map;
    }

    /**
     * get connected aw70 device info
     *
     * @return DeviceInfo
     */
    public DeviceInfo getConnectAw70DeviceInfo() {
        return null;
    }
}
