/*
 * Removes a subscription for a target id and topic through the kitWear service handle on
 * WearApiClient. It passes the proxyCallback of a TypedCallback built from tag 60 and the caller's
 * IP2PListener, cast to IActiveListenerCallback. When the handle is null or the call throws, the
 * listener gets code 1 and null data instead.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IP2PListener;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IActiveListenerCallback;

public final class UnSubscribeP2PMsgTask implements Runnable {
    public final IP2PListener listener;
    public final String targetId;
    public final String topic;
    public final WearApiClient wearApi;

    public UnSubscribeP2PMsgTask(WearApiClient wearApiClient, IP2PListener listener, String targetId, String topic) {
        this.wearApi = wearApiClient;
        this.listener = listener;
        this.targetId = targetId;
        this.topic = topic;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            // The handle is read each time run executes, not when the task is built.
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "unSubscribeP2PMsg:mApiAidl is null");
                this.listener.onResult(1, null);
                return;
            }
            // Logs which thread runs the unsubscribe request.
            TdLogUtil.i("WearAPI", "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
            this.wearApi.kitWear.unSubscribeP2PMsg(this.targetId, this.topic, (IActiveListenerCallback) new TypedCallback(60, this.listener).proxyCallback);
            TdLogUtil.d("WearAPI", "unSubscribeP2PMsg cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            // LogMessageUtil combines the exception with the fixed prefix for this log line.
            TdLogUtil.e("WearAPI", LogMessageUtil.appendExceptionMessage(e, new StringBuilder("unSubscribeP2PMsg Exception: ")));
            try {
                // This report is declared to throw RemoteException, and such a failure is only
                // logged.
                this.listener.onResult(1, null);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "unSubscribeP2PMsg RemoteException");
            }
        }
    }
}
