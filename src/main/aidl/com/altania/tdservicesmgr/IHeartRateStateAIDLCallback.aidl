package com.altania.tdservicesmgr;

// Heart rate state reported by the wear phone service.
interface IHeartRateStateAIDLCallback {
    void heartRateResponse(int state);
}
