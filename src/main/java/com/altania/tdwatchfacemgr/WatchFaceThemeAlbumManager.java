/*
 * Sends a single picture to a connected watch as its photo-album face background, and keeps a
 * local background directory and the shared WatchFaceProvider in step with the watch.
 * sendPicToDevice checks the picture and stores the caller's callback. It then starts a 60-second
 * timeout and asks the watch for its album info. The answer refreshes the local album state, the
 * bytes are saved as a new PNG, and handleClickForSave sends the new one-picture list to the
 * watch. The caller hears back through onSaveSuccess, onSaveFailed or TransferTimeOutHandler.
 * getBackgroundByBt separately pulls backgrounds the watch has but the phone lacks, one file at a
 * time.
 */
package com.altania.tdwatchfacemgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonfilemgr.TdCommonFileMgr;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.WatchFaceInfo;
import com.altania.tdcommonmodel.datatypes.WatchResourcesInfo;
import com.altania.tdcommonmodel.utils.FileHelper;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;
import com.altania.tdwatchfacemgr.bitmaputil.WatchFaceBitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Watch face theme album
 */
public class WatchFaceThemeAlbumManager {
    private static final String TAG = "WatchFaceThemeAlbumManager";
    /**
     * Held for the whole of sendPicToDevice, so the checks, the busy test and the storing of
     * sendPicDataCallback happen as one step for callers on different threads. It is a different
     * object from LOCK.
     */
    public static final Object lock = new Object();
    /**
     * Guards only the lazy creation in getInstance.
     */
    public static final Object LOCK = new Object();
    /**
     * Milliseconds (60 s) between arming in sendPicToDevice and TransferTimeOutHandler failing the
     * pending send, unless removeResponseTimeoutHandler runs first.
     */
    private static final long TRANSFER_IMAGE_RESPONSE_TIMEOUT = 60000L;
    /**
     * Used with the default height when the device size query in initWatchFaceSize answers with
     * any code other than 101.
     */
    private static final int WATCH_FACE_DEFAULT_WIDTH = 454;

    private static final int WATCH_FACE_DEFAULT_HEIGHT = 454;

    /**
     * The Message.what used both to arm and to remove the response timeout on
     * mTransferPhotoHandler.
     */
    private static final int TRANSFER_IMAGE_HANDLER = 1001;
    /**
     * Created once under LOCK by getInstance.
     */
    public static WatchFaceThemeAlbumManager sWatchFaceThemeAlbumManager;
    /**
     * The app's private files dir plus watchfacePhoto/. Every directory below ends with a
     * separator, so file names are appended to it directly.
     */
    public String mWatchFacePhotoRootDir;
    /**
     * 手表套装建立目录
     */
    public String mHwtFileDir;
    /**
     * 格式化后图片的存放路径
     */
    public String mPhotoBackgroundDir;
    /**
     * 解压和转化png为bin的路径
     */
    public String mHwtOperateDir;
    public String mDefaultBackgroundDir;
    public String mPackageName;
    public TdWatchBtFaceManager mTdWatchBtFaceManager;
    public WatchFaceProvider mWatchFaceProvider;
    /**
     * Non-null exactly while a sendPicToDevice request is pending. onSaveSuccess, onSaveFailed,
     * the timeout and each early error path report to it and then set it back to null.
     */
    public IBaseResponseCallback sendPicDataCallback;
    /**
     * Names of the files in the background directory as read by setBackgroundPath.
     * didGetDeviceInfoFromBt later replaces them with the watch's list.
     */
    public ArrayList<String> mBackgroundPhotos;
    /**
     * The watch's background names from the latest photo-info answer. It is cleared at the start
     * of every answer.
     */
    public ArrayList<String> mTempBackgroundPhotos;
    /**
     * Watch background names with no local copy, filled by checkLocalNotFoundBackground and walked
     * by index in getBackgroundByBt.
     */
    public ArrayList<String> mNoContainsPhotos;
    public HandlerThread mTransferHandlerThread;
    /**
     * Runs TransferTimeOutHandler on mTransferHandlerThread, so the timeout callback reaches the
     * caller on that thread, not on the thread that sent.
     */
    public Handler mTransferPhotoHandler;
    /**
     * Counters read by getTransferProgress. Total is the number of files, complete is the number
     * finished, and percent is the progress inside the current file.
     */
    public int mTransferTotalCount;
    public int mTransferCompleteCount;
    public int mCurrentTransferPercent;
    public boolean mIsSyncWatchFaceThemeAlbum;
    /**
     * Registered with TdCommonFileMgr only by onSaveToTransferBackgrounds. onSaveSuccess,
     * onSaveFailed and the timeout unregister it by passing null. It counts per-file progress
     * while the watch takes the backgrounds.
     */
    public ITransferSleepAndDFXFileCallback.Stub mTransferPhotoCallback = new ITransferSleepAndDFXFileCallback.Stub() {
        @Override
        public void onSuccess(int i, String s, String s1) {
            TdLogUtil.i(TAG, "transfer successful :", i);
            // Moves to the next file's share; the partial percent restarts at zero so the finished
            // file is not counted twice.
            mTransferCompleteCount++;
            mCurrentTransferPercent = 0;
            TdLogUtil.i(TAG, "mTransferTotalCount:", mTransferTotalCount, "mTransferCompleteCount:", mTransferCompleteCount);
            showProgressDialog();
        }

        @Override
        public void onFailure(int i, String s) {
            TdLogUtil.e(TAG, "TransferImagesFromDeviceFailed :", i);
            // A single failed file ends the whole save: the timer is removed and the caller gets
            // -1.
            onSaveFailed();
        }

        @Override
        public void onProgress(int i, String s) {
            TdLogUtil.i(TAG, "mTransferPhotoCallback onFileTransferState percentage:", i);
            // Raw 0–100 percent of the current file; getTransferProgress scales it down to that
            // file's share of the total.
            mCurrentTransferPercent = i;
            showProgressDialog();
        }
    };

    /**
     * Acts only on code 103 with a WatchResourcesInfo payload, which it passes to operateDevice
     * with the value 1. Every other code is only logged.
     */
    public IBaseResponseCallback mInstallWatchFaceCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int errorCode, Object objectData) {
            TdLogUtil.i(TAG, "mInstallWatchFaceCallback, errorCode:", errorCode);
            if (errorCode == 103) {
                TdLogUtil.i(TAG, "mInstallWatchFaceCallback, Apply watchFace success");
                if (objectData != null && objectData instanceof WatchResourcesInfo) {
                    WatchResourcesInfo watchResourcesInfo = (WatchResourcesInfo) objectData;
                    TdWatchBtFaceManager.getInstance(BaseApplication.getContext()).operateDevice(
                            watchResourcesInfo, 1, new IBaseResponseCallback() {
                                @Override
                                public void onResponse(int i, Object o) {
                                    TdLogUtil.i(TAG, "operateDevice errorCode:" + i);
                                }
                            });
                }
            }
        }
    };

    /**
     * Builds the five directory paths but does not create them; initWatchFacePath does. It also
     * starts the HandlerThread that backs the timeout handler.
     */
    public WatchFaceThemeAlbumManager() {
        this.mWatchFacePhotoRootDir = BaseApplication.getContext().getFilesDir() + File.separator + "watchfacePhoto" + File.separator;
        this.mHwtFileDir = this.mWatchFacePhotoRootDir + "hwt" + File.separator;
        this.mPhotoBackgroundDir = this.mWatchFacePhotoRootDir + "background" + File.separator;
        this.mHwtOperateDir = this.mWatchFacePhotoRootDir + "parsing" + File.separator;
        this.mDefaultBackgroundDir = this.mWatchFacePhotoRootDir + "defaultBackground" + File.separator;
        this.mTransferTotalCount = 0;
        this.mTransferCompleteCount = 0;
        this.mCurrentTransferPercent = 0;
        this.mBackgroundPhotos = new ArrayList(16);
        this.mTempBackgroundPhotos = new ArrayList(16);
        this.mNoContainsPhotos = new ArrayList(16);
        this.mTdWatchBtFaceManager = TdWatchBtFaceManager.getInstance(BaseApplication.getContext());
        this.mWatchFaceProvider = WatchFaceProvider.getInstace();
        this.mTransferHandlerThread = new HandlerThread("WatchFaceThemeAlbumManager");
        this.mTransferHandlerThread.start();
        // HandlerThread.getLooper waits until the thread's looper is ready, so the handler below
        // is never built on a null looper.
        Looper looper = this.mTransferHandlerThread.getLooper();
        this.mTransferPhotoHandler = new TransferTimeOutHandler(looper);
    }

    /**
     * Lazily builds the single shared instance; later calls return the same object.
     */
    public static WatchFaceThemeAlbumManager getInstance() {
        synchronized (LOCK) {
            if (sWatchFaceThemeAlbumManager == null) {
                sWatchFaceThemeAlbumManager = new WatchFaceThemeAlbumManager();
            }
            return sWatchFaceThemeAlbumManager;
        }
    }

    /**
     * Rebuilds mBackgroundPhotos from the file names in the background directory. When the
     * directory is missing or empty, the list stays cleared and the provider's lists are left as
     * they were.
     */
    public final void setBackgroundPath() {
        mBackgroundPhotos.clear();
        File watchFaceSvgPath = new File(this.mPhotoBackgroundDir);
        if (!watchFaceSvgPath.exists()) {
            TdLogUtil.w(TAG, "setWatchFaceSvgPath failed, watchFaceSvgPath don't exist");
            return;
        }
        // File.list returns null when the path is not a readable directory, which is handled like
        // an empty one.
        String[] childFileNames = watchFaceSvgPath.list();
        if (childFileNames == null || childFileNames.length == 0) {
            TdLogUtil.w(TAG, "watchFaceSvgPath childFileNames is null or not enough length");
            return;
        }
        List<String> svgPaths = new ArrayList(16);
        ArrayList<String> names = new ArrayList(16);
        for (String fileName : childFileNames) {
            this.mBackgroundPhotos.add(fileName);
            names.add(fileName);
            svgPaths.add(this.mPhotoBackgroundDir + fileName);
        }
        // Paths and names are added in the same loop, so index i in both lists names the same
        // file.
        this.mWatchFaceProvider.setAlbumBackgroundPathList(svgPaths);
        this.mWatchFaceProvider.setAlbumBackgroundNameList(names);
        TdLogUtil.i(TAG, "local backgrounds :", this.mBackgroundPhotos.toString(), ", names :", names.toString());
    }

    /**
     * Publishes the watch face size to the provider, which sendPicToDevice later compares against
     * each picture.
     */
    public final void initWatchFaceSize() {
        TdLogUtil.i(TAG, "initWatchFaceSize");
        // Without a cached WatchFaceInfo the device is not queried and the provider's size stays
        // unchanged.
        if (this.mTdWatchBtFaceManager.getWatchFaceInfo() == null) {
            return;
        }
        this.mTdWatchBtFaceManager.getDeviceInfoForUi(new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                TdLogUtil.i(TAG, "initWatchFaceSize getDeviceInfoForUi :", errorCode);
                // Code 101 copies the device size, but a null info then leaves the size unchanged.
                // Any other code sets 454 x 454.
                if (errorCode == 101) {
                    WatchFaceInfo watchFaceInfo = mTdWatchBtFaceManager.getWatchFaceInfo();
                    if (watchFaceInfo != null) {
                        TdLogUtil.i(TAG, "watchFaceInfo mWatchWidth:" + watchFaceInfo.getWatchFaceWidth() + " mWatchHeight:" + watchFaceInfo.getWatchFaceHeight());
                        mWatchFaceProvider.setWatchFaceWidth(watchFaceInfo.getWatchFaceWidth());
                        mWatchFaceProvider.setWatchFaceHeight(watchFaceInfo.getWatchFaceHeight());
                    }
                } else {
                    mWatchFaceProvider.setWatchFaceWidth(WATCH_FACE_DEFAULT_WIDTH);
                    mWatchFaceProvider.setWatchFaceHeight(WATCH_FACE_DEFAULT_HEIGHT);
                }
            }
        });
    }

    /**
     * Creates any missing album directories (hwt, defaultBackground, background, parsing) and
     * tells the provider where backgrounds are saved.
     */
    public final void initWatchFacePath() {
        TdLogUtil.i(TAG, "initWatchFacePath");
        File watchFaceRootFile = new File(this.mHwtFileDir);
        if (!watchFaceRootFile.isDirectory()) {
            boolean mkdirs = watchFaceRootFile.mkdirs();
            TdLogUtil.i(TAG, "watchFaceRootFile.mkdirs() :", mkdirs);
        }
        File defaultBackgroundFile = new File(this.mDefaultBackgroundDir);
        if (!defaultBackgroundFile.isDirectory()) {
            boolean mkdirs = defaultBackgroundFile.mkdirs();
            TdLogUtil.i(TAG, "defaultBackgroundFile.mkdirs() :", mkdirs);
        }
        File backgroundFile = new File(this.mPhotoBackgroundDir);
        if (!backgroundFile.isDirectory()) {
            boolean mkdirs = backgroundFile.mkdirs();
            TdLogUtil.i(TAG, "backgroundFile.mkdirs() :", mkdirs);
        }
        // The saved path is published only if the directory exists after the mkdirs attempt; a
        // failed mkdirs leaves the provider without it.
        if (backgroundFile.exists() && backgroundFile.isDirectory()) {
            TdLogUtil.d(TAG, "setBackgroundSavedPath :", backgroundFile.getPath());
            this.mWatchFaceProvider.setAlbumBackgroundSavedPath(this.mPhotoBackgroundDir);
        }
        File operateFile = new File(this.mHwtOperateDir);
        if (!operateFile.isDirectory()) {
            boolean mkdirs = operateFile.mkdirs();
            TdLogUtil.i(TAG, "operateFile.mkdirs() :", mkdirs);
        }
        this.mPackageName = null;
    }

    /**
     * Counts the provider's backgrounds that are not in the watch's last reported list. For
     * example, a provider list [a.png] and a watch list [b.png] give a total of 1.
     */
    public final void resetSendProgressValues(WatchFaceProvider provider) {
        mTransferTotalCount = 0;
        mTransferCompleteCount = 0;
        // getBackgroundList must not return null here; the enhanced for loop would throw
        // NullPointerException.
        for (String backgroundName : (ArrayList<String>) provider.getBackgroundList()) {
            if (!mTempBackgroundPhotos.contains(backgroundName)) {
                mTransferTotalCount++;
            }
        }
        TdLogUtil.i(TAG, "BeforeSave, willTransfer TotalBgCount =", mTransferTotalCount);
    }

    /**
     * Order matters: stray files are deleted before sendPhotoInfoToDevice creates any .bin files,
     * so those are kept. sendPhotoInfoToDevice sets the counters to zero again before its request.
     */
    public void handleClickForSave(WatchFaceProvider watchFaceProvider) {
        updateBackgroundFiles(watchFaceProvider);
        /**
         * 计算 传输进度值
         */
        resetSendProgressValues(watchFaceProvider);
        /**
         * 发送表盘 背景信息（照片）
         */
        sendPhotoInfoToDevice(watchFaceProvider);
        TdLogUtil.i(TAG, "mNoTitleCustomAlertDialog has showed");
    }

    /**
     * sendPicToDevice
     *
     * @param x_bitmap_data              图片byte
     * @param csBtWatchFaceResultIntCall 结果回调
     */
    public void sendPicToDevice(byte[] x_bitmap_data, final IBaseResponseCallback csBtWatchFaceResultIntCall) {
        // Everything up to the call into getDeviceInfoByBt runs under lock. The watch's answer
        // arrives later through a callback.
        synchronized (lock) {
            TdLogUtil.i(TAG, "enter sendPicToDevice");
            if (csBtWatchFaceResultIntCall == null) {
                TdLogUtil.e(TAG, "sendPicToDevice baseResponseCallback is null so return");
                return;
            }

            // Connection is checked first, so a disconnected watch is reported as 9998 even when
            // the data is also invalid.
            if (null == TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner()) {
                TdLogUtil.e(TAG, "sendPicToDevice deviceInfo == null");
                csBtWatchFaceResultIntCall.onResponse(9998, "DEVICE_NOT_CONNECTED");
                return;
            }
            // A null array throws NullPointerException here. Lengths 1 to 102400 pass; 0 and
            // 102401 are refused with code 2.
            long x_bitmap_data_length = x_bitmap_data.length;
            // 数据长度限制在 100K 以内
            if (102400 < x_bitmap_data_length || x_bitmap_data_length <= 0) {
                TdLogUtil.e(TAG, "sendPicToDevice data length is error :" + x_bitmap_data_length);
                csBtWatchFaceResultIntCall.onResponse(2, "data content length is error");
                return;
            }

            // decodeByteArray returns null when the bytes are not a decodable image, which is
            // refused before its size is read.
            Bitmap bitmap = BitmapFactory.decodeByteArray(x_bitmap_data, 0, x_bitmap_data.length);
            if (bitmap == null) {
                TdLogUtil.e(TAG, "sendPicToDevice data can not be decoded");
                csBtWatchFaceResultIntCall.onResponse(2, "data content is error");
                return;
            }
            // Width and height are read before recycle, because a recycled bitmap must not be
            // used.
            int widthCheck = bitmap.getWidth();
            int heightCheck = bitmap.getHeight();
            TdLogUtil.i(TAG, "sendPicToDevice width:" + widthCheck + " heigth:" + heightCheck);
            bitmap.recycle(); //bitmap回收
            // The size must match exactly. A 454 x 454 picture passes only when the provider holds
            // 454 x 454, for example after the fallback in initWatchFaceSize.
            if (null != mWatchFaceProvider) {
                // 宽度或高度与表盘不一致时提示错误
                if (widthCheck != mWatchFaceProvider.getWatchFaceWidth()
                        || heightCheck != mWatchFaceProvider.getWatchFaceHeight()) {
                    //判断反馈 返回错误 提示上传的图片非设备分辨率
                    csBtWatchFaceResultIntCall.onResponse(2, "picture size is error");
                    return;
                }
            } else {
                TdLogUtil.i(TAG, "init mWatchFaceProvider error");
                csBtWatchFaceResultIntCall.onResponse(1, "init error");
                return;
            }
            // sendPicDataCallback is set here before the request goes out, and it is cleared by
            // success, failure, timeout or an early error. While it is non-null, any new send is
            // rejected with 9003, so only one picture transfer is in progress at a time.
            if (sendPicDataCallback != null) {
                TdLogUtil.e(TAG, "sendPicToDevice sendPicDataCallback not null, progressing! ");
                csBtWatchFaceResultIntCall.onResponse(9003, "BUSY_ERROR");
                return;
            }
            // The callback is stored before the timer is armed and the request goes out, so an
            // answer or timeout always finds it.
            sendPicDataCallback = csBtWatchFaceResultIntCall;
            // If no success, failure or early error removes this message within 60000 ms,
            // TransferTimeOutHandler reports -1 "timeout".
            mTransferPhotoHandler.sendEmptyMessageDelayed(TRANSFER_IMAGE_HANDLER, TRANSFER_IMAGE_RESPONSE_TIMEOUT);
            getDeviceInfoByBt(x_bitmap_data, csBtWatchFaceResultIntCall);
        }
    }

    /**
     * Directories are made first so setBackgroundPath can list the background directory. The size
     * query then runs asynchronously.
     */
    public void getWatchFaceThemeAlbumInfo() {
        initWatchFacePath();
        setBackgroundPath();
        initWatchFaceSize();
    }

    /**
     * Deletes only the direct children of the background directory; File.delete fails on a
     * subdirectory that is not empty.
     */
    public final void clearBackgroundDirectory() {
        File fileDirectory = new File(this.mPhotoBackgroundDir);
        if (fileDirectory.isDirectory()) {
            File[] childFiles = fileDirectory.listFiles();
            if (!(childFiles == null || childFiles.length <= 0)) {
                int length = childFiles.length;
                for (int i = 0; i < length; i++) {
                    boolean deleteResult = childFiles[i].delete();
                    TdLogUtil.d(TAG, "DeleteImageFile :", deleteResult);
                }
            }
        }
    }

    /**
     * 获取设备表盘照片信息后保存图片并发送到设备
     */
    public final void getDeviceInfoByBt(final byte[] x_bitmap_data, final IBaseResponseCallback baseResponseCallback) {
        // Asks the watch for its album info, reconciles local state with the answer, stores the
        // picture and starts the save. Only sendPicToDevice calls it, with the callback already
        // stored.
        TdLogUtil.i(TAG, "GetDeviceInfoByBt");
        // The connection is checked again because it can drop after sendPicToDevice's check; this
        // path clears the busy marker itself.
        if (null == TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner()) {
            TdLogUtil.e(TAG, "getDeviceInfoByBt deviceInfo == null");
            sendPicDataCallback = null;
            baseResponseCallback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }
        // getRequestType always supplies 0.
        mTdWatchBtFaceManager.getWatchFacePhotoInfo(getRequestType(), new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                // Cleared first, so the list holds only this answer's names;
                // didGetDeviceInfoFromBt refills it.
                mTempBackgroundPhotos.clear();
                TdLogUtil.i(TAG, "didReceiveDeviceRsp: errorCode:", errorCode);
                if (errorCode == 101) {
                    // Code 101 without a WatchFacePhotoInfo payload means the watch has no album
                    // info: local names, files and both provider lists are emptied.
                    if (objectData instanceof WatchFacePhotoInfo) {
                        didGetDeviceInfoFromBt((WatchFacePhotoInfo) objectData);
                    } else {
                        TdLogUtil.w(TAG, "didGetDataFromDevice is null");
                        mBackgroundPhotos.clear();
                        clearBackgroundDirectory();
                        mWatchFaceProvider.setAlbumBackgroundNameList(mBackgroundPhotos);
                        ArrayList<String> watchFaceBackgrounds = new ArrayList<>(16);
                        mWatchFaceProvider.setAlbumBackgroundPathList(watchFaceBackgrounds);
                    }
                } else {
                    // Any code other than 101 empties only the provider's lists; local files and
                    // mBackgroundPhotos are kept.
                    TdLogUtil.w(TAG, "getDeviceInfoByBt failed :", errorCode);
                    ArrayList<String> tempList = new ArrayList<>(16);
                    mWatchFaceProvider.setAlbumBackgroundNameList(tempList);
                    mWatchFaceProvider.setAlbumBackgroundPathList(tempList);
                }

                // The picture is saved whatever the answer code was. It is named by the current
                // time in milliseconds, for example 1234567890123.png.
                String fileName = System.currentTimeMillis() + ".png";
                TdLogUtil.i(TAG, "fileName:" + fileName);
                File file = new File(mPhotoBackgroundDir);
                if (!file.isDirectory()) {
                    boolean mkdirs = file.mkdirs();
                    TdLogUtil.i(TAG, "file.mkdirs() :", mkdirs);
                }
                if (file.exists() && file.isDirectory()) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        long now = System.currentTimeMillis();
                        // Overwrites any file of the same name. A write error returns 9002 before
                        // the save request is sent.
                        fileOutputStream = new FileOutputStream(new File(mPhotoBackgroundDir + fileName));
                        fileOutputStream.write(x_bitmap_data);
                        TdLogUtil.i(TAG, "finish write file" + (System.currentTimeMillis() - now));
                        fileOutputStream.close();
                    } catch (FileNotFoundException e) {
                        TdLogUtil.e(TAG, "FileNotFoundException e:" + e.getMessage());
                        sendPicDataCallback = null;
                        baseResponseCallback.onResponse(9002, "write file error");
                        return;
                    } catch (IOException e) {
                        TdLogUtil.e(TAG, "FileNotFoundException e:" + e.getMessage());
                        sendPicDataCallback = null;
                        baseResponseCallback.onResponse(9002, "write file error");
                        return;
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                TdLogUtil.e(TAG, "close exception:" + e.getMessage());
                            }
                        }
                    }
                    // The callback is already stored by sendPicToDevice. Write errors (9002) and
                    // directory errors (9000) clear it and are reported directly, so they do not
                    // block later sends.
                    ArrayList<String> backgrounds = new ArrayList<>();
                    // The provider list becomes just the new file, so updateBackgroundFiles in
                    // handleClickForSave deletes every other file in the background directory and
                    // the watch receives a one-picture list.
                    backgrounds.add(fileName);
                    mWatchFaceProvider.setBackgroundList(backgrounds);
                    handleClickForSave(mWatchFaceProvider);
                } else {
                    TdLogUtil.i(TAG, "file is error");
                    sendPicDataCallback = null;
                    baseResponseCallback.onResponse(9000, "file directory is not exists");
                }
            }
        });
    }

    /**
     * Stores the watch's album settings in the provider and works out which watch backgrounds lack
     * a local copy.
     */
    public final void didGetDeviceInfoFromBt(WatchFacePhotoInfo watchFaceInfo) {
        TdLogUtil.i(TAG, "GetWatchFaceInfoFromDevice : maxBackgrounds =", watchFaceInfo.getMaxBackgroundImages(),
                "positionIndex =", watchFaceInfo.getPositionIndex(), "styleIndex =", watchFaceInfo.getStyleIndex(),
                "backgroundType =", watchFaceInfo.getBackgroundType(), "isSupportIntellectColor =",
                watchFaceInfo.isSupportIntellectColor(), "backgrounds =", watchFaceInfo.getBackgroundList().toString());
        this.mWatchFaceProvider.setBaseThemeAlbumInfo(watchFaceInfo.getPositionIndex(), watchFaceInfo.getStyleIndex(),
                watchFaceInfo.getBackgroundType(), watchFaceInfo.getMaxBackgroundImages(),
                watchFaceInfo.isSupportIntellectColor());

        // The caller has just cleared this list, so it now equals the watch's list.
        this.mTempBackgroundPhotos.addAll(watchFaceInfo.getBackgroundList());
        // This must run before mBackgroundPhotos is replaced below, because it compares the
        // watch's names with the local names still held there.
        checkLocalNotFoundBackground(mTempBackgroundPhotos);
        this.mTransferTotalCount = this.mTempBackgroundPhotos.size();
        TdLogUtil.i(TAG, "LocalExistsAllBackgroundImages");
        this.mBackgroundPhotos.clear();
        this.mBackgroundPhotos.addAll(watchFaceInfo.getBackgroundList());
        // This replaces the path list set inside checkLocalNotFoundBackground with a path for
        // every watch name, even names whose file is not stored locally.
        ArrayList<String> filePaths = new ArrayList<>(16);
        for (String backgroundName : this.mBackgroundPhotos) {
            filePaths.add(this.mPhotoBackgroundDir + backgroundName);
        }
        this.mWatchFaceProvider.setAlbumBackgroundNameList(this.mBackgroundPhotos);
        this.mWatchFaceProvider.setAlbumBackgroundPathList(filePaths);
    }

    /**
     * Always returns 0; the value is only logged and passed to getWatchFacePhotoInfo.
     */
    public final int getRequestType() {
        int appResult = 0;
        TdLogUtil.i(TAG, "RequestType =", appResult);
        return appResult;
    }

    /***
     * 检测本地资源，记录本地没有的背景图片
     * @param names
     */
    public final void checkLocalNotFoundBackground(ArrayList<String> names) {
        // Fills mNoContainsPhotos with the given names missing from mBackgroundPhotos, deletes
        // local files whose names are not given, and publishes paths of files present on both
        // sides. A null list leaves mNoContainsPhotos empty.
        mNoContainsPhotos.clear();
        if (names == null) {
            TdLogUtil.w(TAG, "background is null");
            return;
        }
        // With no local names every given name counts as missing, no file is deleted and the
        // provider's path list is left alone.
        if (this.mBackgroundPhotos == null || this.mBackgroundPhotos.size() == 0) {
            TdLogUtil.w(TAG, "backgroundPhotos is null or empty");
            mNoContainsPhotos.addAll(names);
            return;
        }
        // Example: local [a, b] and given [b, c] give missing [c]. a's file is deleted and the
        // path list becomes [dir + b].
        for (String name : names) {
            if (!this.mBackgroundPhotos.contains(name)) {
                TdLogUtil.i(TAG, "Add not found background :", name);
                mNoContainsPhotos.add(name);
            }
        }
        ArrayList<String> photoPathList = new ArrayList(16);
        for (String backgroundName : this.mBackgroundPhotos) {
            File file = new File(this.mPhotoBackgroundDir + backgroundName);
            if (file.exists()) {
                if (!names.contains(backgroundName)) {
                    boolean deleteResult = file.delete();
                    TdLogUtil.d(TAG, "delete background name:", backgroundName, "result:", deleteResult);
                } else {
                    photoPathList.add(this.mPhotoBackgroundDir + backgroundName);
                }
            }
        }
        this.mWatchFaceProvider.setAlbumBackgroundPathList(photoPathList);
        return;
    }

    /**
     * 往设备端请求传图片
     *
     * @param currentIndex
     */
    public final void getBackgroundByBt(final int currentIndex) {
        // Requests mNoContainsPhotos[currentIndex] from the watch, and on success calls itself
        // with currentIndex + 1 until the list is done. Start it with 0.
        TdLogUtil.i(TAG, "TransferImagesFromDevice");
        // currentIndex equal to or beyond the list size is rejected, so get is never called on an
        // empty or exhausted list.
        if (mNoContainsPhotos.size() <= currentIndex) {
            TdLogUtil.w(TAG, "mNoContainsPhotos is error");
            return;
        }
        // Cleared by processFailure, removeTimeOutHandler or the timeout, not by a normal finish.
        this.mIsSyncWatchFaceThemeAlbum = true;
        TdDeviceConfigManager.getInstance().startRequestFile(mNoContainsPhotos.get(currentIndex), 1, false,
                new ITransferSleepAndDFXFileCallback.Stub() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                        TdLogUtil.i(TAG, "transfer successful :", i);
                        // Each file is converted before the next request, so the provider's path
                        // list grows in transfer order.
                        convertBackgroundFromDevice(s);
                        int nextIndex = currentIndex + 1;
                        // With three missing files, indexes 0 and 1 raise the count to 2 and index
                        // 2 sets it to 3.
                        if (nextIndex < mNoContainsPhotos.size()) {
                            TdLogUtil.i(TAG, "ContinueTransferImage");
                            mTransferCompleteCount++;
                            mCurrentTransferPercent = 0;
                            getBackgroundByBt(nextIndex);
                        } else {
                            TdLogUtil.i(TAG, "TransferImagesFromDeviceComplete");
                            mTransferCompleteCount = mNoContainsPhotos.size();
                            mCurrentTransferPercent = 0;
                            // The provider's name list takes the full watch list only after the
                            // last file arrives.
                            mWatchFaceProvider.setAlbumBackgroundNameList(mTempBackgroundPhotos);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        TdLogUtil.i(TAG, "TransferImagesFromDeviceFailed errorCode:", i);
                        // A failure ends the chain; processFailure does not request the next
                        // index.
                        processFailure(i);
                    }

                    @Override
                    public void onProgress(int i, String s) {
                        TdLogUtil.i(TAG, "onFileTransferState percentage =", i);
                        // Only rises of less than 10 points are taken. From 20, a report of 25 is
                        // stored, while 40 or 15 is ignored.
                        if (i > mCurrentTransferPercent && i - mCurrentTransferPercent < 10) {
                            mCurrentTransferPercent = i;
                        }
                    }
                });
    }

    /**
     * 处理从手表端 传过来图片
     *
     * @param binPath
     */
    public final void convertBackgroundFromDevice(String binPath) {
        // Stores a file received from the watch as a PNG in the background directory and appends
        // its path to the provider's list.
        if (binPath == null) {
            TdLogUtil.w(TAG, "ConvertBinSourcePathNull");
            return;
        }
        // The cached photo info's background type decides between converting and copying; the name
        // comes from the received file.
        WatchFacePhotoInfo watchFaceInfo = this.mTdWatchBtFaceManager.getWatchFacePhotoInfo();
        File binFile = new File(binPath);
        String binName = binFile.getName();
        // Only the last extension is removed: abc.bin becomes abc.png, a.b.bin becomes a.b.png,
        // and abc becomes abc.png.
        if (binName.contains(".")) {
            binName = binName.substring(0, binName.lastIndexOf("."));
        }
        String pngPath = this.mPhotoBackgroundDir + binName + ".png";
        // Type 2 is rebuilt as a 24-bit PNG by WatchFaceBitmapUtil; any other type is copied
        // unchanged under the .png name.
        if (watchFaceInfo.getBackgroundType() == 2) {
            WatchFaceBitmapUtil.getInstance().create24BitPngFile(binPath, pngPath);
            TdLogUtil.d(TAG, "ConvertBinToPng :", binName + ".png");
        } else {
            TdLogUtil.i(TAG, "BackgroundTypeIsPng, copyToBackgroundDir");
            FileHelper.copyFileToParsingDir(binPath, pngPath);
        }
        // A new list is built from the current paths plus this one, so the provider's earlier list
        // object is not changed in place.
        List<String> paths = new ArrayList(16);
        paths.addAll(this.mWatchFaceProvider.getAlbumBackgroundPathList());
        paths.add(pngPath);
        this.mWatchFaceProvider.setAlbumBackgroundPathList(paths);
    }

    /**
     * Counts a failed file toward the total and ends the sync when one of the listed codes arrives
     * or the count reaches the total.
     */
    public final void processFailure(int errorCode) {
        // These three codes stop the sync at once; any other code only adds to the count.
        if (errorCode == 141001
                || errorCode == 141000
                || errorCode == 30004) {
            mIsSyncWatchFaceThemeAlbum = false;
        }
        mTransferCompleteCount++;
        mCurrentTransferPercent = 0;
        // Example: a total of 2 with one earlier success reaches 2 here, so the sync ends.
        if (mTransferCompleteCount >= mTransferTotalCount) {
            mIsSyncWatchFaceThemeAlbum = false;
        }
    }

    /**
     * Deletes every file in the background directory whose name is not in the provider's
     * background list, then hands the list back to the provider.
     */
    public final void updateBackgroundFiles(WatchFaceProvider watchFaceProvider) {
        TdLogUtil.i(TAG, "Enter updateBackgroundFiles");
        File[] fileArr = new File(this.mPhotoBackgroundDir).listFiles();
        // listFiles returns null when the directory is missing; the provider list is then left
        // untouched.
        if (fileArr == null) {
            TdLogUtil.w(TAG, "BackgroundsDirContainsNoFile");
            return;
        }
        TdLogUtil.i(TAG, "CheckingBackgroundFiles");
        ArrayList<String> firstBackgrounds = watchFaceProvider.getBackgroundList();
        // A null list becomes a new empty one, so every file is deleted and the provider gets an
        // empty list. A non-null list is the same object set back.
        ArrayList<String> newBackgrounds = firstBackgrounds == null ? new ArrayList(16) : firstBackgrounds;
        int length = fileArr.length;
        for (int i = 0; i < length; i++) {
            File file = fileArr[i];
            if (!newBackgrounds.contains(file.getName())) {
                TdLogUtil.d(TAG, "DeleteBackgroundFile :", file.getName(), "delete :", file.delete());
            }
        }
        watchFaceProvider.setBackgroundList(newBackgrounds);
        TdLogUtil.i(TAG, "CheckBackgroundFilesFinish");
    }

    /**
     * For each name ending in .png, writes a .bin beside it: x.png in the background directory
     * gives x.bin. Other names are skipped.
     */
    public final void createBinBackground(ArrayList<String> backgroundList) {
        for (String name : backgroundList) {
            TdLogUtil.i(TAG, "createBinBackground name:" + name);
            if (name.endsWith(".png")) {
                TdLogUtil.i(TAG, "createBinBackground png name :", name);
                String pngPath = this.mPhotoBackgroundDir + name;
                String binName = name.replace(".png", ".bin");
                TdLogUtil.i(TAG, "createBinBackground bin name :", binName);
                String binPath = this.mPhotoBackgroundDir + binName;
                WatchFaceBitmapUtil.getInstance().createBinFile(pngPath, binPath);
            }
        }
    }

    /**
     * Sends the provider's background names, position and style to the watch and routes the answer
     * to onSaveSuccess, onSaveToTransferBackgrounds or onSaveFailed.
     */
    public final void sendPhotoInfoToDevice(WatchFaceProvider watchFaceProvider) {
        TdLogUtil.i(TAG, "Enter sendPhotoInfoToDevice watchFaceInfo:" + watchFaceProvider.toString());
        WatchFacePhotoInfo watchFaceInfo = new WatchFacePhotoInfo();
        ArrayList<String> backgroundNames = new ArrayList(16);
        // getBackgroundList must not be null here, or size() throws NullPointerException.
        ArrayList<String> tempBackgroundNames = watchFaceProvider.getBackgroundList();
        TdLogUtil.i(TAG, "sendPhotoInfoToDevice backgroundNames size:" + tempBackgroundNames.size());
        if (tempBackgroundNames.size() > 0) {
            backgroundNames.addAll(tempBackgroundNames);
        }
        watchFaceInfo.setBackgroundList(backgroundNames);
        watchFaceInfo.setPositionIndex(watchFaceProvider.getmPositionIndex());
        watchFaceInfo.setStyleIndex(watchFaceProvider.getmStyleIndex());
        TdLogUtil.i(TAG, "SendPhotoInfoToDevice : backgrounds =", watchFaceInfo.getBackgroundList().toString(),
                "positionIndex =", watchFaceInfo.getPositionIndex(), "styleIndex =", watchFaceInfo.getStyleIndex());
        // For type 2 the .bin files are created before the request; the name list sent still
        // carries the .png names.
        if (watchFaceProvider.getmBackgroundType() == 2) {
            createBinBackground(tempBackgroundNames);
        }

        // Counters start at zero; onSaveToTransferBackgrounds sets the total if the watch asks for
        // files.
        mTransferTotalCount = 0;
        mTransferCompleteCount = 0;
        mCurrentTransferPercent = 0;
        this.mTdWatchBtFaceManager.savePhotoInfoToDevice(watchFaceInfo, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object objectData) {
                TdLogUtil.i(TAG, "errorCode :", errorCode, "objectData :", objectData);
                // 101 ends the send at once, 111 leads to the file transfer, and any other code
                // fails the send.
                if (errorCode == 101) {
                    onSaveSuccess(objectData);
                } else if (errorCode == 111) {
                    onSaveToTransferBackgrounds(objectData);
                } else {
                    onSaveFailed();
                }
            }
        });
    }

    /**
     * 图片保存到手表成功
     *
     * @param objectData
     */
    public final void onSaveSuccess(Object objectData) {
        // Ends a send successfully: it clears the timer and sync flag, unregisters the file
        // callback, reports 0 "success" and resets progress.
        TdLogUtil.i(TAG, "onSaveSuccess");
        removeTimeOutHandler();
        TdCommonFileMgr.getInstance().registPhotoCallback(null);
        if (sendPicDataCallback != null) {
            sendPicDataCallback.onResponse(0, "success");
            sendPicDataCallback = null;
        }
        this.mTransferCompleteCount = 0;
        this.mCurrentTransferPercent = 0;
        // The Integer payload is only logged as a fail count; it does not change the result given
        // to the caller.
        if (objectData != null && objectData instanceof Integer) {
            int failCount = (Integer) objectData;
            TdLogUtil.i(TAG, "SendWatchPhotoInfoToDevice failCount :", failCount);
        }
    }

    /**
     * 保存图片 ，有发送失败 ，进行 错误处理
     *
     * @param objectData
     */
    public final void onSaveToTransferBackgrounds(Object objectData) {
        // A non-Integer payload leaves the total at the zero set by sendPhotoInfoToDevice, so
        // getTransferProgress returns 0.
        if (objectData instanceof Integer) {
            this.mTransferTotalCount = (int) ((Integer) objectData);
        }
        this.mTransferCompleteCount = 0;
        TdLogUtil.i(TAG, "onSaveToTransferBackgrounds showProgressDialog");
        // The 60-second timer from sendPicToDevice is not removed here, so the transfer must
        // finish before it fires.
        showProgressDialog();
        TdCommonFileMgr.getInstance().registPhotoCallback(this.mTransferPhotoCallback);
    }

    /**
     * Ends a send with -1 "failed" after the same cleanup as onSaveSuccess, and also zeroes the
     * total.
     */
    public final void onSaveFailed() {
        TdLogUtil.i(TAG, "enter onSaveFailed");
        removeTimeOutHandler();
        TdCommonFileMgr.getInstance().registPhotoCallback(null);
        this.mTransferCompleteCount = 0;
        this.mTransferTotalCount = 0;
        this.mCurrentTransferPercent = 0;
        if (sendPicDataCallback != null) {
            sendPicDataCallback.onResponse(-1, "failed");
            sendPicDataCallback = null;
        }
    }

    /**
     * Get current transfer progress
     *
     * @return
     */
    public final int getTransferProgress() {
        // Each file is worth 100 / total points, plus the current file's share. With a total of 4,
        // 1 complete and 50 percent: 25 + 12.5 = 37.5, rounded up to 38.
        int currentProgress = 0;
        // A total of zero or less returns 0 and avoids dividing by zero.
        if (this.mTransferTotalCount <= 0) {
            return 0;
        }
        // Calculated transmission progress
        double perSinglePercent = (double) 100 / this.mTransferTotalCount;
        // Means an incoming file each time plus perSinglePercent
        currentProgress = (int) Math.ceil((this.mTransferCompleteCount * perSinglePercent) + (this.mCurrentTransferPercent * perSinglePercent / 100));
        // Counts can pass the total, for example through processFailure, so the result is held to
        // 0–100.
        if (currentProgress > 100) {
            currentProgress = 100;
        } else if (currentProgress < 0) {
            currentProgress = 0;
        } else {
            TdLogUtil.i(TAG, "Right progress value");
        }
        return currentProgress;
    }

    /**
     * Compute the current transfer progress
     */
    public final void showProgressDialog() {
        // The computed value is not kept here; only getTransferProgress's own logging happens.
        getTransferProgress();
    }

    /**
     * Ends the sync flag as well as the pending timeout, so every end of a send clears both.
     */
    public final void removeTimeOutHandler() {
        this.mIsSyncWatchFaceThemeAlbum = false;
        removeResponseTimeoutHandler();
    }

    public final void removeResponseTimeoutHandler() {
        // hasMessages only decides whether to log; removeMessages with no such message would also
        // do nothing.
        if (this.mTransferPhotoHandler != null && this.mTransferPhotoHandler.hasMessages(TRANSFER_IMAGE_HANDLER)) {
            this.mTransferPhotoHandler.removeMessages(TRANSFER_IMAGE_HANDLER);
            TdLogUtil.i(TAG, "removeResponseTimeoutHandler remove response timeout");
        }
    }

    /**
     * Handles the 60-second timeout on mTransferHandlerThread, failing the pending send with -1
     * "timeout".
     */
    public class TransferTimeOutHandler extends Handler {
        public TransferTimeOutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TRANSFER_IMAGE_HANDLER:
                        TdLogUtil.i(TAG, "Transfer device not response timeout");
                        // The same cleanup as onSaveFailed, except the caller is told "timeout"
                        // instead of "failed".
                        removeTimeOutHandler();
                        TdCommonFileMgr.getInstance().registPhotoCallback(null);
                        if (sendPicDataCallback != null) {
                            sendPicDataCallback.onResponse(-1, "timeout");
                            sendPicDataCallback = null;
                        }
                        mTransferCompleteCount = 0;
                        mTransferTotalCount = 0;
                        mCurrentTransferPercent = 0;
                        return;
                    default:
                        TdLogUtil.w(TAG, "TransferTimeOutHandler default");
                        return;
                }
            }
        }
    }
}
