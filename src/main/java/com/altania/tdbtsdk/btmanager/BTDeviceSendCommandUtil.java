/*
 * Keeps one RFCOMM link to a device and moves framed commands over it. connect, sendBTDeviceData,
 * disconnect and every ack timeout run as messages on one HandlerThread, so they happen in call
 * order, and a send queued behind a connect waits until the socket is open. The reader thread that
 * connect starts strips the length prefix, cancels the matching ack wait and passes the frame on.
 * When the reader ends on its own socket, it closes the link and reports 3. mBtSocket,
 * mOutputStream and mConnectState are shared by these two threads, and only destroy ends the send
 * thread.
 */
package com.altania.tdbtsdk.btmanager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;

import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceStateCallback;
import com.altania.tdbtsdk.btdatatype.constant.ConnectErrorCode;
import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdlogsmodel.TdLogUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The link to one device: an RFCOMM socket (serial port profile). Each frame
 * [serviceId][commandId][TLV...] goes over the socket behind a 2-byte big-endian length, the only
 * framing a byte stream needs. Connecting and sending run on the link's own thread; a reader
 * thread hands every received frame to the state callback. A command that needs an answer and
 * gets none within ACK_TIMEOUT_MS is answered with the timeout frame of TLVUtils.
 */
public class BTDeviceSendCommandUtil {
    private static final String TAG = "BTDeviceSendCommandUtil";

    /**
     * Service record that createRfcommSocketToServiceRecord looks up on the remote device.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Delay before a timeout runnable from waitForAck fires; the reader cancels it when a frame
     * with the same service and command ids arrives first.
     */
    public static final long ACK_TIMEOUT_MS = 10000L;

    public BtDeviceSendCommandUtilInfo mInfo;
    public DeviceInfo mDeviceInfo;
    public volatile BluetoothSocket mBtSocket;
    public OutputStream mOutputStream;
    public Thread mReadThread;
    public HandlerThread mSendThread;
    public Handler mSendHandler;
    /**
     * Starts at 3, the value that disconnect and a closed link report, so the first connect is not
     * skipped.
     */
    public volatile int mConnectState = 3;
    public int mDulChannel = 0;
    /**
     * Holds the pending timeout runnable for each "serviceId:commandId" key, so one answer clears
     * one wait, and a second send of the same pair replaces the first wait instead of adding
     * another.
     */
    public final Map<String, Runnable> mAckTimeouts = new ConcurrentHashMap<>();

    public BTDeviceSendCommandUtil(BtDeviceSendCommandUtilInfo info, DeviceInfo deviceInfo) {
        mInfo = info;
        mDeviceInfo = deviceInfo;
        mSendThread = new HandlerThread("bt_link_" + deviceInfo.getDeviceIdentify());
        mSendThread.start();
        mSendHandler = new Handler(mSendThread.getLooper());
    }

    public int getConnectState() {
        return mConnectState;
    }

    /**
     * Opens the socket unless the link is up or coming up. Reports 1 (connecting), then 2
     * (connected) or 4 (failed).
     */
    public void connect() {
        mSendHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the send thread. Because socket.connect blocks that thread, a second
                // connect posted meanwhile runs only after the first has finished, and then it
                // sees 2 and returns, or sees 4 and tries again.
                if (mConnectState == 1 || mConnectState == 2) {
                    return;
                }
                reportState(1);
                BluetoothDevice device = mInfo.getBtDevice();
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    // The stream is set and reading starts before state 2 is reported, so a frame
                    // the device sends right after connecting is still read.
                    mOutputStream = socket.getOutputStream();
                    mBtSocket = socket;
                    startReading(socket);
                    reportState(2);
                } catch (IOException | SecurityException e) {
                    TdLogUtil.w(TAG, "connect failed ", e.getMessage());
                    closeSocket();
                    reportState(4);
                }
            }
        });
    }

    public void sendBTDeviceData(final BTDeviceCommand command) {
        if (command == null || command.getDataContent() == null) {
            return;
        }
        mSendHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] frame = command.getDataContent();
                // Read once into a local, because the reader thread may clear the field through
                // closeSocket at any moment.
                OutputStream outputStream = mOutputStream;
                if (mConnectState != 2 || outputStream == null) {
                    TdLogUtil.w(TAG, "link not connected, frame dropped ", HEXUtils.byteToHex(frame));
                    return;
                }
                try {
                    // Big-endian length prefix: a 300-byte frame goes out as 0x01 0x2C followed by
                    // the 300 bytes.
                    byte[] packet = new byte[frame.length + 2];
                    packet[0] = (byte) (frame.length >> 8);
                    packet[1] = (byte) frame.length;
                    System.arraycopy(frame, 0, packet, 2, frame.length);
                    // The wait starts before the write, so an answer that comes back at once
                    // still finds it.
                    if (command.getNeedAck() && frame.length >= 2) {
                        waitForAck(frame[0] & 0xFF, frame[1] & 0xFF);
                    }
                    outputStream.write(packet);
                    outputStream.flush();
                    TdLogUtil.i(TAG, "sent ", HEXUtils.byteToHex(frame));
                } catch (IOException e) {
                    TdLogUtil.w(TAG, "send failed ", e.getMessage());
                    closeSocket();
                    reportState(3);
                }
            }
        });
    }

    private static String ackKey(int serviceId, int commandId) {
        return serviceId + ":" + commandId;
    }

    private void waitForAck(final int serviceId, final int commandId) {
        final String key = ackKey(serviceId, commandId);
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // The two-argument remove succeeds only while this very runnable is still the
                // registered wait, so a wait that was already replaced or answered does nothing,
                // even if it was not unqueued in time.
                if (!mAckTimeouts.remove(key, this)) {
                    return;
                }
                TdLogUtil.w(TAG, "no answer to ", key);
                IBTDeviceStateCallback callback = mInfo.getBtDeviceStateCallback();
                // The timeout frame reaches onDataReceived like a received frame, but on the send
                // thread, and only while the link is still connected.
                if (callback != null && mConnectState == 2) {
                    byte[] frame = TLVUtils.buildTimeOutData(serviceId, commandId);
                    callback.onDataReceived(mDeviceInfo, frame.length, frame);
                }
            }
        };
        // A resend of the same pair restarts the ten-second wait rather than keeping two.
        Runnable previous = mAckTimeouts.put(key, timeout);
        if (previous != null) {
            mSendHandler.removeCallbacks(previous);
        }
        mSendHandler.postDelayed(timeout, ACK_TIMEOUT_MS);
    }

    private void startReading(final BluetoothSocket socket) throws IOException {
        final DataInputStream inputStream = new DataInputStream(socket.getInputStream());
        mReadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // readUnsignedShort reads the prefix that sendBTDeviceData writes, and
                        // readFully blocks until the whole frame is in; end of stream or a closed
                        // socket throws and ends the loop.
                        int length = inputStream.readUnsignedShort();
                        byte[] frame = new byte[length];
                        inputStream.readFully(frame);
                        TdLogUtil.i(TAG, "received ", HEXUtils.byteToHex(frame));
                        if (length >= 2) {
                            Runnable timeout = mAckTimeouts.remove(ackKey(frame[0] & 0xFF, frame[1] & 0xFF));
                            if (timeout != null) {
                                mSendHandler.removeCallbacks(timeout);
                            }
                        }
                        IBTDeviceStateCallback callback = mInfo.getBtDeviceStateCallback();
                        if (callback != null) {
                            callback.onDataReceived(mDeviceInfo, length, frame);
                        }
                    }
                } catch (IOException e) {
                    TdLogUtil.i(TAG, "link closed ", e.getMessage());
                }
                // Only the reader of the current socket cleans up. After a disconnect, a failed
                // send or a new connect, the field no longer holds this socket, so no second state
                // report is made.
                if (mBtSocket == socket) {
                    closeSocket();
                    reportState(3);
                }
            }
        }, "bt_read_" + mDeviceInfo.getDeviceIdentify());
        mReadThread.setDaemon(true);
        mReadThread.start();
    }

    public void disconnect() {
        mSendHandler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing to do when the link is already closed, so repeated disconnects report 3
                // only once.
                if (mBtSocket == null) {
                    return;
                }
                closeSocket();
                reportState(3);
            }
        });
    }

    private void closeSocket() {
        BluetoothSocket socket = mBtSocket;
        // The fields are cleared before closing, so senders see the link as down; closing makes
        // the blocking read of the reader throw and end.
        mBtSocket = null;
        mOutputStream = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                TdLogUtil.w(TAG, "close failed");
            }
        }
    }

    private void reportState(int state) {
        // The state is stored in both the link and its DeviceInfo before the callback runs, so the
        // callback can read the new value from either.
        mConnectState = state;
        mDeviceInfo.setDeviceConnectState(state);
        IBTDeviceStateCallback callback = mInfo.getBtDeviceStateCallback();
        if (callback != null) {
            callback.onDeviceConnectionStateChanged(mDeviceInfo, state);
        }
    }

    /**
     * The link key of the device is lost: the link is dropped and the connection fails.
     */
    public void dealKeyLost(DeviceInfo deviceInfo) {
        TdLogUtil.w(TAG, "dealKeyLost");
        deviceConnectFail(deviceInfo, 2010009);
    }

    /**
     * Authentication of the link finished: the link counts as connected.
     */
    public void deviceConnectedSuccess(DeviceInfo deviceInfo) {
        reportState(2);
    }

    /**
     * Sets the global error code before reporting 4, so the callback can read it; unlike connect,
     * this closes the socket on the caller's thread.
     */
    public void deviceConnectFail(DeviceInfo deviceInfo, int errorCode) {
        ConnectErrorCode.setErrorCode(errorCode);
        closeSocket();
        reportState(4);
    }

    /**
     * Notes the second channel the device offers; frames of either channel share this socket.
     */
    public void handleDulSocket(DeviceInfo deviceInfo, int channelVal) {
        mDulChannel = channelVal;
    }

    public void destroy() {
        // quitSafely lets messages that are already due finish and drops delayed ones, so pending
        // ack timeouts never fire.
        closeSocket();
        mSendThread.quitSafely();
    }
}
