/*
 * Forwards a command string to the kit service's sendDeviceCommand, handing it a TypedCallback
 * made from the number 27 and the caller's realtime callback. With no bound service, or on any
 * exception during the call, the caller receives result 1 directly instead. The command text is
 * passed on without checks.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class SendCommandTask implements Runnable {
    public final WearApiClient api;
    public final IRealTimeDataCallback callback;
    public final String command;

    public SendCommandTask(WearApiClient api, IRealTimeDataCallback callback, String command) {
        this.api = api;
        this.callback = callback;
        this.command = command;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        try {
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", "sendDeviceCommand:mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            TypedCallback repack = new TypedCallback(27, callback);
            this.api.kitWear
                    .sendDeviceCommand(this.command, (IBaseCommonCallback) repack.proxyCallback);

            // The logged cost covers the null check, the wrapper creation and the
            // sendDeviceCommand call.
            TdLogUtil.d("WearAPI", "sendDeviceCommand cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "sendDeviceCommand Exception");
            try {
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
