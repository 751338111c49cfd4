/*
 * Binder callback stub that forwards each heart rate state reported by the remote service to an
 * IBaseResponseCallback, passing the state as the code and an empty string as the payload.
 */
package com.altania.tddeviceconfigmgr;

import android.os.RemoteException;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdservicesmgr.IHeartRateStateAIDLCallback;

class HeartRateCallback extends IHeartRateStateAIDLCallback.Stub {
    final DeviceConfigAidlUtil owner;

    final IBaseResponseCallback callback;

    public HeartRateCallback(DeviceConfigAidlUtil owner, IBaseResponseCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void heartRateResponse(int state) throws RemoteException {
        callback.onResponse(state, "");
    }
}
