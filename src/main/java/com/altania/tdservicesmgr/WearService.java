/*
 * Bridges the watch link to the phone side. Frames from TdDeviceMgr pass first through
 * DataReceivedResponse, then to every remote IDeviceStateAIDLCallback, then by service id to the
 * in-process managers. The binder forwards client calls to TdDeviceMgr, the file managers and
 * TdDeviceConfigManager, and addDevice becomes a BLE scan whose matches are shown in the watch UI.
 * mSearchCallback and mFoundDevices are shared by startSearch, stopSearch, onSearchFound and
 * handleDialogMessage. The device callback lives from onCreate to onDestroy.
 */
package com.altania.tdservicesmgr;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.core.location.LocationManagerCompat;

import com.altania.dmsdatatype.callback.DeviceStateCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdbtsdk.btcommon.LeScanCallback;
import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceDiscoverCallback;
import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonfilemgr.CaiZhiWuFileSendManager;
import com.altania.tdcommonfilemgr.CommonFileRequestManager;
import com.altania.tdcommonfilemgr.TdCommonFileMgr;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tddeviceswitchmgr.TdDeviceSwitchManager;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.manager.DataReceivedResponse;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wear phone service: IWearPhoneServiceAIDL over TdDeviceMgr. It takes the watch data from
 * TdDeviceMgr and hands every frame to the registered IDeviceStateAIDLCallbacks and to the
 * manager of its service id.
 */
public class WearService extends Service {
    private static final String TAG = "WearService";

    /**
     * Prefix of the dialog activity class names, which are started inside this app's own package.
     */
    private static final String WEAR_UI = "com.altania.wear";

    /**
     * Devices found in the current scan; cleared by each startSearch and used to drop repeats by
     * address.
     */
    public final ArrayList<DeviceInfo> mFoundDevices = new ArrayList<>();

    /**
     * Set when startSearch starts a scan and cleared by stopSearch, which needs it to stop that
     * scan.
     */
    public LeScanCallback mSearchCallback;

    /**
     * Copy-on-write so onDataReceived can drop a dead callback mid-loop while binder threads
     * register concurrently.
     */
    public final List<IDeviceStateAIDLCallback> mDeviceStateCallbacks = new CopyOnWriteArrayList<>();

    public final DeviceStateCallback mDeviceStateCallback = new DeviceStateCallback() {
        @Override
        public void onDataReceived(DeviceInfo deviceInfo, int dataType, byte[] data) {
            // At least two bytes are required because dispatchToManager reads data[0] and
            // dispatchP2pMsg skips the first two bytes.
            if (deviceInfo == null || data == null || data.length < 2) {
                TdLogUtil.w(TAG, "onDataReceived invalid data");
                return;
            }
            // Handset-info, wear-state, time-sync and reset requests are answered there and go
            // no further.
            if (!DataReceivedResponse.responseDataReceived(deviceInfo, data)) {
                return;
            }
            // AIDL clients see each frame before the in-process managers. A RemoteException drops
            // that client for later frames, and removing inside the loop is allowed because the
            // iterator walks a snapshot.
            for (IDeviceStateAIDLCallback callback : mDeviceStateCallbacks) {
                try {
                    callback.onDataReceived(deviceInfo, dataType, data);
                } catch (RemoteException e) {
                    TdLogUtil.e(TAG, "onDataReceived RemoteException, drop callback");
                    mDeviceStateCallbacks.remove(callback);
                }
            }
            dispatchToManager(deviceInfo, data);
        }
    };

    /**
     * Hands a frame to the managers registered under its service id (TdBaseManager). Service 46
     * belongs to the event report manager (53); service 52 is shared by the custom P2P, GPS and
     * app P2P managers; service 1 and 11 replies also go to TdDeviceSwitchManager.
     */
    public static void dispatchToManager(DeviceInfo deviceInfo, byte[] data) {
        // Example: data[0] 0x2E is 46 and reaches module 53; 0x0B is 11 and goes to
        // TdDeviceSwitchManager and then to the managers of module 11.
        int serviceId = HEXUtils.byteToInt(data[0]);
        // Service 52 returns here and never reaches the module loop; TdP2PMsgMgr gets only the
        // frames that no filter claimed.
        if (serviceId == 52) {
            if (!dispatchP2pMsg(deviceInfo, data)) {
                TdP2PMsgMgr.getInstance().getResult(deviceInfo, data);
            }
            return;
        }
        if (serviceId == 1 || serviceId == 11) {
            TdDeviceSwitchManager.getInstance().getResult(deviceInfo, data);
        }
        // Frames of service 46 and of service 53 both land on the managers of module 53.
        int moduleId = serviceId == 46 ? 53 : serviceId;
        for (TdBaseManager manager : TdBaseManager.getManagersByModuleId(moduleId)) {
            // Managers that do not implement ParserInterface are skipped without a log.
            if (manager instanceof ParserInterface) {
                ((ParserInterface) manager).getResult(deviceInfo, data);
            }
        }
    }

    /**
     * Service 52 carries four kinds of messages, told apart by the message names in tags 3 and 4
     * (the doctor's-advice file exchange names "td.third.docadvice" and "td.device.docadvice").
     *
     * @return true when the custom P2P, the GPS or the file-send manager took the frame
     */
    public static boolean dispatchP2pMsg(DeviceInfo deviceInfo, byte[] data) {
        TLVFather tlvFather;
        try {
            // substring(4) drops the first two bytes, four hex characters, before the TLV list.
            tlvFather = new TLVUtils().builderTlvList(HEXUtils.byteToHex(data).substring(4));
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "dispatchP2pMsg TLVException");
            // A parse failure returns false, so the caller hands the raw frame to TdP2PMsgMgr.
            return false;
        }
        if (tlvFather == null || tlvFather.getTlvs() == null) {
            return false;
        }
        for (TLV tlv : (List<TLV>) tlvFather.getTlvs()) {
            if (tlv.getIntTag() != 3 && tlv.getIntTag() != 4) {
                continue;
            }
            String name = HEXUtils.hexToString(tlv.getValue());
            // Order decides ownership: a name the custom P2P filter claims never reaches the GPS
            // check or the file-send names. If nothing matches, the loop moves on to the next tag
            // 3 or 4.
            if (TdCustomP2pMgr.getInstance().checkIsNeedFilterMsg(deviceInfo, name)) {
                TdCustomP2pMgr.getInstance().onDataReceived(deviceInfo, tlvFather, data);
                return true;
            }
            if (TdGpsP2pMgr.getInstance().checkIsNeedFilterMsg(deviceInfo, name)) {
                TdGpsP2pMgr.getInstance().onDataReceived(deviceInfo, tlvFather, data);
                return true;
            }
            // Compared ignoring case, so td.Device.DocAdvice matches too.
            if ("td.device.docadvice".equalsIgnoreCase(name) || "td.third.docadvice".equalsIgnoreCase(name)) {
                CaiZhiWuFileSendManager.getInstance().onDataReceived(deviceInfo, tlvFather, data);
                return true;
            }
        }
        return false;
    }

    public final IWearPhoneServiceAIDL.Stub mBinder = new IWearPhoneServiceAIDL.Stub() {
        @Override
        public List<DeviceInfo> getUsedDeviceList() {
            // Copied into a new list, so the caller's list is separate from the device manager's.
            return new ArrayList<DeviceInfo>(getDeviceMgr().getUsedDeviceList());
        }

        @Override
        public void sendDeviceData(DeviceCommand command) {
            getDeviceMgr().sendDeviceData(command);
        }

        // Files from the watch come over 5.44 (CommonFileRequestManager), files to the watch go
        // over 5.40 (TdCommonFileMgr). The name tells the watch which file: a workout's GPS track
        // (type 1) by its record id, the stress file (type 4), else the file of the type.
        @Override
        public void getFile(TransferFileInfo fileInfo, ITransferSleepAndDFXFileCallback callback) {
            int type = fileInfo.getType();
            // Examples: type 1 with record ids [12, 15] asks for gps_12.bin, since only the first
            // id is used and an empty list throws. Type 4 gives rrisqi_data.bin, and type 7 gives
            // file_type_7.bin.
            String name = type == 1 ? "gps_" + fileInfo.getRecordId().get(0) + ".bin"
                    : type == 4 ? "rrisqi_data.bin" : "file_type_" + type + ".bin";
            CommonFileRequestManager.getInstance().startRequestFile(name, type, 0, fileInfo.getStartTime(),
                    fileInfo.getEndTime(), callback);
        }

        @Override
        public void startTransferFile(String filePath, String targetPath, int fileTransferType,
            IOTAResultAIDLCallback callback) {
            TdCommonFileMgr.getInstance().startTransfer(null, filePath, targetPath, fileTransferType, callback);
        }

        @Override
        public void startRequestFile(String filePath, int fileType, boolean isEncrypt,
            ITransferSleepAndDFXFileCallback callback) {
            // isEncrypt is not forwarded; dictId and both times go as 0.
            CommonFileRequestManager.getInstance().startRequestFile(filePath, fileType, 0, 0, 0, callback);
        }

        @Override
        public void startRequestFileWithTime(String filePath, int fileType, int startTime, int endTime,
            ITransferSleepAndDFXFileCallback callback) {
            CommonFileRequestManager.getInstance().startRequestFile(filePath, fileType, 0, startTime, endTime, callback);
        }

        @Override
        public void startRequestDictFileWithTime(String filePath, int fileType, int dictId, long startTime,
            long endTime, ITransferSleepAndDFXFileCallback callback) {
            CommonFileRequestManager.getInstance().startRequestFile(filePath, fileType, dictId, startTime, endTime,
                    callback);
        }

        @Override
        public DeviceCapability getDeviceCapability() {
            return getDeviceMgr().getDeviceCapability();
        }

        @Override
        public Map getDeviceCapabilityMap() {
            return getDeviceMgr().getAllDeviceCapabilityMap();
        }

        @Override
        public String dialogMessage(DeviceDialogMessage message, IBaseCallback callback) {
            // The answer is the return value; the callback argument is not invoked.
            return handleDialogMessage(message);
        }

        @Override
        public void addDevice(int btType, int productType, String deviceName, List nameList,
            IBaseCallback callback, String action, String macAddress) {
            // The watch UI hands the names of the chosen model: scan for them.
            startSearch(btType, nameList);
        }

        @Override
        public void registerDeviceStateCallback(IDeviceStateAIDLCallback callback) {
            for (IDeviceStateAIDLCallback registered : mDeviceStateCallbacks) {
                // Binders are compared instead of proxy objects, so the same remote callback
                // registered twice keeps a single entry.
                if (registered.asBinder() == callback.asBinder()) {
                    return;
                }
            }
            mDeviceStateCallbacks.add(callback);
        }
    };

    /**
     * Scans for the watches whose names start with one of the names and shows what it finds in the
     * watch UI's search dialog (BuildConfig.DIALOG_ACTIVITY); with location off it asks for it
     * first (BtDialogActivity, content 2).
     */
    public final void startSearch(int btType, final List nameList) {
        // Any earlier scan is stopped and its results dropped before a new one starts.
        stopSearch();
        mFoundDevices.clear();
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Location is checked before Bluetooth: with location off the dialog opens and no scan
        // starts, whatever the Bluetooth state.
        if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
            startActivity(new Intent().setClassName(getPackageName(), WEAR_UI + ".BtDialogActivity")
                .putExtra("content", 2).putExtra("device_type", btType).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // getBluetoothLeScanner returns null while Bluetooth is off.
        if (adapter == null || adapter.getBluetoothLeScanner() == null) {
            TdLogUtil.w(TAG, "startSearch bluetooth off");
            return;
        }
        mSearchCallback = new LeScanCallback(new IBTDeviceDiscoverCallback() {
            @Override
            public void onDeviceDiscovered(BluetoothDeviceNode node, int rssi, byte[] advData) {
                // nameList is captured, so each result of this scan is matched against the list
                // given to this call.
                onSearchFound(node.getBtDevice(), nameList);
            }

            @Override
            public void onDeviceDiscoveryFinished() {
            }

            @Override
            public void onDeviceDiscoveryCanceled() {
            }
        });
        try {
            // Without scan permission the callback stays set although no scan runs; the next
            // stopSearch clears it.
            adapter.getBluetoothLeScanner().startScan(mSearchCallback);
        } catch (SecurityException e) {
            TdLogUtil.w(TAG, "startSearch no permission");
        }
    }

    public final void stopSearch() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (mSearchCallback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            try {
                adapter.getBluetoothLeScanner().stopScan(mSearchCallback);
            } catch (SecurityException e) {
                TdLogUtil.w(TAG, "stopSearch no permission");
            }
        }
        // Cleared even when stopScan failed or Bluetooth was off, so a later stopSearch does not
        // retry.
        mSearchCallback = null;
    }

    public final void onSearchFound(BluetoothDevice device, List nameList) {
        String name;
        try {
            // getName throws SecurityException without the Bluetooth connect permission, and such
            // devices are ignored.
            name = device.getName();
        } catch (SecurityException e) {
            return;
        }
        if (name == null || nameList == null) {
            return;
        }
        for (DeviceInfo found : mFoundDevices) {
            // Addresses are stored upper-case, so the comparison ignores case to catch repeats.
            if (found.getDeviceIdentify().equalsIgnoreCase(device.getAddress())) {
                return;
            }
        }
        for (Object prefix : nameList) {
            // Prefix match is case-sensitive; with ["AB"], a device named AB-01 is added and ab-01
            // is not.
            if (name.startsWith(String.valueOf(prefix))) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceName(name);
                deviceInfo.setDeviceIdentify(device.getAddress().toUpperCase(Locale.ENGLISH));
                mFoundDevices.add(deviceInfo);
                // Each new device reopens the search dialog with the whole list so far; SINGLE_TOP
                // lets a dialog already on top take it as a new intent instead of stacking
                // another.
                startActivity(new Intent().setClassName(getPackageName(), WEAR_UI + CommonUtil.getBtSearchDialog(WEAR_UI))
                    .putParcelableArrayListExtra("deviceList", new ArrayList<>(mFoundDevices))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                // One entry per device, even when several prefixes match.
                return;
            }
        }
    }

    public final TdDeviceMgr getDeviceMgr() {
        // Passes the application context rather than the service itself.
        return TdDeviceMgr.getInstance(getApplicationContext());
    }

    /**
     * The requests of the watch UI: 10007/10008 name of the BR watch, 10027 pair, 10035
     * reconnect, 10036 disconnect, 10037 unpair.
     */
    public final String handleDialogMessage(DeviceDialogMessage message) {
        if (message == null) {
            return null;
        }
        TdLogUtil.i(TAG, "dialogMessage method " + message.getMethod());
        switch (message.getMethod()) {
            case 10007:
            case 10008:
                for (Object item : getDeviceMgr().getUsedDeviceList()) {
                    DeviceInfo deviceInfo = (DeviceInfo) item;
                    // Returns the name of the first used device with BT type 1, or an empty string
                    // when there is none.
                    if (deviceInfo.getDeviceBTType() == 1) {
                        return deviceInfo.getDeviceName();
                    }
                }
                return "";
            case 10027:
                // The scan stops before pairing; 10035 reconnects without touching any scan.
                stopSearch();
                TdDeviceConfigManager.getInstance().connectDevice(message.getDeviceName(), message.getmDeviceIdentify());
                return null;
            case 10035:
                TdDeviceConfigManager.getInstance().connectDevice(message.getDeviceName(), message.getmDeviceIdentify());
                return null;
            case 10036:
                TdDeviceConfigManager.getInstance().disconnectDevice(message.getmDeviceIdentify());
                return null;
            case 10037:
                getDeviceMgr().removeCurrentDevice(message.getmDeviceIdentify());
                return null;
            default:
                TdLogUtil.w(TAG, "dialogMessage unknown method " + message.getMethod());
                return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TdLogUtil.i(TAG, "onCreate");
        // From here until onDestroy, frames from TdDeviceMgr reach mDeviceStateCallback.
        getDeviceMgr().registerDeviceStateCallback(mDeviceStateCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        TdLogUtil.i(TAG, "onDestroy");
        // Mirrors onCreate: the callback is removed and any running scan stops before the service
        // is torn down.
        getDeviceMgr().unRegisterDeviceStateCallback(mDeviceStateCallback);
        stopSearch();
        super.onDestroy();
    }
}
