package com.altania.tdservicesmgr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.altania.dmsdatatype.callback.DeviceStateCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonfilemgr.CaiZhiWuFileSendManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.DeviceParameter;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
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
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wear phone service: IWearPhoneServiceAIDL over TdDeviceMgr. It takes the watch data from
 * TdDeviceMgr and hands every frame to the registered IDeviceStateAIDLCallbacks and to the
 * manager of its service id.
 */
public class WearService extends Service {
    private static final String TAG = "WearService";

    public final List<IDeviceStateAIDLCallback> mDeviceStateCallbacks = new CopyOnWriteArrayList<>();

    public final DeviceStateCallback mDeviceStateCallback = new DeviceStateCallback() {
        @Override
        public void onDataReceived(DeviceInfo deviceInfo, int dataType, byte[] data) {
            if (deviceInfo == null || data == null || data.length < 2) {
                TdLogUtil.w(TAG, "onDataReceived invalid data");
                return;
            }
            // Handset-info, wear-state, time-sync and reset requests are answered there and go
            // no further.
            if (!DataReceivedResponse.responseDataReceived(deviceInfo, data)) {
                return;
            }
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
        int serviceId = HEXUtils.byteToInt(data[0]);
        if (serviceId == 52) {
            if (!dispatchP2pMsg(deviceInfo, data)) {
                TdP2PMsgMgr.getInstance().getResult(deviceInfo, data);
            }
            return;
        }
        if (serviceId == 1 || serviceId == 11) {
            TdDeviceSwitchManager.getInstance().getResult(deviceInfo, data);
        }
        int moduleId = serviceId == 46 ? 53 : serviceId;
        for (TdBaseManager manager : TdBaseManager.getManagersByModuleId(moduleId)) {
            if (manager instanceof ParserInterface) {
                ((ParserInterface) manager).getResult(deviceInfo, data);
            }
        }
    }

    /**
     * Service 52 carries four kinds of messages, told apart by the message names in tags 3 and 4.
     *
     * @return true when the custom P2P, the GPS or the orders file manager took the frame
     */
    public static boolean dispatchP2pMsg(DeviceInfo deviceInfo, byte[] data) {
        TLVFather tlvFather;
        try {
            tlvFather = new TLVUtils().builderTlvList(HEXUtils.byteToHex(data).substring(4));
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "dispatchP2pMsg TLVException");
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
            if (TdCustomP2pMgr.getInstance().checkIsNeedFilterMsg(deviceInfo, name)) {
                TdCustomP2pMgr.getInstance().onDataReceived(deviceInfo, tlvFather, data);
                return true;
            }
            if (TdGpsP2pMgr.getInstance().checkIsNeedFilterMsg(deviceInfo, name)) {
                TdGpsP2pMgr.getInstance().onDataReceived(deviceInfo, tlvFather, data);
                return true;
            }
            // the watch's answers about a doctor's orders file
            if ("td.third.docadvice".equalsIgnoreCase(name)) {
                CaiZhiWuFileSendManager.getInstance().onDataReceived(deviceInfo, tlvFather, data);
                return true;
            }
        }
        return false;
    }

    public final IWearPhoneServiceAIDL.Stub mBinder = new IWearPhoneServiceAIDL.Stub() {
        @Override
        public List<DeviceInfo> getUsedDeviceList() {
            return new ArrayList<DeviceInfo>(getDeviceMgr().getUsedDeviceList());
        }

        @Override
        public void sendDeviceData(DeviceCommand command) {
            getDeviceMgr().sendDeviceData(command);
        }

        // The SDK has no file-transfer engine for the watch's file service yet; file requests
        // and transfers are answered as not supported.
        @Override
        public void getFile(TransferFileInfo fileInfo, ITransferSleepAndDFXFileCallback callback)
            throws RemoteException {
            notSupported(callback);
        }

        @Override
        public void startTransferFile(String filePath, String targetPath, int fileTransferType,
            IOTAResultAIDLCallback callback) throws RemoteException {
            TdLogUtil.w(TAG, "startTransferFile not supported " + fileTransferType);
            if (callback != null) {
                callback.onUpgradeFailed(filePath, 1003, ErrorConstants.getBTErrMsgByCode(1003));
            }
        }

        @Override
        public void startRequestFile(String filePath, int fileType, boolean isEncrypt,
            ITransferSleepAndDFXFileCallback callback) throws RemoteException {
            notSupported(callback);
        }

        @Override
        public void startRequestFileWithTime(String filePath, int fileType, int startTime, int endTime,
            ITransferSleepAndDFXFileCallback callback) throws RemoteException {
            notSupported(callback);
        }

        @Override
        public void startRequestDictFileWithTime(String filePath, int fileType, int dictId, long startTime,
            long endTime, ITransferSleepAndDFXFileCallback callback) throws RemoteException {
            notSupported(callback);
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
            return handleDialogMessage(message);
        }

        @Override
        public void addDevice(int btType, int productType, String deviceName, List nameList,
            IBaseCallback callback, String action, String macAddress) {
            DeviceParameter parameter = new DeviceParameter();
            parameter.setBtType(btType);
            parameter.setProductType(productType);
            parameter.setDeviceNameInfo(deviceName);
            getDeviceMgr().addDevice(parameter, nameList, null, action, macAddress);
        }

        @Override
        public void registerDeviceStateCallback(IDeviceStateAIDLCallback callback) {
            for (IDeviceStateAIDLCallback registered : mDeviceStateCallbacks) {
                if (registered.asBinder() == callback.asBinder()) {
                    return;
                }
            }
            mDeviceStateCallbacks.add(callback);
        }
    };

    private static void notSupported(ITransferSleepAndDFXFileCallback callback) throws RemoteException {
        TdLogUtil.w(TAG, "file request not supported");
        if (callback != null) {
            callback.onFailure(1003, ErrorConstants.getBTErrMsgByCode(1003));
        }
    }

    public final TdDeviceMgr getDeviceMgr() {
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
                    if (deviceInfo.getDeviceBTType() == 1) {
                        return deviceInfo.getDeviceName();
                    }
                }
                return "";
            case 10027:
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
        getDeviceMgr().registerDeviceStateCallback(mDeviceStateCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        TdLogUtil.i(TAG, "onDestroy");
        getDeviceMgr().unRegisterDeviceStateCallback(mDeviceStateCallback);
        super.onDestroy();
    }
}
