/*
 * A Runnable that stops acceleration readings on one device, the counterpart of
 * StartAccelerationTask. The caller's IRealTimeDataCallback is wrapped in a TypedCallback of type
 * 37, which the switch maps to RealTimeResponseCallback just like the start task's type 36. A null
 * kitWear or an exception makes the task send onResult(1) to the caller directly.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

/**
 * 关闭acc的runnable
 */
public final class StopAccelerationTask implements Runnable {
    public final IRealTimeDataCallback callback;
    public final String deviceId;
    public final WearApiClient client;

    public StopAccelerationTask(WearApiClient client, IRealTimeDataCallback callback, String deviceId) {
        this.client = client;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            if (client.kitWear == null) {
                TdLogUtil.e("WearAPI", new Object[]{"stopReadingAcceleration:mApiAidl is null"});
                this.callback.onResult(1);
                return;
            }
            TypedCallback typedCallback = new TypedCallback(37, this.callback);
            // The stop call takes only deviceId and the wrapped callback, with no sample rate or
            // duration.
            client.kitWear.stopReadingAcceleration(this.deviceId, (IBaseCommonCallback) typedCallback.proxyCallback);
            TdLogUtil.d("WearAPI", "stopReadingAcceleration cost time = " + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", new Object[]{"stopReadingAcceleration Exception"});
            try {
                this.callback.onResult(1);
            } catch (RemoteException e2) {
                TdLogUtil.e("WearAPI", new Object[]{"RemoteException"});
            }
        }
    }
}
