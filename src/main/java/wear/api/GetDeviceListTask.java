/*
 * Asks the kitWear service handle on WearApiClient for the device list, passing the proxyCallback
 * of a TypedCallback built from tag 5 and the caller's IRealTimeDataCallback. When the handle is
 * null or the request throws, the caller's callback gets onResult(1) instead.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class GetDeviceListTask implements Runnable {
    public final IRealTimeDataCallback callback;
    public final WearApiClient wearApi;

    public GetDeviceListTask(WearApiClient wearApiClient, IRealTimeDataCallback callback) {
        this.wearApi = wearApiClient;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            // The handle is read at run time, so a task built earlier still sees the client's
            // current handle.
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "getDeviceList:mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            this.wearApi.kitWear.getDeviceList((IBaseCommonCallback) new TypedCallback(5, this.callback).proxyCallback);
            // The logged time covers only the span until getDeviceList returns.
            TdLogUtil.d("WearAPI", "getDeviceList cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "getDeviceList Exception");
            try {
                // onResult is declared to throw RemoteException, so a failure while reporting is
                // only logged.
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
