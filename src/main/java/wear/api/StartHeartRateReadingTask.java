/*
 * Starts realtime heart-rate measurement for one device by calling the kit's getRealTimeData with
 * the fixed arguments 1 and 1. It also passes a TypedCallback built from the number 1 and the
 * caller's callback. If no service is bound, or the request throws, the caller's onResult receives
 * 1. The failure is logged without the exception text.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StartHeartRateReadingTask implements Runnable {
    public final WearApiClient api;
    public final IRealTimeDataCallback callback;
    public final String deviceId;

    public StartHeartRateReadingTask(WearApiClient client, IRealTimeDataCallback callback, String deviceId) {
        this.api = client;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        // Timing covers only the check, the wrapper creation and issuing the request, because the
        // cost line is logged right after getRealTimeData returns.
        long time = System.currentTimeMillis();
        try {
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", "startReadingHeatRate:mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            TypedCallback typedCallback = new TypedCallback(1, this.callback);
            // 开始实时测量
            this.api.kitWear
                    .getRealTimeData(this.deviceId,
                            1,
                            1,
                            (IBaseCommonCallback) typedCallback.proxyCallback
                    );
            TdLogUtil.d("WearAPI", "startReadingHeatRate cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "startReadingHeatRate Exception");
            try {
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
