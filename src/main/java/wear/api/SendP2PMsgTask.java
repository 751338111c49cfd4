/*
 * Sends one String message to a target id through the kitWear service handle on WearApiClient,
 * passing the proxyCallback of a TypedCallback built from tag 58 and the caller's ICommonCallback.
 * When the handle is null or the send throws, the callback receives code 1 with null data instead.
 * A RemoteException from that report is only logged.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class SendP2PMsgTask implements Runnable {
    public final ICommonCallback callback;
    public final String message;
    public final String targetId;
    public final WearApiClient wearApi;

    public SendP2PMsgTask(WearApiClient wearApiClient, ICommonCallback callback, String targetId, String message) {
        this.wearApi = wearApiClient;
        this.callback = callback;
        this.targetId = targetId;
        this.message = message;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            // The handle is read when run executes, not at construction.
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "sendP2PMsg:mApiAidl is null");
                this.callback.onResult(1, null);
                return;
            }
            // Records the running thread's id and name before the send.
            TdLogUtil.i("WearAPI", "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
            this.wearApi.kitWear.sendP2PMsg(this.targetId, this.message, (IBaseCommonCallback) new TypedCallback(58, this.callback).proxyCallback);
            TdLogUtil.d("WearAPI", "sendP2PMsg cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            // The log line carries the exception, appended through LogMessageUtil after a fixed
            // prefix.
            TdLogUtil.e("WearAPI", LogMessageUtil.appendExceptionMessage(e, new StringBuilder("sendP2PMsg Exception: ")));
            try {
                this.callback.onResult(1, null);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "sendP2PMsg RemoteException");
            }
        }
    }
}
