/*
 * Runs file requests strictly one at a time through a process-wide singleton. getFile queues an
 * {info, callback} pair, and startNext makes the head current, arms a timer and asks
 * TdDeviceConfigManager for the file. The first of success, failure or timeout reaches finishTask,
 * which clears the current task under LOCK, cancels the timer, answers the caller and starts the
 * next task. LOCK guards both the singleton and the queue state, while callbacks and remote calls
 * run outside it.
 */
package com.altania.filetransfertaskmanager;

import android.os.RemoteException;

import com.altania.callback.TransferFileCallback;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the watch file requests of TransferFileInfo one after another. Each request is handed to
 * the wear service (getFile); the file it delivers is read into a map and returned as
 * Object[]{map} with code 0. A request that gets no result within 60 s ends with 9001.
 *
 * A workout GPS file (type 1) is a run of 24-byte points, big-endian: time (uint32, seconds),
 * latitude (double), longitude (double), altitude (float). It becomes
 * {"gpsData": [{time, latitude, longitude, altitude}, ...]}; a file without points gives
 * "gpsData": null.
 */
public class TdFileTransferTaskQueue {
    private static final String TAG = "TdFileTransferTaskQueue";

    private static final long MAX_TASK_TIME = 60000L;

    private static final Object LOCK = new Object();

    private static TdFileTransferTaskQueue sInstance;

    /**
     * Each entry is {TransferFileInfo, TransferFileCallback}; the casts in startNext and
     * finishTask rely on that slot order.
     */
    private final LinkedList<Object[]> mTasks = new LinkedList<>();

    /**
     * Null when idle; finishTask compares it by identity to tell the live task from one that has
     * already been answered.
     */
    private Object[] mCurrentTask;

    public static TdFileTransferTaskQueue getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new TdFileTransferTaskQueue();
            }
            return sInstance;
        }
    }

    public void getFile(TransferFileInfo transferFileInfo, TransferFileCallback callback) {
        synchronized (LOCK) {
            mTasks.add(new Object[] {transferFileInfo, callback});
            if (mCurrentTask != null) {
                TdLogUtil.i(TAG, "getFile queued, waiting:" + mTasks.size());
                return;
            }
        }
        // Runs outside LOCK; if two callers both find the queue idle, the check inside startNext
        // lets only one of them poll.
        startNext();
    }

    private void startNext() {
        final Object[] task;
        synchronized (LOCK) {
            if (mCurrentTask != null) {
                return;
            }
            task = mTasks.poll();
            mCurrentTask = task;
        }
        if (task == null) {
            return;
        }
        // The flag is reset and the timer pair stored before the request goes out, so finishTask
        // can cancel this timer even if the answer comes back at once.
        FileTransferTimerTask.setFinished(false);
        Timer maxTimer = new Timer(TAG);
        TimerTask maxTimerTask = new TimerTask() {
            @Override
            public void run() {
                TdLogUtil.w(TAG, "getFile timeout");
                finishTask(task, 9001, "timeout");
            }
        };
        FileTransferTimerTask.setMaxTimer(maxTimer);
        FileTransferTimerTask.setMaxTimerTask(maxTimerTask);
        maxTimer.schedule(maxTimerTask, MAX_TASK_TIME);
        final TransferFileInfo transferFileInfo = (TransferFileInfo) task[0];
        TdDeviceConfigManager.getInstance().getFile(transferFileInfo, new ITransferSleepAndDFXFileCallback.Stub() {
            @Override
            public void onSuccess(int code, String dataPath, String statePath) throws RemoteException {
                // Success answers 0 with Object[]{map} whatever code the service reported; any
                // read failure, including a missing file, becomes 9002.
                try {
                    Map<String, Object> result = parseFile(dataPath);
                    finishTask(task, 0, new Object[] {result});
                } catch (IOException e) {
                    TdLogUtil.e(TAG, "parse file error " + e.getMessage());
                    finishTask(task, 9002, "parse file error");
                }
            }

            @Override
            public void onFailure(int code, String message) throws RemoteException {
                finishTask(task, code, message);
            }

            @Override
            public void onProgress(int progress, String message) throws RemoteException {
                TdLogUtil.d(TAG, "getFile progress " + progress);
            }
        });
    }

    /**
     * Answers a task once (a late result after the timeout is dropped) and starts the next one.
     */
    private void finishTask(Object[] task, int code, Object data) {
        synchronized (LOCK) {
            // The first answer wins: a later success or failure, or a timeout after success, finds
            // a different or null current task here and stops.
            if (mCurrentTask != task) {
                return;
            }
            mCurrentTask = null;
        }
        FileTransferTimerTask.setFinished(true);
        FileTransferTimerTask.cancelTimerAndTimerTask(FileTransferTimerTask.getMaxTimer(),
                FileTransferTimerTask.getMaxTimerTask());
        ((TransferFileCallback) task[1]).onResponse(code, data);
        startNext();
    }

    private Map<String, Object> parseFile(String dataPath) throws IOException {
        Map<String, Object> result = new HashMap<>(16);
        // A null path gives an empty map with no gpsData key at all, unlike a file without points,
        // which maps gpsData to null.
        if (dataPath == null) {
            return result;
        }
        File file = new File(dataPath);
        if (!file.isAbsolute()) {
            file = new File(BaseApplication.getContext().getFilesDir(), dataPath);
        }
        List<Map<String, Object>> points = new ArrayList<>(16);
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            while (true) {
                Map<String, Object> point = new HashMap<>(8);
                try {
                    // The mask reads the uint32 as unsigned: the bytes FF FF FF FF give 4294967295
                    // rather than -1.
                    point.put("time", input.readInt() & 0xFFFFFFFFL);
                    point.put("latitude", input.readDouble());
                    point.put("longitude", input.readDouble());
                    point.put("altitude", input.readFloat());
                } catch (EOFException e) {
                    break;
                }
                points.add(point);
            }
        } finally {
            // Runs on every exit, so the file is deleted even when reading fails; the log records
            // whether the deletion succeeded.
            TdLogUtil.i(TAG, "delete transferred file " + file.delete());
        }
        result.put("gpsData", points.isEmpty() ? null : points);
        return result;
    }
}
