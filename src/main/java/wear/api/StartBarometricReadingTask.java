/*
 * Starts a barometric pressure reading on one device through the kit's
 * startReadingBarometricPressure. It passes the caller's type value and a TypedCallback made from
 * the number 30. If no service is bound, or anything throws during the request, the caller gets
 * result 1 instead. Only a generic message is logged and the exception text is dropped.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StartBarometricReadingTask implements Runnable {
    public final WearApiClient api;
    public final IRealTimeDataCallback callback;
    public final String deviceId;
    /**
     * Sent to the service as-is; this task does not check its range.
     */
    public final int type;

    public StartBarometricReadingTask(WearApiClient client, IRealTimeDataCallback callback, String deviceId, int type) {
        this.api = client;
        this.callback = callback;
        this.deviceId = deviceId;
        this.type = type;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        try {
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", "startReadingBarometricPressure:mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            TypedCallback repack = new TypedCallback(30, this.callback);
            this.api.kitWear
                    .startReadingBarometricPressure(this.deviceId, this.type, (IBaseCommonCallback) repack.proxyCallback);
            TdLogUtil.d("WearAPI", "startReadingBarometricPressure cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "startReadingBarometricPressure Exception");
            try {
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
