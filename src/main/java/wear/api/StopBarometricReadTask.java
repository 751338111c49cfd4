/*
 * Asks the wear service to stop barometric pressure reading for a device, with the caller's
 * real-time callback wrapped in a TypedCallback of type 31. Failures before or during the hand-off
 * reach the caller as onResult(1), with no message. The exception text is not logged.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StopBarometricReadTask
    implements Runnable
{
    public final WearApiClient service;

    /**
     * A real-time callback, so only a bare code is sent on failure.
     */
    public final IRealTimeDataCallback callback;

    public final String deviceId;

    public StopBarometricReadTask(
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
                TdLogUtil.e("WearAPI", new Object[] { "stopReadingBarometricPressure:mApiAidl is null" });
                this.callback.onResult(1);
                return;
            }
            // Type 31 is not in any of RealTimeResponseCallback's lists, so a reply handled there
            // reaches the caller only as onResult with the code.
            TypedCallback typedCallBack = new TypedCallback(31, this.callback);
            
            this.service.kitWear.stopReadingBarometricPressure(
                    this.deviceId, (IBaseCommonCallback) typedCallBack.proxyCallback);
            // The time logged covers only handing the request over, not the stop itself.
            TdLogUtil.d("WearAPI", "stopReadingBarometricPressure cost time = " + (
                    System.currentTimeMillis() - startTime));
        }
        catch (Exception e)
        {
            // Only a fixed text is logged; the exception is dropped.
            TdLogUtil.e("WearAPI", new Object[] { "stopReadingBarometricPressure Exception" });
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
