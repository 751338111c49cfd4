/*
 * Shows the wearable devices that the wear phone service reports as in use, and lets the user open
 * one to unbind it or add a new one. On create it builds the views, registers a receiver for
 * connection and device-list broadcasts, and asks for the manifest permissions. Each resume, each
 * received broadcast and each registerStateCallBack call from the base class refreshes the list
 * through updateList. Every service call fetches the binder from WearServiceManager and calls
 * initWearService once if it is null; if the binder is still null or throws RemoteException, the
 * call is logged or skipped. Adding a device first checks the version-specific permission set,
 * then either warns that connected devices will be removed or goes straight to DeviceListActivity.
 */
package com.altania.wear;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.utils.permission.PermissionsManager;
import com.altania.tdcommonmodel.utils.permission.PermissionsResultAction;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;
import com.altania.tdservicesmgr.NotificationPushListener;
import com.altania.tdservicesmgr.manager.WearServiceManager;
import com.altania.wear.adapter.ProductAdapter;

import java.util.List;

/**
 * WearUI主界面
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "Aar-WearUI-MainActivity";
    /**
     * Permission set used by the add button when the device runs Android 10 or lower, because
     * neither version branch in the click handler matches there.
     */
    public static String[] permissions;

    static {
        permissions = new String[] {
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Chosen only when SDK_INT is above Q but below S, which is Android 11; it holds the same two
     * location permissions as the base array.
     */
    public static String[] permissions_Q;

    static {
        permissions_Q = new String[] {
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Chosen from Android 12 (S) onward, where Bluetooth scanning and connecting need the runtime
     * BLUETOOTH_SCAN and BLUETOOTH_CONNECT grants in addition to location.
     */
    public static String[] permissions_S;

    static {
        permissions_S = new String[] {
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN};
    }

    /**
     * Filled by updateList with the service's used-device list, and read by position when an item
     * is tapped.
     */
    public ProductAdapter productAdapter;
    public ListView bondListView;
    public ConstraintLayout addDeviceButton;
    public ConstraintLayout emptyLayout;
    /**
     * Registered in onCreate and unregistered in onDestroy; the field is set to null after
     * unregistering.
     */
    public BluetoothStateChangeReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tdwear_activity_main);
        // Views are created before the receiver is registered, so a broadcast that arrives early
        // can refresh an adapter and empty view that already exist.
        initView();
        registBluetoothReceiver();
        initPermission();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        initToolBar();
        initListView();
        initBtnView();
        initEmptyView();
    }

    public final void initEmptyView() {
        emptyLayout = findViewById(R.id.cl_empty);
        // Stays hidden until updateList receives an empty device list.
        emptyLayout.setVisibility(View.GONE);
    }

    public final void initBtnView() {
        addDeviceButton = findViewById(R.id.add_device);
        addDeviceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Worked example: on API 31 or newer permissions_S is used, on API 30
                // permissions_Q, and on API 29 or older the base array.
                String[] requestPermissons = permissions;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    requestPermissons = permissions_S;
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    requestPermissons = permissions_Q;
                }
                // A missing permission is not requested again here. The dialog sends the user to
                // the app's system settings, or closes the activity on cancel.
                if (!PermissionsManager.getInstance().hasAllPermissions(MainActivity.this, requestPermissons)) {
                    TdLogUtil.i(TAG, "no hava location permission");
                    showAlterLocationPermissionDialog();
                    return;
                }
                TdLogUtil.i(TAG, " hava location permission");
                // Debounce keyed by the button's view id, from the base class; a repeated tap
                // returns before any dialog or navigation happens.
                if (isFastDoubleClick(R.id.add_device)) {
                    TdLogUtil.i(TAG, "isFastDoubleClick repeat");
                    return;
                }
                // With a connected device present, the user must confirm that every connected
                // device will be removed before the scan list opens.
                if (hasConnectDevice()) {
                    TdLogUtil.i(TAG, "has Connect Device");
                    showAddRemindDialog();
                } else {
                    TdLogUtil.i(TAG, "has not Connect Device jump DeviceListActivity");
                    Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    public final void initListView() {
        bondListView = findViewById(R.id.list_devices);
        productAdapter = new ProductAdapter(this);
        bondListView.setAdapter(productAdapter);
        bondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                TdLogUtil.i(TAG, "onItemClick method excute");
                DeviceInfo deviceInfo = productAdapter.getDevice(position);
                // A null entry from the adapter ends the tap with no navigation.
                if (deviceInfo == null) {
                    return;
                }
                Intent intent = new Intent(MainActivity.this, RemoveBondActivity.class);
                Bundle bundle = new Bundle();
                // The selected DeviceInfo travels as a Parcelable under the key "deviceinfo", the
                // same key the receiver reads from connection broadcasts.
                bundle.putParcelable("deviceinfo", deviceInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 推送页面
     */
    public final void showNotificationEnableActivity(){
        // Runs on every onResume, so the confirm dialog appears again on each return until the
        // notification listener is enabled. It never appears while the used-device list is null or
        // empty.
        IWearPhoneServiceAIDL iWearPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
        if (iWearPhoneServiceAIDL == null) {
            TdLogUtil.i(TAG, "wearPhoneService is null");
            initWearService();
            iWearPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
        }
        if (iWearPhoneServiceAIDL != null) {
            try {
                List<DeviceInfo> deviceList = iWearPhoneServiceAIDL.getUsedDeviceList();
                if (deviceList != null && deviceList.size() > 0) {
                    boolean isEnable = isEnableNotify();
                    TdLogUtil.i(TAG, "isEnable: " + isEnable);
                    if (!isEnable) {
                        showConfirmDialog();
                    }
                }
            } catch (RemoteException e) {
                TdLogUtil.i(TAG, "RemoteException: " + e.getMessage());
            }

        }
    }
    /**
     * Asks for every permission declared in the manifest. Both callbacks only log, so a denial
     * does not block the screen here; the add button checks permissions again later.
     */
    public final void initPermission() {
        final PermissionsResultAction permissionsResultAction = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                TdLogUtil.i(TAG, "onGranted");
            }
            @Override
            public void onDenied(String permission) {
                TdLogUtil.i(TAG, "onDenied permission: " + permission);
            }

        };
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, permissionsResultAction);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results go to the action waiting in initPermission.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is refreshed before the notification check, and both read the same service list
        // separately.
        updateList();
        showNotificationEnableActivity();
    }

    @Override
    public void registerStateCallBack() {
        TdLogUtil.i(TAG, "registerStateCallBack success ");
        // Refreshes the list once the base class reports that its state callback is registered,
        // which can happen after the first onResume refresh.
        updateList();
    }


    @Override
    public void onStop() {
        super.onStop();
        TdLogUtil.i(TAG, "onStop method");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TdLogUtil.i(TAG, "onDestory method");
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // null check and the reset keep this to a single unregister.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void registBluetoothReceiver() {
        receiver = new BluetoothStateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        filter.addAction("com.altania.bone.action.DEVICE_LIST_CHANGED");
        // Android 13 and later take an explicit export flag. The broadcast permission limits
        // delivery to senders that hold LocalBroadcast.PERMISSION_LOCAL_BROADCAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter,
                    LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST, null);
        }

    }

    /**
     * Loads the used-device list from the service and hands the whole list to the adapter. If the
     * list is null (binder missing or RemoteException), the current views stay as they are.
     */
    public final void updateList() {
        TdLogUtil.i(TAG, "updateList method is excute");
        IWearPhoneServiceAIDL iWearPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
        if (iWearPhoneServiceAIDL == null) {
            TdLogUtil.i(TAG, "wearPhoneService is null");
            initWearService();
            iWearPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
        }
        if (iWearPhoneServiceAIDL != null) {
            try {
                List<DeviceInfo> deviceInfoList = iWearPhoneServiceAIDL.getUsedDeviceList();
                if(deviceInfoList != null){
                    if(productAdapter != null){
                        productAdapter.addDevice(deviceInfoList);
                        // An empty list shows the placeholder and a non-empty one hides it.
                        // Without an adapter the placeholder is shown in any case.
                        if(deviceInfoList.size() == 0){
                            showEmptyView();
                        }else{
                            hideEmptyView();
                        }
                    }else{
                        showEmptyView();
                    }
                }
            } catch (RemoteException e) {
                TdLogUtil.i(TAG, "RemoteException: " + e.getMessage());
            }

        }
    }

    public final void hideEmptyView() {
        if(emptyLayout != null){
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public final void showEmptyView() {
        if(emptyLayout != null){
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the secure setting that holds the enabled notification listener components. A null or
     * empty value means no listener is enabled, so the result is false.
     */
    public final boolean isEnableNotify() {
        String enableNotificationListeners = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (TextUtils.isEmpty(enableNotificationListeners)) {
            return false;
        }
        // Both the listener class name and this app's package must appear as substrings of the
        // setting for the result to be true.
        if (enableNotificationListeners.contains(NotificationPushListener.class.getName())
                && enableNotificationListeners.contains(getPackageName())) {
            TdLogUtil.i(TAG, "enabled_notification_listeners");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inner class, so onReceive can call updateList on this activity directly. It handles only the
     * two actions added in registBluetoothReceiver.
     */
    public class BluetoothStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TdLogUtil.i(TAG, "action=" + intent.getAction());
            String action = intent.getAction();
            if ("com.altania.bone.action.CONNECTION_STATE_CHANGED".equals(action)) {
                // A connection broadcast without a "deviceinfo" extra is ignored and causes no
                // refresh.
                DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                if (deviceInfo != null) {
                    deviceInfo.getDeviceIdentify();
                    TdLogUtil.i(TAG, "deviceName:" + deviceInfo.getDeviceName() + " connectState:"
                            + deviceInfo.getDeviceConnectState());
                    // State 2 is logged as success, 1 as ongoing, and any other value as
                    // interrupted. Every branch ends in the same list refresh.
                    if (2 == deviceInfo.getDeviceConnectState()) {
                        // 连接成功
                        TdLogUtil.i(TAG, "connect success");
                        updateList();
                    } else if (1 == deviceInfo.getDeviceConnectState()) {
                        TdLogUtil.i(TAG, "connect ongoing");
                        updateList();
                    } else {
                        // 连接断开
                        TdLogUtil.i(TAG, "connect interput");
                        updateList();
                    }
                }
            } else if ("com.altania.bone.action.DEVICE_LIST_CHANGED".equals(action)) {
                // A device-list change always refreshes the list, with no extras read.
                updateList();
            }
        }

    }
    /**
     * Non-cancelable prompt, so the user must choose a button. Positive opens the system
     * notification listener settings, and negative only dismisses.
     */
    public final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.tdwear_notify_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.notify_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Confirming sends a removal request for each connected device with a non-empty identifier,
     * then opens DeviceListActivity. The activity opens even when the list was null or a request
     * failed, since failures are only logged.
     */
    public final void showAddRemindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_device_title);
        builder.setMessage(R.string.add_device_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<DeviceInfo> deviceInfoList = getConnectDeviceList();
                if (deviceInfoList != null) {
                    for (int i = 0; i < deviceInfoList.size(); i++) {
                        DeviceInfo deviceInfo = deviceInfoList.get(i);
                        if (deviceInfo != null) {
                            removeBondRevice(deviceInfo.getDeviceIdentify());
                        }
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                TdLogUtil.i(TAG, "jump DeviceListActivity");
                Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * A null list from getConnectDeviceList (no binder or RemoteException) counts as no connected
     * device, so the add button goes straight to DeviceListActivity.
     */
    public final boolean hasConnectDevice(){
        TdLogUtil.i(TAG, "hasConnectDevice method is excute");
        List<DeviceInfo> connectDeviceList = getConnectDeviceList();
        if(connectDeviceList != null && connectDeviceList.size() > 0){
            return true;
        }
        return false;
    }

    /**
     * Builds a DeviceDialogMessage with method code 10037 and the device identifier, and hands it
     * to the service's dialogMessage with a null second argument. A null or empty identifier sends
     * nothing.
     */
    public final void removeBondRevice(String deviceIdentify) {
        if (!TextUtils.isEmpty(deviceIdentify)) {
            DeviceDialogMessage deviceMessage = new DeviceDialogMessage();
            // 设置发过来的消息类型
            deviceMessage.setMethod(10037);
            deviceMessage.setmDeviceIdentify(deviceIdentify);
            // 删除设备通知
            try {
                // The binder is fetched again before the call, so the one initWearService attempt
                // can take effect. If it is still null, nothing is sent.
                if (WearServiceManager.getWearServiceBinder() == null) {
                    TdLogUtil.i(TAG, "wear service binder is null ");
                    initWearService();
                }
                if (WearServiceManager.getWearServiceBinder() != null) {
                    WearServiceManager.getWearServiceBinder().dialogMessage(deviceMessage, null);
                }
            } catch (RemoteException e) {
                TdLogUtil.i(TAG, "RemoteException: " + e.getMessage());
            }
        }
    }
    /**
     * Returns the service's used-device list, which is the same list updateList shows. It returns
     * null when the binder cannot be obtained or the call throws RemoteException.
     */
    public final List<DeviceInfo> getConnectDeviceList() {
        IWearPhoneServiceAIDL iWearPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
        if (iWearPhoneServiceAIDL == null) {
            TdLogUtil.i(TAG, "wear service binder is null");
            initWearService();
            iWearPhoneServiceAIDL = WearServiceManager.getWearServiceBinder();
        }
        if (iWearPhoneServiceAIDL != null) {
            try {
                List<DeviceInfo> deviceInfoList = iWearPhoneServiceAIDL.getUsedDeviceList();
                return deviceInfoList;
            } catch (RemoteException e) {
                TdLogUtil.i(TAG, "RemoteException: " + e.getMessage());
            }
        }
        return null;
    }
    public final void showAlterLocationPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_tip);
        // Message chosen by version: Android 12+ gets the _s variant, Android 10 and 11 the _tip
        // variant, and older releases the plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setMessage(R.string.permission_forbid_message_tip_s);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setMessage(R.string.permission_forbid_message_tip);
        } else {
            builder.setMessage(R.string.permission_forbid_message);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permission_authorization, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Opens this app's details page in system settings; the package: URI selects the
                // app. FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the activity, so the user cannot reach the device list from here
                // without the required permissions.
                MainActivity.this.finish();
            }
        });
        builder.show();
    }
}
