/*
 * Sends stress calibration input to the kitWear service handle on WearApiClient: an int array of
 * values, an int array of timestamps and a count. It passes them with the proxyCallback of a
 * TypedCallback built from tag 25 and the caller's ICommonCallback. A null handle or any exception
 * makes the callback receive code 1 and null data instead.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StressCalibrateTask implements Runnable {
    public final ICommonCallback callback;
    public final int count;
    public final int[] timestamps;
    public final int[] values;
    public final WearApiClient wearApi;

    public StressCalibrateTask(WearApiClient wearApiClient, ICommonCallback callback, int[] values, int[] timestamps, int count) {
        this.wearApi = wearApiClient;
        this.callback = callback;
        this.values = values;
        this.timestamps = timestamps;
        this.count = count;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            // The handle is read when run executes, not at construction.
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "stressCalibrate:mApiAidl is null");
                this.callback.onResult(1, null);
                return;
            }
            // The arrays and count are passed exactly as the constructor received them.
            this.wearApi.kitWear.stressCalibrate(this.values, this.timestamps, this.count, (IBaseCommonCallback) new TypedCallback(25, this.callback).proxyCallback);
            TdLogUtil.d("WearAPI", "stressCalibrate cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "stressCalibrate Exception");
            try {
                // A RemoteException while reporting the failure is only logged.
                this.callback.onResult(1, null);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
