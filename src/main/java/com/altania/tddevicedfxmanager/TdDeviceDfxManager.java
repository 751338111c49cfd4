/*
 * Collects maintenance logs and sleep data from a connected wearable and reports the results to
 * app callbacks. getMaintenanceFile and the UI firmware-version path fill a TransferFileInfo from
 * the connected device and request the file through TdDeviceConfigManager; replies come back
 * through three ITransferSleepAndDFXFileCallback stubs. Sleep transfers end in
 * readFileAndSetContent, which reads the serialized lists from app-private files, deletes those
 * files and hands the lists to TdCoreSleepManager. The setDeviceLogLevel overloads send command
 * 5.10.7; its reply reaches processSetLogLevelResult through the callback registered in the
 * constructor. Shared mutable fields carry the callbacks and transfer settings between these
 * steps, so each request overwrites the previous one.
 */
package com.altania.tddevicedfxmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import com.altania.datatype.DataDeviceInfo;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdbtsdk.btcommon.BTDeviceMgrUtil;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdcoresleepmgr.TdCoreSleepManager;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicedfxmanager.callback.DeviceDfxBaseResponseCallback;
import com.altania.tddevicedfxmanager.utils.MaintenaceInterface;
import com.altania.tddevicedfxmanager.utils.MaintenanceUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.wear.IBaseCommonCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton, created through getInstance, that extends TdBaseManager and reports as
 * module 10.
 */
public class TdDeviceDfxManager extends TdBaseManager {

    private static final String TAG = "TdDeviceDfxManager";

    private static final String TAG_DFX = "R_Dfx_TdDeviceDfxManager";

    /**
     * Set once by getInstance under LOCK_OBJECT and never reset in this class.
     */
    public static TdDeviceDfxManager mInstance;

    /**
     ** 同步锁
     */
    public static final Object LOCK_OBJECT = new Object();

    public Context mContext;

    /**
     * Holds the UI-facing DeviceDfxBaseResponseCallback, cast back on each use by
     * mUiFirmwareVersionCallback, mHandler and mDfxTransferDfxFileUiCallback; if the referent is
     * gone, those paths only log.
     */
    public WeakReference mDfxResponseCallBack;

    /**
     * Set by getMaintenanceFile and read by mDfxTransferSleepAndDfxFileCallback and by the
     * not-connected branch, so a later call replaces the receiver of an earlier request.
     */
    public DeviceDfxBaseResponseCallback mMaintenanceCallback;

    /**
     * Set by getSleepDetailFromDevice before the request is made; the sleep stub,
     * dfxOnSuccessCallback and reportDataContent all report to it.
     */
    public DeviceDfxBaseResponseCallback mCoreSleepCallback;

    public TdDeviceConfigManager mTdDeviceConfigManager;

    public boolean mIsAuto;

    public boolean mIsFromBetaClub;

    public MaintenaceInterface mMaintenaceInterface = null;

    /**
     * Copied into TransferFileInfo.setLevel by iniTransferFileInfo; getMaintenanceFile sets it to
     * 0.
     */
    public int mLogLevel = 1;

    /**
     * Filled by handlerFirmwareVersion from the device's secondary ID and used as the transfer's
     * device MAC, except for device type 10.
     */
    public String mDeviceMac = "";

    /**
     * Filled by handlerFirmwareVersion from DataDeviceInfo and copied into the transfer's device
     * version.
     */
    public String mDeviceVersion = "";

    public int mDeviceType = -1;

    /**
     * While true, getMaintenanceFile returns at once; the UI reply, timeout and UI transfer
     * callbacks set it back to false.
     */
    public boolean mIsManualCollectLog;

    /**
     * When true, iniTransferFileInfo sends 1 as isFromAbout, otherwise 0.
     */
    public boolean mIsFromAbout = false;
    /**
     * These three values go straight into the TransferFileInfo; getMaintenanceFile overwrites them
     * with 1, 1 and 2.
     */
    public int mIsUploadAppLog = 0;
    public int mFilePriority = 2;
    public int mTaskType = 0;

    // 增加单实例模式的线程池
    public ExecutorService mSingleThreadExecutor;

    /**
     * Returns the shared instance, creating it on the first call that passes a non-null context; a
     * null context before creation yields null.
     */
    public static TdDeviceDfxManager getInstance(Context context) {
        synchronized (LOCK_OBJECT) {
            if (mInstance == null && context != null) {
                TdLogUtil.d(TAG, "getInstance(), context = " + context);
                // The object is built with BaseApplication.getContext(), not the argument, which
                // only decides whether creation happens.
                mInstance = new TdDeviceDfxManager(BaseApplication.getContext());
            }
            return mInstance;
        }
    }

    /**
     * Stores the context, fetches the config manager and creates the single-thread executor, then
     * registers for replies of module 10; if the config manager is null, registration is skipped
     * and log-level replies never reach processSetLogLevelResult.
     */
    public TdDeviceDfxManager(Context context) {
        super(context);
        mContext = context;
        mTdDeviceConfigManager = TdDeviceConfigManager.getInstance();
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        if (null == mTdDeviceConfigManager) {
            TdLogUtil.e(TAG, "mTdDeviceConfigManager is null.");
            return;
        }
        // Replies of service 10 come here; 5.10.7 answers the log level request.
        mTdDeviceConfigManager.registerBaseResponseCallback(getModuleId(), new IBaseResponseCallback() {
            @Override
            public void onResponse(int errCode, Object objData) {
                // The length check keeps index 1 in range; only replies whose second byte is 0x07
                // are treated as log-level results, and other module-10 replies are dropped here.
                if (objData instanceof byte[] && ((byte[]) objData).length > 1 && ((byte[]) objData)[1] == 0x07) {
                    processSetLogLevelResult((byte[]) objData);
                }
            }
        });
        TdLogUtil.d(TAG, "TdDeviceDfxManager new object!");
    }

    @Override
    public Integer getModuleId() {
        return 10;
    }

    /**
     * Does nothing until getMaintenanceFile has assigned mMaintenaceInterface.
     */
    public final void setMaintenanceRetryResult(boolean result) {
        if (mMaintenaceInterface != null) {
            mMaintenaceInterface.setMaintRetryResult(result);
        }
    }

    /**
     * 日志文件收集入口，此方法获取设备基本信息
     *
     * @param level
     *            日志级别
     * @param callback
     *            面向应用的返回
     */
    public void getMaintenanceFile(int level, DeviceDfxBaseResponseCallback callback) {
        // Skips automatic collection while a manual collection is running, without calling the
        // callback.
        if (this.mIsManualCollectLog) {
            TdLogUtil.w(TAG_DFX, "getMaintenanceFile(), collecting device log manually.");
            return;
        }
        TdLogUtil.i(TAG, "getMaintenanceFile(), level = " + level + ", callback = " + callback);
        // isDeviceSupport returns true, so this branch never stops the call.
        if (!isDeviceSupport()) {
            TdLogUtil.w(TAG_DFX, "getMaintenanceFile(), check device not support!");
            return;
        }
        // Sets up the automatic-collection request: level 0, app log upload on, priority 1, task
        // type 2; iniTransferFileInfo later reads these fields.
        this.mMaintenaceInterface = MaintenanceUtil.getMainInstance();
        this.mIsAuto = true;
        this.mIsFromBetaClub = false;
        this.mLogLevel = 0;
        this.mMaintenanceCallback = callback;
        this.mIsFromAbout = false;
        this.mIsUploadAppLog = 1;
        this.mFilePriority = 1;
        this.mTaskType = 2;
        // Runs on its own thread so the device lookup and the one-second sleep don't block the
        // caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataDeviceInfo dataDeviceInfo = new DataDeviceInfo();
                DeviceInfo deviceInfo = getCurrentDeviceInfo();
                // With no connected device nothing is sent and the caller gets 9998.
                if (deviceInfo == null) {
                    TdLogUtil.w(TAG_DFX, "getMaintenanceFile handlerFirmwareVersion deviceInfo not found!");
                    if (mMaintenanceCallback != null) {
                        mMaintenanceCallback.onFailure(9998, "DEVICE_NOT_CONNECTED");
                    }
                    return;
                }
                // Sends 5.55.1 first and waits one second before building the file request, so the
                // command goes out ahead of the transfer.
                sendSer55Cmd1(deviceInfo);
                SystemClock.sleep(1000);
                // The device UUID becomes the SN, which iniTransferFileInfo uses as the MAC when
                // the product type is 10.
                dataDeviceInfo.setDeviceSoftVersion(deviceInfo.getSoftVersion());
                dataDeviceInfo.setDeviceType(deviceInfo.getProductType());
                dataDeviceInfo.setDeviceSn(deviceInfo.getUUID());
                // Uses the automatic-transfer stub, so results go to mMaintenanceCallback rather
                // than the UI callback.
                handlerFirmwareVersion(dataDeviceInfo, mDfxTransferSleepAndDfxFileCallback);
            }
        }).start();
    }

    /**
     * 通过发送的cmd开启提升日志收集功能
     *
     * @param info
     */
    public final void sendSer55Cmd1(DeviceInfo info) {
        // Builds command 0x37/0x01 (5.55.1) addressed to the given device's identify and sends it
        // through TdDeviceMgr.
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setIdentify(info.getDeviceIdentify());
        deviceCommand.setServiceID(0x37);
        deviceCommand.setCommandID(0x01);
        // A fixed payload; it is converted from hex to bytes and its length is taken from the same
        // converted array.
        String data = "011B68772E756E69656465766963652E686976696577456E68616E6365020D486976696577456E68616E6365"
                + "0310040E050435A66FB00601010703010100";
        deviceCommand.setDataContent(HEXUtils.hexToBytes(data));
        deviceCommand.setDataLen(HEXUtils.hexToBytes(data).length);
        TdLogUtil.i(TAG, "5.55.1 getLog enhancement mode enabled = " + deviceCommand.toString());
        TdDeviceMgr.getInstance(mContext).sendDeviceData(deviceCommand);
    }

    /**
     * Starts a log file transfer from the given version data; null data does nothing, and with no
     * connected device it logs and returns, so no callback is called.
     */
    public final void handlerFirmwareVersion(DataDeviceInfo data, ITransferSleepAndDFXFileCallback dfxTransferCallback) {
        if (data != null) {
            // Version and MAC must be stored in fields before iniTransferFileInfo runs, since it
            // reads them from there.
            this.mDeviceVersion = data.getDeviceSoftVersion();
            TdLogUtil.i(TAG_DFX, "handlerFirmwareVersion(), mDeviceVersion = ", this.mDeviceVersion);
            DeviceInfo deviceInfo = getCurrentDeviceInfo();
            if (deviceInfo == null) {
                TdLogUtil.e(TAG_DFX, "handlerFirmwareVersion(), deviceInfo is null.");
                return;
            }
            this.mDeviceMac = deviceInfo.getSecDeviceID();
            // Logs only a masked form of the device identify.
            TdLogUtil.i(TAG, "handlerFirmwareVersion() identify size:",
                    BTDeviceMgrUtil.getBTDeviceMgrUtilInstance().maskIdentify(deviceInfo.getDeviceIdentify()));
            // Marks the retry result false before the transfer; only a success callback sets it
            // back to true, so a failure leaves it false.
            setMaintenanceRetryResult(false);

            TransferFileInfo transferFileInfo = new TransferFileInfo();
            iniTransferFileInfo(transferFileInfo, data, deviceInfo);
            // The transfer result is delivered to the stub passed in, which decides whether the
            // automatic or the UI callback hears about it.
            TdDeviceConfigManager.getInstance().getFile(transferFileInfo, dfxTransferCallback);
        }
    }

    /**
     * @param isNormal
     *            睡眠数据传输模式，正常、快速
     * @param startTime
     * @param endTime
     * @param callback
     */
    public void getSleepDetailFromDevice(boolean isNormal, int startTime, int endTime,
            DeviceDfxBaseResponseCallback callback) {
        // Requests sleep detail records between startTime and endTime; fast mode (isNormal false)
        // uses priority 3 and normal mode priority 2, and the file type is 2, unlike 0 for logs.
        TdLogUtil.i(TAG, "getSleepDetailFromDevice(), isNormal = " + isNormal + ", startTime = " + startTime
                + ", endTime = " + endTime);
        TransferFileInfo sleepInfo = new TransferFileInfo();
        sleepInfo.setType(2);
        if (!isNormal) {
            sleepInfo.setPriority(3);
        } else {
            sleepInfo.setPriority(2);
        }
        sleepInfo.setSuspend(0);
        sleepInfo.setTaskType(0);
        // An empty record list with capacity 16; no particular records are requested.
        sleepInfo.setRecordId(new ArrayList(16));
        sleepInfo.setStartTime(startTime);
        sleepInfo.setEndTime(endTime);

        // Stored before getFile so that the sleep stub finds it when replies arrive.
        this.mCoreSleepCallback = callback;
        TdDeviceConfigManager.getInstance().getFile(sleepInfo, this.mSleepTransferSleepAndDfxFileCallback);

    }

    /**
     * Tries the connected device first and then the Aw70 connected device; returns null when the
     * config manager is missing or neither lookup finds a device.
     */
    private DeviceInfo getCurrentDeviceInfo() {
        if (mTdDeviceConfigManager == null) {
            return null;
        }
        DeviceInfo deviceInfo = mTdDeviceConfigManager.getConnectDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo;
        }
        deviceInfo = mTdDeviceConfigManager.getConnectAw70DeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo;
        }
        return null;
    }

    /**
     * 判断设备是否支持日志收集
     *
     * @return 是否支持日志收集的标志
     */
    public boolean isDeviceSupport() {
        // Returns true unconditionally, so every device is treated as supporting log collection.
        return true;
    }

    /**
     * Receives sleep transfer replies: success goes to dfxOnSuccessCallback for reading the files,
     * while failure and progress go straight to mCoreSleepCallback.
     */
    public ITransferSleepAndDFXFileCallback.Stub mSleepTransferSleepAndDfxFileCallback = new ITransferSleepAndDFXFileCallback.Stub() {
        @Override
        public void onSuccess(int err_code, String data, String state) throws RemoteException {
            dfxOnSuccessCallback(err_code, data, state);
        }

        @Override
        public void onFailure(int err_code, String err_msg) throws RemoteException {
            TdLogUtil.i(TAG, "mSleepTransferSleepAndDfxFileCallback, onFailure errMsg = " + err_msg);
            if (mCoreSleepCallback != null) {
                mCoreSleepCallback.onFailure(err_code, err_msg);
            } else {
                TdLogUtil.i(TAG, "mSleepTransferSleepAndDfxFileCallback, onFailure mCoreSleepCallback is null.");
            }
        }

        @Override
        public void onProgress(int step, String err_msg) throws RemoteException {
            TdLogUtil.i(TAG, "mSleepTransferSleepAndDfxFileCallback, onProgress progress = " + step);
            if (mCoreSleepCallback != null) {
                // Only the step is forwarded; the message argument is replaced by null.
                mCoreSleepCallback.onProgress(step, null);
            } else {
                TdLogUtil.i(TAG, "mSleepTransferSleepAndDfxFileCallback, onProgress mCoreSleepCallback is null.");
            }

        }
    };

    /**
     * A null state path fails the sleep request with 10001; otherwise both paths go to
     * readFileAndSetContent, where a null data path is allowed.
     */
    public final void dfxOnSuccessCallback(int err_code, String data, String state) {
        TdLogUtil.i(TAG, "dfxOnSuccessCallback(), onSuccess ");
        TdLogUtil.i(TAG, "dfxOnSuccessCallback(), mTransferStateContentPath = " + state
                + ", mTransferDataContentPath = " + data);
        if (state == null) {
            TdLogUtil.i(TAG, "dfxOnSuccessCallback(), transferStateContent is null.");
            if (this.mCoreSleepCallback != null) {
                this.mCoreSleepCallback.onFailure(10001, "state path is null.");
            } else {
                TdLogUtil.i(TAG, "dfxOnSuccessCallback(), onFailure mCoreSleepCallback is null.");
            }
        } else {
            readFileAndSetContent(data, state, err_code);
        }
    }

    /**
     * Fills the log transfer request from the current fields and device data: type 0, an empty
     * record list, not suspended.
     */
    public final void iniTransferFileInfo(TransferFileInfo transferFileInfo, DataDeviceInfo data, DeviceInfo deviceInfo) {

        if (this.mIsFromAbout) {
            transferFileInfo.setIsFromAbout(1);
        } else {
            transferFileInfo.setIsFromAbout(0);
        }
        int deviceType = data.getDeviceType();
        transferFileInfo.setIsUploadAppLog(mIsUploadAppLog);
        transferFileInfo.setType(0);
        transferFileInfo.setRecordId(new ArrayList(16));
        transferFileInfo.setLevel(this.mLogLevel);
        transferFileInfo.setPriority(mFilePriority);
        transferFileInfo.setSuspend(0);
        transferFileInfo.setTaskType(this.mTaskType);

        // Example: product type 10 with UUID "X" sends "X" as the MAC; any other type sends
        // mDeviceMac, the secondary device ID stored by handlerFirmwareVersion.
        int deviceTypeA3 = 10;
        if (deviceType == deviceTypeA3) {
            transferFileInfo.setDeviceMac(data.getDeviceSn());
        } else {
            transferFileInfo.setDeviceMac(this.mDeviceMac);
        }
        // The device identify, not the UUID, goes into the SN field here.
        transferFileInfo.setDeviceSn(deviceInfo.getDeviceIdentify());
        transferFileInfo.setDeviceModel(deviceInfo.getDeviceModel());
        transferFileInfo.setDeviceType(deviceType);
        transferFileInfo.setDeviceVersion(this.mDeviceVersion);
    }

    /**
     * read file and set file content to strings
     *
     * @param collectLogFilePath
     * @param state
     * @param code
     *            异常码
     */
    public void readFileAndSetContentNew(String collectLogFilePath, String state, int code) {

        // Reads the state file and, if given, the data file as raw bytes, adding each whole file
        // as one byte array, so each list ends with zero or one entry.
        FileInputStream fileIn1 = null;
        FileInputStream fileIn2 = null;

        ArrayList coreSleepStatus = new ArrayList(16);
        ArrayList coreSleepDatas = new ArrayList(16);
        try {
            TdLogUtil.i(TAG, " readFileAndSetContentNew(), mStateContentLength = "
                    + mContext.getFileStreamPath(state).length());
            fileIn1 = mContext.openFileInput(state);
            // The buffer is sized from available(), and at most that many bytes are read into it
            // in one call.
            int length = fileIn1.available();
            byte[] bytes = new byte[length];
            int reallyLength = fileIn1.available();
            if (reallyLength <= length) {
                fileIn1.read(bytes, 0, reallyLength);
            }
            coreSleepStatus.add(bytes);
            if (collectLogFilePath != null) {
                TdLogUtil.i(TAG, " readFileAndSetContentNew(), mDataContentLength = "
                        + mContext.getFileStreamPath(collectLogFilePath).length());
                fileIn2 = mContext.openFileInput(collectLogFilePath);
                length = fileIn2.available();
                bytes = new byte[length];
                reallyLength = fileIn2.available();
                if (reallyLength <= length) {
                    fileIn2.read(bytes, 0, reallyLength);
                }
                coreSleepDatas.add(bytes);
            }
        } catch (FileNotFoundException e) {
            TdLogUtil.e(TAG, " readFileAndSetContentNew(), getFile() FileNotFoundException.");
        } catch (IOException e) {
            e.printStackTrace();
            TdLogUtil.e(TAG, " readFileAndSetContentNew(), getFile() IOException.");
        } finally {
            this.closeStream(fileIn1, fileIn2, null, null);
        }
        // Both files are deleted after reading whether or not reading succeeded.
        boolean isDeleteDataSuc = false;
        if (collectLogFilePath != null) {
            isDeleteDataSuc = mContext.deleteFile(collectLogFilePath);
            TdLogUtil.i(TAG, " readFileAndSetContentNew(), isDeleteDataSuc = " + isDeleteDataSuc);
        }
        boolean isDeleteStateSuc = mContext.deleteFile(state);
        TdLogUtil.i(TAG, " readFileAndSetContentNew(), isDeleteStateSuc = " + isDeleteStateSuc + ", coreSleepDatas = "
                + coreSleepDatas + ", coreSleepStatus = " + coreSleepStatus + ", coreSleepDatas size = "
                + coreSleepDatas.size() + ", coreSleepStatus size = " + coreSleepStatus.size());
        // An empty status list here makes reportDataContent report success with a size-0 message.
        reportDataContent(coreSleepStatus, coreSleepDatas, code);
    }

    /**
     * read file and set file content to string
     *
     * @param transferDataContent
     * @param transferStateContent
     * @param code
     *            异常码
     */
    public final void readFileAndSetContent(String transferDataContent, String transferStateContent, int code) {

        // Reads the state and data files as serialized ArrayList objects and passes them on; the
        // state file must exist, while the data file is optional.
        FileInputStream fileIn1 = null;
        FileInputStream fileIn2 = null;
        ObjectInputStream inputStream1 = null;
        ObjectInputStream inputStream2 = null;

        ArrayList coreSleepStatus = new ArrayList(16);
        ArrayList coreSleepDatas = new ArrayList(16);

        try {
            TdLogUtil.i(TAG, "readFileAndSetContent(), mTransferStateContent stateLength = "
                    + mContext.getFileStreamPath(transferStateContent).length());
            fileIn1 = mContext.openFileInput(transferStateContent);
            inputStream1 = new ObjectInputStream(fileIn1);
            // The cast is unchecked; if reading fails, the list created above stays empty.
            coreSleepStatus = (ArrayList) inputStream1.readObject();

            if (transferDataContent != null) {
                TdLogUtil.i(TAG, "readFileAndSetContent(), mTransferStateContent dataLength = "
                        + mContext.getFileStreamPath(transferDataContent).length());
                fileIn2 = mContext.openFileInput(transferDataContent);
                inputStream2 = new ObjectInputStream(fileIn2);
                // If only this read fails, the status list already read is kept and the data list
                // stays empty.
                coreSleepDatas = (ArrayList) inputStream2.readObject();
            }
        } catch (FileNotFoundException e) {
            TdLogUtil.e(TAG, "readFileAndSetContent(), getFile() FileNotFoundException.");
        } catch (IOException e) {
            TdLogUtil.e(TAG, "readFileAndSetContent(), getFile() IOException.");
        } catch (ClassNotFoundException e) {
            TdLogUtil.e(TAG, "readFileAndSetContent(), getFile() ClassNotFoundException.");
        } finally {
            // Streams are closed before the files are deleted below.
            this.closeStream(fileIn1, fileIn2, inputStream1, inputStream2);
        }

        // Both files are removed after every read attempt, so a failed read cannot be retried from
        // the same files.
        boolean isDeleteDataSuc = false;
        if (transferDataContent != null) {
            isDeleteDataSuc = mContext.deleteFile(transferDataContent);
            TdLogUtil.i(TAG, "readFileAndSetContent(), isDeleteDataSuc = " + isDeleteDataSuc);
        }
        boolean isDeleteStateSuc = mContext.deleteFile(transferStateContent);
        TdLogUtil.i(TAG, "readFileAndSetContent(), isDeleteStateSuc = " + isDeleteStateSuc + ", coreSleepDatas = "
                + coreSleepDatas + ", coreSleepStatus = " + coreSleepStatus + ", coreSleepDatas size = "
                + coreSleepDatas.size() + ", coreSleepStatus size = " + coreSleepStatus.size());
        reportDataContent(coreSleepStatus, coreSleepDatas, code);
    }

    /**
     * Closes each non-null stream in its own try, so a failing close doesn't stop the others from
     * closing.
     */
    private void closeStream(FileInputStream fileIn1, FileInputStream fileIn2, ObjectInputStream inputStream1,
            ObjectInputStream inputStream2) {
        if (fileIn1 != null) {
            try {
                fileIn1.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, "closeStream(), fileIn1.close(), IOException.");
            } finally {
                TdLogUtil.e(TAG, "closeStream(), IOException fileIn1.");
            }
        }
        if (fileIn2 != null) {
            try {
                fileIn2.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, "closeStream(), fileIn2.close(),IOException.");
            } finally {
                TdLogUtil.e(TAG, "closeStream(), IOException fileIn2.");
            }
        }
        if (inputStream1 != null) {
            try {
                inputStream1.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, "closeStream(), IOException inputStream1.");
            } finally {
                TdLogUtil.e(TAG, "closeStream(), IOException inputStream1.");
            }
        }
        if (inputStream2 != null) {
            try {
                inputStream2.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, "closeStream(), IOException inputStream2.");
            } finally {
                TdLogUtil.e(TAG, "closeStream(), IOException inputStream2.");
            }
        }

    }

    /**
     * An empty status list ends the sleep request with onSuccess and the given code; otherwise
     * both lists, the data list possibly empty, go to TdCoreSleepManager.processCoreSleepData with
     * 0 as the first argument.
     */
    public final void reportDataContent(ArrayList coreSleepStatus, ArrayList coreSleepDatas, int code) {
        if (coreSleepStatus.size() == 0) {
            if (this.mCoreSleepCallback != null) {
                this.mCoreSleepCallback.onSuccess(code, "status file size is 0.");
            } else {
                TdLogUtil.i(TAG, "reportDataContent(), mCoreSleepCallback is null.");
            }
        } else if (coreSleepDatas.size() == 0) {
            TdCoreSleepManager.getInstance().processCoreSleepData(0, coreSleepDatas, coreSleepStatus);
        } else {
            TdCoreSleepManager.getInstance().processCoreSleepData(0, coreSleepDatas, coreSleepStatus);
        }

    }

    /**
     * On code 0 treats the payload as DataDeviceInfo and starts a transfer with the
     * automatic-collection stub; any other code is logged only.
     */
    public IBaseResponseCallback mFirmwareVersionCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int err_code, Object objData) {
            TdLogUtil.d(TAG, "mFirmwareVersionCallback, err_code = " + err_code + ", objData = " + objData);
            if (err_code == 0) {
                DataDeviceInfo data = (DataDeviceInfo) objData;
                handlerFirmwareVersion(data, mDfxTransferSleepAndDfxFileCallback);
            }
        }
    };

    /**
     * Reports automatic collection results to mMaintenanceCallback; the data and state paths
     * passed on success are not read.
     */
    public ITransferSleepAndDFXFileCallback.Stub mDfxTransferSleepAndDfxFileCallback = new ITransferSleepAndDFXFileCallback.Stub() {
        @Override
        public void onSuccess(int err_code, String data, String state) throws RemoteException {
            TdLogUtil.i(TAG_DFX, "mDfxTransferSleepAndDfxFileCallback, onSuccess.");
            // Sets the retry result to true before the app callback is told of success.
            setMaintenanceRetryResult(true);
            if (mMaintenanceCallback != null) {
                mMaintenanceCallback.onSuccess(err_code, "");
            } else {
                TdLogUtil.i(TAG_DFX, "mDfxTransferSleepAndDfxFileCallback, onSuccess mMaintenanceCallback is null.");
            }
        }

        @Override
        public void onFailure(int err_code, String err_msg) throws RemoteException {
            TdLogUtil.e(TAG_DFX, "mDfxTransferSleepAndDfxFileCallback, onFailure errCode = ", err_code);
            TdLogUtil.e(TAG, "mDfxTransferSleepAndDfxFileCallback, onFailure err_msg = ", err_msg);
            if (mMaintenanceCallback != null) {
                mMaintenanceCallback.onFailure(err_code, err_msg);
            } else {
                TdLogUtil.e(TAG_DFX, "mDfxTransferSleepAndDfxFileCallback, onFailure mMaintenanceCallback is null.");
            }
        }

        @Override
        public void onProgress(int currentPackageLen, String totalFileLen) throws RemoteException {
            if (mMaintenanceCallback != null) {
                mMaintenanceCallback.onProgress(currentPackageLen, totalFileLen);
            } else {
                TdLogUtil.i(TAG_DFX, "mDfxTransferSleepAndDfxFileCallback, onProgress mMaintenanceCallback is null.");
            }
        }
    };

    /**
     * Handles the firmware-version reply for UI-started collection: any reply cancels the pending
     * timeout message 100, success starts the transfer with the UI stub, and failure ends manual
     * mode and passes the code to the weak-referenced callback.
     */
    public IBaseResponseCallback mUiFirmwareVersionCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int err_code, Object objData) {
            TdLogUtil.i(TAG, "mFirmwareVersionCallback, errCode = " + err_code + ", objData = " + objData);
            mHandler.removeMessages(100); // 只要设备有返回就直接移除超时时间
            if (err_code == 0) {
                DataDeviceInfo data = (DataDeviceInfo) objData;
                handlerFirmwareVersion(data, mDfxTransferDfxFileUiCallback);
                return;
            }
            // Clearing the flag lets getMaintenanceFile run again.
            mIsManualCollectLog = false;
            if (mDfxResponseCallBack != null) {
                DeviceDfxBaseResponseCallback mMaintenanceCallback = (DeviceDfxBaseResponseCallback) mDfxResponseCallBack
                        .get();
                if (mMaintenanceCallback != null) {
                    mMaintenanceCallback.onFailure(err_code, null);
                } else {
                    TdLogUtil.i(TAG_DFX, "mUiFirmwareVersionCallback, onFailure mMaintenanceCallback is null.");
                }
            } else {
                TdLogUtil.e(TAG_DFX, "mUiFirmwareVersionCallback, onResponse mDfxResponseCallBack is null.");
            }
        }
    };

    /**
     * Runs on the main looper; message 100 is the timeout for the UI firmware-version request and
     * fails the UI callback with code 1 and an empty message.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TdLogUtil.i(TAG_DFX, "handleMessage(), msg.what = ", msg.what);
            if (msg.what == 100) {
                // Ends manual mode so automatic collection is no longer blocked.
                mIsManualCollectLog = false;
                if (mDfxResponseCallBack != null) {
                    DeviceDfxBaseResponseCallback mMaintenanceCallback = (DeviceDfxBaseResponseCallback) mDfxResponseCallBack
                            .get();
                    if (mMaintenanceCallback != null) {
                        mMaintenanceCallback.onFailure(1, "");
                    } else {
                        TdLogUtil.i(TAG_DFX, "handleMessage(), onFailure DeviceDfxBaseResponseCallback is null.");
                    }
                } else {
                    TdLogUtil.e(TAG_DFX, "handleMessage(), mDfxResponseCallBack is null.");
                }
            }
        }
    };

    /**
     * Reports UI-started transfers to the weak-referenced callback; success and failure both end
     * manual mode, while progress leaves it set.
     */
    public ITransferSleepAndDFXFileCallback.Stub mDfxTransferDfxFileUiCallback = new ITransferSleepAndDFXFileCallback.Stub() {

        @Override
        public void onSuccess(int err_code, String data, String state) throws RemoteException {
            TdLogUtil.i(TAG, "mDfxTransferDfxFileUiCallback, onSuccess.");
            mIsManualCollectLog = false;
            // Also sets the retry result to true, as the automatic path does on success.
            setMaintenanceRetryResult(true);
            if (mDfxResponseCallBack != null) {
                DeviceDfxBaseResponseCallback mMaintenanceCallback = (DeviceDfxBaseResponseCallback) mDfxResponseCallBack
                        .get();
                if (mMaintenanceCallback != null) {
                    mMaintenanceCallback.onSuccess(err_code, "");
                } else {
                    TdLogUtil.i(TAG, "mDfxTransferDfxFileUiCallback, onSuccess mMaintenanceCallback is null.");
                }
            } else {
                TdLogUtil.i(TAG, "mDfxTransferDfxFileUiCallback, onSuccess mDfxResponseCallBack is null.");
            }
        }

        @Override
        public void onFailure(int err_code, String err_msg) throws RemoteException {
            TdLogUtil.i(TAG, "mDfxTransferDfxFileUiCallback, onFailure err_msg = " + err_msg);
            mIsManualCollectLog = false;
            if (mDfxResponseCallBack != null) {
                DeviceDfxBaseResponseCallback mMaintenanceCallback = (DeviceDfxBaseResponseCallback) mDfxResponseCallBack
                        .get();
                if (mMaintenanceCallback != null) {
                    mMaintenanceCallback.onFailure(err_code, err_msg);
                } else {
                    TdLogUtil.i(TAG, "mDfxTransferDfxFileUiCallback, onFailure mMaintenanceCallback is null.");
                }
            } else {
                TdLogUtil.e(TAG, "mDfxTransferDfxFileUiCallback, onFailure mDfxResponseCallBack is null.");
            }
        }

        @Override
        public void onProgress(int step, String err_msg) throws RemoteException {
            if (mDfxResponseCallBack != null) {
                DeviceDfxBaseResponseCallback mMaintenanceCallback = (DeviceDfxBaseResponseCallback) mDfxResponseCallBack
                        .get();
                if (mMaintenanceCallback != null) {
                    mMaintenanceCallback.onProgress(step, err_msg);
                }
            }
        }
    };

    /**
     * Holds one pending log-level request; a new request replaces it, and processSetLogLevelResult
     * clears it after delivering a reply.
     */
    public static IBaseCommonCallback setLogLevelCallback;

    /**
     * 以默认级别设置设备日志级别
     *
     * @param callback
     *            callback
     */
    public void setDeviceLogLevel(IBaseCommonCallback callback) {
        // Sends command 0x0A/0x07 with the 3-byte TLV payload 01 01 04: tag 1, length 1 and value
        // 4, from parsing "04" as hex.
        setLogLevelCallback = callback;
        TdLogUtil.warning("01", 1, TAG, "altania setDeviceLogLevel default InfoLevel 5.10.7");
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(0x0A);
        deviceCommand.setCommandID(0x07);
        ByteBuffer byteBuffer = ByteBuffer.allocate(3);
        // TLV:01
        byteBuffer.put((byte) 0x01);
        byteBuffer.put((byte) 0x01);
        byte level = (byte) Integer.parseInt("04", 16);
        byteBuffer.put(level);

        // The payload array is exactly 3 bytes, so the length and content come from the same
        // array.
        deviceCommand.setDataLen(byteBuffer.array().length);
        deviceCommand.setDataContent(byteBuffer.array());
        TdDeviceConfigManager.getInstance().sendDeviceData(deviceCommand);
    }

    /**
     * 设置设备日志级别
     *
     * @param logLevel
     *            日志级别
     * @param callback
     *            callback
     */
    public void setDeviceLogLevel(int logLevel, IBaseCommonCallback callback) {
        // Like the default overload, but the value byte comes from logLevel converted to hex text
        // and then to bytes.
        setLogLevelCallback = callback;
        TdLogUtil.warning("01", 1, TAG, "altania setDeviceLogLevel logLevel = logLevel 5.10.7 New ..");
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(0x0A);
        deviceCommand.setCommandID(0x07);
        ByteBuffer byteBuffer = ByteBuffer.allocate(3);
        // TLV:01
        byteBuffer.put((byte) 0x01);
        byteBuffer.put((byte) 0x01);

        String res16 = HEXUtils.intToHex(logLevel);
        byte[] data = HEXUtils.hexToBytes(res16);
        // The buffer has room for one more byte only, so the level must convert to a single byte;
        // more bytes make put throw BufferOverflowException.
        byteBuffer.put(data);

        deviceCommand.setDataLen(byteBuffer.array().length);
        deviceCommand.setDataContent(byteBuffer.array());
        TdDeviceConfigManager.getInstance().sendDeviceData(deviceCommand);
    }

    /**
     * 解析设置日志级别的回复
     *
     * @param data
     *            指令
     * @return 错误码，0为成功
     */
    private static int getErrorCode(byte[] data) throws TLVException {
        // Example: a reply starting 0A 07 becomes hex text, and dropping four characters removes
        // those two ID bytes so that only the TLV list is parsed.
        String cmdData = HEXUtils.byteToHex(data);
        String realData = cmdData.substring(4);
        TLVUtils tlvUtils = new TLVUtils();
        TLVFather tlvFather = tlvUtils.builderTlvList(realData);
        int[] errorCode = unTlvGetErrorCode(tlvFather);
        // An empty TLV list gives 1, the same code used for timeout.
        if (errorCode.length == 0) {
            TdLogUtil.w(TAG, "getErrorCode length is 0");
            return 1;
        }
        TdLogUtil.i(TAG, "Error Code:" + errorCode[0]);
        // 100000 表示成功
        return errorCode[0] != 100000 ? errorCode[0] : 0;
    }

    /**
     * Returns {-1} when there is no TLV list; otherwise an array with one slot per TLV, where only
     * index 0 is ever written.
     */
    private static int[] unTlvGetErrorCode(TLVFather tlvFather) {
        if (tlvFather == null) {
            return new int[] { -1 };
        }
        List<TLV> tlvs = tlvFather.getTlvs();
        int tlvSize = tlvs.size();
        int[] errorCode = new int[tlvSize];
        String tlvData;
        for (int i = 0; i < tlvSize; i++) {
            tlvData = tlvs.get(i).getValue();
            // Only tag 127 is used; its value goes into index 0, so with several such tags the
            // last one wins.
            switch (CommonUtil.parseIntByRadix((tlvs.get(i).getTag()))) {
                case 127:
                    if (tlvSize > 0) {
                        errorCode[0] = CommonUtil.parseIntByRadix((tlvData));
                    }
                    break;
                default:
                    // With no tag 127 present, index 0 keeps Java's default 0, which getErrorCode
                    // returns.
                    TdLogUtil.w(TAG, "unTlvGetErrorCode default");
                    break;
            }
        }
        return errorCode;
    }

    /**
     * Completes the pending log-level request: a null or timed-out reply gives code 1, otherwise
     * the parsed code; the callback is cleared after one delivery, so a second reply is not
     * delivered.
     */
    public void processSetLogLevelResult(byte[] data) {
        try {
            if (data == null || TLVUtils.isTimeOut(data)) {
                TdLogUtil.i(TAG, "processSetLogLevelResult data == null or isTimeout");
                if (setLogLevelCallback != null) {
                    setLogLevelCallback.onResponse(1, null);
                    setLogLevelCallback = null;
                }
                return;
            }
            int errorCode = getErrorCode(data);
            if (setLogLevelCallback != null) {
                setLogLevelCallback.onResponse(errorCode, null);
                setLogLevelCallback = null;
            }
        } catch (TLVException e) {
            TdLogUtil.e(TAG, "processSetLogLevelResult TLVException.");
        }

    }
}
