/*
 * Requests realtime data for one device through the kit's getRealTimeData, passing the caller's
 * mode as the third argument and a TypedCallback built from the number 28. It differs from
 * StartAtrialReadingTask only in that the mode comes from the constructor rather than being fixed
 * at 10. Its log lines reuse the startReadingAtrial text. An unbound service or an exception gives
 * result 1.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StartAtrialReadingIntervalTask implements Runnable {
    public final WearApiClient api;
    public final IRealTimeDataCallback callback;
    public final String deviceId;
    /**
     * Forwarded as getRealTimeData's third argument; no range is enforced here.
     */
    public final int mode;

    public StartAtrialReadingIntervalTask(WearApiClient client, IRealTimeDataCallback callback, String deviceId, int mode) {
        this.api = client;
        this.callback = callback;
        this.deviceId = deviceId;
        this.mode = mode;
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
            this.api.kitWear.getRealTimeData(this.deviceId, 1, this.mode, (IBaseCommonCallback) repack.proxyCallback);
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
