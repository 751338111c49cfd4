/*
 * Runs one pairing attempt for a wear device and shows the outcome. onCreate reads the device
 * name, identifier and selection id from the launching intent. It then builds the screen,
 * registers a receiver for connection-state broadcasts, sends a connect request to the wear
 * service and starts a five-dot progress animation. All UI changes go through the main-thread
 * handler: the receiver posts success (1) or failure (0) for the matching device, and a 60-second
 * timeout (5) becomes a failure with a toast. Either outcome swaps the visible layout group,
 * cancels pending dot and timeout messages and unregisters the receiver. The back key is
 * swallowed, so the user leaves only through the retry or success button.
 */
package com.altania.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.manager.WearServiceManager;

import java.lang.ref.WeakReference;

/**
 * The view fields stay null until initView runs. The handler methods dereference them, so messages
 * 0, 1 and 4 are only sent after initView in onCreate.
 */
public class PairActivity extends BaseActivity {
    private static final String PAIR_ACTIVITY_TAG = "WearUI-PairActivity";
    public TextView pairTitleTextView;
    public TextView pairTitleSummayTextView;
    public LinearLayout pairedGoingContainer;
    public LinearLayout pairedGoingProgressLay;
    public LinearLayout pairedFailedReButtonLay;
    public LinearLayout pairedSuccessButtonLay;
    public RelativeLayout failedReButton;
    public RelativeLayout successButton;
    /**
     * Five progress dots; the dot at pointIndex is drawn red and the rest plain.
     */
    public ImageView[] imageViews = new ImageView[5];
    /**
     * Cycles through 0 to 4 and matches the red dot; it starts at 0 because initView paints dot 0
     * red.
     */
    public int pointIndex = 0;
    public RelativeLayout pairedGoingLayout;
    public RelativeLayout pairedFailedLayout;
    public RelativeLayout pairedSuccessLayout;
    public LinearLayout pairedGoingTitleLayout;
    public LinearLayout pairedFailedTitleLayout;
    public LinearLayout pairedSuccessTitleLayout;
    /**
     * Null whenever the receiver is not registered, so destoryReceiver and onDestroy unregister it
     * at most once.
     */
    public BluetoothStateChangeReceiver receiver;
    public String mDeviceName;
    public String mDeviceIdentify;
    public long select_id;

    /**
     * Message codes: 0 shows failure, 1 shows success, 3 is only logged, 4 advances the dots and 5
     * is the connect timeout.
     */
    public Handler handler = new MyHandler(this);

    /**
     * 静态类handler持弱引用，防止内存泄漏。
     */
    public static class MyHandler extends Handler {
        /**
         * 弱引用。
         */
        public final WeakReference mActivity;

        public MyHandler(PairActivity activity) {
            // Bound to the main looper, so handler methods that touch views run on the UI thread
            // whichever thread sends the message.
            super(Looper.getMainLooper());
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TdLogUtil.i(PAIR_ACTIVITY_TAG, "handler msg.what=" + msg.what);
            // If the activity has already been collected, the message is dropped instead of
            // touching dead views.
            if (mActivity.get() == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    // 显示重试按钮
                    ((PairActivity) mActivity.get()).handlePairFailedMsg();
                    break;
                case 1:
                    ((PairActivity) mActivity.get()).handlePairSuccessMsg();
                    break;
                case 3:
                    // 进度条更新，留待扩展
                    TdLogUtil.d(PAIR_ACTIVITY_TAG, "handle Msg PAIR_UPDATE not impl ");
                    break;
                case 4:
                    //更新进度点
                    ((PairActivity) mActivity.get()).handlePointUpdateMsg();
                    break;
                case 5:
                    //处理连接超时任务
                    ((PairActivity) mActivity.get()).handleConnectTimeOutMsg();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 连接超时，按配对失败处理并提示。
     */
    public final void handleConnectTimeOutMsg() {
        // Posts a failure message rather than calling handlePairFailedMsg directly, so the failure
        // UI runs as its own queued main-thread step.
        handler.sendEmptyMessage(0);
        if (getResources() != null) {
            Toast.makeText(
                    PairActivity.this,
                    getResources().getString(
                            R.string.connect_time_out), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 点刷新。
     */
    public final void handlePointUpdateMsg() {
        // Example: with the red dot at 4, the index becomes 5 and wraps to 0, so dot 0 turns red
        // and dots 1 to 4 go plain.
        pointIndex++;
        if (pointIndex == 5) {
            pointIndex = 0;
        }
        for (int index = 0; index < imageViews.length; index++) {
            if (index != pointIndex) {
                imageViews[index].setBackgroundResource(R.drawable.circle_shape);
            } else {
                imageViews[index].setBackgroundResource(R.drawable.red_circle_shape);
            }
        }
        // Reschedules itself every second. The loop ends only when message 4 is removed by a
        // result handler or onDestroy.
        handler.sendEmptyMessageDelayed(4, 1000);
    }

    /**
     * 绑定成功，做控件变更状态。
     */
    public final void handlePairSuccessMsg() {
        TdLogUtil.d(PAIR_ACTIVITY_TAG, "handlePairSuccessMsg ");
        // Hides the ongoing and failed groups and shows the success group; handlePairFailedMsg
        // sets the opposite visibility for the same twelve views.
        pairedGoingLayout.setVisibility(View.GONE);
        pairedGoingProgressLay.setVisibility(View.GONE);
        pairedGoingTitleLayout.setVisibility(View.GONE);
        pairedFailedReButtonLay.setVisibility(View.GONE);
        this.failedReButton.setVisibility(View.GONE);
        pairedFailedLayout.setVisibility(View.GONE);
        pairedFailedTitleLayout.setVisibility(View.GONE);
        pairedSuccessButtonLay.setVisibility(View.VISIBLE);
        pairedSuccessLayout.setVisibility(View.VISIBLE);
        this.successButton.setVisibility(View.VISIBLE);
        pairedSuccessTitleLayout.setVisibility(View.VISIBLE);
        // Removing 5 stops a later timeout from turning a shown success into a failure, and
        // removing 4 stops the dot loop.
        handler.removeMessages(4);
        handler.removeMessages(5);
        // Unregistering here means a later state broadcast, such as a disconnect, cannot replace
        // the result already shown.
        destoryReceiver();
    }

    /**
     * 绑定失败，做控件变更状态。
     */
    public final void handlePairFailedMsg() {
        TdLogUtil.d(PAIR_ACTIVITY_TAG, "handlePairFailedMsg ");
        pairedGoingLayout.setVisibility(View.GONE);
        pairedGoingProgressLay.setVisibility(View.GONE);
        pairedGoingTitleLayout.setVisibility(View.GONE);
        pairedFailedReButtonLay.setVisibility(View.VISIBLE);
        this.failedReButton.setVisibility(View.VISIBLE);
        pairedFailedLayout.setVisibility(View.VISIBLE);
        pairedFailedTitleLayout.setVisibility(View.VISIBLE);
        pairedSuccessButtonLay.setVisibility(View.GONE);
        pairedSuccessLayout.setVisibility(View.GONE);
        this.successButton.setVisibility(View.GONE);
        pairedSuccessTitleLayout.setVisibility(View.GONE);

        // Same cleanup as on success, so a retry starts from a new activity, not from leftover
        // timers.
        handler.removeMessages(4);
        handler.removeMessages(5);
        destoryReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // A missing binder does not stop pairing; connect still runs, and its request is sent once
        // the service is bound.
        if (WearServiceManager.getWearServiceBinder() == null) {
            TdLogUtil.i(PAIR_ACTIVITY_TAG, "wear service binder is null");
            // ui端容错处理，尝试重连服务端
            initWearService();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is a long; when it is missing, the value is 0.
            select_id = intent.getLongExtra("SELECT_ID", 0);
            mDeviceName = intent.getStringExtra("deviceName");
            mDeviceIdentify = intent.getStringExtra("deviceIdentify");
            TdLogUtil.i(PAIR_ACTIVITY_TAG, "mDeviceName:" + mDeviceName);
            // The identifier is required because the receiver matches broadcasts against it.
            // Returning here skips the layout, receiver and handler messages, so onDestroy finds
            // the receiver null.
            if (TextUtils.isEmpty(mDeviceIdentify)) {
                TdLogUtil.i(PAIR_ACTIVITY_TAG, "mDeviceIdentify is null so return");
                finish();
                return;
            }
            // Order matters: the layout must exist before initView looks up views. The receiver is
            // registered before connect so an early state broadcast is not missed, and the dot
            // loop starts last.
            setContentView(R.layout.tdwear_pair_layout);
            initView();
            registBluetoothReceiver();
            connect();
            handler.sendEmptyMessageDelayed(4, 1000);
        } else {
            TdLogUtil.i(PAIR_ACTIVITY_TAG, "intent is null so finish");
            finish();
        }

    }

    private void registBluetoothReceiver() {
        receiver = new BluetoothStateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        // From Android 13 the receiver's exported flag is passed explicitly; in both branches only
        // senders holding the given permission can deliver the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST,
                    null, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter, LocalBroadcast.PERMISSION_LOCAL_BROADCAST,
                    null);
        }
    }

    /**
     * 初始化界面控件。
     */
    public void initView() {
        // 初始化工具栏
        initToolBar();
        // 不显示工具栏左侧按钮
        disableToolBarBack();
        pairedGoingLayout = (RelativeLayout) findViewById(R.id.paired_ongoing);
        pairedGoingContainer = (LinearLayout) findViewById(R.id.paired_ongoing_container);
        pairedFailedLayout = (RelativeLayout) findViewById(R.id.paired_failed);
        pairedSuccessLayout = (RelativeLayout) findViewById(R.id.paired_success);
        pairedGoingProgressLay = (LinearLayout) findViewById(R.id.paired_ongoning_progress);
        pairedFailedReButtonLay = (LinearLayout) findViewById(R.id.paired_failed_rebutton_layout);
        pairedSuccessButtonLay = (LinearLayout) findViewById(R.id.paired_success_button_layout);
        failedReButton = (RelativeLayout) findViewById(R.id.paired_failed_rebutton);
        successButton = (RelativeLayout) findViewById(R.id.paired_success_button);
        pairedGoingTitleLayout = (LinearLayout) findViewById(R.id.paired_ongoing_title);
        pairedFailedTitleLayout = (LinearLayout) findViewById(R.id.paired_failed_title);
        pairedSuccessTitleLayout = (LinearLayout) findViewById(R.id.paired_success_title);

        pairTitleTextView = (TextView) findViewById(R.id.paired_title);
        pairTitleSummayTextView = (TextView) findViewById(R.id.paired_title_summay);

        // Builds the five dots in code with 20x20 pixel layout params and 17-pixel side padding;
        // only the first starts red, matching pointIndex 0.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
            imageView.setPadding(17, 0, 17, 0);
            imageViews[i] = imageView;
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.red_circle_shape);
            } else {
                imageView.setBackgroundResource(R.drawable.circle_shape);
            }
            pairedGoingContainer.addView(imageView);

        }

        failedReButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TdLogUtil.i(PAIR_ACTIVITY_TAG, "failed ReButton click");
                // Only taps that isFastDoubleClick lets through open the search screen; the others
                // are just logged.
                if (!isFastDoubleClick(R.id.paired_failed_rebutton)) {
                    Intent intent = new Intent(PairActivity.this, SearchReusltActivity.class);
                    startActivity(intent);
                    // Back is blocked here, so this screen closes instead of staying under the
                    // new search screen.
                    finish();
                } else {
                    TdLogUtil.i(PAIR_ACTIVITY_TAG, "failedButton click repeat");
                }
            }
        });

        successButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TdLogUtil.i(PAIR_ACTIVITY_TAG, "successButton button click");
                if (!isFastDoubleClick(R.id.paired_success_button)) {
                    // Back to the device list already open below, closing the add-device screens.
                    Intent intent = new Intent(PairActivity.this, MainActivity.class);
                    // CLEAR_TOP finishes the activities above an existing MainActivity in the
                    // task, and SINGLE_TOP delivers the intent to that instance instead of
                    // creating a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    TdLogUtil.i(PAIR_ACTIVITY_TAG, "successButton click repeat");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void connect() {
        TdLogUtil.i(PAIR_ACTIVITY_TAG, "connect method excute");
        // Arms the 60,000 ms timeout before sending the request; a success, a failure or onDestroy
        // removes it.
        handler.sendEmptyMessageDelayed(5, 60 * 1000);

        // The request carries the name, identifier and selection id captured in onCreate, so
        // connect must run after the intent is read.
        DeviceDialogMessage msg = new DeviceDialogMessage();
        msg.setMethod(10027);
        msg.setDeviceName(mDeviceName);
        msg.setmDeviceIdentify(mDeviceIdentify);
        msg.setSelectId(select_id);
        // While the service is still binding, the request is sent once it is bound.
        sendToWearService(binder -> binder.dialogMessage(msg, null));
    }

    @Override
    public void onStop() {
        super.onStop();
        TdLogUtil.i(PAIR_ACTIVITY_TAG, "onStop method excute");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TdLogUtil.i(PAIR_ACTIVITY_TAG, "onDestory method excute");
        // Unregisters only if neither result handler has already done so; receiver being null
        // marks that case.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Cancels any pending dot tick or timeout so no message reaches views of a destroyed
        // activity.
        if (null != handler) {
            handler.removeMessages(4);
            handler.removeMessages(5);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Consumes every back key event, both down and up, so the pairing screen cannot be left
        // with the back key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A non-static inner class, so it reads the activity's mDeviceIdentify and posts to the
     * activity's handler.
     */
    public class BluetoothStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TdLogUtil.i(PAIR_ACTIVITY_TAG, "BluetoothStateChangeReceiver receiver action=" + action);
            if ("com.altania.bone.action.CONNECTION_STATE_CHANGED".equals(action)) {
                DeviceInfo deviceInfo = intent.getParcelableExtra("deviceinfo");
                if (deviceInfo != null) {
                    String address = deviceInfo.getDeviceIdentify();
                    // mDeviceIdentify cannot be empty here because onCreate registers the receiver
                    // only after checking it; broadcasts about other devices are ignored.
                    if (mDeviceIdentify.equals(address)) {
                        TdLogUtil.i(PAIR_ACTIVITY_TAG, "------address is equal-----");
                        TdLogUtil.i(PAIR_ACTIVITY_TAG, "state:" + deviceInfo.getDeviceConnectState());
                        // State 2 posts success and state 1 does nothing, leaving the timeout
                        // armed. Any other value posts failure; for example, state 0 sends message
                        // 0 and shows the retry screen.
                        if (2 == deviceInfo.getDeviceConnectState()) {
                            TdLogUtil.i(PAIR_ACTIVITY_TAG, "connect success");
                            // 连接成功之后-高亮显示
                            handler.sendEmptyMessage(1);
                        } else if (1 == deviceInfo.getDeviceConnectState()) {
                            TdLogUtil.i(PAIR_ACTIVITY_TAG, "connect ongoing");
                        } else {
                            TdLogUtil.i(PAIR_ACTIVITY_TAG, "connect failed");
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from both result handlers; setting receiver to null makes a second call, or the later
     * onDestroy check, do nothing.
     */
    public final void destoryReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
