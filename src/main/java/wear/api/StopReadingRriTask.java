/*
 * Issues a getRealTimeData request for one device id with the fixed arguments 1 and 4 through the
 * kitWear service handle on WearApiClient. The request carries the proxyCallback of a
 * TypedCallback built from tag 4 and the caller's IRealTimeDataCallback. A null handle or a thrown
 * exception gives the callback onResult(1) instead.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StopReadingRriTask implements Runnable {
    public final IRealTimeDataCallback callback;
    public final String deviceId;
    public final WearApiClient wearApi;

    public StopReadingRriTask(WearApiClient wearApiClient, IRealTimeDataCallback callback, String deviceId) {
        this.wearApi = wearApiClient;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "stopReadingRRI:mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            // Only deviceId varies between runs; the two numeric arguments never change in this
            // task.
            this.wearApi.kitWear.getRealTimeData(this.deviceId, 1, 4, (IBaseCommonCallback) new TypedCallback(4, this.callback).proxyCallback);
            TdLogUtil.d("WearAPI", "stopReadingRRI cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "stopReadingRRI Exception");
            try {
                // onResult is declared to throw RemoteException, which is only logged here.
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
