/*
 * Turns a switch on or off for one device id through the kitWear service handle on WearApiClient.
 * It passes the proxyCallback of a TypedCallback built from tag 23 and the caller's
 * ICommonCallback. A null handle or a thrown exception leads to onResult(1, null) on the caller's
 * callback instead.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class SetDeviceSwitchEnableTask implements Runnable {
    public final ICommonCallback callback;
    public final String deviceId;
    public final boolean enabled;
    public final WearApiClient wearApi;

    public SetDeviceSwitchEnableTask(WearApiClient wearApiClient, ICommonCallback callback, String deviceId, boolean enabled) {
        this.wearApi = wearApiClient;
        this.callback = callback;
        this.deviceId = deviceId;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            // The handle is read when run executes, so the check reflects the client at that
            // moment and not at construction.
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "setDeviceSwitchEnable:mApiAidl is null");
                this.callback.onResult(1, null);
                return;
            }
            this.wearApi.kitWear.setDeviceSwitchEnable(this.deviceId, this.enabled, (IBaseCommonCallback) new TypedCallback(23, this.callback).proxyCallback);
            TdLogUtil.d("WearAPI", "setDeviceSwitchEnable cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            // LogMessageUtil builds this line from the exception and the fixed prefix.
            TdLogUtil.e("WearAPI", LogMessageUtil.appendExceptionMessage(e, new StringBuilder("setDeviceSwitchEnable Exception: ")));
            try {
                this.callback.onResult(1, null);
            } catch (RemoteException e1) {
                // If even the failure report throws RemoteException, only this log line remains.
                TdLogUtil.e("WearAPI", "setDeviceSwitchEnable RemoteException");
            }
        }
    }
}
