/*
 * Sends a notification white list, held as one String and passed on unchanged, to the kitWear
 * service handle on WearApiClient. It goes together with the proxyCallback of a TypedCallback
 * built from tag 21 and the caller's ICommonCallback. A null handle or a thrown exception makes
 * the callback receive code 1 and null data instead.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class SetNotificationWhiteListTask implements Runnable {
    public final ICommonCallback callback;
    public final String whiteList;
    public final WearApiClient wearApi;

    public SetNotificationWhiteListTask(WearApiClient wearApiClient, ICommonCallback callback, String whiteList) {
        this.wearApi = wearApiClient;
        this.callback = callback;
        this.whiteList = whiteList;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            // The handle is read at run time, not when the task was built.
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "setNotificationWhiteList:mApiAidl is null");
                this.callback.onResult(1, null);
                return;
            }
            this.wearApi.kitWear.setNotificationWhiteList(this.whiteList, (IBaseCommonCallback) new TypedCallback(21, this.callback).proxyCallback);
            // The logged cost ends when setNotificationWhiteList returns.
            TdLogUtil.d("WearAPI", "setNotificationWhiteList cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            // The exception is folded into the log message by LogMessageUtil.
            TdLogUtil.e("WearAPI", LogMessageUtil.appendExceptionMessage(e, new StringBuilder("setNotificationWhiteList Exception: ")));
            try {
                this.callback.onResult(1, null);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "setNotificationWhiteList RemoteException");
            }
        }
    }
}
