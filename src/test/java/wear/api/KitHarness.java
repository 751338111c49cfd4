/*
 * Sets up, for each test, the in-process path a client app uses. before() resets SDK singletons,
 * grants Bluetooth permissions, turns the shadow adapter on and registers the wear, BLE scan and
 * kit services so bindService by class or action finds them. connect() joins a watch and waits
 * until its socket exists and its connected report is processed; fromWatch() and sent() then
 * exchange hex frames with it. Every callback pushes text into one blocking queue that next()
 * reads. after() disconnects, destroys the device manager and resets the static singletons again,
 * because they outlive a test.
 */
package wear.api;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.altania.iwear.IBinderInterceptor;
import com.altania.iwear.ICommonCallback;
import com.altania.iwear.IDataReadResultListener;
import com.altania.iwear.IHiHealthKit;
import com.altania.iwear.IP2PListener;
import com.altania.iwear.IRealTimeDataCallback;
import com.altania.iwearkit.data.store.HiHealthDataStore;
import com.altania.iwearservice.HiHealthService;
import com.altania.tdbtsdk.btmanager.BTDeviceSendCommandUtil;
import com.altania.tdbtsdk.btsdkapi.BTSDKApi;
import com.altania.tddeviceconfigmgr.DeviceConfigAidlUtil;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddeviceconfigmgr.TdDeviceStateHelper;
import com.altania.tddevicemgr.dmsmanager.DeviceStatusPackageMgr;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tddeviceswitchmgr.TdDeviceSwitchManager;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.BleScanService;
import com.altania.tdservicesmgr.WearService;
import com.altania.tdservicesmgr.manager.WearServiceManager;
import com.altania.tdservicesmgr.remote.TdGeneralServiceDataManager;
import com.altania.tdservicesmgr.remote.TdHeartRateManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.watch.StandInWatch;

/**
 * The kit as a client app in the app's own process reaches it: HiHealthService bound by its action
 * (as HiHealthDataStore binds it), the IHiHealthKit binder its BinderInterceptor hands out, the wear
 * service the SDK binds, and a stand-in watch connected through the kit's connectDevice.
 * Use it as a rule: {@code @Rule public final KitHarness kit = new KitHarness();}
 * Every callback it hands out writes its answers, as text, into one queue that {@link #next()} reads.
 */
public final class KitHarness extends ExternalResource {
    /** A name the product table knows as a watch on the classic (RFCOMM) link. */
    public static final String NAME = "HUAWEI WATCH GT 2-3A1";
    public static final String MAC = "AA:BB:CC:DD:EE:01";

    /**
     * One queue for common(), realTime(), p2p(), dataRead() and answer(), so next() returns
     * answers in arrival order whichever callback wrote them.
     */
    private final LinkedBlockingQueue<String> mAnswers = new LinkedBlockingQueue<>();
    private Application mApp;
    /**
     * The kit service's binder; kit() asks it for the IHiHealthKit binder on every call.
     */
    private IBinder mInterceptor;
    /**
     * Set only by connect(); fromWatch() and watch() need a connected watch.
     */
    private StandInWatch mWatch;

    @Override
    protected void before() {
        mApp = RuntimeEnvironment.getApplication();
        // Runs before the services below are created, so none of them meets a singleton holding
        // the previous test's application.
        resetSdk();
        // a device manager a late thread of the last test made holds that test's application
        TdDeviceMgr.destroyInstance();
        // The connect and scan paths need these Bluetooth permissions and an adapter that reports
        // itself enabled and on.
        shadowOf(mApp).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // Maps this process's uid to the app's package name, so a name lookup for the calling uid
        // gives this app's package.
        shadowOf(mApp.getPackageManager()).setNameForUid(android.os.Process.myUid(), mApp.getPackageName());

        // the SDK's wear service, which hands the watch's frames to the managers
        WearService wearService = Robolectric.buildService(WearService.class).create().get();
        // A bind by the wear service's class name returns this one binder, taken once from
        // onBind(null).
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(mApp, WearServiceManager.WEAR_SERVICE_CLASS),
                new ComponentName(mApp, WearService.class), wearService.onBind(null));

        // the BLE scan service, bound by its action as the config manager binds it
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.altania.wear.broadcast.BLESCANNER").setPackage(mApp.getPackageName()),
                new ComponentName(mApp, BleScanService.class),
                Robolectric.buildService(BleScanService.class).create().get().onBind(null));

        // the kit service, bound by its action as HiHealthDataStore binds it
        Intent intent = new Intent(HiHealthDataStore.ACTION_HIHEALTH_SERVICE).setPackage(mApp.getPackageName());
        // The service's onBind result is the interceptor that kit() asks for the "kit" binder.
        mInterceptor = Robolectric.setupService(HiHealthService.class).onBind(intent);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(mApp, HiHealthService.class), mInterceptor);
        // Created only after all three services are registered, so any bind it makes finds them;
        // idle() runs the work it posted.
        TdDeviceConfigManager.getInstance();
        idle();
    }

    @Override
    protected void after() {
        // HiHealthDataStore keeps its kit in static state: the kit service goes away between tests.
        for (ServiceConnection connection : shadowOf(mApp).getBoundServiceConnections()) {
            connection.onServiceDisconnected(new ComponentName(mApp, HiHealthService.class));
        }
        // Ends the link; settle() then lets its threads finish before the shared device status is
        // cleared.
        TdDeviceMgr.getInstance(mApp).destroy();
        settle();
        TdDeviceMgr.sUsedDeviceStatus.clear();
        ShadowBluetoothDevice.reset();
        resetSdk();
    }

    /**
     * After TdDeviceMgr.destroy: the link's last state report and the config manager's queue run
     * out, and a device manager they made with this test's application is dropped.
     */
    public static void settle() {
        try {
            // A real sleep: the link and the config manager run on their own threads, which
            // running the main looper does not drive.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Dropped after the sleep because those threads may have made the instance again with this
        // test's application.
        TdDeviceMgr.destroyInstance();
    }

    /** The SDK singletons that hold a test's application start again with the next one. */
    public static void resetSdk() {
        // Set to null so the next getInstance builds a fresh object with the next test's
        // application.
        TdDeviceConfigManager.instance = null;
        DeviceConfigAidlUtil.instance = null;
        TdDeviceStateHelper.mInstance = null;
        WearServiceManager.sWearServiceBinder = null;
        // Back to unbound, so the next test's first use binds the wear service again.
        WearServiceManager.sIsBinding = false;
        WearServiceManager.sIsBound = false;
        WearServiceManager.sDeviceStateCallbacks.clear();
        // what the heart-rate manager forgets when a watch disconnects
        TdHeartRateManager.isHealthHeartRateOpen = false;
        TdHeartRateManager.isHealthRRIOpen = false;
        TdHeartRateManager.mKitHeartRateCallbackList.clear();
        TdHeartRateManager.mKitRRICallbackList.clear();
        TdHeartRateManager.mKitBloodOxygenCallbackList.clear();
        TdHeartRateManager.mKitPPGCallbackList.clear();
        TdHeartRateManager.mSwitchCallback = null;
        // the first-connect sleep-warning switch a watch that went away never answered
        TdDeviceSwitchManager.callbackFor5_1_30 = null;
        // the SDK's log level a test set through the kit
        TdLogUtil.changeLogLevel(null, true, Log.VERBOSE);
    }

    public Application app() {
        return mApp;
    }

    /** The IHiHealthKit binder the kit service hands a client. */
    public IHiHealthKit kit() {
        // The interceptor hands out binders by name, and "kit" is the IHiHealthKit one; a
        // RemoteException fails the test.
        try {
            return IHiHealthKit.Stub.asInterface(
                    IBinderInterceptor.Stub.asInterface(mInterceptor).getServiceBinder("kit"));
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** A stand-in watch with the name and MAC above and the services the jobs use. */
    public static StandInWatch newWatch() {
        return new StandInWatch(NAME, MAC, 34)
                .withCommands(1, 5, 8, 53, 55)
                .withCommands(3, 1)
                .withCapabilityBits(5);
    }

    /** Connects a default stand-in watch through the kit. */
    public StandInWatch connect() {
        return connect(newWatch());
    }

    /** Connects the watch through the kit's connectDevice and waits until the handshake is done. */
    public StandInWatch connect(StandInWatch watch) {
        try {
            // The kit gets the fixed NAME with the watch's own MAC and answers through a common()
            // callback.
            kit().connectDevice(NAME, watch.getMac(), common());
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
        // The first queued answer must be "0 null", so the queue must hold no earlier answers when
        // connect runs.
        String answer = next();
        if (!"0 null".equals(answer)) {
            throw new AssertionError("connectDevice answered " + answer);
        }
        // The socket may appear only after the answer, and attach() needs it, so its existence is
        // awaited first.
        waitFor(() -> link(watch.getMac()) != null && link(watch.getMac()).mBtSocket != null);
        watch.attach(link(watch.getMac()).mBtSocket);
        connected(watch.getMac());
        // managers made in an earlier test still hold that test's device manager
        TdHeartRateManager.getInstance().mTdDeviceMgr = TdDeviceMgr.getInstance(mApp);
        TdGeneralServiceDataManager.getInstance().mTdDeviceMgr = TdDeviceMgr.getInstance(mApp);
        // Stored last, so watch() and fromWatch() only ever see a fully connected watch.
        mWatch = watch;
        return watch;
    }

    /**
     * Waits until the handshake with the watch is done and its connected report has landed: the
     * config manager rebuilds the used-device list from it on its own thread, and the save thread
     * replaces the list with that later, over any change a job made in between.
     */
    public static void connected(String mac) {
        // set with the handshake's end, under the list's lock that its ordered broadcast is sent in
        waitFor(() -> DeviceStatusPackageMgr.getDeviceConnectState(mac) == 2);
        TdDeviceMgr mgr = TdDeviceMgr.getInstance(null);
        // Entering the list's lock waits for the handshake thread to release it, so the empty
        // block is the whole wait.
        synchronized (mgr.getDeviceInfoListHandle()) {
            // the broadcast is posted once the handshake's thread lets go of the list
        }
        // Delivers the connected broadcast posted once the lock was free.
        idle();
        if (TdDeviceConfigManager.instance != null) {
            // A no-op submitted to the config manager's executor; once it is done, the rebuild
            // queued ahead of it on that thread has run.
            Future<?> handled = TdDeviceConfigManager.instance.mThreadService.submit(() -> { });
            waitFor(handled::isDone);
        }
        // Runs the save thread's pending messages now, so its replacement of the used-device list
        // lands before the test changes the list, not after.
        shadowOf(mgr.mSaveDataThread.getLooper()).idle();
        idle();
    }

    public StandInWatch watch() {
        return mWatch;
    }

    /** The watch reports a frame by itself (hex [serviceId][commandId][TLV...]). */
    public void fromWatch(String frameHex) {
        try {
            mWatch.send(frameHex);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Waits until the watch received a frame of this service/command, and returns the last one. */
    public String sent(int serviceId, int commandId) {
        // A frame can reach the watch after the call's answer, so this waits up to 30 s. Only the
        // last frame of that kind is returned, so after a start and a stop the stop frame is
        // checked.
        waitFor(() -> !mWatch.received(serviceId, commandId).isEmpty());
        List<String> frames = mWatch.received(serviceId, commandId);
        return frames.get(frames.size() - 1);
    }

    private static BTDeviceSendCommandUtil link(String mac) {
        // The SDK's per-device link, looked up by MAC; connect() polls it because it may not exist
        // yet right after the answer.
        return BTSDKApi.getBTSDKAPiInstance(null).getBtDeviceInstanceById(0, mac);
    }

    /** Answers "code message". */
    public ICommonCallback common() {
        return new ICommonCallback.Stub() {
            @Override
            public void onResult(int resultCode, String message) {
                // Java string concatenation writes a null message as "null", hence answers like "0
                // null".
                mAnswers.add(resultCode + " " + message);
            }
        };
    }

    /** Answers "state" for onResult and "code data" for onChange. */
    public IRealTimeDataCallback realTime() {
        return new IRealTimeDataCallback.Stub() {
            @Override
            public void onResult(int state) {
                // onResult carries no message, so the answer is the bare state, such as "100000".
                mAnswers.add(String.valueOf(state));
            }

            @Override
            public void onChange(int resultCode, String data) {
                mAnswers.add(resultCode + " " + data);
            }
        };
    }

    /** Answers "code message" for onResult and "notify code message" for onNotify. */
    public IP2PListener p2p() {
        return new IP2PListener.Stub() {
            @Override
            public void onResult(int resultCode, String message) {
                mAnswers.add(resultCode + " " + message);
            }

            @Override
            public void onNotify(int resultCode, String message) {
                // The "notify " prefix keeps notifications apart from results in the shared queue,
                // and it sorts after answers that start with a digit.
                mAnswers.add("notify " + resultCode + " " + message);
            }
        };
    }

    /** Answers "errorCode resultType data". */
    public IDataReadResultListener dataRead() {
        return new IDataReadResultListener.Stub() {
            @Override
            public void onResult(String data, int errorCode, int resultType) {
                // The data comes last because it may contain spaces.
                mAnswers.add(errorCode + " " + resultType + " " + data);
            }
        };
    }

    /** Adds an answer (for callbacks a test writes itself, e.g. HiHealthDataStore's). */
    public void answer(String answer) {
        // Lets lambda callbacks, such as HiHealthDataStore's, feed the same queue that next()
        // reads.
        mAnswers.add(answer);
    }

    /** The next answer of any callback handed out, running the main looper while waiting. */
    public String next() {
        // At most 400 rounds of a 25 ms poll, about 10 s, and each round runs the main looper
        // first so answers posted to the main thread get delivered.
        for (int i = 0; i < 400; i++) {
            idle();
            try {
                String answer = mAnswers.poll(25, TimeUnit.MILLISECONDS);
                if (answer != null) {
                    return answer;
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test instead of returning null.
        throw new AssertionError("no answer");
    }

    /** The answers that arrived so far, without waiting. */
    public List<String> drain() {
        idle();
        List<String> answers = new ArrayList<>();
        // Takes only what is queued now; later answers stay for next().
        mAnswers.drainTo(answers);
        return answers;
    }

    /**
     * Runs the main looper. Robolectric hands an ordered broadcast's pending result to the receiver
     * on the sending thread and finishes the receiver's current one on the main looper after
     * onReceive: when TdDeviceMgr sends two connection states to one receiver before the looper
     * runs, the second delivery finishes the same result again ("Broadcast already finished").
     * The receiver has run both times; that is not the app's doing, and the looper goes on.
     */
    public static void idle() {
        // After the tolerated exception the idle is repeated so the remaining queued messages
        // still run; any other IllegalStateException propagates.
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (IllegalStateException e) {
                if (!"Broadcast already finished".equals(e.getMessage())) {
                    throw e;
                }
            }
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        // 30 s by default, which is 1200 steps of 25 ms.
        waitFor(30, condition);
    }

    /** Runs the main looper until the condition holds, counted in steps: the sandbox clock stands still. */
    public static void waitFor(int seconds, BooleanSupplier condition) {
        // Runs seconds * 40 steps, each a main-looper run followed by a 25 ms wall-clock sleep in
        // which the SDK's own threads progress.
        for (int i = 0; i < seconds * 40; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test once every step has passed without the condition holding.
        throw new AssertionError("condition not reached");
    }
}
