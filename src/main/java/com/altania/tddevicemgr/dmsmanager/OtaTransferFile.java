/*
 * Runs a firmware upload on its own thread. startTransferOtaFile stores the callback and returns
 * at once, and the thread sends the header, the packets and the end frame through BTSDKApi.
 * Replies reach parseOtaReceivedData on the caller's thread. An error reply sets mIsDestroyed, as
 * does destroyOta, and the transfer loop checks it before each read. Progress, the end reply and
 * failures all go to the one stored callback.
 */
package com.altania.tddevicemgr.dmsmanager;

import com.altania.callback.OtaResultCallbackInterface;
import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdbtsdk.btsdkapi.BTSDKApi;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tddevicemgr.dmsdatatype.datatype.DataOtaParametersV2;
import com.altania.tdlogsmodel.TdLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Firmware transfer over the link (service 9): 9.1 announces version and size, 9.4 carries the
 * file in packets (tag 1 offset, tag 2 data), 9.5 ends it. A reply of service 9 with an error code
 * fails the upgrade.
 */
public class OtaTransferFile {
    private static final String TAG = "OtaTransferFile";
    private static final int OTA_SERVICE = 9;
    private static final int DEFAULT_PACKET_SIZE = 256;

    public BTSDKApi mBtSdkApi;
    public String mMac;
    public OtaResultCallbackInterface mCallback;
    public volatile boolean mIsDestroyed = false;

    public OtaTransferFile(BTSDKApi btSdkApi, String mac) {
        mBtSdkApi = btSdkApi;
        mMac = mac;
    }

    public void startTransferOtaFile(final String filePath, final String version, final DataOtaParametersV2 parameters,
                                     int otaStrategy, OtaResultCallbackInterface callback) {
        // Stored before the thread starts, so the thread sees it; parseOtaReceivedData ignores
        // every reply while it is null.
        mCallback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                transfer(filePath, version, parameters);
            }
        }, "ota_transfer").start();
    }

    private void transfer(String filePath, String version, DataOtaParametersV2 parameters) {
        File file = new File(filePath == null ? "" : filePath);
        // Missing parameters or a packet size of 0 or less fall back to 256 bytes per packet.
        int packetSize = parameters != null && parameters.getPacketSize() > 0 ? parameters.getPacketSize()
                : DEFAULT_PACKET_SIZE;
        String versionHex = HEXUtils.stringToHex(version == null ? "" : version);
        // The header goes out before the file is opened. A missing file therefore still announces
        // a size, which File.length reports as 0, and only then fails in the catch. Halving the
        // hex length gives the byte count of the version.
        send(1, "01" + HEXUtils.getTotalLengthHex(versionHex.length() / 2) + versionHex
                + "0204" + HEXUtils.int2Uint32Hex((int) file.length()));
        try (FileInputStream inputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[packetSize];
            long offset = 0;
            int read;
            // The destroyed flag is checked before every read, so an abort stops the upload after
            // the packet already being sent.
            while (!mIsDestroyed && (read = inputStream.read(buffer)) > 0) {
                String dataHex = HEXUtils.byteToHex(Arrays.copyOf(buffer, read));
                send(4, "0104" + HEXUtils.int2Uint32Hex((int) offset) + "02" + HEXUtils.getTotalLengthHex(read) + dataHex);
                offset += read;
                // With a 1024-byte file and 256-byte packets the reports are 25, 50, 75 and 100.
                // Math.max keeps the division defined if the length reads as 0.
                mCallback.onFileTransferState(mMac, (int) (offset * 100 / Math.max(1, file.length())));
            }
            // An aborted transfer never sends the end frame.
            if (!mIsDestroyed) {
                send(5, "0100");
            }
        } catch (IOException e) {
            TdLogUtil.w(TAG, "ota file error ", e.getMessage());
            mCallback.onUpgradeFailed(mMac, 1, "file error");
        }
    }

    private void send(int commandId, String tlvHex) {
        BTDeviceCommand command = new BTDeviceCommand();
        // The payload itself starts with the service and command ids ahead of the TLVs, and
        // dataLen is its full byte count.
        byte[] content = HEXUtils.hexToBytes(HEXUtils.intToHex(OTA_SERVICE) + HEXUtils.intToHex(commandId) + tlvHex);
        command.setServiceID(OTA_SERVICE);
        command.setCommandID(commandId);
        command.setDataContent(content);
        command.setDataLen(content.length);
        command.setIdentify(mMac);
        mBtSdkApi.sendBTDeviceData(0, command);
    }

    public void parseOtaReceivedData(byte[] data) {
        if (mCallback == null || data == null || data.length < 2 || data[0] != OTA_SERVICE) {
            return;
        }
        int errorCode = TLVUtils.getErrorCodeFromData(data);
        // The reply to the end frame always goes to onFileRespond with its code, success or not.
        // Any other service-9 reply with a code other than 100000 stops the loop and reports
        // failure.
        if (data[1] == 5) {
            mCallback.onFileRespond(mMac, errorCode);
        } else if (errorCode != 100000) {
            mIsDestroyed = true;
            mCallback.onUpgradeFailed(mMac, errorCode, HEXUtils.byteToHex(data));
        }
    }

    public void destroyOta() {
        mIsDestroyed = true;
    }
}
