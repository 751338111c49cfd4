/*
 * A Runnable that starts real-time RRI data for one device by calling getRealTimeData with the
 * fixed arguments 1 and 3. The caller's IRealTimeDataCallback is wrapped in a TypedCallback of
 * type 3, which its switch maps to RealTimeResponseCallback. When kitWear is null or the call
 * throws, onResult(1) goes straight to the caller's callback.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

/**
 * 开启rri上报的runnable
 */
public final class StartRriReadingTask implements Runnable {
    public final IRealTimeDataCallback callback;
    public final String deviceId;
    public final WearApiClient client;

    public StartRriReadingTask(WearApiClient client, IRealTimeDataCallback callback, String deviceId) {
        this.client = client;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            if (client.kitWear == null) {
                TdLogUtil.e("WearAPI", new Object[]{"startReadingRRI:mApiAidl is null"});
                this.callback.onResult(1);
                return;
            }
            TypedCallback typedCallback = new TypedCallback(3, this.callback);
            // Only deviceId varies between instances; the other two arguments are the same for
            // every task.
            client.kitWear.getRealTimeData(this.deviceId, 1, 3, (IBaseCommonCallback) typedCallback.proxyCallback);
            TdLogUtil.d("WearAPI", "startReadingRRI cost time = " + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", new Object[]{"startReadingRRI Exception"});
            try {
                this.callback.onResult(1);
            } catch (RemoteException e2) {
                TdLogUtil.e("WearAPI", new Object[]{"RemoteException"});
            }
        }
    }
}
