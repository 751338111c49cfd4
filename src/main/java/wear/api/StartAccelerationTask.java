/*
 * A Runnable that starts acceleration readings on one device with the given sampleRate and
 * duration, reporting through the caller's IRealTimeDataCallback. That callback is wrapped in a
 * TypedCallback of type 36, which the switch maps to RealTimeResponseCallback, and the wrapper is
 * handed to startReadingAcceleration. A null kitWear or any exception makes the task call
 * onResult(1) on the caller's callback itself.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

/**
 * 开启acc的runnable
 */
public final class StartAccelerationTask implements Runnable {
    public final IRealTimeDataCallback callback;
    public final String deviceId;
    public final int duration;
    public final int sampleRate;
    public final WearApiClient client;

    /**
     * Note the order: sampleRate comes before duration here, and the service call keeps that same
     * order.
     */
    public StartAccelerationTask(WearApiClient client, IRealTimeDataCallback callback, String deviceId, int sampleRate, int duration) {
        this.client = client;
        this.callback = callback;
        this.deviceId = deviceId;
        this.sampleRate = sampleRate;
        this.duration = duration;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            if (client.kitWear == null) {
                TdLogUtil.e("WearAPI", new Object[]{"startReadingAcceleration:mApiAidl is null"});
                this.callback.onResult(1);
                return;
            }
            TypedCallback typedCallback = new TypedCallback(36, this.callback);
            client.kitWear.startReadingAcceleration(this.deviceId, this.sampleRate, this.duration, (IBaseCommonCallback) typedCallback.proxyCallback);
            TdLogUtil.d("WearAPI", "startReadingAcceleration cost time = " + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", new Object[]{"startReadingAcceleration Exception"});
            try {
                // The exception detail is not logged; a RemoteException from this report is logged
                // and not rethrown.
                this.callback.onResult(1);
            } catch (RemoteException e2) {
                TdLogUtil.e("WearAPI", new Object[]{"RemoteException"});
            }
        }
    }
}
