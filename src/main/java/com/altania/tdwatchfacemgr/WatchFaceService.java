/*
 * Bound Android service that takes a zipped watch face from a client over IWatchFaceFileTransfer,
 * unpacks it under the download path and sends it to the connected watch. transferWatchFaceFile
 * records a fixed ID and a fresh random version in the TdWatchFaceManager singleton; deleteFile
 * and setDefaultWatchFace later read them back to find the unpacked folder and name the face to
 * apply. Transfer progress, failures and check results come back through
 * itransferResultAIDLCallback, which relays them, with device error codes translated, to the
 * single client listener held in resultAIDLCallback.
 */
package com.altania.tdwatchfacemgr;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonfilemgr.TdCommonFileMgr;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.FileDownloadConstants;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.WatchResourcesInfo;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdcommonmodel.utils.FileHelper;
import com.altania.tdcommonmodel.utils.ResourceUtil;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.wear.IWatchFaceFileTransfer;
import com.altania.wear.IWatchFaceResultAIDLCallback;

import java.io.File;

public class WatchFaceService extends Service {
    private static final String TAG = "WatchFaceService";

    /**
     * Single client listener; registerListener sets it and unregisterListener clears it. Every
     * relay checks it for null first, because no client may be registered.
     */
    public IWatchFaceResultAIDLCallback resultAIDLCallback;
    /**
     * Set in onCreate; the transfer callbacks read the recorded ID and version through it, so they
     * rely on onCreate having run.
     */
    public TdWatchFaceManager tdWatchFaceManager;

    /**
     * Asks the watch, through operateDevice with operation 1, to apply the face with this ID and
     * version, then passes the device's error code to the listener via onResult. A null ID or
     * version logs a warning and sends nothing to the device or the listener.
     */
    public final void setDefaultWatchFace(String hiTopId, String version, final boolean resultMark) {
        TdLogUtil.i(TAG, "setDefaultWatchFace");
        if (hiTopId == null || version == null) {
            TdLogUtil.w(TAG, "setDefaultWatchFace Error:hiTopId or version is null");
            return;
        }
        WatchResourcesInfo watchFaceInfo = new WatchResourcesInfo();
        watchFaceInfo.setWatchInfoId(hiTopId);
        watchFaceInfo.setWatchInfoVersion(version);
        TdWatchBtFaceManager.getInstance(BaseApplication.getContext())
                .operateDevice(watchFaceInfo, 1,
                        new IBaseResponseCallback() {
                            @Override
                            public void onResponse(int errorCode, Object o) {
                                TdLogUtil.i(TAG, "setDefaultWatchFace, operateDevice response:"
                                        + errorCode + ", objectData:" + o);
                                // A RemoteException from the client is logged and not rethrown, so
                                // the device response handler finishes normally.
                                try {
                                    if (resultAIDLCallback != null) {
                                        resultAIDLCallback.onResult(errorCode, null);
                                    }
                                } catch (RemoteException e) {
                                    TdLogUtil.i(TAG, "RemoteException e:" + e.getMessage());
                                }
                            }
                        });
    }

    public final void deleteFile() {
        // Rebuilds the folder name used by transferWatchFaceFile from the recorded ID and version,
        // e.g. DOWNLOAD_PATH + "000000001_3.10.7", so the unpacked files of the current install
        // are removed. If nothing was recorded, Java string concatenation puts "null" into the
        // path.
        String path = FileDownloadConstants.DOWNLOAD_PATH
                + TdWatchFaceManager.getInstance().getCurrentInstallWatchFaceHiTopId()
                + "_" + TdWatchFaceManager.getInstance().getCurrentInstallWatchFaceVersion();
        TdLogUtil.i(TAG, "deleteFile path :" + path);
        boolean isDeleteSuccess = CommonUtil.deleteFiles(new File(path));
        TdLogUtil.i(TAG, "isDeleteSuccess :" + isDeleteSuccess);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tdWatchFaceManager = TdWatchFaceManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind, whatever the intent, gets the same stub.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public IWatchFaceFileTransfer.Stub mBinder = new IWatchFaceFileTransfer.Stub() {

        @Override
        public void transferWatchFaceFile(String watchFaceConfigJsonString, Uri uri)
                throws RemoteException {
            // The ID is fixed and the version random on each call, giving each transfer its own
            // folder name. Both are stored before the device check, so they are replaced even when
            // this call then fails.
            TdWatchFaceManager.getInstance()
                    .setCurrentInstallWatchFaceHiTopId("000000001");
            String version = TdWatchFaceManager.getInstance().getRandomVersion();
            TdLogUtil.i(TAG, "version:" + version);
            TdWatchFaceManager.getInstance().setCurrentInstallWatchFaceVersion(
                    version);
            StringBuilder stringBuilder = new StringBuilder("000000001")
                    .append("_")
                    .append(version);
            TdLogUtil.i(TAG, "stringBuilder:" +  FileDownloadConstants.DOWNLOAD_PATH
                    +  stringBuilder.toString());
            TdLogUtil.i(TAG, "start time start Zip:" + System.currentTimeMillis());
            // Without a connected device the call reports -2 and returns before anything is
            // unpacked.
            if (TdDeviceConfigManager.getInstance().getConnectDeviceInfo() == null) {
                TdLogUtil.i(TAG, "no hava device connect");
                if (resultAIDLCallback != null) {
                    resultAIDLCallback.onUpgradeFailed(-2,
                            "no hava connect device");
                }
                return;
            }
            // Unpacks the client's archive into the per-install folder; a result of zero or more
            // leads to the transfer, while -2 and other negative values take the failure branches
            // below.
            int amount = FileHelper.getInstance()
                    .unzipForAndroid(watchFaceConfigJsonString, uri,
                            FileDownloadConstants.DOWNLOAD_PATH + stringBuilder.toString());
            TdLogUtil.i(TAG, "amount:" + amount);
            if (amount >= 0) {
                DeviceInfo deviceInfo = TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
                // An empty identifier is passed on when the device manager reports no connected
                // device, even though the config manager check above found one.
                String deviceIdentify = "";
                if (deviceInfo != null) {
                    deviceIdentify = deviceInfo.getDeviceIdentify();
                }
                // Sends the fixed subfolder inside the unpacked folder under the name ID_version
                // with transfer type 1; progress and results arrive on
                // itransferResultAIDLCallback.
                TdCommonFileMgr.getInstance().startTransfer(deviceIdentify
                        , FileDownloadConstants.DOWNLOAD_PATH
                                + stringBuilder.toString() + File.separator
                                + "com.huawei.watchface"
                        , "000000001_" + version
                        , 1
                        , itransferResultAIDLCallback
                );
                TdLogUtil.i(TAG, "unzip file" + stringBuilder.toString());
            } else {
                // Both unpack failures reach the client as -2: a result of -2 gets a localized
                // message from the watchface_get_watchface_path_fail resource, any other negative
                // value a fixed text.
                if (amount == -2) {
                    TdLogUtil.i(TAG, "security error");
                    if (resultAIDLCallback != null) {
                        resultAIDLCallback.onUpgradeFailed(-2,
                                getString(ResourceUtil.getStringsId(BaseApplication.getContext(),
                                        "watchface_get_watchface_path_fail")));
                    }
                } else {
                    TdLogUtil.i(TAG, "unzip file failed");
                    if (resultAIDLCallback != null) {
                        resultAIDLCallback.onUpgradeFailed(-2,
                                "unzip file failed");
                    }
                }
            }
        }

        @Override
        public void registerListener(IWatchFaceResultAIDLCallback resultAIDLCallback)
                throws RemoteException {
            // A null listener is ignored, so the previous one stays registered.
            if (resultAIDLCallback != null) {
                WatchFaceService.this.resultAIDLCallback = resultAIDLCallback;
            }
        }

        @Override
        public void unregisterListener(IWatchFaceResultAIDLCallback resultAIDLCallback)
                throws RemoteException {
            // The stored listener is cleared whenever a non-null argument is given; the argument
            // is not compared with the registered one.
            if (resultAIDLCallback != null) {
                WatchFaceService.this.resultAIDLCallback = null;
            }
        }
    };

    public IOTAResultAIDLCallback.Stub itransferResultAIDLCallback
            = new IOTAResultAIDLCallback.Stub() {
        @Override
        public void onFileTransferState(String otaTaskId, int percentage) {
            // A status of 142000 is only logged and never relayed to the client.
            if (percentage == 142000) {
                TdLogUtil.i(TAG, "onFileTransferState, ERROR_CODE_WATCH_FACE_TASK_HANG");
                return;
            }
            TdLogUtil.i(TAG, "onFileTransferState percentage:" + percentage);
            // Progress reaches the client only when an install ID is recorded and a listener is
            // set; otherwise a warning is logged.
            if ((tdWatchFaceManager.getCurrentInstallWatchFaceHiTopId() != null)
                    && (resultAIDLCallback != null)) {
                TdLogUtil.i(TAG, "percentage:" + percentage);
                try {
                    resultAIDLCallback.onFileTransferState(percentage);
                } catch (RemoteException e) {
                    TdLogUtil.e(TAG, "RemoteException:" + e.getMessage());
                }
            } else {
                TdLogUtil.w(TAG,
                        "mWatchFaceResultAidlCallBack, getCurrentInstallWatchFaceHiTopId is null");
            }
        }

        @Override
        public void onUpgradeFailed(String otaTaskId, int errorCode, String error) {
            TdLogUtil.i(TAG, "mWatchFaceResultAidlCallBack, onUpgradeFailed:" + errorCode);
            // The unpacked folder is deleted before the client is told, whatever the error code.
            deleteFile();
            // Device codes are translated for the client: 140004 becomes -3, 140009 is passed
            // through unchanged, 141001 becomes -5, and any other code becomes -2, each with its
            // own message.
            if (errorCode == 140004) {
                try {
                    if (resultAIDLCallback != null) {
                        resultAIDLCallback.onUpgradeFailed(-3,
                                "no space");
                    }
                } catch (RemoteException e) {
                    TdLogUtil.e(TAG, "RemoteException e:" + e.getMessage());
                }

            } else if (errorCode == 140009) {
                try {
                    if (resultAIDLCallback != null) {
                        resultAIDLCallback.onUpgradeFailed(140009,
                                "The watch face reaches the upper limit");
                    }
                } catch (RemoteException e) {
                    TdLogUtil.e(TAG, "RemoteException e:" + e.getMessage());
                }

            } else if (errorCode == 141001) {
                try {
                    if (resultAIDLCallback != null) {
                        resultAIDLCallback.onUpgradeFailed(-5,
                        " device is disconnect");
                    }
                } catch (RemoteException e) {
                    TdLogUtil.e(TAG, "RemoteException e:" + e.getMessage());
                }
            } else {
                try {
                    if (resultAIDLCallback != null) {
                        resultAIDLCallback.onUpgradeFailed(-2,
                                "Transfer failed");
                    }
                } catch (RemoteException e) {
                    TdLogUtil.e(TAG, "RemoteException e:" + e.getMessage());
                }

            }
        }

        @Override
        public void onFileRespond(String otaTaskId, int checkResult) {
            TdLogUtil.i(TAG, "mWatchFaceResultAidlCallBack, checkResult:" + checkResult);
            // A check result of 1 makes the watch apply the new face through setDefaultWatchFace
            // using the recorded ID and version; any other value is reported as a transfer failure
            // with -2.
            if (checkResult == 1) {
                TdLogUtil.i(TAG, "set default watch face");
                setDefaultWatchFace(tdWatchFaceManager.getCurrentInstallWatchFaceHiTopId()
                        , tdWatchFaceManager.getCurrentInstallWatchFaceVersion(), true);
            } else {
                try {
                    if (resultAIDLCallback != null) {
                        resultAIDLCallback.onUpgradeFailed(-2,
                                "Transfer failed");
                    }
                } catch (RemoteException e) {
                    TdLogUtil.e(TAG, "RemoteException e:" + e.getMessage());
                }
            }

            // The raw check result is forwarded in both cases, then the unpacked folder is
            // deleted; a RemoteException from the client skips the deletion, because both calls
            // share this try block.
            try {
                if (resultAIDLCallback != null) {
                    resultAIDLCallback.onFileRespond(checkResult);
                }
                deleteFile();
            } catch (RemoteException e) {
                TdLogUtil.e(TAG, "RemoteException e:" + e.getMessage());
            }

        }
    };
}
