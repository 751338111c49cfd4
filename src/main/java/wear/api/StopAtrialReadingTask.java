/*
 * Sends the kit's getRealTimeData request for one device with arguments 1 and 11 and a
 * TypedCallback made from the number 29. StartAtrialReadingTask sends the same call with 10 and
 * 28. When no service is bound, or the call throws, the callback gets result 1 and the task
 * returns.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StopAtrialReadingTask implements Runnable {
    public final WearApiClient api;
    public final IRealTimeDataCallback callback;
    public final String deviceId;

    public StopAtrialReadingTask(WearApiClient client, IRealTimeDataCallback callback, String deviceId) {
        this.api = client;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        // Start time for the cost log, which is written only when the request is issued without an
        // exception.
        long time = System.currentTimeMillis();
        try {
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", "stopReadingAtrial:mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            TypedCallback repack = new TypedCallback(29, this.callback);
            this.api.kitWear.getRealTimeData(this.deviceId, 1, 11, (IBaseCommonCallback) repack.proxyCallback);
            TdLogUtil.d("WearAPI", "stopReadingAtrial cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "stopReadingAtrial Exception");
            try {
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "stopReadingAtrial, RemoteException");
            }
        }
    }
}
