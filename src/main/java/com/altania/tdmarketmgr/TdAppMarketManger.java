/*
 * Runs a queue of app installs and updates on a connected device, plus a queue of uninstalls.
 * installApp appends an entry to mOperationAppList and prepares a payload: a type 18 file is sent
 * as is, and any other file is unzipped so that its .bin files are sent. transferFile hands each
 * payload to TdDeviceConfigManager.commonTransferFile on a pool thread, and
 * mAppMarketResultAidlCallback receives progress and failures. A delayed 100009 message on a
 * HandlerThread acts as a watchdog: a progress report cancels it, and if it fires it reports a
 * failure. Install results come back through mBaseResponseCallback and act on the head of
 * mOperationAppList, which is the current task; a finished task is popped and its mFilePath
 * deleted.
 */
package com.altania.tdmarketmgr;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.utils.ThreadPoolUtils;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdmarketmgr.datatype.TdInstallOrUpdateAppInfo;
import com.altania.tdmarketmgr.datatype.TdOperationAppInfo;
import com.altania.tdmarketmgr.datatype.TdWifiUpdateAppInfo;
import com.altania.tdmarketmgr.util.AppMarketUtil;
import com.altania.tdmarketmgr.util.TdZipUtils;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TdAppMarketManger extends TdBaseManager {

    /**
     * Guards creation of sInstance so that concurrent getInstance calls build only one manager.
     */
    public static final Object LOCK = new Object();

    private final static String TAG = "TdAppMarketManger";

    public static TdAppMarketManger sInstance;

    /**
     * Activity 类型的 Context
     */
    public static Context sContext;
    /**
     * Delay in milliseconds before the 100009 watchdog message fires.
     */
    private static final int SEND_MESSAGE_DELAY = 10000;

    /**
     * Application context, read once when the class loads; it is passed to the base manager and
     * used for every external-files path.
     */
    public static Context sBaseContext = BaseApplication.getContext();

    /**
     * Created lazily in startSendHandlerDelayMessage, together with mHandlerThread, and reused
     * afterwards.
     */
    public AppMarketHandler mHandler;
    public HandlerThread mHandlerThread;

    /**
     * Optional listener that receives transfer failures and raw install progress; null means
     * nothing is forwarded.
     */
    public IBaseResponseCallback thirdCallback;

    /**
     * Set from the head's operation type when a transfer fails: 14 for type 1 (install) and 15 for
     * type 2 (update).
     */
    public int mInstallType = 0;
    /**
     * 1 after downloadApkFile, 2 once a transfer starts, 3 after a non-zero onFileRespond check.
     */
    public int mInstallStatus;
    public String mFilePath;
    /**
     * Last progress value accepted; reset to 0 before each download and each transfer.
     */
    public int mProgressValue = 0;
    /**
     * When true, the next progress report is accepted whatever its value, and the flag is then
     * cleared.
     */
    public boolean mIsInstalledApps = false;
    public AppMarketUtil mAppMarketUtil = AppMarketUtil.getInstance();
    /**
     * IOTAResultAIDLCallback回调引用
     */
    public IOTAResultAIDLCallback.Stub mAppMarketResultAidlCallback = new IOTAResultAIDLCallback.Stub() {
        @Override
        public void onFileTransferState(String filePath, int transferProgress) {
            // Any progress report shows the transfer is alive, so the pending timeout is
            // cancelled; removeMessages drops every queued 100009 message.
            if (mHandler != null && mHandler.hasMessages(100009)) {
                mHandler.removeMessages(100009);
            }

            // Throttles updates to rising multiples of 5: from 10, a report of 12 is skipped, 15
            // is taken, and a repeated 15 is skipped.
            if ((transferProgress > mProgressValue && transferProgress % 5 == 0) || mIsInstalledApps) {
                mProgressValue = transferProgress;
                TdLogUtil.i(TAG, "onFileTransferState mProgressValue :", mProgressValue);

                if (mOperationAppList != null) {
                    mOperationAppList.isEmpty();
                }

                mIsInstalledApps = false;
            }
        }

        @Override
        public void onUpgradeFailed(String filePath, int errorCode, String errorDescribe) {
            TdLogUtil.i(TAG, "onUpgradeFailed onUpgradeFailed :", errorCode);
            // The caller hears of the failed transfer (and of the 100009 watchdog) too.
            if (thirdCallback != null) {
                // Also receives the watchdog's synthetic 100009 with an empty description.
                thirdCallback.onResponse(errorCode, errorDescribe);
            }
            // 140004 goes to deviceSpaceInsufficient, which deletes the file but keeps the queue
            // head; every other code goes to transferFail, which also pops the head.
            if (errorCode == 140004) {
                deviceSpaceInsufficient();
            } else {
                transferFail();
            }

        }

        @Override
        public void onFileRespond(String filePath, int checkResult) {
            TdLogUtil.i(TAG, "onFileRespond checkResult :", checkResult);
            // A check result of 0 counts as a failed transfer; any other value only marks the
            // status as 3.
            if (checkResult == 0) {
                transferFail();
            } else {
                mInstallStatus = 3;
            }
        }
    };

    /**
     * 安装或卸载进度回调
     */
    public IBaseResponseCallback mBaseResponseCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int resultCode, Object objectData) {

            // Only install or update info is processed; any other payload is logged and dropped.
            if (!(objectData instanceof TdInstallOrUpdateAppInfo)) {
                TdLogUtil.w(TAG, "IBaseResponseCallback objectData is not TdInstallOrUpdateAppInfo");
                return;
            }

            TdInstallOrUpdateAppInfo tdInstallOrUpdateAppInfo = (TdInstallOrUpdateAppInfo) objectData;
            // The same value feeds both the uninstall handler (codes 104–106) and the install
            // handler (codes 101–103); because the ranges do not overlap, at most one of them acts
            // on it.
            int installProgress = tdInstallOrUpdateAppInfo.getAppInstallProgress();
            String appPackageName = tdInstallOrUpdateAppInfo.getAppPackageName();

            TdLogUtil.i(TAG, "IBaseResponseCallback resultCode :", installProgress, "appPackageName :", appPackageName);

            if (thirdCallback != null) {
                // The listener gets code 0 with package and progress in one string, e.g. "com.a
                // 102".
                thirdCallback.onResponse(0, appPackageName + " " + installProgress);
            }

            //获取卸载进度及状态
            getUninstallResultCode(installProgress, appPackageName);
            //获取安装进度及状态
            getInstallResultCode(installProgress, appPackageName);
        }
    };

    /**
     * 待安装或者更新的队列
     */
    public List mOperationAppList = new ArrayList<TdOperationAppInfo>(16);

    /**
     * 待卸载的应用列表
     */
    public List mUninstallPackageInfoList = new ArrayList<TdWifiUpdateAppInfo>(16);

    /**
     * 应用更新结果列表
     */
    public List mUninstallAppsList = new ArrayList<>(16);
    /**
     * 正在安装的应用
     */
    public List mInstallingTask = new ArrayList<TdOperationAppInfo>(16);

    public TdMarketManager mTdMarketManager;
    public TdDeviceConfigManager mTdDeviceConfigManager;

    /**
     * Field initializers run before the body, so mBaseResponseCallback already exists when it is
     * registered with TdMarketManager.
     */
    public TdAppMarketManger() {
        super(sBaseContext);

        mTdMarketManager = TdMarketManager.getInstance();
        mTdDeviceConfigManager = TdDeviceConfigManager.getInstance();
        TdMarketManager.setCallbackForH5(mBaseResponseCallback);
    }

    @Override
    public Integer getModuleId() {
        return 42;
    }

    /**
     * An Activity context is stored in sContext on every call, even when the instance already
     * exists; other context types are ignored.
     */
    public static TdAppMarketManger getInstance(Context context) {
        TdLogUtil.i(TAG, "getInstance()");
        if (context instanceof Activity) {
            sContext = context;
        }
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TdAppMarketManger();
            }
            return sInstance;
        }
    }

    public void setThirdCallback(IBaseResponseCallback callback) {
        this.thirdCallback = callback;
    }

    /**
     * 移除待安装或者待更新的任务
     *
     * @param appPackageName 包名
     * @param installType    安装状态
     * @param operType       CMD
     */
    public final void installOrUpdateAppQueue(String appPackageName, int installType, int operType) {
        // Does nothing on an empty queue. Otherwise it pops the head and deletes whatever
        // mFilePath names; the delete result is only logged.
        if (!mOperationAppList.isEmpty()) {
            mOperationAppList.remove(0);

            File file = new File(mFilePath);
            if (file.exists()) {
                boolean isDelete = file.delete();
                TdLogUtil.i(TAG, "installOrUpdateAppQueue isDelete :", isDelete);
            }

            // For the next entry, downloadApkFile only recomputes mFilePath and sets
            // mInstallStatus to 1; it does not start a transfer itself.
            if (!mOperationAppList.isEmpty()) {
                TdOperationAppInfo tdApkFileInfo = (TdOperationAppInfo) mOperationAppList.get(0);
                downloadApkFile(tdApkFileInfo);
            }
        }

    }

    /**
     * Records the failure type without popping the queue, so the head stays the current task.
     */
    public final void deviceSpaceInsufficient() {

        if (!mOperationAppList.isEmpty()) {
            // Operation types other than 1 or 2 leave mInstallType unchanged.
            if (((TdOperationAppInfo) mOperationAppList.get(0)).getOperationType() == 1) {
                mInstallType = 14;
            } else if (((TdOperationAppInfo) mOperationAppList.get(0)).getOperationType() == 2) {
                mInstallType = 15;
            } else {
                TdLogUtil.w(TAG, "deviceSpaceInsufficient OperationType is error");
            }

            File file = new File(mFilePath);
            if (file.exists()) {
                boolean isDelete = file.delete();
                TdLogUtil.i(TAG, "deviceSpaceInsufficient isDelete :", isDelete);
            }


        }
    }

    /**
     * 传输失败后，处理队列中的下一个应用
     */
    public final void transferFail() {
        // Uses the same type mapping as deviceSpaceInsufficient, then pops the head and deletes
        // its file through installOrUpdateAppQueue.
        if (!mOperationAppList.isEmpty()) {
            if (((TdOperationAppInfo) mOperationAppList.get(0)).getOperationType() == 1) {
                mInstallType = 14;
            } else if (((TdOperationAppInfo) mOperationAppList.get(0)).getOperationType() == 2) {
                mInstallType = 15;
            } else {
                TdLogUtil.w(TAG, "transferFail OperationType is error");
            }
            installOrUpdateAppQueue(((TdOperationAppInfo) mOperationAppList.get(0)).getAppPackageName(), mInstallType,
                    ((TdOperationAppInfo) mOperationAppList.get(0)).getOperationType());
        }
    }

    /**
     * 获取卸载结果，并处理
     *
     * @param installProgress 卸载结果
     * @param appPackageName  包名
     */
    public final void getUninstallResultCode(int installProgress, String appPackageName) {
        int resultCode = installProgress;
        String packageName = appPackageName;
        // 104 records state 8 for the head uninstall without advancing; 105 and 106 record states
        // 9 and 16 and move on to the next uninstall.
        switch (resultCode) {
            case 104:
                if (!mUninstallPackageInfoList.isEmpty()) {
                    mUninstallAppsList.add(mAppMarketUtil.makeUnloadInfo(
                            (TdWifiUpdateAppInfo) mUninstallPackageInfoList.get(0), packageName, 8));
                    mUninstallAppsList.clear();
                }
                break;
            case 105:
                uninstallAppQueue(packageName, 9);
                break;
            case 106:
                if (!mUninstallPackageInfoList.isEmpty()) {
                    uninstallAppQueue(packageName, 16);
                }
                break;
            default:
                TdLogUtil.w(TAG, "getUninstallResultCode default");
                break;
        }
    }

    /**
     * 获取更新结果，并处理
     *
     * @param installProgress 更新结果
     * @param packageName     包名
     */
    public final void handleUpdate(int installProgress, String packageName) {
        // 101 marks the head as installing; 102 and 103 finish it with states 13 and 15. A finish
        // expects a prior 101, because remove(0) on an empty mInstallingTask throws
        // IndexOutOfBoundsException.
        switch (installProgress) {
            case 102:
                installOrUpdateAppQueue(packageName, 13, 2);
                mInstallingTask.remove(0);
                break;
            case 103:
                installOrUpdateAppQueue(packageName, 15, 2);
                mInstallingTask.remove(0);
                break;
            case 101:
                mInstallingTask.add(mOperationAppList.get(0));
                break;
            default:
                TdLogUtil.w(TAG, "handleUpdate default");
                break;
        }


    }

    /**
     * 获取安装结果，并处理
     *
     * @param installProgress 安装结果
     * @param packageName     包名
     */
    public final void handleInstall(int installProgress, String packageName) {
        // Same flow as handleUpdate, but with states 12 (success) and 14 (failure); 14 matches
        // what transferFail records for type 1.
        switch (installProgress) {
            case 102:
                installOrUpdateAppQueue(packageName, 12, 1);
                mInstallingTask.remove(0);
                break;
            case 103:
                installOrUpdateAppQueue(packageName, 14, 1);
                mInstallingTask.remove(0);
                break;
            case 101:
                mInstallingTask.add(mOperationAppList.get(0));
                break;
            default:
                TdLogUtil.w(TAG, "handleInstall default");
                break;
        }


    }

    public final void getInstallResultCode(int installProgress, String appPackageName) {
        // Results arriving with no queued task or no package name are ignored.
        if (mOperationAppList.isEmpty() || appPackageName == null) {
            TdLogUtil.w(TAG, "getInstallResultCode mOperationAppList size is 0 or appPackageName is null");
            return;
        }
        int resultCode = installProgress;
        String packageName = appPackageName;

        // Dispatches on the head's operation type; the reported package name is not compared with
        // the head's.
        switch (((TdOperationAppInfo) mOperationAppList.get(0)).getOperationType()) {
            case 1:
                handleInstall(resultCode, packageName);
                break;
            case 2:

                handleUpdate(resultCode, packageName);
                break;
            default:
                TdLogUtil.w(TAG, "getInstallResultCode");
                break;
        }
    }

    /**
     * @param packageName    传递过来的包名
     * @param operationState 应用操作状态
     */
    public final void uninstallAppQueue(String packageName, int operationState) {
        TdLogUtil.i(TAG, "uninstallAppQueue");
        // Records the state for the head uninstall, pops it, and starts the next one, so
        // uninstalls run strictly one at a time, each chained from the previous result.
        if (!mUninstallPackageInfoList.isEmpty()) {
            mUninstallAppsList.add(mAppMarketUtil.makeUnloadInfo((TdWifiUpdateAppInfo) mUninstallPackageInfoList.get(0), packageName, operationState));
            mUninstallAppsList.clear();
            mUninstallPackageInfoList.remove(0);

            if (mUninstallPackageInfoList.size() > 0) {
                sendUnInstallApp(((TdWifiUpdateAppInfo) mUninstallPackageInfoList.get(0)).getPackageName(), ((TdWifiUpdateAppInfo) mUninstallPackageInfoList.get(0)).getAppName());
            }
        }
    }

    /**
     * Example: package "com.a" of type 18 gives "<market dir>/com.a.bin"; any other type gives
     * "<market dir>/com.a.zip".
     */
    public final void downloadApkFile(TdOperationAppInfo tdOperationAppInfo) {
        mProgressValue = 0;
        String appPackageName = tdOperationAppInfo.getAppPackageName();

        //类型 18 使用 .bin 文件，其余使用 .zip 文件
        if (tdOperationAppInfo.getAppType() == 18) {
            mFilePath = sBaseContext.getExternalFilesDir("market") +
                    File.separator + appPackageName + ".bin";

        } else {

            mFilePath = sBaseContext.getExternalFilesDir("market") +
                    File.separator + appPackageName + ".zip";
        }
        mInstallStatus = 1;
    }

    public void installApp(int operationType, String appPackageName, String filePath, int appType) {
        // The app joins the queue, so transfer and install results below act on its entry.
        TdOperationAppInfo operationAppInfo = new TdOperationAppInfo();
        operationAppInfo.setOperationType(operationType);
        operationAppInfo.setAppPackageName(appPackageName);
        operationAppInfo.setAppType(appType);
        mOperationAppList.add(operationAppInfo);
        // A type 18 file is sent directly, and mFilePath points at the source file so that
        // completion deletes it.
        if (appType == 18) {
            mFilePath = filePath;
            File file = FileUtils.getFile(filePath);

            try {
                String path = file.getCanonicalPath();

                // The transfer name is the package plus a suffix, e.g. "com.a_INSTALL"; for other
                // operation types nothing is sent and the entry stays queued.
                switch (operationType) {
                    case 1:
                        transferFile(path, appPackageName + "_INSTALL");
                        break;
                    case 2:
                        transferFile(path, appPackageName + "_UPDATE");
                        break;
                    default:
                        TdLogUtil.w(TAG, "startTransferFile operationType is error");
                        break;
                }

            } catch (IOException e) {
                // Only logged; the entry stays at the head with no transfer started.
                TdLogUtil.e(TAG, "transferComplete IOException");
            }

        } else {
            // The unzip target uses sBaseContext, so it does not depend on an Activity context.
            mFilePath = sBaseContext.getExternalFilesDir("market")
                    + File.separator + appPackageName;

            // Extracts into "<market dir>/<package>"; a count of zero or less fails the task, and
            // transferFail pops it.
            int nums = TdZipUtils.unzipFileToFolder(filePath, mFilePath);
            if (nums <= 0) {
                TdLogUtil.w(TAG, "transferComplete, unzip file fail");
                transferFail();
                return;
            }

            //移除zip文件
            File delFile = FileUtils.getFile(filePath);
            // Once extracted, the source archive is no longer needed.
            if (delFile.exists()) {
                boolean isDelete = delFile.delete();
                TdLogUtil.i(TAG, "transferComplete isDelete :", isDelete);
            }

            File file = FileUtils.getFile(mFilePath);
            // If the target is not a directory, nothing is sent and the entry stays queued.
            if (file.isDirectory()) {
                File[] files = file.listFiles();

                // listFiles returns null on an I/O error, which fails the task.
                if (files == null) {
                    TdLogUtil.w(TAG, "transferComplete files is null");
                    transferFail();
                    return;
                }

                startTransferFile(files, operationType, appPackageName);


            }
        }

    }

    /**
     * Sends every .bin file found, so an archive holding two .bin files starts two transfers.
     */
    public final void startTransferFile(File[] files, int operationType, String appPackageName) {
        // 记录是否已找到 bin 文件，整个列表中都没有时才判定失败
        boolean isResult = false;
        for (int i = 0; i < files.length; i++) {
            try {
                String path = files[i].getCanonicalPath();

                // "/m/com.a/app.v1.bin" gives the name "app.v1.bin" and the suffix "bin"; a name
                // without a dot becomes its own suffix.
                String fileName = path.substring(path.lastIndexOf(File.separator) + File.separator.length());
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);

                TdLogUtil.i(TAG, "fileName :", fileName, ", suffix :", suffix);


                if ("bin".equals(suffix)) {

                    isResult = true;

                    switch (operationType) {
                        case 1:
                            transferFile(path, appPackageName + "_INSTALL");
                            break;
                        case 2:
                            transferFile(path, appPackageName + "_UPDATE");
                            break;
                        default:
                            TdLogUtil.w(TAG, "startTransferFile operationType is error");
                            break;
                    }
                }

                // Failure is decided only at the last index, so an empty array, or an IOException
                // on the last file, never calls transferFail.
                if (i == files.length - 1 && !isResult) {
                    transferFail();
                }

            } catch (IOException e) {
                TdLogUtil.e(TAG, "startTransferFile IOException");
            }
        }
    }

    /**
     * Runs on a pool thread; the watchdog is armed just before commonTransferFile is called, and
     * without mTdDeviceConfigManager nothing is sent and the queue stays put.
     */
    public final void transferFile(final String filePath, final String fileName) {
        if (mTdDeviceConfigManager != null) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {

                    // Progress resets before the watchdog is armed, so the first report of the new
                    // transfer is compared against 0.
                    mInstallStatus = 2;
                    mProgressValue = 0;
                    //启动延时发送消息机制
                    startSendHandlerDelayMessage(100009, SEND_MESSAGE_DELAY);
                    //传递安装文件信息
                    mTdDeviceConfigManager.commonTransferFile(filePath, fileName,
                            6, mAppMarketResultAidlCallback);
                }
            });
        } else {
            TdLogUtil.w(TAG, "transferFile Error:hwDeviceConfigManager is null");
        }

    }

    public void sendUnInstallApp(String appPackageName, String appName) {
        // With no market manager, the uninstall is recorded as failed (16) and the queue advances.
        if (mTdMarketManager == null) {
            TdLogUtil.w(TAG, "sendUnInstallApp TdMarketManager is null");
            uninstallAppQueue(appPackageName, 16);
            return;
        }

        mTdMarketManager.installOrUpdateSingleApp(3,
                appPackageName, new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int errorCode, Object objectData) {
                        TdLogUtil.i(TAG, "sendUnInstallApp errorCode :", errorCode, "objectData :", objectData);

                        // Payloads that are not Integer are ignored, and the uninstall queue stays
                        // on its head.
                        if (objectData instanceof Integer) {
                            int uninstallState = (int) objectData;

                            // With 101, the state (104–106) is handled like a market result; any
                            // other error code records failure 16 and advances.
                            if (errorCode == 101) {
                                getUninstallResultCode(uninstallState, appPackageName);
                            } else {
                                //卸载失败，上报卸载失败
                                uninstallAppQueue(appPackageName, 16);
                            }
                        }

                    }
                });
    }

    public final void startSendHandlerDelayMessage(int messageModuleId, int sendTime) {
        // The first call creates the thread and handler; later calls reuse them, so each call only
        // queues another message.
        if (mHandler == null) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mHandler = new AppMarketHandler(mHandlerThread.getLooper());
        }
        Message msg = Message.obtain();
        msg.what = messageModuleId;
        mHandler.sendMessageDelayed(msg, sendTime);
    }

    /**
     * Runs on mHandlerThread's looper, not on the main thread.
     */
    public class AppMarketHandler extends Handler {

        public AppMarketHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg == null) {
                TdLogUtil.w(TAG, "handleMessage message is null");
                return;
            }
            super.handleMessage(msg);
            TdLogUtil.i(TAG, "handleMessage message what:", msg.what);

            switch (msg.what) {
                // The timeout calls the transfer callback directly with code 100009, which is not
                // 140004, so thirdCallback is told and transferFail pops the head.
                case 100009:
                    try {
                        mAppMarketResultAidlCallback.onUpgradeFailed("", 100009, "");
                    } catch (RemoteException e) {
                        TdLogUtil.e(TAG, "handleMessage RemoteException");
                    }
                    break;
                default:
                    TdLogUtil.w(TAG, "handleMessage default");
                    break;
            }
        }
    }
}
