/*
 * Static registry of response callbacks keyed by command id and guarded by LOCK_OBJECT. Callbacks
 * are appended in the order they are added, so whoever answers a reply takes them from the front
 * of the list. The map is created lazily on the first add, and reset clears it rather than
 * discarding it.
 */
package com.altania.tddeviceconfigmgr;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callbacks waiting for a service-1 reply, one FIFO per command id. TdDeviceStateHelper answers
 * the head of the list and removes it.
 */
public abstract class CommandCallback {
    private static final String TAG = "CommandCallback";

    public static final Object LOCK_OBJECT = new Object();

    /**
     * Public and mutable, so any code that touches it directly must hold LOCK_OBJECT, as the
     * methods here do.
     */
    public static Map<Integer, List<IBaseResponseCallback>> mCommandCallbackMap = null;

    /**
     * Creates the map once; later calls keep what is queued.
     */
    public static void initCommandCallbackMap() {
        synchronized (LOCK_OBJECT) {
            if (mCommandCallbackMap == null) {
                mCommandCallbackMap = new HashMap<>(16);
            }
        }
    }

    /**
     * Drops every waiting callback, e.g. when the watch disconnects.
     */
    public static void resetCommandCallbackMap() {
        TdLogUtil.i(TAG, "resetCommandCallbackMap");
        synchronized (LOCK_OBJECT) {
            if (mCommandCallbackMap != null) {
                mCommandCallbackMap.clear();
            }
        }
    }

    public static void addToCommandCallbackMap(int commandId, IBaseResponseCallback callback) {
        TdLogUtil.i(TAG, "addToCommandCallbackMap commandId=" + commandId);
        synchronized (LOCK_OBJECT) {
            // Calling init while already holding LOCK_OBJECT works because Java monitors are
            // reentrant.
            initCommandCallbackMap();
            List<IBaseResponseCallback> list = mCommandCallbackMap.get(commandId);
            if (list == null) {
                list = new ArrayList<>(4);
                mCommandCallbackMap.put(commandId, list);
            }
            // Duplicates are kept; the list grows past its initial capacity of four as needed.
            list.add(callback);
        }
    }

    /**
     * The list itself, or null when nothing waits for this command.
     */
    public static List<IBaseResponseCallback> getCommandCallback(int commandId) {
        synchronized (LOCK_OBJECT) {
            if (mCommandCallbackMap == null) {
                return null;
            }
            // Returns the stored list itself, so removing its head changes the queue; callers
            // should do that under LOCK_OBJECT.
            return mCommandCallbackMap.get(commandId);
        }
    }
}
