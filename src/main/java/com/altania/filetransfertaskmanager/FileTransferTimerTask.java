/*
 * Holds one shared set of timer state as static fields: a main Timer and TimerTask, a second "max"
 * Timer and TimerTask, a counter and two flags, each with a plain getter and setter. Every member
 * is static, so all callers read and write the same copy, and nothing here synchronizes that
 * access. cancelTimerAndTimerTask stops a given pair but leaves the fields still pointing at the
 * cancelled objects.
 */
package com.altania.filetransfertaskmanager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class FileTransferTimerTask {
    public static Timer sTimer;

    public static TimerTask sTimerTask;

    public static Timer sMaxTimer;

    public static TimerTask sMaxTimerTask;

    public static int sTimes;

    /**
     * Starts true while sIsFinished starts false, so before any setter runs the state reads as
     * detected but not finished.
     */
    public static boolean sIsDetected = true;

    public static boolean sIsFinished;

    public static void setTimes(int times) {
        FileTransferTimerTask.sTimes = times;
    }

    public static int getTimes() {
        return sTimes;
    }

    public static void addTimes() {
        // Plain increment, so counting past Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        FileTransferTimerTask.sTimes++;
    }

    public static Timer getTimer() {
        return sTimer;
    }

    public static void setTimer(Timer timer) {
        FileTransferTimerTask.sTimer = timer;
    }

    public static TimerTask getTimerTask() {
        return sTimerTask;
    }

    public static void setTimerTask(TimerTask timerTask) {
        FileTransferTimerTask.sTimerTask = timerTask;
    }

    public static void setIsDetected(boolean isDetected) {
        FileTransferTimerTask.sIsDetected = isDetected;
    }

    public static boolean isDetected() {
        return FileTransferTimerTask.sIsDetected;
    }

    public static void setFinished(boolean finished) {
        FileTransferTimerTask.sIsFinished = finished;
    }

    public static boolean isFinished() {
        return sIsFinished;
    }

    public static Timer getMaxTimer() {
        return sMaxTimer;
    }

    public static void setMaxTimer(Timer maxTimer) {
        FileTransferTimerTask.sMaxTimer = maxTimer;
    }

    public static TimerTask getMaxTimerTask() {
        return sMaxTimerTask;
    }

    public static void setMaxTimerTask(TimerTask maxTimerTask) {
        FileTransferTimerTask.sMaxTimerTask = maxTimerTask;
    }

    /**
     * Either argument may be null and is then skipped; a cancelled Timer cannot schedule again, so
     * a new one must be set before reuse.
     */
    public static void cancelTimerAndTimerTask(Timer timer, TimerTask timerTask) {
        if (null != timer) {
            timer.cancel();
        }
        if (null != timerTask) {
            timerTask.cancel();
        }
    }
}
