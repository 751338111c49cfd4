/*
 * Asks the kit service to start heart-rate warning reports for one device. The listener it passes
 * is a TypedCallback built from the number 52 and the caller's realtime callback. A null callback
 * makes the task log and return without contacting the service. An unbound service or any
 * exception is reported to the callback as result 1.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IActiveListenerCallback;

public final class OpenHeartRateWarnTask implements Runnable {
    public final WearApiClient api;
    public final IRealTimeDataCallback callback;
    public final String deviceId;

    public OpenHeartRateWarnTask(WearApiClient api, IRealTimeDataCallback callback, String deviceId) {
        this.api = api;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        // Start time for the cost log, which measures only the check, the wrapper creation and
        // issuing the request.
        long time = System.currentTimeMillis();
        if (this.callback == null) {
            TdLogUtil.e("WearAPI", "openHearRateWarnReport callback is null");
            return;
        }

        try {
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", "openHearRateWarnReport:mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            TypedCallback repack = new TypedCallback(52, this.callback);
            this.api.kitWear
                    .openHearRateWarnReport(this.deviceId, (IActiveListenerCallback) repack.proxyCallback);
            TdLogUtil.d("WearAPI", "openHearRateWarnReport cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "openHearRateWarnReport Exception");
            try {
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "openHearRateWarnReport RemoteException");
            }
        }
    }
}
