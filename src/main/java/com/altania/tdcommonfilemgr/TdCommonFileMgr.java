/*
 * Runs one file transfer at a time as a state machine driven by the watch's replies. startTransfer
 * queues a task and startNext announces it. Each reply in handleDeviceReply triggers the next
 * piece or the final check, and finishCurrent reports the result and starts the next queued task.
 * mCurrentTask and mTaskQueue are shared between callers, the device callback thread and the timer
 * thread, and are touched only under LOCK; file reads and sending happen outside the lock. The
 * manager registers for service 40 replies only when it is first created, so getInstance must run
 * before any reply can be handled.
 */
package com.altania.tdcommonfilemgr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddeviceconfigmgr.ServiceCallback;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IOTAResultAIDLCallback;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sends files from the phone to the watch over the common file service 5.40, one file at a time;
 * later requests wait in a queue.
 *
 * 5.40.1 (phone → watch) announces a file: TLV 1 name, 2 size (uint32), 3 type, and for p2p
 * files 4 description, 5 source package, 6 source app, 7 target package, 8 target app. The watch
 * answers 5.40.1 with TLV 127 (100000 = accepted) and may give TLV 2, the largest piece it takes
 * (uint16). 5.40.2 (phone → watch) carries one piece: TLV 1 offset (uint32), 2 the bytes; the
 * watch answers each with TLV 127. After the last piece 5.40.3 (phone → watch, TLV 1 size) asks
 * for the check, and the watch answers 5.40.3 with TLV 1 = 1 (file good) or 0.
 *
 * A folder (a watch face package) is zipped first and the zip is sent. Results go to the caller's
 * IOTAResultAIDLCallback with the device identify as first argument; album photos (type 2) also report to the photo
 * callback registered by the watch face album.
 */
public class TdCommonFileMgr {
    private static final String TAG = "TdCommonFileMgr";

    private static final int SERVICE_ID = 40;

    private static final int COMMAND_START = 1;

    private static final int COMMAND_PIECE = 2;

    private static final int COMMAND_CHECK = 3;

    private static final int DEFAULT_PIECE_SIZE = 1024;

    private static final int FILE_TYPE_PHOTO = 2;

    private static final int MSG_TIMEOUT = 1;

    /**
     * Each command restarts this 20-second timer, so the watch must answer every single step
     * within it, not the whole transfer.
     */
    private static final long STEP_TIMEOUT = 20000L;

    private static final int ERROR_TIMEOUT = 141000;

    private static final int ERROR_FILE = 140001;

    private static final int RESULT_SUCCESS = 100000;

    private static final Object LOCK = new Object();

    private static TdCommonFileMgr sInstance;

    /**
     * Tasks waiting behind mCurrentTask; startNext takes them in first-in, first-out order.
     */
    private final LinkedList<TransferTask> mTaskQueue = new LinkedList<>();

    /**
     * Non-null while a transfer runs, which is what stops a second one from starting; only
     * finishCurrent clears it.
     */
    private TransferTask mCurrentTask;

    private ITransferSleepAndDFXFileCallback mPhotoCallback;

    private final Handler mHandler;

    /**
     * Receives every service 40 reply. Non-byte payloads and timeout markers are dropped, and the
     * step timer then decides the outcome.
     */
    private final IBaseResponseCallback mDeviceDataCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int errCode, Object objData) {
            if (!(objData instanceof byte[]) || TLVUtils.isTimeOut((byte[]) objData)) {
                TdLogUtil.i(TAG, "onResponse objData is not data or isTimeout");
                return;
            }
            handleDeviceReply((byte[]) objData);
        }
    };

    private TdCommonFileMgr() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // Timeouts run on this thread, possibly at the same moment as a reply on the device
        // callback thread. Taking mCurrentTask under LOCK in finishCurrent lets only one of the
        // two act on the task.
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TIMEOUT) {
                    TdLogUtil.w(TAG, "transfer step timeout");
                    finishCurrent(ERROR_TIMEOUT, "timeout", -1);
                }
            }
        };
        ServiceCallback.registerBaseResponseCallback(SERVICE_ID, mDeviceDataCallback);
    }

    public static TdCommonFileMgr getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TdCommonFileMgr();
            }
            return sInstance;
        }
    }

    /**
     * Registers the callback that album photo transfers report to; null unregisters it.
     */
    public void registPhotoCallback(ITransferSleepAndDFXFileCallback callback) {
        synchronized (LOCK) {
            mPhotoCallback = callback;
        }
    }

    public void startTransfer(String deviceIdentify, String path, String taskName, int type,
                              IOTAResultAIDLCallback callback) {
        startTransfer(deviceIdentify, path, taskName, type, null, null, null, null, null, callback);
    }

    /**
     * The five p2p strings map by position to TLVs 4 to 8. The task is queued first, and it starts
     * directly on the caller's thread only when nothing is running.
     */
    public void startTransfer(String deviceIdentify, String path, String fileName, int type, String fileDesc,
                              String srcPackage, String srcApp, String dstPackage, String dstApp,
                              IOTAResultAIDLCallback callback) {
        TdLogUtil.i(TAG, "startTransfer name:" + fileName + " type:" + type);
        TransferTask task = new TransferTask();
        task.deviceIdentify = deviceIdentify;
        task.path = path;
        task.name = fileName;
        task.type = type;
        task.p2pInfo = new String[] {fileDesc, srcPackage, srcApp, dstPackage, dstApp};
        task.callback = callback;
        synchronized (LOCK) {
            mTaskQueue.add(task);
            if (mCurrentTask != null) {
                TdLogUtil.i(TAG, "startTransfer queued, waiting:" + mTaskQueue.size());
                return;
            }
        }
        startNext();
    }

    /**
     * Takes the head of the queue under LOCK only when no task runs, so a racing second call does
     * nothing. A directory is zipped into the cache folder under the task name. A missing file or
     * a failed zip ends the task with 140001, and that in turn moves on to the next queued task.
     */
    private void startNext() {
        TransferTask task;
        synchronized (LOCK) {
            if (mCurrentTask != null) {
                return;
            }
            task = mTaskQueue.poll();
            mCurrentTask = task;
        }
        if (task == null) {
            return;
        }
        File file = new File(task.path);
        if (file.isDirectory()) {
            file = zipFolder(file, task.name);
        }
        if (file == null || !file.isFile()) {
            TdLogUtil.e(TAG, "startNext file is not found");
            finishCurrent(ERROR_FILE, "file not found", -1);
            return;
        }
        task.file = file;
        // The size is read once here; every piece and the final check use this value.
        task.size = file.length();
        // For the name "a.txt" and size 2500, the body starts "0105612E747874", then
        // "0204000009C4", then the type TLV.
        StringBuilder content = new StringBuilder()
                .append(HEXUtils.buildTlvHex(1, HEXUtils.stringToHex(task.name)))
                .append(HEXUtils.buildTlvHex(2, uint32Hex(task.size)))
                .append(HEXUtils.buildTlvHex(3, HEXUtils.intToHex(task.type)));
        for (int i = 0; i < task.p2pInfo.length; i++) {
            if (task.p2pInfo[i] != null) {
                content.append(HEXUtils.buildTlvHex(4 + i, HEXUtils.stringToHex(task.p2pInfo[i])));
            }
        }
        sendCommand(task, COMMAND_START, content.toString());
    }

    /**
     * Wraps the hex content as a service 40 command, with the task's device identify only when it
     * is non-empty. The old timer is removed and a new one is set before sending, so only the
     * latest step is timed.
     */
    private void sendCommand(TransferTask task, int commandId, String contentHex) {
        byte[] content = HEXUtils.hexToBytes(contentHex);
        DeviceCommand command = new DeviceCommand();
        if (task.deviceIdentify != null && !task.deviceIdentify.isEmpty()) {
            command.setIdentify(task.deviceIdentify);
        }
        command.setServiceID(SERVICE_ID);
        command.setCommandID(commandId);
        command.setDataLen(content.length);
        command.setDataContent(content);
        mHandler.removeMessages(MSG_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, STEP_TIMEOUT);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
    }

    /**
     * Handles the watch's answers of 5.40.x for the file being sent.
     */
    public final void handleDeviceReply(byte[] data) {
        TransferTask task;
        synchronized (LOCK) {
            task = mCurrentTask;
        }
        String hex = HEXUtils.byteToHex(data);
        // A reply of two bytes or fewer carries no TLVs and is ignored.
        if (task == null || hex == null || hex.length() <= 4) {
            TdLogUtil.w(TAG, "handleDeviceReply no task or no tlv");
            return;
        }
        int errorCode = RESULT_SUCCESS;
        int value = -1;
        // The first two bytes are skipped; the second of them is the command id switched on below.
        // TLV 127 gives the result code, and TLV 1 or 2 gives the value; if both appear, the later
        // one wins.
        for (TLV tlv : new TLVUtils().builderTlvList(hex.substring(4)).getTlvs()) {
            int tag = CommonUtil.parseIntByRadix(tlv.getTag());
            if (tag == 127) {
                errorCode = CommonUtil.parseIntByRadix(tlv.getValue());
            } else if (tag == 1 || tag == 2) {
                value = CommonUtil.parseIntByRadix(tlv.getValue());
            }
        }
        // Any result other than 100000 ends the task with that code, whichever step it answered.
        if (errorCode != RESULT_SUCCESS) {
            finishCurrent(errorCode, "device error", -1);
            return;
        }
        switch (data[1]) {
            case COMMAND_START:
                // The watch's piece size replaces the default of 1024 only when it is positive.
                if (value > 0) {
                    task.pieceSize = value;
                }
                sendPiece(task);
                break;
            case COMMAND_PIECE:
                // The offset moves forward only after the watch acknowledges a piece. For 2500
                // bytes in 1024-byte pieces, the pieces are 1024, 1024 and 452, the progress is
                // 40, 81 and 100, and then the check is sent with the size.
                task.offset += task.lastPieceLength;
                // Math.max keeps an empty file from dividing by zero.
                reportProgress(task, (int) (task.offset * 100 / Math.max(task.size, 1)));
                if (task.offset < task.size) {
                    sendPiece(task);
                } else {
                    sendCommand(task, COMMAND_CHECK, HEXUtils.buildTlvHex(1, uint32Hex(task.size)));
                }
                break;
            case COMMAND_CHECK:
                // Without TLV 1 the accepted check (TLV 127 = 100000) counts as a good file.
                finishCurrent(0, "", value == -1 ? 1 : value);
                break;
            default:
                TdLogUtil.w(TAG, "handleDeviceReply unknown command " + data[1]);
                break;
        }
    }

    /**
     * Reads min(pieceSize, remaining) bytes at the current offset, reopening the file for every
     * piece. The length is stored so that the acknowledgement can advance the offset. A read error
     * ends the task with 140001.
     */
    private void sendPiece(TransferTask task) {
        int length = (int) Math.min(task.pieceSize, task.size - task.offset);
        byte[] piece = new byte[length];
        try (RandomAccessFile file = new RandomAccessFile(task.file, "r")) {
            file.seek(task.offset);
            file.readFully(piece);
        } catch (IOException e) {
            TdLogUtil.e(TAG, "sendPiece read error " + e.getMessage());
            finishCurrent(ERROR_FILE, "read file error", -1);
            return;
        }
        task.lastPieceLength = length;
        String content = HEXUtils.buildTlvHex(1, uint32Hex(task.offset))
                + HEXUtils.buildTlvHex(2, HEXUtils.byteToHex(piece));
        sendCommand(task, COMMAND_PIECE, content);
    }

    /**
     * Reports to the caller and, for photos, to the album callback. A RemoteException from the
     * caller skips the album callback as well.
     */
    private void reportProgress(TransferTask task, int percent) {
        try {
            if (task.callback != null) {
                task.callback.onFileTransferState(task.deviceIdentify, percent);
            }
            ITransferSleepAndDFXFileCallback photoCallback = getPhotoCallback(task);
            if (photoCallback != null) {
                photoCallback.onProgress(percent, task.name);
            }
        } catch (RemoteException e) {
            TdLogUtil.e(TAG, "reportProgress RemoteException");
        }
    }

    /**
     * Ends the current file: errorCode 0 with the watch's check result, or a failure code; then
     * the next queued file starts.
     */
    private void finishCurrent(int errorCode, String message, int checkResult) {
        // Clearing the task under LOCK means a late reply or timeout arriving after this finds no
        // task and does nothing.
        TransferTask task;
        synchronized (LOCK) {
            task = mCurrentTask;
            mCurrentTask = null;
        }
        mHandler.removeMessages(MSG_TIMEOUT);
        if (task == null) {
            return;
        }
        TdLogUtil.i(TAG, "finish " + task.name + " errorCode:" + errorCode + " check:" + checkResult);
        // A file path that differs from the task's path means the file is the zip made for a
        // folder, so it is deleted.
        if (task.file != null && !task.file.getPath().equals(task.path)) {
            TdLogUtil.i(TAG, "delete zipped folder " + task.file.delete());
        }
        try {
            ITransferSleepAndDFXFileCallback photoCallback = getPhotoCallback(task);
            if (errorCode == 0) {
                if (task.callback != null) {
                    task.callback.onFileRespond(task.deviceIdentify, checkResult);
                }
                // The album hears success only when the check result is 1; any other result
                // reaches it as 140001.
                if (photoCallback != null && checkResult == 1) {
                    photoCallback.onSuccess(0, task.path, task.name);
                } else if (photoCallback != null) {
                    photoCallback.onFailure(ERROR_FILE, "check failed");
                }
            } else {
                if (task.callback != null) {
                    task.callback.onUpgradeFailed(task.deviceIdentify, errorCode, message);
                }
                if (photoCallback != null) {
                    photoCallback.onFailure(errorCode, message);
                }
            }
        } catch (RemoteException e) {
            TdLogUtil.e(TAG, "finishCurrent RemoteException");
        }
        // Every finish, whether success or failure, chains into the next queued task.
        startNext();
    }

    /**
     * Read under LOCK because registPhotoCallback can replace the callback from another thread.
     */
    private ITransferSleepAndDFXFileCallback getPhotoCallback(TransferTask task) {
        synchronized (LOCK) {
            return task.type == FILE_TYPE_PHOTO ? mPhotoCallback : null;
        }
    }

    /**
     * Always eight hex digits of the low 32 bits; 2500 gives "000009C4".
     */
    private static String uint32Hex(long value) {
        return String.format("%08X", value & 0xFFFFFFFFL);
    }

    /**
     * Writes the zip into the cache folder, replacing any earlier zip with the same name. An I/O
     * error returns null, which startNext treats as a missing file.
     */
    private static File zipFolder(File folder, String name) {
        File zipFile = new File(BaseApplication.getContext().getCacheDir(), name + ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(zip, folder, "");
        } catch (IOException e) {
            TdLogUtil.e(TAG, "zipFolder error " + e.getMessage());
            return null;
        }
        return zipFile;
    }

    /**
     * listFiles returns null for a plain file, which is written as one entry; a folder only
     * recurses, so an empty folder adds no entry. Entry names are relative and use "/", as in
     * "res/a.png".
     */
    private static void addToZip(ZipOutputStream zip, File file, String entryName) throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            zip.putNextEntry(new ZipEntry(entryName));
            try (InputStream input = new FileInputStream(file)) {
                byte[] buffer = new byte[DEFAULT_PIECE_SIZE];
                int read;
                while ((read = input.read(buffer)) > 0) {
                    zip.write(buffer, 0, read);
                }
            }
            zip.closeEntry();
            return;
        }
        for (File child : children) {
            addToZip(zip, child, entryName.isEmpty() ? child.getName() : entryName + "/" + child.getName());
        }
    }

    /**
     * Mutable state of one transfer. Only the task held in mCurrentTask changes, as replies
     * arrive.
     */
    private static class TransferTask {
        String deviceIdentify;

        String path;

        String name;

        int type;

        String[] p2pInfo;

        IOTAResultAIDLCallback callback;

        File file;

        long size;

        /**
         * Bytes the watch has acknowledged so far; the next piece starts here.
         */
        long offset;

        int pieceSize = DEFAULT_PIECE_SIZE;

        int lastPieceLength;
    }
}
