/*
 * Callbacks that report OTA file transfer progress, upgrade failure and file check results, each
 * keyed by the device MAC.
 */
package com.altania.callback;

/**
 * OTA升级进度与结果回调
 */
public interface OtaResultCallbackInterface {
    void onFileTransferState(String mac, int percent);

    void onUpgradeFailed(String mac, int errorCode, String data);

    void onFileRespond(String mac, int checkResult);
}
