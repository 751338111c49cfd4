/*
 * Base class for the module's screens: it gives the action bar an up button that closes the
 * activity, and it makes sure the wear phone service is bound. Calls to that service go through
 * sendToWearService. A call made while the binder is null is queued in pendingRequests and
 * replayed from bindWearServiceCallback.onBind in the order it was queued. isFastDoubleClick gives
 * subclasses a per-button debounce.
 */
package com.altania.wear;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.altania.callback.BindWearServiceCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IWearPhoneServiceAIDL;
import com.altania.tdservicesmgr.manager.WearServiceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "WearUI-BaseActivity";
    public Toolbar toolbar;
    public ActionBar actionBar;
    public long lastClickTime = 0;
    public long intervalTime = 1000;
    public int lastButtonId = -1;
    /**
     * Requests waiting for a binder: sendToWearService appends to this list and onBind drains it.
     */
    public final List<WearServiceRequest> pendingRequests = new ArrayList<>();

    /**
     * One call on the wear service binder.
     */
    public interface WearServiceRequest {
        void send(IWearPhoneServiceAIDL binder) throws RemoteException;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Starts a bind only when no binder exists yet, so recreating an already-bound screen does
        // not bind again.
        initWearService();
    }

    public void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void disableToolBarBack() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void initWearService() {
        if (WearServiceManager.getWearServiceBinder() == null) {
            TdLogUtil.i(TAG, " not init WearService,so init WearService");
            // The callback passed here is the one whose onBind replays pendingRequests.
            WearServiceManager.forceInit(getApplicationContext(), bindWearServiceCallback);
        }
    }

    public BindWearServiceCallback bindWearServiceCallback = new BindWearServiceCallback() {
        @Override
        public void onBind() {
            TdLogUtil.i(TAG, "onBind register callback.");
            registerStateCallBack();
            // The list is copied and cleared before replaying. A request that still finds no
            // binder is added back to pendingRequests, and that must not happen to the list being
            // iterated, which would throw ConcurrentModificationException.
            List<WearServiceRequest> requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
            for (WearServiceRequest request : requests) {
                sendToWearService(request);
            }
        }
    };

    /**
     * Sends the request at once when the service is bound; otherwise starts the bind and keeps
     * the request until onBind, so that it is not lost while the bind is still under way.
     */
    public void sendToWearService(WearServiceRequest request) {
        IWearPhoneServiceAIDL binder = WearServiceManager.getWearServiceBinder();
        if (binder == null) {
            TdLogUtil.i(TAG, "wear service binder is null, send after bind");
            pendingRequests.add(request);
            initWearService();
            return;
        }
        try {
            request.send(binder);
        } catch (RemoteException e) {
            TdLogUtil.i(TAG, "RemoteException: " + e.getMessage());
        }
    }

    /**
     * Called from onBind before the queued requests are sent; here it only logs, and subclasses
     * can override it to register their listeners.
     */
    public void registerStateCallBack(){
        TdLogUtil.i(TAG, "registerStateCallBack success ");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        long timeM = lastClickTime;

        // timeM > 0 keeps the very first click from counting as a repeat. For example, with
        // lastButtonId 5 and lastClickTime 10000, a click on button 5 at 10400 gives 400 < 1000
        // and returns true. A click on any other id returns false.
        if (lastButtonId == buttonId && timeM > 0 && time - timeM < intervalTime) {
            TdLogUtil.i(TAG, "isFastDoubleClick repeat");
            return true;
        }

        // Only accepted clicks are recorded, so a run of rejected clicks is measured from the last
        // accepted one rather than extending the window.
        lastClickTime = time;
        lastButtonId = buttonId;

        return false;
    }
}
