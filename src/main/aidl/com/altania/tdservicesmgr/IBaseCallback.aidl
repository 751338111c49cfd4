package com.altania.tdservicesmgr;

// Plain result callback of the wear phone service.
interface IBaseCallback {
    void onResponse(int errorCode, String msg);
}
