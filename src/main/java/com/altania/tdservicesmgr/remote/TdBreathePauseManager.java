/*
 * Keeps one lazily created manager that, when constructed, looks up the device manager and
 * registers a receiver for connection-state broadcasts. Each broadcast is checked on the receiving
 * thread and then queued to a single worker thread, which reads the DeviceInfo extra and logs the
 * device name and connection state. The module reports the fixed id 45 to its base class.
 */
package com.altania.tdservicesmgr.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TdBreathePauseManager extends TdBaseManager implements ParserInterface {
    private static final String MODULE_TAG = "TdBreathePauseManager";
    public static final Object lockObject = new Object();
    public static TdBreathePauseManager instance;
    /**
     * One worker thread runs queued broadcast tasks one at a time, in the order they were
     * submitted.
     */
    public final ExecutorService mThreadService = Executors.newSingleThreadExecutor();
    public TdDeviceMgr mTdDeviceMgr;

    public TdBreathePauseManager(Context context) {
        super(context);
        mTdDeviceMgr = TdDeviceMgr.getInstance(context);
        registerConnectStateBroadcast();
        TdLogUtil.i(MODULE_TAG, "enter TdBreathePauseManager!");
    }

    /**
     * The null check and creation both sit inside the lock, so concurrent first callers share one
     * instance; the application context is used rather than any caller's context.
     */
    public static TdBreathePauseManager getInstance() {
        synchronized (lockObject) {
            if (instance == null) {
                instance = new TdBreathePauseManager(BaseApplication.getContext());
            }
        }
        return instance;
    }

    @Override
    public Integer getModuleId() {
        return 45;
    }


    private void registerConnectStateBroadcast() {
        IntentFilter intentFilter = new IntentFilter("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        // From API 33 (TIRAMISU) a runtime-registered receiver must state whether it is exported;
        // in both branches senders must hold the local-broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseApplication.getContext().registerReceiver(mConnectStateChangedReceiver, intentFilter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null, Context.RECEIVER_EXPORTED);
        } else {
            BaseApplication.getContext().registerReceiver(mConnectStateChangedReceiver, intentFilter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null);
        }
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    public BroadcastReceiver mConnectStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Validating on the calling thread lets the queued task call getAction() without a
            // null check.
            if (intent == null || intent.getAction() == null) {
                TdLogUtil.e(MODULE_TAG, "mConnectStateChangedReceiver() intent is null");
                return;
            }
            mThreadService.execute(new Runnable() {
                @Override
                public void run() {
                    switch (intent.getAction()) {
                        case "com.altania.bone.action.CONNECTION_STATE_CHANGED":
                            DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                            // Returning here ends only this task; the executor keeps serving later
                            // broadcasts.
                            if (deviceInfo == null) {
                                TdLogUtil.e(MODULE_TAG, "handleConnectionStateChanged() deviceInfo is null");
                                return;
                            }
                            // The connection state is only logged and is not stored.
                            int status = deviceInfo.getDeviceConnectState();
                            TdLogUtil.i(MODULE_TAG, "mConnectStateChangedReceiver(): " + deviceInfo.getDeviceName() + ",state is " + status);
                            break;
                        // Reached only if the intent's action differs from the single action the
                        // filter names.
                        default:
                            TdLogUtil.i(MODULE_TAG, "unknown broadcast.");
                            break;
                    }
                }
            });
        }

    };

    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] data) {

    }

}
