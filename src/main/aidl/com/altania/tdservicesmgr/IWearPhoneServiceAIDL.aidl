package com.altania.tdservicesmgr;

import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdservicesmgr.IBaseCallback;
import com.altania.tdservicesmgr.IDeviceStateAIDLCallback;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

// The wear phone service (WearService) over the device manager.
interface IWearPhoneServiceAIDL {
    List<DeviceInfo> getUsedDeviceList();

    void sendDeviceData(in DeviceCommand command);

    void getFile(in TransferFileInfo fileInfo, ITransferSleepAndDFXFileCallback callback);

    void startTransferFile(String filePath, String targetPath, int fileTransferType, IOTAResultAIDLCallback callback);

    void startRequestFile(String filePath, int fileType, boolean isEncrypt, ITransferSleepAndDFXFileCallback callback);

    void startRequestFileWithTime(String filePath, int fileType, int startTime, int endTime, ITransferSleepAndDFXFileCallback callback);

    void startRequestDictFileWithTime(String filePath, int fileType, int dictId, long startTime, long endTime, ITransferSleepAndDFXFileCallback callback);

    DeviceCapability getDeviceCapability();

    Map getDeviceCapabilityMap();

    String dialogMessage(in DeviceDialogMessage message, IBaseCallback callback);

    void addDevice(int btType, int productType, String deviceName, in List nameList, IBaseCallback callback, String action, String macAddress);

    void registerDeviceStateCallback(IDeviceStateAIDLCallback callback);
}
