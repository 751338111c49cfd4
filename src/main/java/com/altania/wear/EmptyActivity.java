/*
 * Headless entry point: if no wear service binder exists yet it starts the binding through
 * WearServiceManager.forceInit with the application context, then finishes in the same onCreate
 * without setting a layout.
 */
package com.altania.wear;

import android.app.Activity;
import android.os.Bundle;

import com.altania.callback.BindWearServiceCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.manager.WearServiceManager;

public class EmptyActivity extends Activity {
    private static final String TAG = "WearUI-EmptyActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TdLogUtil.i(TAG, "onCreate method excute");
        // 启动Service
        if (WearServiceManager.getWearServiceBinder() == null) {
            TdLogUtil.i(TAG, " not init WearService,so init WearService");
            // The callback only logs when the bind completes; no other work waits on it.
            BindWearServiceCallback bindWearServiceCallback = new BindWearServiceCallback() {
                @Override
                public void onBind() {
                    TdLogUtil.i(TAG, "emptyActivity onBind register callback. ");
                }
            };
            // The application context is used because this activity finishes right away while the
            // binding may still be in progress.
            WearServiceManager.forceInit(getApplicationContext(), bindWearServiceCallback);
        }
        // Reached whether or not a binding was started, so the activity ends right after onCreate
        // either way.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TdLogUtil.i(TAG, "onDestory method excute");
    }
}
