/*
 * Keeps one process-wide manager that follows wearable connection changes, keeps the stored
 * history of used devices in step with them, and connects, disconnects, unbinds and factory-resets
 * devices through TdDeviceMgr. Connection broadcasts are handled one at a time on a single-thread
 * executor. Each one refreshes capability data through initDeviceInfo and then pushes start-up
 * commands through autoSendCommend. BLE scanning binds a scan service and waits up to five seconds
 * for it. It then turns each matching advertisement into a decrypted, parsed BleAdvertisedInfo
 * that is sent back as JSON. Most data queries and file transfers are handed straight to
 * DeviceConfigAidlUtil.
 */
package com.altania.tddeviceconfigmgr;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.altania.constants.ProductUtil;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdbtsdk.btcommon.BTDeviceMgrUtil;
import com.altania.tdbtsdk.btcommon.UniversalAsyncTask;
import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.capability.CapabilityUtils;
import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddataaccessmodel.sharedpreference.SharedPreferenceManager;
import com.altania.tddeviceconfigmgr.advertise.BleAdvertisedInfo;
import com.altania.tddeviceconfigmgr.advertise.ScanRecordUtils;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdencryptmodel.KeyStoreUtils;
import com.altania.tdencryptmodel.TDEncryptUtil;
import com.altania.tdencryptmodel.codec.StringUtils;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdnotificationmgr.TdNotificationUtil;
import com.altania.tdservicesmgr.IBTDeviceDiscoverAidlCallback;
import com.altania.tdservicesmgr.IBleScanAidlCallback;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.tdservicesmgr.manager.WearServiceManager;
import com.altania.tdwatchfacemgr.WatchFaceThemeAlbumManager;
import com.altania.tdworkoutrecordmgr.TdWorkoutRecordManager;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.utils.GlobalUtils;
import com.altania.whitebox.WhiteBoxManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TdDeviceConfigManager extends TdBaseManager {

    private static final String TAG = "TdDeviceConfigManager";
    /**
     * Extra log tag passed only to the log call in factoryReset.
     */
    private static final String DEVMGR_SETTING = "DEVMGR_SETTING";

    /**
     * Created lazily by getInstance under lockObject; being public, code elsewhere can also read
     * or overwrite it directly.
     */
    public static TdDeviceConfigManager instance;

    public Context mContext;
    public DeviceConfigAidlUtil mDeviceConfigAidlUtil;
    public TdMiddleWearHelper mTdMiddleWearHelper;
    public TdDeviceStateHelper mTdDeviceStateHelper;
    public IBinder mService;
    public IBleScanAidlCallback mBleScanAidlCallback;
    /**
     * Monitor for the hand-off between bindBleScanService, which waits on it, and
     * onServiceConnected, which notifies it.
     */
    public final Object notify = new Object();
    /**
     * Held for the whole of bindBleScanService so two callers cannot issue overlapping bindService
     * calls for the scan service.
     */
    public final Object bindLock = new Object();
    /**
     * One worker thread, so broadcast handling and the constructor's first autoSendCommend run one
     * after another in submission order and off the delivering thread.
     */
    public ExecutorService mThreadService = Executors.newSingleThreadExecutor();

    /**
     * Receives the two actions added in registerReceiver. Only the null check runs on the
     * delivering thread; all real work is queued to mThreadService.
     */
    public BroadcastReceiver mConnectStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null || intent.getAction() == null) {
                TdLogUtil.e(TAG, "mConnectStateChangedReceiver() intent is null");
                return;
            }

            // The context and intent are captured as finals so the queued task can still use them
            // after onReceive has returned.
            mThreadService.execute(new Runnable() {
                @Override
                public void run() {
                    TdLogUtil.i(TAG, "mConnectStateChangedReceiver() intent is " + intent.getAction());
                    switch (intent.getAction()) {
                        case "com.altania.bone.action.CONNECTION_STATE_CHANGED":
                            handleConnectionStateChanged(context, intent);
                            break;
                        case "com.altania.bone.action.PHONE_SERVICE_BIND_SUCCESS":
                            TdLogUtil.i(TAG, "get phoneService bind success.");
                            // After the phone service binding succeeds, capability data is
                            // reloaded first so autoSendCommend reads fresh values from
                            // CapabilityUtils, and the device-state callback is registered again
                            // for the new binding.
                            initDeviceInfo();
                            WearServiceManager.registerDeviceManagerCallback(mTdDeviceStateHelper.getDeviceStateAidlCallback());
                            autoSendCommend();
                            break;
                        default:
                            TdLogUtil.i(TAG, "unknown broadcast.");
                    }
                }
            });
        }
    };

    private void handleConnectionStateChanged(Context context, Intent intent) {
        // Capabilities are refreshed before the extra is read, so even a broadcast without a
        // device info still updates the cached capability data.
        initDeviceInfo();
        DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
        if (deviceInfo == null) {
            TdLogUtil.e(TAG, "handleConnectionStateChanged() deviceInfo is null");
            return;
        }

        // 广播发送连接状态变化
        sendBroadcastForNetChange(context, deviceInfo, deviceInfo.getDeviceConnectState());
        // Workout records are told about every state change, not only state 2.
        TdWorkoutRecordManager.getInstance().onDeviceConnected(deviceInfo);
        TdLogUtil.i(TAG, "handleConnectionStateChanged() ConnectState() = " + deviceInfo.getDeviceConnectState());

        // State 2 is the same value getConnectedDevice matches. The history is rebuilt: entries
        // matching the incoming device by name or identify, ignoring case, are dropped and their
        // non-empty stored id is copied onto the incoming info. The incoming info is then appended
        // last with active state 1. Example: history [A(name X, id 11), B] with incoming X id 11
        // becomes [B, X].
        if (deviceInfo.getDeviceConnectState() == 2) {
            List<DeviceInfo> infoList = new ArrayList<>();
            CopyOnWriteArrayList<DeviceInfo> historyDevices = getUsedDeviceList();
            for (DeviceInfo info : historyDevices) {
                if (info.getDeviceName().equalsIgnoreCase(deviceInfo.getDeviceName())
                        || info.getDeviceIdentify().equalsIgnoreCase(deviceInfo.getDeviceIdentify())) {
                    String deviceId = info.getHiLinkDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        deviceInfo.setHiLinkDeviceId(deviceId);
                    }
                    continue;
                }
                infoList.add(info);
            }

            deviceInfo.setDeviceActiveState(1);
            infoList.add(deviceInfo);
            // Written as a plain ArrayList through TdDeviceMgr's storage setter rather than
            // through setUsedDeviceList.
            TdDeviceMgr.getInstance(context).setUsedDevicesToStorage(infoList);
            TdLogUtil.i(TAG, "handleConnectionStateChanged() update UsedDeviceList ");

            WearServiceManager.registerDeviceManagerCallback(mTdDeviceStateHelper.getDeviceStateAidlCallback());
            autoSendCommend();

            // When ProductUtil reports that the heart-zone parameters need a reset, the work is
            // queued to UniversalAsyncTask as an intent carrying the action
            // set_heart_zone_param_default and the device info, so it does not run on this
            // executor.
            if(ProductUtil.isNeedResetHeartZoneParam(deviceInfo)){
                Intent intentAW = new Intent();
                intentAW.putExtra("action", "set_heart_zone_param_default");
                intentAW.putExtra("device_info", deviceInfo);
                UniversalAsyncTask.enqueueWork(mContext,intentAW);
                TdLogUtil.i(TAG, deviceInfo.getDeviceName() + " - " + deviceInfo.getDeviceBTType() + " connect successed!! goto UniversalAsyncTask send 5.7.33 SetMaxAndReserveHeartZoneConfig ..  ");
            }else {
                TdLogUtil.i(TAG, deviceInfo.getDeviceName() + " - " + deviceInfo.getDeviceBTType() + " UniversalAsyncTask not need reset by sdk ");
            }

        }else if(deviceInfo.getDeviceConnectState() == 3){
            // State 3 clears the pending command callbacks, so handlers registered earlier (such
            // as the one from factoryReset) no longer receive responses.
            CommandCallback.resetCommandCallbackMap();
        }
    }

    public TdDeviceConfigManager(Context context) {
        super(context);

        // Order matters here. The device-state callback and the receiver are registered before
        // initDeviceInfo loads capabilities synchronously. The first autoSendCommend is queued to
        // the executor so it runs after that load without blocking the caller.
        mContext = context;
        mDeviceConfigAidlUtil = DeviceConfigAidlUtil.getInstance();
        mTdMiddleWearHelper = TdMiddleWearHelper.getInstance(this);
        mTdDeviceStateHelper = TdDeviceStateHelper.getInstance(this);

        TdLogUtil.i(TAG, "TdDeviceConfigManager() start");
        WearServiceManager.registerDeviceManagerCallback(mTdDeviceStateHelper.getDeviceStateAidlCallback());
        registerReceiver();
        initDeviceInfo();

        mThreadService.execute(new Runnable() {
            @Override
            public void run() {
                autoSendCommend();
            }
        });
    }

    /**
     * Rebroadcasts a connection change under this module's own action. devName and deviceName
     * carry the same name, so receivers reading either key get it. With a null info only the state
     * is sent.
     */
    public final void sendBroadcastForNetChange(Context context, DeviceInfo info, int state) {
        TdLogUtil.i(TAG, "sendBroadcastForNetChange state = " + state + "--" + info);
        Intent intentBroadCast = new Intent("com.altania.wear.action.CONNECTION_STATE_CHANGED");
        intentBroadCast.setFlags(16777216);
        intentBroadCast.putExtra("state", state);
        if (info != null) {
            intentBroadCast.putExtra("devName", info.getDeviceName());
            intentBroadCast.putExtra("deviceName", info.getDeviceName());
            intentBroadCast.putExtra("deviceId", info.getDeviceIdentify());

        }
        context.sendBroadcast(intentBroadCast);
    }

    @Override
    public Integer getModuleId() {
        return 1;
    }

    /**
     * Guards creation of instance in getInstance.
     */
    public static final Object lockObject = new Object();

    /**
     * Calls CommandCallback.initCommandCallbackMap on every call, outside the lock. It then
     * creates instance on first use with the application context from BaseApplication, so all
     * callers share one receiver registration and one executor.
     */
    public static TdDeviceConfigManager getInstance() {
        CommandCallback.initCommandCallbackMap();
        synchronized (lockObject) {
            if (null == instance) {
                instance = new TdDeviceConfigManager(BaseApplication.getContext());
            }
        }
        return instance;
    }

    /**
     * 获取设备信息列表
     */
    public CopyOnWriteArrayList getUsedDeviceList() {
        // Read through TdDeviceMgr on each call; the methods here edit the returned list and write
        // it back with setUsedDeviceList.
        return TdDeviceMgr.getInstance(mContext).getUsedDeviceList();
    }

    /**
     * 将数据设置到本地
     */
    public void setUsedDeviceList(final CopyOnWriteArrayList deviceInfoList) {
        // A null list is logged and ignored; an empty list is still written.
        if (null == deviceInfoList) {
            TdLogUtil.e(TAG, "setUsedDeviceList deviceInfoList is null");
            return;
        }
        TdDeviceMgr.getInstance(mContext).setUsedDeviceList(deviceInfoList, true, false);
    }

    /**
     * 根据identify获取设备信息索引
     *
     * @return 返回索引, 未找到返回-1
     */
    public final int getDeviceInfoByIndetify(String identify, List<DeviceInfo> devices) {
        // The match key depends on identify. When CommonUtil.stringIsMac accepts it, entries are
        // compared by identify; otherwise they are compared by device name. Both comparisons
        // ignore case. The index of the first match comes from indexOf, and a null list, an empty
        // list or no match gives -1.
        if (devices != null && devices.size() > 0) {
            for (DeviceInfo di : devices) {
                if (CommonUtil.stringIsMac(identify)) {
                    if (di.getDeviceIdentify().equalsIgnoreCase(identify)) {
                        return devices.indexOf(di);
                    }
                } else {
                    if (di.getDeviceName().equalsIgnoreCase(identify)) {
                        return devices.indexOf(di);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 根据DeviceName获取设备信息索引
     *
     * @return 返回索引, 未找到返回-1
     */
    public final int getDeviceInfoByDeviceName(String deviceName, List<DeviceInfo> devices) {
        // Same scan as getDeviceInfoByIndetify but always by name, ignoring case; a null list, an
        // empty list or no match gives -1.
        if (devices != null && devices.size() > 0) {
            for (DeviceInfo di : devices) {
                if (di.getDeviceName().equalsIgnoreCase(deviceName)) {
                    return devices.indexOf(di);
                }
            }
        }
        return -1;
    }

    /**
     * 取消配对设备
     */
    public boolean unbindDevice(String mac) {
        // Returns true only when an entry was removed from the stored history. With an empty mac,
        // the entry in state 2 is removed and the method returns early. If there is no such entry,
        // it falls through to the identify lookup.
        boolean ret = false;
        CopyOnWriteArrayList deviceInfoList = getUsedDeviceList();
        int index = -1;
        DeviceInfo deviceInfo = null;

        TdLogUtil.e(TAG, "unbindDevice entry");
        if (TextUtils.isEmpty(mac)) {
            TdLogUtil.e(TAG, "unbindDevice identify is null");
            deviceInfo = getConnectedDevice(deviceInfoList);
            if (null != deviceInfo) {
                deviceInfoList.remove(deviceInfo);
                setUsedDeviceList(deviceInfoList);
                ret = true;
                // restoreHwHealth and startHwHealthService run on both return paths, after the
                // history has been saved.
                restoreHwHealth();
                startHwHealthService();
                return ret;
            }
        }

        index = getDeviceInfoByIndetify(mac, deviceInfoList);

        if (-1 != index) {
            // Removing by index and writing back persists the shorter list; the device link itself
            // is not touched here.
            deviceInfoList.remove(index);
            setUsedDeviceList(deviceInfoList);
            ret = true;
        }
        restoreHwHealth();
        startHwHealthService();
        return ret;
    }

    public final ProductInfo getProductInfo(String productName){
        // Returns null for an empty name or one shorter than 3 characters without asking
        // DeviceInfoManager. Otherwise it returns whatever that lookup gives, which may also be
        // null.
        if (TextUtils.isEmpty(productName)) {
            TdLogUtil.e(TAG, "getProductInfo deviceName is empty");
            return null;
        }

        ProductInfo productInfo = null;
        if (productName.length() < 3) {
            TdLogUtil.e(TAG, "getProductInfo deviceName length less than 3");
            return null;
        }

        productInfo = DeviceInfoManager.getProductInfoByDeviceName(productName);
        return productInfo;
    }

    /**
     * 连接设备
     *
     * @param deviceName 设备产品型号
     * @param mac        MAC地址
     */
    public boolean connectDevice(String deviceName, String mac) {
        // Returns true once a connectDeviceDirectly call has been issued. Each branch below
        // returns as soon as it picks a target; only the final fall-through logs and calls
        // restoreHwHealth.
        DeviceInfo deviceInfo = null;
        boolean ret = false;
        List<DeviceInfo> deviceInfoList = null;
        int index = -1;
        ProductInfo productInfo = null;

        TdLogUtil.i(TAG, " connectDevice deviceName = " + deviceName + ", identify = " + mac);
        // A false result aborts before any input is parsed, after restoreHwHealth has been called.
        if(!killHwHealth()){
            TdLogUtil.w(TAG,"connectDevice killHwHealth failed");
            restoreHwHealth(); // 恢复操作补偿
            return false;
        }

        if (!TextUtils.isEmpty(deviceName)) {
            // Line breaks become spaces and runs of spaces collapse to one. For example "Band\r\n
            // 4" first becomes "Band   4" and then "Band 4", so names from different sources
            // compare equal in the lookups below.
            deviceName = deviceName.replaceAll("\\r", " ").replaceAll("\\n", " ").replaceAll(" +", " ");
        }

        // With both values present, the mac must pass stringIsMac and the name must map to a known
        // product. A product miss falls through to the end and returns false.
        if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(mac)) {
            if (!CommonUtil.stringIsMac(mac)) {
                TdLogUtil.w(TAG, "identify is not mac");
                return false;
            }
            productInfo = getProductInfo(deviceName);
            if (null != productInfo) {
                // For products with BT type 2, the first history entry with the same name but a
                // different mac is unbound before connecting.
                if (productInfo.getBtType() == 2) {
                    removeSameDeviceName(deviceName, mac);
                }
                TdLogUtil.w(TAG, "connectDeviceDirectly 0 ... deviceName = " + deviceName + ", identify = " + mac);
                TdLogUtil.i(TAG, "connectDeviceDirectly 0 ... bttype = " + productInfo.getBtType() + ", pdtype = " + productInfo.getProductType());
                TdDeviceMgr.getInstance(mContext).connectDeviceDirectly(productInfo.getBtType(), deviceName, productInfo.getProductType(), mac);
                ret = true;
                return ret;
            }
        } else {
            // The last device from GlobalUtils is tried only when both values are empty. If none
            // is stored, both lookups below are skipped and the BT type 1 scan at the end runs.
            if (TextUtils.isEmpty(deviceName) && TextUtils.isEmpty(mac)) {
                DeviceInfo lastDevInfo = GlobalUtils.getLastDeviceInfo(BaseApplication.getContext());

                if (null != lastDevInfo) {
                    TdLogUtil.i(TAG, "connectLastDevice connectDeviceDirectly--  ... lastDevInfo = " + lastDevInfo.toString());
                    TdDeviceMgr.getInstance(mContext).connectDeviceDirectly(lastDevInfo.getDeviceBTType(), lastDevInfo.getDeviceName(), lastDevInfo.getProductType(), lastDevInfo.getDeviceIdentify());
                    ret = true;
                    return ret;
                }
            }

            deviceInfoList = getUsedDeviceList();

            //根据mac地址检查历史设备列表
            if (!TextUtils.isEmpty(mac)) {
                // A mac given without a name is resolved only against the history. The stored BT
                // type, name and product type are reused together with the caller's mac.
                index = getDeviceInfoByIndetify(mac, deviceInfoList);
                deviceInfo = (-1 != index) ? deviceInfoList.get(index) : null;

                if (null != deviceInfo) {
                    TdLogUtil.i(TAG, " connectDevice connectDeviceDirectly by identify ");
                    TdDeviceMgr.getInstance(mContext).connectDeviceDirectly(deviceInfo.getDeviceBTType(), deviceInfo.getDeviceName(), deviceInfo.getProductType(), mac);
                    ret = true;
                } else {
                    TdLogUtil.w(TAG, "connectDeviceDirectly 1 by identify ... deviceInfo = null, device not exist in histroy");
                    ret = false;
                }
                return ret;
            }
            //根据设备名检查历史设备列表
            productInfo = (!TextUtils.isEmpty(deviceName)) ? getProductInfo(deviceName) : null;
            if (null != productInfo) {
                TdLogUtil.w(TAG, "connectDeviceDirectly 1 ...");
                index = getDeviceInfoByDeviceName(deviceName, deviceInfoList);
                deviceInfo = (-1 != index) ? deviceInfoList.get(index) : null;

                if (null != deviceInfo) {
                    TdLogUtil.i(TAG, " connectDevice connectDeviceDirectly by deviceName ");
                    TdDeviceMgr.getInstance(mContext).connectDeviceDirectly(productInfo.getBtType(), deviceName, productInfo.getProductType(), deviceInfo.getDeviceIdentify());
                    ret = true;
                } else {
                    TdLogUtil.w(TAG, "connectDeviceDirectly 1 by deviceName ... deviceInfo = null, device not exist in histroy");
                    ret = false;
                    restoreHwHealth();
                }
                return ret;
            }

            // Last resort: the first history entry with BT type 1 is connected, whatever its name.
            if (null != deviceInfoList && deviceInfoList.size() > 0) {
                for (DeviceInfo di : deviceInfoList) {
                    if (di.getDeviceBTType() == 1) {
                        TdDeviceMgr.getInstance(mContext).connectDeviceDirectly(di.getDeviceBTType(), di.getDeviceName(), di.getProductType(), di.getDeviceIdentify());
                        ret = true;
                        return ret;
                    }
                }
            }
        }
        // Reached when no branch issued a connection; ret is still false here.
        TdLogUtil.e(TAG, "not found support product model");
        TdLogUtil.e(TAG, "not found support product model");
        TdLogUtil.e(TAG, "not found support product model");
        restoreHwHealth();
        return ret;
    }

    public final DeviceInfo getConnectedDevice(List deviceInfoList) {
        // Returns the first non-null entry whose connect state is 2, or null. It reads only the
        // list passed in and does not query the device.
        if (null != deviceInfoList && deviceInfoList.size() > 0) {
            TdLogUtil.w(TAG, "usedDeviceList size = " + deviceInfoList.size());
            Iterator iterator = deviceInfoList.iterator();
            while (iterator.hasNext()) {
                DeviceInfo deviceInfo = (DeviceInfo) iterator.next();
                if (null != deviceInfo) {
                    if (deviceInfo.getDeviceConnectState() == 2) {
                        return deviceInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 断开设备
     *
     * @param mac MAC地址
     */
    public boolean disconnectDevice(String mac) {
        boolean ret = false;
        int index = -1;
        DeviceInfo deviceInfo = null;
        CopyOnWriteArrayList deviceInfoList = getUsedDeviceList();
        TdLogUtil.i(TAG, "disconnectDevice entry");
        // With an empty mac, the connected device is disconnected. restartHFPProfile below gets
        // the identify of the device found either way.
        if (TextUtils.isEmpty(mac)) {
            TdLogUtil.w(TAG, "disconnectDevice identify is null");
            deviceInfo = getConnectedDevice(deviceInfoList);
        } else {
            // A mac not found in the history also leads to the not-found path below, which still
            // restores and restarts.
            index = getDeviceInfoByIndetify(mac, deviceInfoList);
            if (-1 != index) {
                deviceInfo = (DeviceInfo) deviceInfoList.get(index);
            }
        }
        if (null == deviceInfo) {
            TdLogUtil.e(TAG, "disconnectDevice no found identify device");
            restoreHwHealth();
            startHwHealthService();
            return ret;
        }

        TdDeviceMgr.getInstance(mContext).disconnectDevice(deviceInfo);
        TdLogUtil.w(TAG, "disconnectDevice ok");
        ret = true;

        restoreHwHealth();
        startHwHealthService();

        // After a disconnect, the HFP profile for that identify is restarted only when the named
        // package is installed on the phone.
        if (checkApkExist(mContext, "com.huawei.health")) {
            BTDeviceMgrUtil.getBTDeviceMgrUtilInstance().restartHFPProfile(deviceInfo.getDeviceIdentify());
        }
        return ret;
    }

    public final boolean checkApkExist(Context context, String pakcageName) {
        // GET_UNINSTALLED_PACKAGES also accepts packages that were removed but kept their data. A
        // name that is not found returns false instead of throwing.
        if (TextUtils.isEmpty(pakcageName)) {
            TdLogUtil.e(TAG, "checkApkExist pakcageName is null");
            return false;
        }

        ApplicationInfo info = null;

        try {
            info = context.getPackageManager().getApplicationInfo(pakcageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            TdLogUtil.e(TAG, "NameNotFoundException pakcageName = " + pakcageName);
            return false;
        }

        return info != null;
    }

    public void disconnectOtherDevice() {
        // The result of killHwHealth is ignored here; TdDeviceMgr then drops the other links.
        killHwHealth();
        TdDeviceMgr.getInstance(mContext).disconnectOther();
    }

    /**
     * 获取系统日期显示格式
     */
    public final int getSystemDateFormat() {
        // Maps the system DATE_FORMAT string by its first two characters. Null, a string shorter
        // than 2, or one starting with "yy" gives 1; "MM" gives 2; "dd" gives 3; any other prefix
        // keeps the default 1. Example: "dd-MM-yyyy" gives 3.
        int type = 1;

        String dateFormat = Settings.System.getString(BaseApplication.getContext().getContentResolver(),
                Settings.System.DATE_FORMAT);

        TdLogUtil.i(TAG, new Object[]{"getSystemDateFormat() dateFormat = " + dateFormat});
        if (null == dateFormat || dateFormat.length() < 2 || "yy".equals(dateFormat.substring(0, 2))) {
            // YYYY/MM/DD
            type = 1;
        } else if ("MM".equals(dateFormat.substring(0, 2))) {
            // MM/DD/YYYY
            type = 2;
        } else if ("dd".equals(dateFormat.substring(0, 2))) {
            // DD/MM/YYYY
            type = 3;
        }
        return type;
    }

    /**
     * 获取系统时间显示格式
     */
    public final int getSystemTimeFormat() {
        // An empty or "0" TIME_12_24 setting defers to DateFormat.is24HourFormat (false gives 1,
        // true gives 2). "12" gives 1, and any other value, such as "24", gives 2.
        int type = 1;
        String timeFormat = Settings.System.getString(BaseApplication.getContext().getContentResolver(),
                Settings.System.TIME_12_24);
        TdLogUtil.i(TAG, new Object[]{"getSystemTimeFormat() timeFormat = " + timeFormat});

        if (TextUtils.isEmpty(timeFormat) || "0".equals(timeFormat)) {
            boolean is24Hour = DateFormat.is24HourFormat(BaseApplication.getContext());
            if (!is24Hour) {
                // 12小时
                type = 1;
            } else {
                // 24小时
                type = 2;
            }
        } else if ("12".equals(timeFormat)) {
            // 12小时
            type = 1;
        } else {
            // 24小时
            type = 2;
        }
        return type;
    }

    /**
     * 同步设备日期显示格式
     */
    public void setDeviceDateDisplayFormat() {

        // Sends nothing unless a device is connected and its capability reports support for time
        // setting.
        if (null != TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner()) {
            DeviceCapability deviceCapability = TdDeviceMgr.getInstance(mContext).getDeviceCapability();
            if (deviceCapability != null && deviceCapability.isSupportTimeSetting()) {
                TdLogUtil.i(TAG, "setDeviceDateDisplayFormat.");
                DeviceCommand deviceCommand = new DeviceCommand();
                deviceCommand.setServiceID(1);
                deviceCommand.setCommandID(4);
                // The payload is a run of fixed bytes followed by two single-byte values, each
                // preceded by two fixed bytes. The values are the date code (1 to 3) from
                // getSystemDateFormat and the time code (1 or 2) from getSystemTimeFormat.
                String content = HEXUtils.intToHex(129)
                        + HEXUtils.intToHex(6)
                        + HEXUtils.intToHex(2)
                        + HEXUtils.intToHex(1) + HEXUtils.intToHex(getSystemDateFormat())
                        + HEXUtils.intToHex(3)
                        + HEXUtils.intToHex(1) + HEXUtils.intToHex(getSystemTimeFormat());
                byte[] bContent = HEXUtils.hexToBytes(content);
                deviceCommand.setDataContent(bContent);
                // The data length is taken from the converted bytes, so it follows the payload if
                // its pieces change.
                deviceCommand.setDataLength(bContent.length);
                TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(deviceCommand);
            }
        }
    }

    /**
     * When the linked binder dies, this clears mService by unlinking. mBleScanAidlCallback is
     * cleared separately, by onServiceDisconnected.
     */
    public class MyDeathRecipient implements IBinder.DeathRecipient {

        private MyDeathRecipient() {
        }

        @Override
        public synchronized void binderDied() {
            TdLogUtil.d(TAG, "binderDied: ");

            unlinkToDeath();
        }
    }

    /**
     * A single shared recipient, so unlinkToDeath removes exactly the one that linkToDeath
     * registered.
     */
    public IBinder.DeathRecipient mDeath = new MyDeathRecipient();

    /**
     * 关联
     */
    public final void linkToDeath(IBinder service) {
        try {
            // mService is stored before linking, so it stays set even when linkToDeath throws and
            // the error is only logged.
            mService = service;
            mService.linkToDeath(mDeath, 0);
        } catch (RemoteException e) {
            TdLogUtil.e(TAG, "linkToDeath service fail: " + e.getMessage());

        }
    }

    /**
     * 取消关联
     */
    public final void unlinkToDeath() {
        try {
            // With a null mService this does nothing, so repeat calls have no effect.
            // IBinder.unlinkToDeath throws NoSuchElementException when the recipient was not
            // linked; in that case mService keeps its value.
            if (mService != null) {
                mService.unlinkToDeath(mDeath, 0);
                mService = null;
            }
        } catch (NoSuchElementException e) {
            TdLogUtil.e(TAG, "unlinkToDeath service fail: " + e.getMessage());

        }
    }

    /**
     * 绑定ble扫描服务，等待连接最多5秒
     */
    public final void bindBleScanService() {
        // bindLock keeps concurrent callers from binding twice. A caller that finds
        // mBleScanAidlCallback already set returns at once without binding.
        synchronized (bindLock) {
            if (mBleScanAidlCallback == null) {
                Intent bleService = new Intent();
                bleService.setAction("com.altania.wear.broadcast.BLESCANNER");
                bleService.setPackage(BaseApplication.getContext().getPackageName());
                mContext.bindService(bleService, mConnection, Context.BIND_AUTO_CREATE);

                synchronized (notify) {
                    try {
                        // Checking again under notify before waiting covers a connection that
                        // finished between bindService and this point. Its notifyAll would
                        // otherwise be missed, and the caller would wait the full 5 seconds.
                        if (mBleScanAidlCallback != null) {
                            TdLogUtil.i(TAG, "bindBleScanService bind mBleScanAidlCallback is not null = "
                                    + mBleScanAidlCallback);
                            return;
                        }
                        // Returns after notifyAll or after 5000 ms, whichever comes first. Callers
                        // must still check mBleScanAidlCallback, which stays null on a timeout.
                        notify.wait(5000L);
                        TdLogUtil.e(TAG, "bindBleScanService notify wait end");
                    } catch (InterruptedException e) {
                        TdLogUtil.e(TAG, "bindBleScanService() InterruptedException = " + e.getMessage());
                        TdLogUtil.d(TAG, "bindBleScanService bind overtime mBleScanAidlCallback is " + mBleScanAidlCallback);
                    }

                }
            }
        }
    }

    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TdLogUtil.i(TAG, "onServiceConnected enter");
            try {
                // asInterface turns the binder into the scan interface. A failure is only logged;
                // linkToDeath and notifyAll still run, so a waiting bindBleScanService is
                // released.
                mBleScanAidlCallback = IBleScanAidlCallback.Stub.asInterface(service);
                if (null == mBleScanAidlCallback) {
                    TdLogUtil.e(TAG, "onServiceConnected error !");
                }
            } catch (Exception e) {
                TdLogUtil.i(TAG, "onServiceConnected mBleScanAidlCallback error");
            }
            linkToDeath(service);
            synchronized (notify) {
                notify.notifyAll();
                TdLogUtil.e(TAG, "onServiceConnected notifyAll");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the next bindBleScanService bind again.
            mBleScanAidlCallback = null;
        }
    };

    /**
     * 扫描ble蓝牙信号
     *
     * @param addressList  地址过滤列表【可选】，为空时不过滤
     * @param TIME_OUT     扫描参数，取值范围 0~2
     * @param cb           回调
     */
    public void startBleScan(List addressList, final int TIME_OUT, IBaseResponseCallback cb) {
        // Every call goes through bindBleScanService first. Code 1 is returned when the service is
        // not bound, when TIME_OUT is outside 0 to 2, or when the remote call fails. Results
        // arrive later through cb, with code 0 for each parsed device.
        bindBleScanService();
        try {
            if (null == mBleScanAidlCallback) {
                cb.onResponse(1, null);
                return;
            }
            if (TIME_OUT < 0 || TIME_OUT > 2) {
                cb.onResponse(1, null);
                return;
            }
            // The key is read once per scan and shared by every discovery in this scan.
            final String bleBcKey = getBleBcKey();
            final IBaseResponseCallback finalCb = cb;
            final List finalAddressList = addressList;
            final IBTDeviceDiscoverAidlCallback.Stub mDiscoverBleDeviceCallback = new IBTDeviceDiscoverAidlCallback.Stub() {
                @Override
                public void onDeviceDiscovered(BluetoothDeviceNode btDeviceNode, int rssi, byte[] scanRecord) throws RemoteException {
                    if (null == btDeviceNode) {
                        TdLogUtil.e(TAG, "mDiscoverBleDeviceCallback onDeviceDiscovered btDeviceNode is null");
                        return;
                    }
                    BluetoothDevice device = btDeviceNode.getBtDevice();
                    if (null == device) {
                        TdLogUtil.e(TAG, "mDiscoverBleDeviceCallback onDeviceDiscovered btDevice is null");
                        return;
                    }
                    String devName = device.getName();
                    // A null or empty address list means every discovered device is passed on.
                    // Otherwise only addresses that match an entry in the list, in any case, are
                    // passed on (the scan service upper-cases the addresses it filters on).
                    if (null != finalAddressList && finalAddressList.size() > 0) {
                        for (Object address : finalAddressList) {
                            if (device.getAddress().equalsIgnoreCase(String.valueOf(address))) {
                                bleScanReslut(devName, scanRecord, bleBcKey, finalCb);
                                break;
                            }
                        }
                    } else {
                        bleScanReslut(devName, scanRecord, bleBcKey, finalCb);
                    }
                }
            };
            // The same address list is passed to the service for filtering, and the callback above
            // filters again, ignoring case.
            mBleScanAidlCallback.startBleScan(addressList, TIME_OUT, mDiscoverBleDeviceCallback);
        } catch (RemoteException e) {
            TdLogUtil.e(TAG, "startBleScan RemoteException");
            cb.onResponse(1, null);
        }
    }

    public final void bleScanReslut(String deviceName, byte[] scanRecord, String bleBcKey,
                               IBaseResponseCallback cb) {
        // Devices whose name is empty or lacks the fixed marker text are ignored. Any failure
        // while parsing, decrypting or decoding is only logged and cb is not called, so a bad
        // advertisement produces no response.
        if (TextUtils.isEmpty(deviceName) || !deviceName.contains("HUAWEI")) {
            return;
        }
        ScanRecordUtils info = ScanRecordUtils.parseFromBytes(scanRecord);
        try {
            String manufacturerSpecificData = TDEncryptUtil.getInstance(BaseApplication.getContext()).aesDecryptData(
                    info.getManufacturerSpecificData(), HEXUtils.hexToBytes(bleBcKey));
            // The service data is passed through unchanged as the mac field; only the decrypted
            // manufacturer data is parsed.
            BleAdvertisedInfo bleAdvertisedInfo = parserBleAdverised(manufacturerSpecificData, info.getServiceData());
            cb.onResponse(0, new Gson().toJson(bleAdvertisedInfo, BleAdvertisedInfo.class));
        } catch (Exception e) {
            TdLogUtil.e(TAG, " decryptManufactureData Exception " + e.getMessage());
        }
    }

    /**
     * 解析ble蓝牙设备广播内容
     */
    public final BleAdvertisedInfo parserBleAdverised(String aesDecryptData, String serviceData) {
        // The decrypted hex is read in little-endian order. A 7-byte payload holds steps (3
        // bytes), heart rate (1), calories (2) and state (1). Any other length is read as steps
        // (2), distance (2), heart rate (1), calories (2), state (1), X, Y and Z (2 each) and
        // speed (1), 15 bytes in all. A shorter payload raises BufferUnderflowException, which
        // bleScanReslut catches.
        ByteBuffer buffer = ByteBuffer.wrap(HEXUtils.hexToBytes(aesDecryptData)).order(ByteOrder.LITTLE_ENDIAN);
        byte[] temp;
        BleAdvertisedInfo bleAdvertisedInfo = new BleAdvertisedInfo();
        if (buffer != null) {
            if (buffer.capacity() == 7) {
                temp = new byte[3];
                buffer.get(temp, 0, 3);
                // getIntByte widens each field to 4 bytes so bytesToInt can read it. Example: step
                // bytes 10 27 00 are widened to 10 27 00 00 and give 16 + 39*256 = 10000.
                bleAdvertisedInfo.setSteps(bytesToInt(getIntByte(temp)));

                temp = new byte[1];
                buffer.get(temp, 0, 1);
                bleAdvertisedInfo.setHeartrate(bytesToInt(getIntByte(temp)));

                temp = new byte[2];
                buffer.get(temp, 0, 2);
                bleAdvertisedInfo.setCalorie(bytesToInt(getIntByte(temp)));

                temp = new byte[1];
                buffer.get(temp, 0, 1);
                bleAdvertisedInfo.setState(bytesToInt(getIntByte(temp)));
                bleAdvertisedInfo.setMac(serviceData);
            } else {
                temp = new byte[2];
                buffer.get(temp, 0, 2);
                bleAdvertisedInfo.setSteps(bytesToInt(getIntByte(temp)));

                temp = new byte[2];
                buffer.get(temp, 0, 2);
                bleAdvertisedInfo.setDistance(bytesToInt(getIntByte(temp)));

                temp = new byte[1];
                buffer.get(temp, 0, 1);
                bleAdvertisedInfo.setHeartrate(bytesToInt(getIntByte(temp)));

                temp = new byte[2];
                buffer.get(temp, 0, 2);
                bleAdvertisedInfo.setCalorie(bytesToInt(getIntByte(temp)));

                temp = new byte[1];
                buffer.get(temp, 0, 1);
                bleAdvertisedInfo.setState(bytesToInt(getIntByte(temp)));

                // getShort follows the buffer's little-endian order and keeps the sign, unlike the
                // byte fields, which come out unsigned.
                bleAdvertisedInfo.setX(buffer.getShort());
                bleAdvertisedInfo.setY(buffer.getShort());
                bleAdvertisedInfo.setZ(buffer.getShort());

                temp = new byte[1];
                buffer.get(temp, 0, 1);
                bleAdvertisedInfo.setSpeed(bytesToInt(getIntByte(temp)));

                bleAdvertisedInfo.setMac(serviceData);
            }
        }
        return bleAdvertisedInfo;
    }

    public final byte[] getIntByte(byte[] bytesData) {
        // Turns up to 4 bytes into exactly 4 by padding their hex text with trailing zeros.
        // Trailing zero bytes leave a little-endian value unchanged; input longer than 4 bytes
        // keeps only its first 4.
        String realHexStr = patchHexString(HEXUtils.byteToHex(bytesData), 8);
        return HEXUtils.hexToBytes(realHexStr);
    }

    public final String patchHexString(String strHex, int bytesNum) {
        // Appends "0" characters until the text has bytesNum characters, then cuts it to bytesNum,
        // so longer input is truncated. Example: "1027" with 8 gives "10270000", and a
        // 10-character input keeps its first 8.
        String result = "";
        for (int i = 0; i < bytesNum - strHex.length(); i++) {
            result = "0" + result;
        }
        result = strHex + result;
        return result.substring(0, bytesNum);
    }

    /**
     * byte数组转int类型,低位在前，高位在后
     *
     * @return int
     */
    public final int bytesToInt(byte[] byteVal) {
        // Needs at least 4 bytes, or indexing fails. Each byte is masked after shifting so the
        // sign extension of a negative byte cannot leak into higher bits. Example: {0xFF, 0, 0, 0}
        // gives 255, not -1.
        int returnValue = 0;
        returnValue += (byteVal[0] & 0x000000FF);
        returnValue += ((byteVal[1] << 8) & 0x0000FF00);
        returnValue += ((byteVal[2] << 16) & 0x00FF0000);
        returnValue += ((byteVal[3] << 24) & 0xFF000000);
        return returnValue;
    }

    /**
     * 停止扫描ble蓝牙信号
     *
     * @param cb 回调
     */
    public void stopBleScan(IBaseResponseCallback cb) {
        // Binds first, as startBleScan does. Code 0 follows a successful remote stop; otherwise cb
        // gets code 1, including when the service could not be bound within the wait.
        bindBleScanService();
        if (null != mBleScanAidlCallback) {
            try {
                mBleScanAidlCallback.stopBleScan();
                cb.onResponse(0, null);
                return;
            } catch (RemoteException e) {
                TdLogUtil.e(TAG, "stopBleScan RemoteException");
            }
        }
        cb.onResponse(1, null);
    }

    /**
     * 获取密钥
     *
     * @return key
     */
    public final String getBleBcKey() {
        // The stored value is created only once. If the preference is empty, three white-box
        // storage entries are concatenated, encrypted with KeyStoreUtils and saved. Every call
        // then decrypts the stored value, reads it as UTF-8 and passes it through
        // presetDataDecrypt, giving the hex text that bleScanReslut converts to key bytes.
        String key = SharedPreferenceManager.getKeyFromSharedpreferences("ble_bc_key", "wear_sharedpreferences_keys",
                mContext);
        if (TextUtils.isEmpty(key)) {
            key = KeyStoreUtils.encrypt(WhiteBoxManager.getInstance().getStorageInfo(1, 10)
                    + WhiteBoxManager.getInstance().getStorageInfo(1, 1010)
                    + WhiteBoxManager.getInstance().getStorageInfo(1, 2010));
            SharedPreferenceManager.putInfoToSharedpreferences("ble_bc_key", key, "wear_sharedpreferences_keys", mContext);
        }
        byte[] cookieKeyBytes = KeyStoreUtils.decrypt(key);
        return TDEncryptUtil.getInstance(mContext)
                .presetDataDecrypt(StringUtils.newStringUtf8(cookieKeyBytes));
    }

    /**
     * 获取当前的连接设备信息
     */
    public DeviceInfo getConnectDeviceInfo() {
        // initDeviceInfo and autoSendCommend treat a null result as no connected device.
        return mDeviceConfigAidlUtil.getConnectDeviceInfo();
    }

    /**
     * 获取当前连接的AW70设备信息
     */
    public DeviceInfo getConnectAw70DeviceInfo() {
        // autoSendCommend uses this as the fallback when getConnectDeviceInfo returns null.
        return mDeviceConfigAidlUtil.getConnectAw70DeviceInfo();
    }

    /**
     * 获取当前设备信息
     */
    public DeviceInfo getCurrentDeviceInfo() {
        return mDeviceConfigAidlUtil.getCurrentDeviceInfo();
    }

    /**
     * 发送消息给手表
     *
     * @param deviceCommand 消息封装
     */
    public void sendDeviceData(DeviceCommand deviceCommand) {
        // sendNotificationStatusMessage and factoryReset also send through this method.
        mDeviceConfigAidlUtil.sendDeviceData(deviceCommand);
    }

    /*
     * 通用文件传输接口 filePath 本地文件路径，targetPath 对端文件路径，transferType 传输类型
     */
    public void commonTransferFile(String filePath, String targetPath, int transferType,
                                   IOTAResultAIDLCallback callback) {
        mDeviceConfigAidlUtil.commonTransferFile(filePath, targetPath, transferType, callback);
    }
    /**
     * 处理睡眠及dfx文件请求
     *
     * @param filePath     本地文件路径
     * @param fileType     请求文件类型
     * @param callbackAIDL 接口回调
     */
    public void startRequestFile(String filePath, int fileType, boolean btUri,
                                 ITransferSleepAndDFXFileCallback callbackAIDL) {
        TdLogUtil.i(TAG, " enter startRequestFile()");
        mDeviceConfigAidlUtil.startRequestFile(filePath, fileType, btUri, callbackAIDL);
    }

    /**
     * 处理睡眠及dfx文件请求（指定时间范围）
     *
     * @param filePath     本地文件路径
     * @param fileType     请求文件类型
     * @param startTime    起始时间
     * @param endTime      结束时间
     * @param callbackAIDL 接口回调
     */
    public void startRequestFileWithTime(String filePath, int fileType, int startTime,
                                         int endTime, ITransferSleepAndDFXFileCallback callbackAIDL) {
        TdLogUtil.i(TAG, " enter startRequestFileWithTime()" + filePath + fileType);
        mDeviceConfigAidlUtil.startRequestFileWithTime(filePath, fileType, startTime, endTime,
                callbackAIDL);
    }

    /**
     * 启动字典模式文件请求（指定时间范围）
     *
     * @param filePath     本地文件路径
     * @param fileType     请求文件类型
     * @param dictType     字典类型
     * @param startTime    起始时间
     * @param endTime      结束时间
     * @param callbackAIDL 接口回调
     */
    public void startRequestDictFileWithTime(String filePath, int fileType, int dictType,
                                             long startTime, long endTime, ITransferSleepAndDFXFileCallback callbackAIDL) {
        TdLogUtil.i(TAG, " enter startRequestDictFileWithTime()");
        mDeviceConfigAidlUtil.startRequestDictFileWithTime(filePath, fileType, dictType, startTime, endTime, callbackAIDL);
    }



    public Map getDeviceCapabilityMap() {
        return mDeviceConfigAidlUtil.getDeviceCapabilityMap();
    }

    /**
     * 协商设备能力
     *
     * @return DeviceCapability
     */
    public final synchronized DeviceCapability capabilityNegotiation() {
        // Synchronized on this manager, so negotiations started by overlapping initDeviceInfo
        // calls run one at a time.
        return mDeviceConfigAidlUtil.capabilityNegotiation();
    }

    /**
     * 通知设备开启通知功能
     */
    public void sendNotificationStatusMessage() {
        TdLogUtil.i(TAG, "sendNotificationStatusMessage() , status is " + true);
        // Always builds the enable form of the command, since true is passed in.
        DeviceCommand cmd = TdNotificationUtil.genNotificationEnableCommand(true, TAG);
        sendDeviceData(cmd);
    }

    /**
     * 注册广播接收者
     */
    public final void registerReceiver() {
        // Filters the two actions that mConnectStateChangedReceiver handles, at the highest
        // priority. Only broadcasts from senders holding the local broadcast permission are
        // delivered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("com.altania.bone.action.PHONE_SERVICE_BIND_SUCCESS");
        intentFilter.setPriority(Integer.MAX_VALUE);

        // From API 33, registering a receiver for non-system broadcasts needs an explicit export
        // flag. RECEIVER_EXPORTED lets broadcasts from other apps arrive, still subject to the
        // permission.
        if (Build.VERSION.SDK_INT >= 33 /* Build.VERSION_CODES.TIRAMISU */) {
            mContext.registerReceiver(mConnectStateChangedReceiver, intentFilter,
                LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mConnectStateChangedReceiver, intentFilter,
                LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null);
        }
    }

    /**
     * 注册通用回调
     */
    public void registerBaseResponseCallback(int serviceID, IBaseResponseCallback callback) {
        TdLogUtil.e(TAG, "registerBaseResponseCallback() serviceId =" + serviceID);
        // ServiceCallback keeps the registration keyed by service ID.
        ServiceCallback.registerBaseResponseCallback(serviceID, callback);
    }

    /**
     * 初始化设备信息及设备能力
     */
    public final void initDeviceInfo() {
        // A non-empty capability map is pushed first. A connected device then gets a fresh
        // negotiation, which is set and cached as JSON under the module id group. Without a
        // device, the last cached JSON is restored instead, so capability checks still have data
        // when nothing is connected.
        Map<String, DeviceCapability> map = getDeviceCapabilityMap();
        if (null != map && !map.isEmpty()) {
            CapabilityUtils.setDeviceCapability(map);
        }

        DeviceInfo deviceInfo = getConnectDeviceInfo();
        if (deviceInfo != null) {
            DeviceCapability deviceCapability = capabilityNegotiation();
            if (deviceCapability != null) {
                CapabilityUtils.setDeviceCapability(deviceCapability);
                String capabilityString = new Gson().toJson(deviceCapability, DeviceCapability.class);
                TdLogUtil.d(TAG, "initDeviceInfo setSharedPreference");
                SharedPreferenceManager.setSharedPreference(mContext, String.valueOf(getModuleId()), "kStorage_DeviceCfgMgr_Capability", capabilityString, null);
            }
            // 保存 connectDeviceInfo
            CapabilityUtils.setDeviceInfo(deviceInfo);
        } else {
            Gson gson = new Gson();
            String shareString = SharedPreferenceManager.getSharedPreference(mContext, String.valueOf(getModuleId()), "kStorage_DeviceCfgMgr_Capability");
            if (shareString != null && !"".equalsIgnoreCase(shareString)) {
                TdLogUtil.d(TAG, "initDeviceInfo getSharedPreference");
                CapabilityUtils.setDeviceCapability(gson.fromJson(shareString,DeviceCapability.class));
            }
        }
    }

    /**
     * 连接成功后自动发送命令
     */
    public final void autoSendCommend() {
        // Takes the device from getConnectDeviceInfo, or from the second getter if that is null. A
        // missing device or an empty identify only logs. The capability comes from the
        // CapabilityUtils cache keyed by identify, so initDeviceInfo must have filled it first.
        // Devices with protocol 0 get no commands.
        DeviceCapability deviceCapability = null;
        DeviceInfo deviceInfo = getConnectDeviceInfo();
        if (deviceInfo == null) {
            deviceInfo = getConnectAw70DeviceInfo();
        }
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDeviceIdentify())) {
            TdLogUtil.e(TAG, "autoSendCommend() deviceInfo is null");
        } else {
            deviceCapability = CapabilityUtils.getDeviceCapability(deviceInfo.getDeviceIdentify());
            if (deviceInfo.getDeviceProtocol() != 0) {
                autoSendCommandPartOne(deviceCapability);
            }
        }
    }

    /**
     * 根据设备能力信息向设备发送相应命令（第一部分）
     *
     * @param deviceCapability 设备能力信息
     */
    public final void autoSendCommandPartOne(DeviceCapability deviceCapability) {
        // A null capability sends nothing. Otherwise the notification-enable command is sent only
        // if supported. Middleware is handled only when both the device and
        // CommonUtil.isMiddleWearSupportHealth allow it, and disabled otherwise. The watch-face
        // album info is requested every time.
        if (deviceCapability == null) {
            TdLogUtil.e(TAG, "autoSendCommandPartOne() deviceCapability is null");
            return;
        }

        if (deviceCapability.isSupportMessageAlertInfo()) {
            // 手机告知手表，支持通知显示
            sendNotificationStatusMessage();
        } else {
            TdLogUtil.i(TAG, "currentDevice is not support notification");
        }

        if (!deviceCapability.isSupportMidware() || !CommonUtil.isMiddleWearSupportHealth()) {
            TdLogUtil.i(TAG, "autoSendCommend() not Support middle wear");
            mTdMiddleWearHelper.setMiddleWearEnabled(false);
        } else {
            TdLogUtil.i(TAG, "autoSendCommend() Support middle wear");
            mTdMiddleWearHelper.handleMiddleWear();
        }

        WatchFaceThemeAlbumManager.getInstance().getWatchFaceThemeAlbumInfo();
    }

    /**
     * 文件传输接口
     */
    public void getFile(TransferFileInfo fileInfo, ITransferSleepAndDFXFileCallback callback) {
        mDeviceConfigAidlUtil.getFile(fileInfo, callback);
    }

    /**
     * 恢复出厂设置
     */
    public void factoryReset(final IBaseCommonCallback callback) {
        // Without a connected device, callback gets code 1 at once. Otherwise the 3-byte payload
        // {1, 1, 1} is sent, and the handler registered under key 13 reports the parsed result. A
        // null or timed-out response returns without calling callback.
        DeviceInfo currentFactoryResetDevice = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (currentFactoryResetDevice == null) {
            TdLogUtil.e(TAG, "factoryReset deviceInfo == null");
            callback.onResponse(1, null);
            return;
        }

        String identify = currentFactoryResetDevice.getDeviceIdentify();

        TdLogUtil.i(DEVMGR_SETTING, TAG, " factoryReset: "
            + BTDeviceMgrUtil.getBTDeviceMgrUtilInstance().maskIdentify(identify));

        DeviceCommand cmd = new DeviceCommand();
        cmd.setServiceID(1);
        cmd.setCommandID(13);
        cmd.setIdentify(identify);

        ByteBuffer byteBuffer = ByteBuffer.allocate(3);
        byteBuffer.put((byte) 1);
        byteBuffer.put((byte) 1);
        int value1Byte = 1;
        byteBuffer.put((byte) value1Byte);
        cmd.setDataLen(byteBuffer.array().length);
        cmd.setDataContent(byteBuffer.array());

        final String currentFactoryResetDevice2 = identify;

        IBaseResponseCallback iBaseResponseCallback = new IBaseResponseCallback() {
            @Override
            public void onResponse(int code, Object objData) {
                if (objData == null || TLVUtils.isTimeOut((byte[]) objData)) {
                    TdLogUtil.i(TAG, "onResponse objData == null or isTimeout");
                    return;
                }
                byte[] data = (byte[]) objData;
                // Only replies whose second byte is 13, matching the command ID, are handled. A
                // result of 100000 also removes the device from the history through unbindDevice
                // before callback is told.
                if (data.length > 1 && data[1] == 13) {
                    int result = getString(data);
                    if (result == 100000) {
                        unbindDevice(currentFactoryResetDevice2);
                    }
                    callback.onResponse(result, null);
                }
            }
        };
        // The handler is registered before sending, so an early response is not missed; a state 3
        // broadcast clears it.
        CommandCallback.addToCommandCallbackMap(13, iBaseResponseCallback);
        sendDeviceData(cmd);
    }

    public final int getString(byte[] data) {
        // Converts the reply to hex and parses everything after the first 8 hex characters with
        // CommonUtil.parseIntByRadix. Null text or text shorter than 8 characters gives -1.
        TdLogUtil.i(TAG, "getString() in");
        String result = HEXUtils.byteToHex(data);
        int returnInt = -1;
        if (null == result || result.length() < 8) {
            TdLogUtil.w(TAG, "getString() in valid data");
            return returnInt;
        }
        returnInt = CommonUtil.parseIntByRadix(result.substring(8));
        return returnInt;
    }

    public final void removeSameDeviceName(String deviceName, String identify) {
        // Unbinds only the first history entry with the same name, ignoring case, but a different
        // identify, then stops. Each unbindDevice call rewrites the stored list and restores as
        // well.
        TdLogUtil.i(TAG, "removeSameDeviceName deviceName:" + deviceName + " identify:" + identify);
        CopyOnWriteArrayList deviceInfoList = getUsedDeviceList();
        for (Object usedDevice : deviceInfoList) {
            DeviceInfo deviceInfo = (DeviceInfo) usedDevice;
            if (deviceInfo != null) {
                if (deviceName.equalsIgnoreCase(deviceInfo.getDeviceName()) && !identify.equalsIgnoreCase(deviceInfo.getDeviceIdentify())) {
                    TdLogUtil.i(TAG, "removeSameDeviceName Name:" + deviceInfo.getDeviceName() + " mac:" + deviceInfo.getDeviceIdentify());
                    unbindDevice(deviceInfo.getDeviceIdentify());
                    break;
                }
            }

        }
    }
    /**
     * Returns true without other work; connectDevice aborts only when this returns false.
     */
    public final boolean killHwHealth(){
        boolean killStatus = true;
        return killStatus;
    }

    public final void restoreHwHealth(){
    }

    public final void startHwHealthService(){
    }

}
