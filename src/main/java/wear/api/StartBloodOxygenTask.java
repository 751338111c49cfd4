/*
 * Starts a blood-oxygen reading on a device through the wear service's getRealTimeData call, with
 * the caller's real-time callback wrapped in a TypedCallback of type 34. Failures are reported
 * through onResult(1), which carries no message. The exception text is not logged.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StartBloodOxygenTask
    implements Runnable
{
    public final WearApiClient service;
    
    /**
     * A real-time callback, so failures go through onResult(int) and no message can be attached.
     */
    public final IRealTimeDataCallback callback;
    
    public final String deviceId;
    
    public StartBloodOxygenTask(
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
                TdLogUtil.e("WearAPI", new Object[] { "startReadingBloodOxygen:mApiAidl is null" });
                this.callback.onResult(1);
                return;
            }
            // Type 34 is in the set for which RealTimeResponseCallback checks the marker message
            // to choose between onResult and onChange.
            TypedCallback typedCallback = new TypedCallback(34, this.callback);
            
            // The stop task makes the same call and differs only in the third argument, 21 instead
            // of 20, and in its type number.
            this.service.kitWear.getRealTimeData(this.deviceId, 1, 
                    20, (IBaseCommonCallback) typedCallback.proxyCallback);
            
            TdLogUtil.d("WearAPI", "startReadingBloodOxygen cost time = " + 
                    (System.currentTimeMillis() - startTime));
        }
        catch (Exception e)
        {
            // Only a fixed text is logged; the exception itself is dropped.
            TdLogUtil.e("WearAPI", new Object[] { "startReadingBloodOxygen Exception" });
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
