/*
 * Asks the kitWear service handle on WearApiClient for the notification white list, passing the
 * proxyCallback of a TypedCallback built from tag 22 and the caller's ICommonCallback. If the
 * handle is null or the call throws, the callback receives code 1 and null data instead.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class QueryNotificationWhiteListTask implements Runnable {
    public final ICommonCallback callback;
    public final WearApiClient wearApi;

    public QueryNotificationWhiteListTask(WearApiClient wearApiClient, ICommonCallback callback) {
        this.wearApi = wearApiClient;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            // The handle is read when run executes, not when the task is built.
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "queryNotificationWhiteList:mApiAidl is null");
                this.callback.onResult(1, null);
                return;
            }
            this.wearApi.kitWear.queryNotificationWhiteList((IBaseCommonCallback) new TypedCallback(22, this.callback).proxyCallback);
            TdLogUtil.d("WearAPI", "queryNotificationWhiteList cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            // This log line is built by LogMessageUtil.appendExceptionMessage from the exception
            // and the fixed prefix.
            TdLogUtil.e("WearAPI", LogMessageUtil.appendExceptionMessage(e, new StringBuilder("queryNotificationWhiteList Exception: ")));
            try {
                // A RemoteException from this report is logged under its own message, and the task
                // ends.
                this.callback.onResult(1, null);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "queryNotificationWhiteList RemoteException");
            }
        }
    }
}
