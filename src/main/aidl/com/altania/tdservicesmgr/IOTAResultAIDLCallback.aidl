package com.altania.tdservicesmgr;

// Progress and result of a file sent to the watch.
interface IOTAResultAIDLCallback {
    void onFileTransferState(String id, int percent);

    void onUpgradeFailed(String id, int errorCode, String msg);

    void onFileRespond(String id, int checkResult);
}
