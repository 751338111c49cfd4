/*
 * Sends one request to the wear service to close the heart-rate warning report, passing the
 * payload string through unchanged. The caller's callback is wrapped in a TypedCallback of type
 * 53, whose proxyCallback receives the service's later reply. A failure before or during the
 * hand-off reaches the caller as code 1 with a text describing it.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class CloseHeartRateWarnTask
    implements Runnable
{
    public final WearApiClient service;

    public final ICommonCallback callback;

    public final String payload;

    public CloseHeartRateWarnTask(WearApiClient service,
            ICommonCallback callback, String payload)
    {
        this.service = service;
        this.callback = callback;
        this.payload = payload;
    }

    public final void run()
    {
        long startTime = System.currentTimeMillis();
        // With no callback there is nowhere to report any outcome, so the task stops before it
        // touches the service.
        if (this.callback == null)
        {
            TdLogUtil.e("WearAPI", new Object[] { "closeHearRateWarnReport callback is null" });
            return;
        }
        try
        {
            if (this.service.kitWear == null)
            {
                TdLogUtil.e("WearAPI", new Object[] { "closeHearRateWarnReport:mApiAidl is null" });
                // Unlike the tasks that send null text, this one names the missing service in the
                // message.
                this.callback.onResult(1, "KitWearService is null");
                return;
            }
            
            TypedCallback typedCallBack = new TypedCallback(53, this.callback);
            
            this.service.kitWear.closeHearRateWarnReport(this.payload,
                    (IBaseCommonCallback) typedCallBack.proxyCallback);
            // The time logged covers only handing the request over, not the service's reply.
            TdLogUtil.d("WearAPI", "closeHearRateWarnReport cost time = " + (
                    System.currentTimeMillis() - startTime));
        }
        catch (Exception e) {
            TdLogUtil.e("WearAPI", new Object[] { "closeHearRateWarnReport Exception" });
            try
            {
                this.callback.onResult(1, e.getMessage());
            }
            catch (RemoteException ex)
            {
                TdLogUtil.e("WearAPI", new Object[] { "openHearRateWarnReport RemoteException" });
            }
        }
    }
}
