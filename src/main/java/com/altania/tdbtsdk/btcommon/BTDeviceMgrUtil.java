/*
 * Keeps one shared instance that relays system bond-state broadcasts to registered callbacks,
 * masks device identifies for logs and queries a device's hands-free connection state. Registering
 * a callback also registers the broadcast receiver on the application context. After that, each
 * bond change fans out to every callback with an upper-case address, the device name and the new
 * state.
 */
package com.altania.tdbtsdk.btcommon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceBondStateCallback;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device helpers of the BT SDK: bond state watching, identify masking for logs and the
 * hands-free profile of a device.
 */
public class BTDeviceMgrUtil {
    private static final String TAG = "BTDeviceMgrUtil";
    /**
     * Created lazily under the class lock by getBTDeviceMgrUtilInstance.
     */
    private static BTDeviceMgrUtil sInstance;

    /**
     * Copy-on-write, so onReceive loops over a snapshot and a callback added during a broadcast
     * does not disturb the loop.
     */
    private final List<IBTDeviceBondStateCallback> mBondStateCallbacks = new CopyOnWriteArrayList<>();
    /**
     * The context the receiver was last registered with, compared by reference so the same context
     * never registers twice.
     */
    private Context mReceiverContext;

    private final BroadcastReceiver mBondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                return;
            }
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A broadcast without the bond state extra comes through as BluetoothDevice.ERROR.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            if (device == null) {
                return;
            }
            String name = null;
            // Reading the name can throw SecurityException without the connect permission; the
            // callbacks then get a null name.
            try {
                name = device.getName();
            } catch (SecurityException e) {
                TdLogUtil.w(TAG, "no permission for device name");
            }
            for (IBTDeviceBondStateCallback callback : mBondStateCallbacks) {
                // Upper-casing with the English locale gives callers one spelling of the address
                // whatever the phone's language.
                callback.onBTDeviceBondStateChanged(device.getAddress().toUpperCase(Locale.ENGLISH), name, bondState);
            }
        }
    };

    public static synchronized BTDeviceMgrUtil getBTDeviceMgrUtilInstance() {
        if (sInstance == null) {
            sInstance = new BTDeviceMgrUtil();
        }
        return sInstance;
    }

    public void registerBTDeviceBondStateCallBack(IBTDeviceBondStateCallback callback) {
        if (callback == null) {
            return;
        }
        // A callback already in the list is not added again, so it is never notified twice for one
        // broadcast.
        if (!mBondStateCallbacks.contains(callback)) {
            mBondStateCallbacks.add(callback);
        }
        Context context = BaseApplication.getContext();
        // Locked so two first registrations on different threads cannot both register the
        // receiver.
        synchronized (this) {
            // registered once with the application context
            if (context != null && context != mReceiverContext) {
                context.registerReceiver(mBondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
                mReceiverContext = context;
            }
        }
    }

    /**
     * Keeps the last 5 characters of an identify and masks the rest.
     */
    public String maskIdentify(String identify) {
        // Null, empty and identifies of five characters or fewer come back unchanged.
        if (TextUtils.isEmpty(identify) || identify.length() <= 5) {
            return identify;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < identify.length() - 5; i++) {
            // Colons survive masking; for example, "ab:cdefgh" (9 characters) becomes "**:*defgh".
            builder.append(identify.charAt(i) == ':' ? ':' : '*');
        }
        return builder.append(identify.substring(identify.length() - 5)).toString();
    }

    /**
     * Reports the hands-free connection of the device. Android offers apps no call to restart a
     * profile; the system reconnects it by itself.
     */
    public void restartHFPProfile(final String mac) {
        Context context = BaseApplication.getContext();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (context == null || adapter == null || TextUtils.isEmpty(mac)) {
            return;
        }
        // The proxy arrives asynchronously in onServiceConnected, so this method returns before
        // anything is logged.
        adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                try {
                    // getRemoteDevice rejects lower-case or malformed addresses with
                    // IllegalArgumentException, hence the upper-casing and the catch.
                    BluetoothDevice device = adapter.getRemoteDevice(mac.toUpperCase(Locale.ENGLISH));
                    TdLogUtil.i(TAG, "restartHFPProfile state ", proxy.getConnectionState(device));
                } catch (SecurityException | IllegalArgumentException e) {
                    TdLogUtil.w(TAG, "restartHFPProfile failed");
                }
                // Runs whether or not the query threw, so every call releases the proxy it
                // obtained.
                adapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.HEADSET);
    }
}
