/*
 * Sends one custom command to a device through the kitWear service handle on WearApiClient. run
 * forwards the device id, command id, param, payload and needResponse flag as given. It passes
 * them with the proxyCallback of a TypedCallback built from tag 60 and the caller's IP2PListener,
 * cast to IActiveListenerCallback. A null handle or any exception makes the listener receive code
 * 1 and null data instead.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IP2PListener;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IActiveListenerCallback;

public final class SendCustomCommandTask implements Runnable {
    public final String deviceId;
    public final int commandId;
    public final int param;
    public final String payload;
    public final boolean needResponse;
    public final IP2PListener listener;
    public final WearApiClient wearApi;

    public SendCustomCommandTask(WearApiClient wearApiClient, IP2PListener listener, String deviceId, int commandId, int param, String payload, boolean needResponse) {
        this.wearApi = wearApiClient;
        this.listener = listener;
        this.deviceId = deviceId;
        this.commandId = commandId;
        this.param = param;
        this.payload = payload;
        this.needResponse = needResponse;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            // The handle is read at run time, so the check reflects the client when the task
            // actually runs.
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "sendCustomCommand:mApiAidl is null");
                this.listener.onResult(1, null);
                return;
            }
            // Logs the id and name of the thread running the task; the task itself does not pick
            // the thread.
            TdLogUtil.i("WearAPI", "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
            this.wearApi.kitWear.sendCustomCommand(this.deviceId, this.commandId, this.param, this.payload, this.needResponse, (IActiveListenerCallback) new TypedCallback(60, this.listener).proxyCallback);
            TdLogUtil.d("WearAPI", "sendCustomCommand cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            // LogMessageUtil.appendExceptionMessage adds the exception to the fixed prefix for
            // this log line.
            TdLogUtil.e("WearAPI", LogMessageUtil.appendExceptionMessage(e, new StringBuilder("sendCustomCommand Exception: ")));
            try {
                // onResult is declared to throw RemoteException, which is only logged.
                this.listener.onResult(1, null);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "sendCustomCommand RemoteException");
            }
        }
    }
}
