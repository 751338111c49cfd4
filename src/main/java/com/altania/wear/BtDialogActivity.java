/*
 * Bottom-anchored dialog whose text and confirm action come from the "content" extra: 2 and 3 ask
 * the user to turn on location, and 4 and 5 ask to reconnect a device whose name is fetched from
 * the wear service. Any other value closes the dialog at once. Confirm either opens the system
 * location settings and closes on return, or opens SearchReusltActivity with the "device_type"
 * extra. Back is swallowed and outside touches do nothing, so the two buttons are the only way
 * out.
 */
package com.altania.wear;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altania.tdbtsdk.btcommon.BTCommonUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.manager.WearServiceManager;

public class BtDialogActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "WearUI-BtDialogActivity";
    private static final int GPS_OPEN_REQUEST = 1;

    public int contentIntValue;
    public int contentType;
    public TextView btDialogTextView;
    public Button btDialogCancle;
    public Button btDialogConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TdLogUtil.i(TAG, "onCreate method excute");
        setContentView(R.layout.tdwear_btdialog_layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and content height, so the dialog spans the bottom of the screen like a
        // sheet.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setFinishOnTouchOutside(false);
        initView();
        // Must run after initView, because it writes into btDialogTextView.
        getMessageFromIntent();
    }
    /**
     * [获取传过来的Intent值，根据content值执行不同的处理]
     * content: 2/3 定位服务提示，4/5 蓝牙设备连接提示
     */
    public void getMessageFromIntent() {
        Intent intent = getIntent();
        // A missing extra yields 0, which falls through to the final branch and finishes the
        // dialog.
        contentIntValue = intent.getIntExtra("content", 0);
        contentType = intent.getIntExtra("device_type", 0);
        if ((contentIntValue == 2) || (contentIntValue == 3)) {
            btDialogTextView.setText(R.string.gps_notopen);
        } else if (contentIntValue == 4) {
            btDialogTextView.setText(R.string.device_connect_prompt);
            DeviceDialogMessage nameMessage = new DeviceDialogMessage();
            // The method code selects what the service's dialogMessage returns; 4 and 5 differ
            // only in this code.
            nameMessage.setMethod(10007);
            try {
                // With no binder the generic connect prompt stays and no name is shown; nothing
                // here starts a bind.
                if (WearServiceManager.getWearServiceBinder() == null) {
                    TdLogUtil.i(TAG, "wear service binder is null");
                    btDialogTextView.setText(R.string.device_connect_prompt);
                    return;
                } else {
                    if (WearServiceManager.getWearServiceBinder() != null) {
                        // A two-way binder call that returns the device name and runs on the main
                        // thread.
                        String mDeviceName = WearServiceManager.getWearServiceBinder().dialogMessage(nameMessage, null);
                        // The localized template takes the device name twice, once for each of its
                        // two placeholders.
                        btDialogTextView.setText(String.format(getResources().getString(R.string.ids_btsdk_confirm_reconnect_content),
                                mDeviceName, mDeviceName));
                        TdLogUtil.i(TAG, "DIALOG_SHOW_HAS_BR_DEVICE mDeviceName is:" + mDeviceName);
                    }
                }
            } catch (RemoteException e) {
                // The generic prompt set at the start of the branch remains visible after a failed
                // call.
                TdLogUtil.i(TAG, "RemoteException: " + e.getMessage());
            }
        } else if (contentIntValue == 5) {
            btDialogTextView.setText(R.string.device_connect_prompt);
            DeviceDialogMessage nameMessage = new DeviceDialogMessage();
            nameMessage.setMethod(10008);
            try {
                if (WearServiceManager.getWearServiceBinder() == null) {
                    TdLogUtil.i(TAG, "wear service binder is null");
                    return;
                } else {
                    if (WearServiceManager.getWearServiceBinder() != null) {
                        String mDeviceName = WearServiceManager.getWearServiceBinder().dialogMessage(nameMessage, null);
                        btDialogTextView.setText(String.format(getResources().getString(R.string.ids_btsdk_confirm_reconnect_content),
                                mDeviceName, mDeviceName));
                        TdLogUtil.i(TAG, "DIALOG_SHOW_HAS_BR_DEVICE mDeviceName:" + mDeviceName);
                    }
                }
            } catch (RemoteException e) {
                TdLogUtil.i(TAG, "RemoteException: " + e.getMessage());
            }
        } else {
            // Unknown content values close the dialog before the user sees it.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TdLogUtil.i(TAG, "onResume method excute");
    }

    /**
     * [初始化控件]
     */
    public void initView() {
        btDialogTextView = findViewById(R.id.btdialog_title);
        btDialogCancle = findViewById(R.id.btdialog_cancle);
        btDialogConfirm = findViewById(R.id.btdialog_confirm);

        btDialogCancle.setOnClickListener(this);
        btDialogConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btdialog_cancle) {
            finish();
        } else if (view.getId() == R.id.btdialog_confirm) {
            if ((contentIntValue == 2) || (contentIntValue == 3)) {
                TdLogUtil.i(TAG, "open gps ");
                // The outcome is handled in onActivityResult under GPS_OPEN_REQUEST.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_OPEN_REQUEST);
            } else if ((contentIntValue == 4) || (contentIntValue == 5)) {
                Intent intent = new Intent(this, SearchReusltActivity.class);
                // Carries the device type from the launching intent through to the search screen.
                intent.putExtra("device_type", contentType);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consuming both the down and up events of the back key keeps the dialog from being
            // dismissed.
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TdLogUtil.i(TAG, "onActivityResult---activity resultCode=" + resultCode);
        if (requestCode == GPS_OPEN_REQUEST) {
            // The location state is only logged; the dialog closes whether or not the user turned
            // location on.
            boolean isGpsValue = isGPSLocationEnable();
            TdLogUtil.i(TAG, "onActivityResult---isGpsValue=" + isGpsValue);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断定位服务是否开启
     */
    public final boolean isGPSLocationEnable() {
        boolean isGpsProvider;
        boolean isNetWorkProvider;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        TdLogUtil.i(TAG, "isGPSLocationEnable：" + isGpsProvider);

        // On the two device brands that BTCommonUtil singles out, only the GPS provider counts.
        // Elsewhere either GPS or network location is enough.
        if (BTCommonUtil.isVivo() || BTCommonUtil.isOppo()) {
            return isGpsProvider;
        } else {
            isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            TdLogUtil.i(TAG, "isNetWorkLocationEnable：" + isNetWorkProvider);
            return isGpsProvider || isNetWorkProvider;
        }

    }
}
