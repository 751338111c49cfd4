/*
 * Asks the wear service to start sleep warning for a device, with the caller's real-time callback
 * wrapped in a TypedCallback of type 32. A missing service or any exception during the hand-off is
 * reported through onResult(1), which carries no message. The exception text is not logged.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StartSleepWarningTask
    implements Runnable
{
    public final WearApiClient service;

    /**
     * A real-time callback, so failures are reported as a bare code, without any text.
     */
    public final IRealTimeDataCallback callback;

    public final String deviceId;

    public StartSleepWarningTask(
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
                TdLogUtil.e("WearAPI", new Object[] { "startSleepWarning:mApiAidl is null" });
                this.callback.onResult(1);
                return;
            }
            
            // Type 32 is in the set for which RealTimeResponseCallback checks the marker message
            // to choose between onResult and onChange.
            TypedCallback typedCallback = new TypedCallback(32, this.callback);
            
            this.service.kitWear.startSleepWarning(this.deviceId,
                    (IBaseCommonCallback) typedCallback.proxyCallback);
            // The time logged covers only handing the request over.
            TdLogUtil.d("WearAPI", "startSleepWarning cost time = " + (
                    System.currentTimeMillis() - startTime));
        }
        catch (Exception e)
        {
            // Only a fixed text is logged; the exception and its message are dropped.
            TdLogUtil.e("WearAPI", new Object[] { "startSleepWarning Exception" });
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
