/*
 * Asks the kit service to unbind one device, passing a TypedCallback made from the number 9 and
 * the caller's common callback. Any exception during the request is logged with its message
 * through LogMessageUtil. The caller then gets result 1 with a null message, the same result used
 * when no service is bound.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class UnbindDeviceTask implements Runnable {
    public final WearApiClient api;
    public final ICommonCallback callback;
    public final String deviceId;

    public UnbindDeviceTask(WearApiClient client, ICommonCallback callback, String deviceId) {
        this.api = client;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        try {
            // With no service bound, this reports a failure result to the callback and returns.
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", "unbindDevice:mApiAidl is null");
                this.callback.onResult(1, null);
                return;
            }

            // Reached only with a bound service; the service receives the wrapper's proxy, not the
            // caller's callback.
            TypedCallback repack = new TypedCallback(9, this.callback);
            this.api.kitWear
                    .unbindDevice(this.deviceId, (IBaseCommonCallback) repack.proxyCallback);

            TdLogUtil.d("WearAPI", "unbindDevice cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", LogMessageUtil.appendExceptionMessage(e, new StringBuilder("unbindDevice Exception: ")));
            try {
                this.callback.onResult(1, null);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "unbindDevice RemoteException");
            }
        }
    }
}
