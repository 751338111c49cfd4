package com.altania.wear;

interface IWatchFaceResultAIDLCallback {
    void onResult(int code, String data);

    void onUpgradeFailed(int code, String msg);

    void onFileTransferState(int percentage);

    void onFileRespond(int checkResult);
}
