/*
 * Asks the kit service for realtime data from one device with getRealTimeData. It uses the fixed
 * arguments 1 and 10 and a TypedCallback made from the number 28 and the caller's callback. If no
 * service is bound, or the call throws, the caller gets result 1 and the reason goes only to the
 * log.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StartAtrialReadingTask implements Runnable {
    public final WearApiClient api;
    public final IRealTimeDataCallback callback;
    public final String deviceId;

    public StartAtrialReadingTask(WearApiClient client, IRealTimeDataCallback callback, String deviceId) {
        this.api = client;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        try {
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", "startReadingAtrial:mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            TypedCallback repack = new TypedCallback(28, this.callback);
            // StopAtrialReadingTask sends the same call with 11 and wrapper number 29 instead of
            // 10 and 28.
            this.api.kitWear.getRealTimeData(this.deviceId, 1, 10, (IBaseCommonCallback) repack.proxyCallback);
            TdLogUtil.d("WearAPI", "startReadingAtrial cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "startReadingAtrial Exception");
            try {
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "startReadingAtrial, RemoteException");
            }
        }
    }
}
