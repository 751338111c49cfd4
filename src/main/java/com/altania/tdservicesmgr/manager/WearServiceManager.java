/*
 * Keeps one process-wide binding to the phone-side wear service and shares its binder through
 * static state. init and forceInit lead to bindWearService, which starts the bind under LOCK. The
 * ServiceConnection then stores the binder, registers every remembered device-state callback with
 * the new service, sends the local success broadcast and runs the queued bind callbacks.
 * sIsBinding stops a second bind from starting until the first connects or disconnects. sIsBound
 * tells a forced bind whether it must unbind first.
 */
package com.altania.tdservicesmgr.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.altania.callback.BindWearServiceCallback;
import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IDeviceStateAIDLCallback;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds WearService and keeps its binder. After each bind the device-state callbacks are
 * registered again, PHONE_SERVICE_BIND_SUCCESS is broadcast and the waiting BindWearServiceCallbacks
 * are called once.
 */
public class WearServiceManager {
    private static final String TAG = "WearServiceManager";

    public static final String ACTION_PHONE_SERVICE_BIND_SUCCESS = "com.altania.bone.action.PHONE_SERVICE_BIND_SUCCESS";

    public static final String WEAR_SERVICE_CLASS = "com.altania.tdservicesmgr.WearService";

    public static final Object LOCK = new Object();

    public static volatile IWearPhoneServiceAIDL sWearServiceBinder = null;

    public static boolean sIsBinding = false;

    /**
     * Stays true after a disconnect, so a later forced bind still unbinds the old connection.
     */
    public static boolean sIsBound = false;

    /**
     * Context captured by bindWearService; the connection uses it to send the broadcast.
     */
    public static Context sContext;

    /**
     * Remembered so that each new connection, including one after the service restarts, gets every
     * callback registered again.
     */
    public static final List<IDeviceStateAIDLCallback> sDeviceStateCallbacks = new CopyOnWriteArrayList<>();

    public static final List<BindWearServiceCallback> sBindCallbacks = new CopyOnWriteArrayList<>();

    public static final ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TdLogUtil.i(TAG, "onServiceConnected " + name);
            IWearPhoneServiceAIDL binder = IWearPhoneServiceAIDL.Stub.asInterface(service);
            synchronized (LOCK) {
                sWearServiceBinder = binder;
                sIsBinding = false;
            }
            for (IDeviceStateAIDLCallback callback : sDeviceStateCallbacks) {
                registerToService(binder, callback);
            }
            Intent intent = new Intent(ACTION_PHONE_SERVICE_BIND_SUCCESS);
            // The broadcast is limited to this package and to receivers that hold the local
            // broadcast permission.
            intent.setPackage(sContext.getPackageName());
            sContext.sendBroadcast(intent, LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
            // The copy-on-write list iterates over a snapshot, so removing each entry before
            // onBind runs it exactly once. A callback added during the loop waits for the next
            // connection.
            for (BindWearServiceCallback callback : sBindCallbacks) {
                sBindCallbacks.remove(callback);
                callback.onBind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TdLogUtil.w(TAG, "onServiceDisconnected " + name);
            synchronized (LOCK) {
                sWearServiceBinder = null;
                sIsBinding = false;
            }
        }
    };

    /**
     * @return the binder, or null while the service is not bound
     */
    public static IWearPhoneServiceAIDL getWearServiceBinder() {
        return sWearServiceBinder;
    }

    /**
     * Binds the service if no binder is held and no bind is running.
     */
    public static void init(Context context) {
        // Only the binder is checked here; a bind already under way is caught by sIsBinding in
        // bindWearService.
        if (sWearServiceBinder == null) {
            bindWearService(context, false);
        }
    }

    public static void forceInit(Context context) {
        forceInit(context, null);
    }

    /**
     * Binds the service again even if a binder is held; callback.onBind() runs once it is bound.
     */
    public static void forceInit(Context context, BindWearServiceCallback callback) {
        // The callback is queued even when the bind is skipped because one is already running, and
        // it then runs when that bind connects.
        if (callback != null) {
            sBindCallbacks.add(callback);
        }
        bindWearService(context, true);
    }

    /**
     * The callback is kept and registered with the service on every bind.
     */
    public static void registerDeviceManagerCallback(IDeviceStateAIDLCallback callback) {
        if (callback == null) {
            return;
        }
        // contains keeps the list free of duplicates. A repeated call while bound still calls
        // registerDeviceStateCallback on the service again.
        if (!sDeviceStateCallbacks.contains(callback)) {
            sDeviceStateCallbacks.add(callback);
        }
        IWearPhoneServiceAIDL binder = sWearServiceBinder;
        if (binder != null) {
            registerToService(binder, callback);
        }
    }

    private static void registerToService(IWearPhoneServiceAIDL binder, IDeviceStateAIDLCallback callback) {
        try {
            binder.registerDeviceStateCallback(callback);
        } catch (RemoteException e) {
            TdLogUtil.e(TAG, "registerDeviceStateCallback RemoteException " + e.getMessage());
        }
    }

    private static void bindWearService(Context context, boolean isForce) {
        synchronized (LOCK) {
            if (context == null || sIsBinding) {
                return;
            }
            // Falls back to the given context only when it has no application context.
            sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
            if (isForce && sIsBound) {
                sContext.unbindService(sConnection);
                sWearServiceBinder = null;
            }
            Intent intent = new Intent().setClassName(sContext, WEAR_SERVICE_CLASS);
            // If bindService returns false, both flags stay false, so the next init or forceInit
            // tries again; queued bind callbacks wait for a later connection.
            sIsBinding = sContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
            sIsBound = sIsBinding;
            TdLogUtil.i(TAG, "bindWearService " + sIsBinding);
        }
    }
}
