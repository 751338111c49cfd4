/*
 * Entry screen with two buttons, watch and wristband, each of which opens DeviceDetailActivity
 * with a "type" extra naming the category. onCreate starts the wear service binding when no binder
 * exists yet, then wires the buttons. A second tap on the same button that isFastDoubleClick
 * treats as a repeat is logged, and no activity starts.
 */
package com.altania.wear;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.manager.WearServiceManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity {
    private static final String TAG = "WearUI-DeviceListActivity";

    public RelativeLayout watchButton;

    public RelativeLayout wristbandButton;

    public List mDeviceNameFilterList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tdwear_devicelist_layout);
        if (WearServiceManager.getWearServiceBinder() == null) {
            TdLogUtil.i(TAG, "wear service binder is null");
            initWearService();
        }
        initView();
    }

    /**
     * The "type" value must be one of the two strings DeviceDetailActivity.init accepts; any other
     * value makes that screen finish.
     */
    public final void jumpAddDeviceActivity(String type) {
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    public void initView() {
        initToolBar();

        watchButton = findViewById(R.id.watch);
        wristbandButton = findViewById(R.id.wristband);

        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TdLogUtil.i(TAG, "watchButton on click ");
                mDeviceNameFilterList.clear();
                // The check is keyed by the view id, so the watch and wristband buttons are
                // tracked apart; a rejected tap only logs.
                if (!isFastDoubleClick(R.id.watch)) {
                    jumpAddDeviceActivity("watch");
                } else {
                    TdLogUtil.i(TAG, "watchButton click repeat");
                }
            }
        });
        wristbandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TdLogUtil.i(TAG, "wristbandButton on click");
                mDeviceNameFilterList.clear();
                if (!isFastDoubleClick(R.id.wristband)) {
                    jumpAddDeviceActivity("band");
                } else {
                    TdLogUtil.i(TAG, "wristbandButton click repeat");
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        TdLogUtil.i(TAG, "onStop method excute");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TdLogUtil.i(TAG, "onDestroy method excute");
    }
}
