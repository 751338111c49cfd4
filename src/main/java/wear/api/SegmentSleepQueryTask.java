/*
 * A Runnable that asks the wear service for segmented sleep of one device between startTime and
 * endTime. The caller's ICommonCallback is wrapped in a TypedCallback of type 16, which the switch
 * maps to CommonResultForwarder, and that forwarder goes to execQuerySegmentSleep. A null kitWear
 * sends onResult(1, "wear service not ready") to the caller, and an exception sends onResult(1,
 * null).
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

/**
 * 获取分段睡眠数据的runnable
 */
public final class SegmentSleepQueryTask implements Runnable {
    public final ICommonCallback callback;
    public final String deviceId;
    public final long startTime;
    public final long endTime;
    public final WearApiClient client;

    public SegmentSleepQueryTask(WearApiClient client, ICommonCallback callback, String deviceId, long startTime, long endTime) {
        this.client = client;
        this.callback = callback;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            if (client.kitWear == null) {
                TdLogUtil.e("WearAPI", new Object[]{"execQuerySegmentSleep:mApiAidl is null"});
                // This case carries a message, while the exception path below sends null with the
                // same code 1.
                this.callback.onResult(1, "wear service not ready");
                return;
            }
            TdLogUtil.i("WearAPI", "execQuerySegmentSleep, kitWear is: " + client.kitWear);
            TypedCallback typedCallback = new TypedCallback(16, this.callback);
            client.kitWear.execQuerySegmentSleep(this.deviceId, this.startTime, this.endTime, (IBaseCommonCallback) typedCallback.proxyCallback);
            // The logged time runs until execQuerySegmentSleep returns.
            TdLogUtil.d("WearAPI", "execQuerySegmentSleep cost time = " + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", new Object[]{LogMessageUtil.appendExceptionMessage(e, new StringBuilder("execQuerySegmentSleep Exception: "))});
            try {
                // A RemoteException here is logged and not rethrown.
                this.callback.onResult(1, null);
            } catch (RemoteException e2) {
                TdLogUtil.e("WearAPI", new Object[]{"execQuerySegmentSleep RemoteException"});
            }
        }
    }
}
