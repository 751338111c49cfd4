/*
 * Carries one request to turn automatic stress monitoring on or off, with its float levels, to the
 * kitWear service handle held by WearApiClient. run forwards the flag and levels together with the
 * proxyCallback of a TypedCallback built from tag 26 and the caller's callback. When the handle is
 * null or the call throws, that callback receives code 1 with null data instead.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class EnableStressAutoMonitorTask implements Runnable {
    public final ICommonCallback callback;
    public final boolean enabled;
    public final float[] levels;
    public final WearApiClient wearApi;

    public EnableStressAutoMonitorTask(WearApiClient wearApiClient, ICommonCallback callback, boolean enabled, float[] levels) {
        this.wearApi = wearApiClient;
        this.callback = callback;
        this.enabled = enabled;
        this.levels = levels;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            // The handle is read when run executes, not when the task is built, so the check sees
            // the client's state at that moment.
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "enableStressAutoMonitor:mApiAidl is null");
                this.callback.onResult(1, null);
                return;
            }
            // The logged cost covers only the span until enableStressAutoMonitor returns.
            this.wearApi.kitWear.enableStressAutoMonitor(this.enabled, this.levels, (IBaseCommonCallback) new TypedCallback(26, this.callback).proxyCallback);
            TdLogUtil.d("WearAPI", "enableStressAutoMonitor cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "enableStressAutoMonitor Exception");
            // onResult is declared to throw RemoteException, so a failure while reporting is only
            // logged and the task ends.
            try {
                this.callback.onResult(1, null);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
