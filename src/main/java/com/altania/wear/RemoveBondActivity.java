/*
 * Shows one bonded wearable device passed in the launching intent, keeps its connection state on
 * screen, and sends reconnect, disconnect or unpair requests to the wear service. onCreate binds
 * the views, reads the device, registers two receivers and draws the first state. Service
 * broadcasts about connection state and the device list, plus the system Bluetooth on/off
 * broadcast, then drive updateData or the removal check. A main-thread handler owns the timeout
 * and removal messages that these paths post. onDestroy unregisters both receivers and clears that
 * handler.
 */
package com.altania.wear;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.manager.WearServiceManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shows the connection state of a bonded device and lets the user reconnect, disconnect or unpair it.
 */
public class RemoveBondActivity extends BaseActivity
{
    /**
     * Log tag used on every log line written by this page and by its handler.
     */
    private static final String TAG = "WearUI-RemoveBondActivity";

    public TextView deviceNameTextView;

    public TextView deviceMacTextView;

    public TextView connectStateTextView;

    public ImageView imageView;

    public ImageView btStateImg;

    public DeviceInfo deviceInfo;

    public Intent intent;

    public Button unBindPairButton;

    public Button reConnectButton;

    public Button disConnectButton;

    public ProgressBar progressBar;

    public BluetoothConnectStateReceiver connectStateReceiver;

    public BluetoothSwtichReceiver switchStateReceiver;

    public BluetoothAdapter bluetoothAdapter;

    public String strIdentify;

    public String mDeviceName;

    /**
     * Set just before the unpair request is sent, so a later device-list broadcast does not open
     * the "device removed" dialog while this page is closing on its own.
     */
    public boolean removeDeviceFlag = false;

    private static final int TIMER_MSG = 1;

    private static final int REMOVE_MSG = 2;

    /**
     * Timeout in milliseconds while a connection is reported as ongoing (state 1); when it
     * expires, TIMER_MSG shows the interrupted state.
     */
    private static final int TIME = 30000;

    /**
     * Shorter timeout in milliseconds, started when the user taps reconnect, for the case where no
     * state broadcast arrives at all.
     */
    private static final int HEART_BEAT_TIME = 15000;

    /**
     * Set to null in onDestroy; the code that posts to it checks for null first, so late
     * broadcasts or clicks post nothing.
     */
    public MyHandler updatePageHandler = new MyHandler(this);

    /**
     * Runs the timeout and removal messages on the main looper, so its view updates happen on the
     * UI thread. It holds the activity weakly, so a delayed message still queued does not keep a
     * destroyed page in memory.
     */
    public static class MyHandler extends Handler
    {
        /**
         * Raw WeakReference, so every use casts get() back to RemoveBondActivity; get() returns
         * null once the activity has been collected.
         */
        public final WeakReference mActivity;

        public MyHandler(RemoveBondActivity activity)
        {
            super(Looper.getMainLooper());
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            TdLogUtil.i(TAG, "updatePageHandler msg.what=" + msg.what);
            switch (msg.what)
            {
                // The timeout shows "interrupted" text and the reconnect button, but unlike
                // updateData(-1) it leaves the device and Bluetooth images as they are.
                case TIMER_MSG:
                    if (mActivity.get() != null && null != ((RemoveBondActivity) mActivity.get()).connectStateTextView)
                    {
                        TdLogUtil.i(TAG, "connect time out so update page");
                        ((RemoveBondActivity) mActivity.get()).connectStateTextView.setText(R.string.device_connect_interput);
                        ((RemoveBondActivity) mActivity.get()).connectStateTextView.setTextColor(((RemoveBondActivity) mActivity.get()).
                                getResources().getColor(R.color.colorDisConProName));
                        ((RemoveBondActivity) mActivity.get()).reConnectButton.setVisibility(View.VISIBLE);
                        ((RemoveBondActivity) mActivity.get()).disConnectButton.setVisibility(View.GONE);
                        ((RemoveBondActivity) mActivity.get()).progressBar.setVisibility(View.GONE);
                    }

                    break;
                // Posted when the service reports a changed device list. It asks the service again
                // whether this device is still bonded.
                case REMOVE_MSG:
                    if (mActivity.get() == null)
                    {
                        break;
                    }
                    DeviceInfo mInfo = ((RemoveBondActivity) mActivity.get())
                            .hasSelfConnectDevice(((RemoveBondActivity) mActivity.get()).strIdentify);
                    // A null result covers a device missing from the list, and also a binder that
                    // is absent or throws. In each of these cases the user is told the device was
                    // removed, and the page closes.
                    if (null == mInfo)
                    {
                        ((RemoveBondActivity) mActivity.get()).showRemindRemoveDialog();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tdwear_remove_bond);
        // Starts the service connection early so that later sends and device-list queries are more
        // likely to find a binder.
        if (WearServiceManager.getWearServiceBinder() == null)
        {
            TdLogUtil.i(TAG, "wear service binder is null");
            initWearService();
        }
        // Views must be bound before initData, because initData writes straight into them.
        initView();
        intent = getIntent();
        if (null != intent)
        {
            deviceInfo = (DeviceInfo) intent.getParcelableExtra("deviceinfo");
            // Receivers are registered before the first state is drawn, so a state change that
            // arrives during setup is still applied afterwards.
            registeredReceiver();
            initData(deviceInfo);
        } else
        {
            TdLogUtil.i(TAG, "intent is null so finish");
            finish();
        }
    }

    /**
     * Binds the views, reads the default Bluetooth adapter and attaches the three button handlers.
     * Each handler first requires Bluetooth to be on, then drops fast repeated taps.
     */
    public void initView()
    {
        initToolBar();
        imageView = findViewById(R.id.remove_bond_product_img);
        btStateImg = findViewById(R.id.remove_bond_bluetooth_img);
        deviceNameTextView = findViewById(R.id.remove_bond_product_text);
        deviceMacTextView = findViewById(R.id.remove_bond_product_mac_text);
        connectStateTextView = findViewById(R.id.remove_bond_text_connect_state);
        unBindPairButton = findViewById(R.id.remove_bond_unBind_Pair);
        reConnectButton = findViewById(R.id.re_connct);
        disConnectButton = findViewById(R.id.dis_connct);
        progressBar = findViewById(R.id.re_progress);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        reConnectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With Bluetooth off, only a toast appears and no request is sent.
                if (!getBluetoohSwithState())
                {
                    Toast.makeText(RemoveBondActivity.this,
                            getResources().getString(R.string.retry_open_bluetooth), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isFastDoubleClick(R.id.re_connct))
                {
                    if (!TextUtils.isEmpty(strIdentify))
                    {
                        TdLogUtil.i(TAG, "restart connect button onclick");
                        // If no state broadcast arrives, the 15-second timer restores the
                        // interrupted view. If a state 1 broadcast does arrive, updateData
                        // replaces this timer with the 30-second one.
                        if (null != updatePageHandler)
                        {
                            TdLogUtil.i(TAG, "start the timer 15s ");
                            updatePageHandler.sendEmptyMessageDelayed(TIMER_MSG, HEART_BEAT_TIME);
                        }
                        // Both action buttons are hidden while the request is in flight, so the
                        // user cannot start a second one until a state arrives.
                        reConnectButton.setVisibility(View.GONE);
                        disConnectButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        DeviceDialogMessage deviceDialogMessage = new DeviceDialogMessage();
                        // reconnect request
                        deviceDialogMessage.setMethod(10035);
                        deviceDialogMessage.setmDeviceIdentify(strIdentify);
                        deviceDialogMessage.setDeviceName(mDeviceName);
                        // While the service is still binding, the request is sent once it is bound.
                        sendToWearService(binder -> binder.dialogMessage(deviceDialogMessage, null));
                    } else
                    {
                        // strIdentify is set only by initData. If it is empty, the page has no
                        // device to act on and closes.
                        TdLogUtil.i(TAG, "get strIdentify is null so finish ");
                        finish();
                    }
                } else
                {
                    TdLogUtil.i(TAG, "restart connect button click repeat");
                }
            }
        });
        disConnectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!getBluetoohSwithState())
                {
                    Toast.makeText(RemoveBondActivity.this,
                            getResources().getString(R.string.retry_open_bluetooth), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isFastDoubleClick(R.id.dis_connct))
                {
                    if (!TextUtils.isEmpty(strIdentify))
                    {
                        TdLogUtil.i(TAG, "disConnect button onclick");
                        // No timeout is started here, so the progress bar stays up until a
                        // connection-state broadcast for this device calls updateData.
                        reConnectButton.setVisibility(View.GONE);
                        disConnectButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        DeviceDialogMessage deviceDialogMessage = new DeviceDialogMessage();
                        // disconnect request
                        deviceDialogMessage.setMethod(10036);
                        deviceDialogMessage.setmDeviceIdentify(strIdentify);
                        sendToWearService(binder -> binder.dialogMessage(deviceDialogMessage, null));
                    } else
                    {
                        TdLogUtil.i(TAG, "get strIdentify is null so finish ");
                        finish();
                    }
                } else
                {
                    TdLogUtil.i(TAG, "disConnect button click repeat");
                }
            }
        });
        unBindPairButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!getBluetoohSwithState())
                {
                    Toast.makeText(RemoveBondActivity.this,
                            getResources().getString(R.string.retry_open_bluetooth), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isFastDoubleClick(R.id.remove_bond_unBind_Pair))
                {
                    // Unpairing needs an extra confirmation in a dialog; the request itself is
                    // sent from that dialog's positive button.
                    showAlterDialog();
                } else
                {
                    TdLogUtil.i(TAG, "unBindPairButton  click repeat");
                }
            }
        });
    }

    /**
     * Fills in the device image, name and second line from the intent's DeviceInfo. It then
     * prefers the service's current state over the one in the intent, and draws it with
     * updateData.
     */
    public void initData(DeviceInfo deviceInfo)
    {
        int state = -1;
        if (null != deviceInfo)
        {
            // A name containing this fixed marker gets the watch image; any other name, or an
            // empty one, gets the band image.
            if (!TextUtils.isEmpty(deviceInfo.getDeviceName()) && deviceInfo.getDeviceName().contains("HUAWEI WATCH "))
            {
                imageView.setImageResource(R.mipmap.watch_on);
            } else
            {
                imageView.setImageResource(R.mipmap.band_on);
            }
            // With no name, the identify string moves to the first line and the software version
            // fills the second line.
            if (TextUtils.isEmpty(deviceInfo.getDeviceName()))
            {
                deviceNameTextView.setText(deviceInfo.getDeviceIdentify());
                deviceMacTextView.setText(deviceInfo.getSoftVersion());
            } else
            {
                deviceNameTextView.setText(deviceInfo.getDeviceName());
                deviceMacTextView.setText(deviceInfo.getDeviceIdentify());
            }
            // These fields are used by the buttons and receivers later. Because they are set only
            // here, after the null check, an empty strIdentify means deviceInfo was null.
            strIdentify = deviceInfo.getDeviceIdentify();
            mDeviceName = deviceInfo.getDeviceName();
            state = deviceInfo.getDeviceConnectState();
            TdLogUtil.i(TAG, "state:" + state);
            // The intent's state can be stale. For example, if the intent says 2 but the service's
            // list says 0, state becomes 0 and the disconnected view is drawn. If the service has
            // no entry for the device, the intent's value is kept.
            DeviceInfo data = hasSelfConnectDevice(strIdentify);
            if (null != data)
            {
                int mState = data.getDeviceConnectState();
                TdLogUtil.i(TAG, "mState:" + mState);
                if (state != mState)
                {
                    state = mState;
                }
            }
            updateData(state);
            TdLogUtil.i(TAG, "mDeviceName:" + mDeviceName);
        } else
        {
            TdLogUtil.i(TAG, "deviceInfo is null so finish ()");
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        TdLogUtil.i(TAG, "onStop method excute");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        TdLogUtil.i(TAG, "onDestory method excute");
        // Each receiver is registered once in onCreate. Its field is cleared after unregistering,
        // so it is never unregistered twice.
        if (null != connectStateReceiver)
        {
            unregisterReceiver(connectStateReceiver);
            connectStateReceiver = null;
        }
        if (null != switchStateReceiver)
        {
            unregisterReceiver(switchStateReceiver);
            switchStateReceiver = null;
        }
        // Dropping every queued message stops a pending timeout or removal check from running
        // after the page is gone. Nulling the field makes the later null checks skip posting.
        if (updatePageHandler != null)
        {
            updatePageHandler.removeCallbacksAndMessages(null);
            updatePageHandler.removeMessages(1);
            updatePageHandler.removeMessages(2);
            updatePageHandler = null;
        }
    }

    /**
     * Returns false when the device has no Bluetooth adapter, so the buttons treat that the same
     * as Bluetooth being off.
     */
    public boolean getBluetoohSwithState()
    {
        if (null != bluetoothAdapter)
        {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * The connection-state receiver accepts only broadcasts from senders holding the local
     * broadcast permission. The switch receiver listens for the system Bluetooth adapter state
     * broadcast.
     */
    public void registeredReceiver()
    {
        connectStateReceiver = new BluetoothConnectStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("com.altania.bone.action.DEVICE_LIST_CHANGED");
        // From API 33 on, a receiver registered at runtime must declare whether it is exported. It
        // is exported here, so broadcasts from other apps can reach it, limited by the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(connectStateReceiver, intentFilter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST,
                    null, Context.RECEIVER_EXPORTED);
        } else
        {
            registerReceiver(connectStateReceiver, intentFilter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null);
        }
        switchStateReceiver = new BluetoothSwtichReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(switchStateReceiver, filter1);
    }

    /**
     * Handles the service's broadcasts. Connection changes for this device redraw the page;
     * device-list changes start the removal check.
     */
    public class BluetoothConnectStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            TdLogUtil.i(TAG, "action:" + action);
            if ("com.altania.bone.action.CONNECTION_STATE_CHANGED".equals(action))
            {
                DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                if (null != deviceInfo)
                {
                    String strSn = deviceInfo.getDeviceIdentify();
                    // Ignores everything when no device is known. This also protects updateData,
                    // which reads the deviceInfo field.
                    if (TextUtils.isEmpty(strIdentify))
                    {
                        return;
                    }
                    // Broadcasts for other bonded devices are ignored by comparing identify
                    // strings.
                    if (strIdentify.equals(strSn))
                    {
                        TdLogUtil.i(TAG, "deviceName:" + deviceInfo.getDeviceName() + " connectState:"
                                + deviceInfo.getDeviceConnectState());
                        // State 2 maps to connected and state 1 to ongoing; any other value, such
                        // as 0 or 3, is drawn as disconnected through -1.
                        if (2 == deviceInfo.getDeviceConnectState())
                        {
                            TdLogUtil.i(TAG, "connect success");
                            updateData(2);
                        } else if (1 == deviceInfo.getDeviceConnectState())
                        {
                            TdLogUtil.i(TAG, "connect ongoing");
                            updateData(1);
                        } else
                        {
                            updateData(-1);
                            TdLogUtil.i(TAG, "connect interput");
                        }
                    }
                }
            } else if ("com.altania.bone.action.DEVICE_LIST_CHANGED".equals(action))
            {
                // Once the user has confirmed unpairing, the list change that follows is expected,
                // so no "device removed" dialog is shown.
                if (removeDeviceFlag)
                {
                    return;
                }
                if (null != updatePageHandler)
                {
                    TdLogUtil.i(TAG, "updatePageHandler send empty message remove divice");
                    // The check goes through the handler as REMOVE_MSG, which looks the device up
                    // again and shows the dialog only when it is gone.
                    updatePageHandler.sendEmptyMessage(REMOVE_MSG);
                }
            }
        }
    }

    /**
     * Updates the page for a connect state: 1 ongoing, 2 connected, anything else disconnected.
     */
    public void updateData(int mState)
    {
        // Ongoing: shows the progress bar and restarts the 30-second timeout. The old timer is
        // removed first, so at most one timeout from this path is pending.
        if (1 == mState)
        {
            if (null != connectStateTextView)
            {
                connectStateTextView.setTextColor(getResources().getColor(R.color.colorConDefault));
                connectStateTextView.setText(R.string.device_connect_onging);
                reConnectButton.setVisibility(View.GONE);
                disConnectButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                if (null != updatePageHandler)
                {
                    updatePageHandler.removeMessages(TIMER_MSG);
                    TdLogUtil.i(TAG, "start the timer 30s");
                    updatePageHandler.sendEmptyMessageDelayed(TIMER_MSG, TIME);
                }
            }
        } else if (2 == mState)
        {
            // Connected: cancels any pending timeout and shows only the disconnect button.
            if (null != updatePageHandler)
            {
                updatePageHandler.removeMessages(TIMER_MSG);
            }
            if (null != connectStateTextView)
            {
                deviceNameTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                // This reads the deviceInfo field, so it relies on initData having run with a
                // non-null device; the callers are guarded by the strIdentify and isFinishing
                // checks.
                if (!TextUtils.isEmpty(deviceInfo.getDeviceName()) && deviceInfo.getDeviceName().contains("HUAWEI WATCH "))
                {
                    imageView.setImageResource(R.mipmap.watch_on);
                } else
                {
                    imageView.setImageResource(R.mipmap.band_on);
                }
                btStateImg.setImageResource(R.mipmap.bluetooth_on);
                connectStateTextView.setText(R.string.device_connect_success);
                connectStateTextView.setTextColor(getResources().getColor(R.color.colorConDefault));
                reConnectButton.setVisibility(View.GONE);
                disConnectButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } else
        {
            // Any state other than 1 or 2 cancels the timeout and shows the disconnected images,
            // text and the reconnect button.
            if (null != updatePageHandler)
            {
                updatePageHandler.removeMessages(TIMER_MSG);
            }
            if (null != connectStateTextView)
            {
                deviceNameTextView.setTextColor(getResources().getColor(R.color.colorDisConProName));
                if (!TextUtils.isEmpty(deviceInfo.getDeviceName()) && deviceInfo.getDeviceName().contains("HUAWEI WATCH "))
                {
                    imageView.setImageResource(R.mipmap.watch_off);
                } else
                {
                    imageView.setImageResource(R.mipmap.band_off);
                }
                btStateImg.setImageResource(R.mipmap.bluetooth_off);
                connectStateTextView.setText(R.string.device_connect_interput);
                connectStateTextView.setTextColor(getResources().getColor(R.color.colorDisConProName));
                reConnectButton.setVisibility(View.VISIBLE);
                disConnectButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Confirmation dialog for unpairing. It cannot be dismissed by back or an outside tap, so the
     * user must choose unpair or cancel.
     */
    public void showAlterDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.un_paired_title);
        builder.setMessage(R.string.remove_bond_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.un_paired_title, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (!TextUtils.isEmpty(strIdentify))
                {
                    TdLogUtil.i(TAG, "unbind pair button onclick");
                    // The flag must be set before the request goes out, because the resulting
                    // device-list broadcast could otherwise reach the receiver first.
                    removeDeviceFlag = true;
                    DeviceDialogMessage deviceDialogMessage = new DeviceDialogMessage();
                    // unpair request
                    deviceDialogMessage.setMethod(10037);
                    deviceDialogMessage.setmDeviceIdentify(strIdentify);
                    // Sent at once, or once the service is bound; the page closes right away and
                    // a failed unpair is not shown here.
                    sendToWearService(binder -> binder.dialogMessage(deviceDialogMessage, null));
                    finish();
                } else
                {
                    TdLogUtil.i(TAG, "strIdentify is null");
                    finish();
                }
            }
        });
        // Cancel only closes the dialog and leaves the page and the bond as they are.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Tells the user the device is no longer bonded. Its only button closes the page, and the
     * dialog cannot be cancelled.
     */
    public final void showRemindRemoveDialog()
    {
        TdLogUtil.i(TAG, "showRemindRemoveDialog method excute");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remove_device_title);
        builder.setMessage(R.string.remove_device_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                finish();
            }
        });
        builder.show();
    }

    /**
     * Looks up this device in the service's used-device list and returns the matching entry. It
     * returns null for an empty identify, a missing binder, an empty list, no match, or a
     * RemoteException. The parameter hides the field of the same name.
     */
    public final DeviceInfo hasSelfConnectDevice(String strIdentify)
    {
        TdLogUtil.i(TAG, "hasConnectDevice method excute");
        if (TextUtils.isEmpty(strIdentify))
        {
            TdLogUtil.i(TAG, "strIdentify is null so return");
            return null;
        }
        if (WearServiceManager.getWearServiceBinder() == null)
        {
            TdLogUtil.i(TAG, "wear service binder is null");
            // Tries once to set up the binder before giving up; the second check below decides
            // whether a query is possible.
            initWearService();
        }
        if (WearServiceManager.getWearServiceBinder() != null)
        {
            try
            {
                List<DeviceInfo> bondlist = WearServiceManager.getWearServiceBinder().getUsedDeviceList();
                if (null != bondlist && bondlist.size() > 0)
                {
                    for (DeviceInfo info : bondlist)
                    {
                        // The match is an exact string comparison on the identify; the first
                        // matching entry is returned.
                        if (strIdentify.equals(info.getDeviceIdentify()))
                        {
                            return info;
                        }
                    }
                }
            } catch (RemoteException e)
            {
                TdLogUtil.i(TAG, "RemoteException: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Reacts to the system Bluetooth adapter switch. Only turning it off changes the page; turning
     * it back on leaves the view as it is until a connection broadcast arrives.
     */
    public class BluetoothSwtichReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
            {
                // A missing state extra reads as 0, which matches no adapter state, so only an
                // explicit STATE_OFF marks the device disconnected. A closing page (no device
                // info given) is not updated.
                int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (btState == BluetoothAdapter.STATE_OFF && !isFinishing())
                {
                    updateData(-1);
                }
            }
        }
    }
}
