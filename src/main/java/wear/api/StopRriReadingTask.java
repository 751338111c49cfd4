/*
 * Calls the kit's stopRealTimeEcgData for one device with the fixed number 49 and a TypedCallback
 * built from the number 4 and the caller's callback. An unbound service or any exception gives
 * result 1 on the callback, with only a generic log line and no exception text.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StopRriReadingTask implements Runnable {
    public final WearApiClient api;
    public final IRealTimeDataCallback callback;
    public final String deviceId;

    public StopRriReadingTask(WearApiClient client, IRealTimeDataCallback callback, String deviceId) {
        this.api = client;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        try {
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", "stopReadingRRI:mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            TypedCallback container = new TypedCallback(4, this.callback);
                    // StartEcgReadingTask passes 48 with wrapper number 50 and an enable flag;
                    // this call passes 49 and takes no flag.
                    this.api.kitWear.stopRealTimeEcgData(
                            this.deviceId,
                            49,
                            (IBaseCommonCallback) container.proxyCallback);
            TdLogUtil.d("WearAPI", "stopReadingRRI cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "stopReadingRRI Exception");
            try {
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }

    }
}
