/*
 * Asks the wear service to stop sleep warning for a device, with the caller's real-time callback
 * wrapped in a TypedCallback of type 33. A missing service or any exception during the hand-off
 * reaches the caller as onResult(1), with no message. The exception text is not logged.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StopSleepWarningTask
    implements Runnable
{
    public final WearApiClient service;

    /**
     * A real-time callback, so only a bare code is sent on failure.
     */
    public final IRealTimeDataCallback callback;

    public final String deviceId;

    public StopSleepWarningTask(
            WearApiClient service,
            IRealTimeDataCallback callback, String deviceId)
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
            if (this.service.kitWear == null)
            {
                TdLogUtil.e("WearAPI", new Object[] { "stopSleepWarning:mApiAidl is null" });
                this.callback.onResult(1);
                return;
            }
            // Type 33 is in the set for which RealTimeResponseCallback checks the marker message
            // to choose between onResult and onChange.
            TypedCallback typedCallback = new TypedCallback(33, this.callback);
            
            this.service.kitWear.stopSleepWarning(this.deviceId,
                    (IBaseCommonCallback) typedCallback.proxyCallback);
            // The time logged covers only handing the request over.
            TdLogUtil.d("WearAPI", "stopSleepWarning cost time = " + 
                    (System.currentTimeMillis() - startTime));
        }
        catch (Exception e)
        {
            // Only a fixed text is logged; the exception is dropped.
            TdLogUtil.e("WearAPI", new Object[] { "stopSleepWarning Exception" });
            try
            {
                this.callback.onResult(1);
            }
            catch (RemoteException ex)
            {
                TdLogUtil.e("WearAPI", new Object[] { "RemoteException" });
            }
        }
    }
}
