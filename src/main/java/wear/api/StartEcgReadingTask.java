/*
 * Calls the kit's startRealTimeEcgData for one device with the enable flag, the fixed number 48
 * and a TypedCallback built from the number 50 and the caller's callback. The wrapper number 50
 * and the number given to the service, 48, differ. With no bound service, or on an exception,
 * result 1 goes to the callback.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StartEcgReadingTask implements Runnable {
    public final WearApiClient api;
    public final IRealTimeDataCallback callback;
    public final String deviceId;
    /**
     * Passed straight through as the second argument; both values take the same path in this task.
     */
    public final boolean enable;

    public StartEcgReadingTask(WearApiClient client, IRealTimeDataCallback callback, String deviceId, boolean enable) {
        this.api = client;
        this.callback = callback;
        this.deviceId = deviceId;
        this.enable = enable;
    }
    @Override
    public void run() {
        long time = System.currentTimeMillis();
        try {
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", "startReadingEcgData:mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            TypedCallback container = new TypedCallback(50, this.callback);
                    this.api.kitWear.startRealTimeEcgData(
                            this.deviceId,
                            this.enable,
                            48,
                            (IBaseCommonCallback) container.proxyCallback);
            TdLogUtil.d("WearAPI", "startReadingEcgData cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "startReadingEcgData Exception");
            try {
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }

    }
}
