/*
 * Drives the Bluetooth API end to end with a StandInWatch on the current device's socket. The test
 * connects and waits for state 2, then attaches the watch. It sends one command the watch answers
 * and one it ignores, then advances the clock past the ack timeout and has the watch leave. Each
 * step is observed through the strings the state callback appends to events.
 */
package com.altania.tdbtsdk.btsdkapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.altania.tdbtsdk.btcommon.BTHandshakeManager;
import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceStateCallback;
import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.watch.StandInWatch;

/**
 * The Bluetooth link against the stand-in watch: connect states, frames both ways, the timeout
 * frame for an unanswered command and the end of the link.
 */
@RunWith(RobolectricTestRunner.class)
public class BTSDKApiTest {
    private static final String MAC = "AA:BB:CC:DD:EE:02";

    /**
     * Copy-on-write because callbacks may append from other threads while waitFor reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // Destroys the API instance after each test so the link does not carry into the next test.
        BTSDKApi.getBTSDKAPiInstance(null).destroy();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 1200 rounds with a 25 ms sleep bound the wait at about 30 s. Each round first runs
        // pending main-looper work so posted callbacks can arrive.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    @Test
    public void linkCarriesFramesTimesOutUnansweredCommandsAndReportsItsEnd() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Grants the connect permission and turns the shadow adapter on before the API is created.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BTSDKApi api = BTSDKApi.getBTSDKAPiInstance(context);
        api.registerBTDeviceStateCallBack(new IBTDeviceStateCallback() {
            @Override
            public void onDeviceConnectionStateChanged(DeviceInfo deviceInfo, int newState) {
                events.add("state " + newState);
            }

            @Override
            public void onDataReceived(DeviceInfo deviceInfo, int dataLen, byte[] data) {
                events.add((TLVUtils.isTimeOut(data) ? "timeout " : "data ") + HEXUtils.byteToHex(data));
            }

            @Override
            public void disconnectBluetooth(DeviceInfo deviceInfo, int reason) {
            }
        });
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceIdentify(MAC);
        deviceInfo.setDeviceProtocol(2);
        api.setCurrentDevice(deviceInfo, true);
        waitFor(() -> events.contains("state 2"));
        // State 1 must be reported before state 2.
        assertEquals("state 1", events.get(0));

        StandInWatch watch = new StandInWatch("Watch", MAC, 10).answer(1, 20);
        // The watch takes over the socket of the device instance looked up by 1 and the address.
        watch.attach(api.getBtDeviceInstanceById(1, MAC).mBtSocket);
        BTDeviceCommand answered = BTHandshakeManager.requestConnectSuccess();
        answered.setIdentify(MAC);
        api.sendBTDeviceData(1, answered);
        waitFor(() -> events.contains("data 01357F04000186A0"));

        BTDeviceCommand unanswered = BTHandshakeManager.requestSupportedGoldCard();
        unanswered.setIdentify(MAC);
        api.sendBTDeviceData(1, unanswered);
        // Waits until the watch has the frame and an ack timeout is pending, so the clock jump
        // below hits a scheduled timeout.
        waitFor(() -> watch.received(1, 20).size() == 1
                && !api.getBtDeviceInstanceById(1, MAC).mAckTimeouts.isEmpty());
        // Moves the clock 11 s forward so the pending ack timeout is due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        waitFor(() -> events.stream().anyMatch(event -> event.startsWith("timeout 0114")));
        // The answered command must not also yield a timeout frame.
        assertTrue(events.stream().noneMatch(event -> event.startsWith("timeout 0135")));

        watch.leave();
        // Leaving the link must be reported as state 3.
        waitFor(() -> events.contains("state 3"));
    }
}
