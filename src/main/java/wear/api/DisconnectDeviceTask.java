/*
 * Sends one disconnect request for a device id to the wear service. The caller's callback is
 * wrapped in a TypedCallback of type 11 so that the service's later reply is sent back to it. An
 * exception during the hand-off is logged and turned into onResult with code 1 and null text.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class DisconnectDeviceTask
    implements Runnable
{
    public final WearApiClient service;

    public final ICommonCallback callback;

    public final String deviceId;

    public DisconnectDeviceTask(WearApiClient service,
            ICommonCallback callback, String deviceId)
    {
        this.service = service;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    public final void run()
    {
        long startTime = System.currentTimeMillis();
        try
        {
            // A missing service is reported to the callback as code 1, in the same way as a
            // connect request.
            if (this.service.kitWear == null)
            {
                TdLogUtil.e("WearAPI", new Object[] { "disconnectDevice:mApiAidl is null" });
                this.callback.onResult(1, null);
                return;
            }
            // The number 11 is stored as callbackType, which reply handlers read when they log or
            // choose how to forward a reply.
            TypedCallback typedCallback = new TypedCallback(11, this.callback);
            
            this.service.kitWear.disconnectDevice(this.deviceId,
                    (IBaseCommonCallback) typedCallback.proxyCallback);
            // The time logged covers only the hand-off, not the disconnect itself.
            TdLogUtil.d("WearAPI", "disconnectDevice cost time = " + (
                    System.currentTimeMillis() - startTime));
        }
        catch (Exception e)
        {
            // The exception text goes only to the log; the caller gets code 1 with null text.
            TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(
                    e, new StringBuilder("disconnectDevice Exception: ")) });
            try
            {
                this.callback.onResult(1, null);
            }
            catch (RemoteException ex)
            {
                TdLogUtil.e("WearAPI", new Object[] { "disconnectDevice RemoteException" });
            }
        }
    }
}
