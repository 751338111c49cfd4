/*
 * Stops a blood-oxygen reading on a device through the same getRealTimeData call that starts it.
 * The third argument is 21 here, and the caller's real-time callback is wrapped in a TypedCallback
 * of type 35. Failures are reported through onResult(1) with no message. The exception text is not
 * logged.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StopBloodOxygenTask
    implements Runnable
{
    public final WearApiClient service;
    
    /**
     * A real-time callback, so only a bare code is sent on failure.
     */
    public final IRealTimeDataCallback callback;
    
    public final String deviceId;
    
    public StopBloodOxygenTask(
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
                TdLogUtil.e("WearAPI", new Object[] { "stopReadingBloodOxygen:mApiAidl is null" });
                this.callback.onResult(1);
                return;
            }
            // Type 35 is not in RealTimeResponseCallback's lists, so a reply handled there reaches
            // the caller as onResult with the code, and the message is dropped.
            TypedCallback typedCallback = new TypedCallback(35, this.callback);
            
            // Same call as the start task, with 21 in place of 20.
            this.service.kitWear.getRealTimeData(this.deviceId, 1, 
                    21, (IBaseCommonCallback) typedCallback.proxyCallback);
            
            TdLogUtil.d("WearAPI", "stopReadingBloodOxygen cost time = " + 
                    (System.currentTimeMillis() - startTime));
        }
        catch (Exception e)
        {
            // Only a fixed text is logged; the exception is dropped.
            TdLogUtil.e("WearAPI", new Object[] { "stopReadingBloodOxygen Exception" });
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
