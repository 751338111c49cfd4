/*
 * Runs fetches of files from the watch one after another. startRequestFile queues a task and
 * startNext sends its request. Each reply reaches handleDeviceReply through the callback
 * registered for service 44; it learns the size, then asks for and appends pieces until the file
 * is complete. finishCurrent reports the result and starts the next task. LOCK guards the queue
 * and mCurrentTask, which replies, timeouts and new requests touch from different threads, and
 * every command rearms one step timeout on the manager's own handler thread.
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
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches files from the watch over the file request service 5.44, one request at a time; later
 * requests wait in a queue. The received file is kept in the app's files directory under its
 * name until the requester removes it with removeCachesByNameType.
 *
 * 5.44.1 (phone → watch) asks for a file: TLV 1 name, 2 type, 3 start time, 4 end time (uint32,
 * seconds) and for dictionary files 5 the dictionary id (uint32). The watch answers 5.44.1 with
 * TLV 127 (100000 = ok) and TLV 2 the file size (uint32). 5.44.2 (phone → watch) asks for a
 * piece: TLV 1 offset (uint32), 2 length (uint16); the watch answers with TLV 1 offset and TLV 2
 * the bytes. The requester then gets onSuccess(dictionary id or file type, path, name).
 */
public class CommonFileRequestManager {
    private static final String TAG = "CommonFileRequestManager";

    private static final int SERVICE_ID = 44;

    private static final int COMMAND_REQUEST = 1;

    private static final int COMMAND_PIECE = 2;

    private static final int PIECE_SIZE = 1024;

    private static final int MSG_TIMEOUT = 1;

    private static final long STEP_TIMEOUT = 20000L;

    private static final int RESULT_SUCCESS = 100000;

    private static final Object LOCK = new Object();

    private static CommonFileRequestManager sInstance;

    private final Map<String, File> mCaches = new ConcurrentHashMap<>();

    private final LinkedList<RequestTask> mTaskQueue = new LinkedList<>();

    private RequestTask mCurrentTask;

    private final Handler mHandler;

    private CommonFileRequestManager() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TIMEOUT) {
                    // Error 9001 reaches the requester through onFailure, and the next queued task
                    // starts.
                    finishCurrent(9001, "timeout");
                }
            }
        };
        ServiceCallback.registerBaseResponseCallback(SERVICE_ID, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errCode, Object objData) {
                // Timeout frames from the link are ignored here; the manager's own step timeout
                // fails the task instead.
                if (!(objData instanceof byte[]) || TLVUtils.isTimeOut((byte[]) objData)) {
                    TdLogUtil.i(TAG, "onResponse objData is not data or isTimeout");
                    return;
                }
                handleDeviceReply((byte[]) objData);
            }
        });
    }

    public static CommonFileRequestManager getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new CommonFileRequestManager();
            }
            return sInstance;
        }
    }

    /**
     * Requests a file of the given type and time range; dictId 0 means a plain (not dictionary)
     * file.
     */
    public void startRequestFile(String fileName, int fileType, int dictId, long startTime, long endTime,
                                 ITransferSleepAndDFXFileCallback callback) {
        RequestTask task = new RequestTask();
        // Only the last path segment is kept: "/data/x/sleep.bin" becomes "sleep.bin", which also
        // names the local file and the cache key.
        task.name = new File(fileName).getName();
        task.type = fileType;
        task.dictId = dictId;
        task.startTime = startTime;
        task.endTime = endTime;
        task.callback = callback;
        synchronized (LOCK) {
            mTaskQueue.add(task);
            // A running task starts this one later from finishCurrent; otherwise startNext is
            // called outside the lock and checks again.
            if (mCurrentTask != null) {
                return;
            }
        }
        startNext();
    }

    /**
     * Deletes the received copy of a file once its requester is done with it.
     */
    public void removeCachesByNameType(String fileName, int fileType) {
        // The key must be the bare name plus the type, as finishCurrent stored it, for example
        // "sleep.bin_3".
        File file = mCaches.remove(fileName + "_" + fileType);
        if (file != null) {
            TdLogUtil.i(TAG, "removeCachesByNameType " + fileName + " delete:" + file.delete());
        }
    }

    private void startNext() {
        RequestTask task;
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
        // The local copy sits in the files directory under the bare name, so two tasks with the
        // same name use one path.
        task.file = new File(BaseApplication.getContext().getFilesDir(), task.name);
        // Pieces are appended, so a copy left from an earlier fetch has to go first.
        if (task.file.exists() && !task.file.delete()) {
            TdLogUtil.w(TAG, "startNext old file not deleted");
        }
        String content = HEXUtils.buildTlvHex(1, HEXUtils.stringToHex(task.name))
                + HEXUtils.buildTlvHex(2, HEXUtils.intToHex(task.type))
                + HEXUtils.buildTlvHex(3, uint32Hex(task.startTime))
                + HEXUtils.buildTlvHex(4, uint32Hex(task.endTime))
                + (task.dictId != 0 ? HEXUtils.buildTlvHex(5, uint32Hex(task.dictId)) : "");
        sendCommand(COMMAND_REQUEST, content);
    }

    private void sendCommand(int commandId, String contentHex) {
        byte[] content = HEXUtils.hexToBytes(contentHex);
        DeviceCommand command = new DeviceCommand();
        command.setServiceID(SERVICE_ID);
        command.setCommandID(commandId);
        command.setDataLen(content.length);
        command.setDataContent(content);
        // Each command restarts the 20-second timer, so the limit applies to each step rather than
        // to the whole file.
        mHandler.removeMessages(MSG_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, STEP_TIMEOUT);
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
    }

    /**
     * Handles the watch's answers of 5.44.x for the file being fetched.
     */
    public final void handleDeviceReply(byte[] data) {
        RequestTask task;
        synchronized (LOCK) {
            task = mCurrentTask;
        }
        String hex = HEXUtils.byteToHex(data);
        // Four hex characters or fewer means there is nothing after the two header bytes.
        if (task == null || hex == null || hex.length() <= 4) {
            TdLogUtil.w(TAG, "handleDeviceReply no task or no tlv");
            return;
        }
        int errorCode = RESULT_SUCCESS;
        String piece = "";
        long size = 0;
        long replyOffset = -1;
        // Tag 2 is read both as hex bytes and as a number, because it holds the size in a 5.44.1
        // reply and the data in a 5.44.2 reply.
        for (TLV tlv : new TLVUtils().builderTlvList(hex.substring(4)).getTlvs()) {
            int tag = CommonUtil.parseIntByRadix(tlv.getTag());
            if (tag == 127) {
                errorCode = CommonUtil.parseIntByRadix(tlv.getValue());
            } else if (tag == 1) {
                replyOffset = CommonUtil.parseLongByRadix(tlv.getValue());
            } else if (tag == 2) {
                piece = tlv.getValue();
                size = CommonUtil.parseLongByRadix(tlv.getValue());
            }
        }
        // A piece is ignored when no size has arrived yet or when its offset is not the next one
        // expected, so a piece for another offset is not appended.
        if (data[1] == COMMAND_PIECE && (!task.sizeKnown || (replyOffset >= 0 && replyOffset != task.offset))) {
            TdLogUtil.w(TAG, "handleDeviceReply piece does not belong to current task");
            return;
        }
        // The device's error code is passed to the requester as it came.
        if (errorCode != RESULT_SUCCESS) {
            finishCurrent(errorCode, "device error");
            return;
        }
        if (data[1] == COMMAND_REQUEST) {
            // A negative size is taken as 0; with size 0, the offset check below finishes at once
            // with an empty file.
            task.size = Math.max(size, 0);
            task.sizeKnown = true;
        } else if (data[1] == COMMAND_PIECE) {
            byte[] bytes = HEXUtils.hexToBytes(piece);
            try (FileOutputStream output = new FileOutputStream(task.file, true)) {
                output.write(bytes);
            } catch (IOException e) {
                finishCurrent(9002, "write file error");
                return;
            }
            // The offset counts the bytes written, which is also the next byte to ask for.
            task.offset += bytes.length;
            reportProgress(task);
            // An empty piece would ask for the same offset forever, so it fails the task.
            if (bytes.length == 0) {
                finishCurrent(9002, "empty piece");
                return;
            }
        }
        if (task.offset < task.size) {
            // With a size of 2500, pieces are asked for at offsets 0, 1024 and 2048 with lengths
            // 1024, 1024 and 452 (sent as 0400, 0400 and 01C4), after which offset 2500 ends the
            // task.
            int length = (int) Math.min(PIECE_SIZE, task.size - task.offset);
            sendCommand(COMMAND_PIECE, HEXUtils.buildTlvHex(1, uint32Hex(task.offset))
                    + HEXUtils.buildTlvHex(2, String.format("%04X", length)));
        } else {
            finishCurrent(0, null);
        }
    }

    private void reportProgress(RequestTask task) {
        try {
            // Integer percent of bytes written, so 1024 of 2500 gives 40; the max keeps a size of
            // 0 from dividing by zero.
            task.callback.onProgress((int) (task.offset * 100 / Math.max(task.size, 1)), task.name);
        } catch (RemoteException e) {
            TdLogUtil.e(TAG, "reportProgress RemoteException");
        }
    }

    private void finishCurrent(int errorCode, String message) {
        RequestTask task;
        // The task is read and cleared together under the lock, so no task is ever reported twice.
        synchronized (LOCK) {
            task = mCurrentTask;
            mCurrentTask = null;
        }
        mHandler.removeMessages(MSG_TIMEOUT);
        if (task == null) {
            return;
        }
        TdLogUtil.i(TAG, "finish " + task.name + " errorCode:" + errorCode);
        try {
            if (errorCode == 0) {
                // A successful empty fetch still gets a file on disk, so the path handed over
                // exists.
                if (!task.file.exists() && !task.file.createNewFile()) {
                    TdLogUtil.w(TAG, "finishCurrent empty file not created");
                }
                mCaches.put(task.name + "_" + task.type, task.file);
                // Dictionary fetches report their dictId, and other fetches report their file
                // type.
                task.callback.onSuccess(task.dictId != 0 ? task.dictId : task.type, task.file.getPath(), task.name);
            } else {
                task.file.delete();
                task.callback.onFailure(errorCode, message);
            }
        } catch (RemoteException | IOException e) {
            TdLogUtil.e(TAG, "finishCurrent " + e.getMessage());
        }
        // Runs after both success and failure, so the queue keeps moving.
        startNext();
    }

    private static String uint32Hex(long value) {
        // Masked to 32 bits and written as eight hex digits: 1700000000 gives 6553F100, and -1
        // gives FFFFFFFF.
        return String.format("%08X", value & 0xFFFFFFFFL);
    }

    private static class RequestTask {
        String name;

        int type;

        int dictId;

        long startTime;

        long endTime;

        ITransferSleepAndDFXFileCallback callback;

        File file;

        long size;

        /**
         * Set only by the 5.44.1 reply; until then, pieces are refused.
         */
        boolean sizeKnown;

        /**
         * Bytes appended so far, which is also the offset of the next piece requested.
         */
        long offset;
    }
}
