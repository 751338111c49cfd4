package com.altania.tdservicesmgr;

// Progress and result of a file requested from the watch.
interface ITransferSleepAndDFXFileCallback {
    void onSuccess(int code, String path, String extra);

    void onFailure(int code, String msg);

    void onProgress(int progress, String msg);
}
