/*
 * Sends one setting for continuous heart-rate measurement to the wear service. The int flag is
 * passed through unchanged, and the caller's callback is wrapped in a TypedCallback of type 12 for
 * the service's reply. Each failure before or during the hand-off is logged and reported to the
 * caller as code 1 with null text.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class SetContinueHeartRateTask
    implements Runnable
{
    public final WearApiClient service;

    public final ICommonCallback callback;

    /**
     * An int, not a boolean; this task passes it to the service without checking its range.
     */
    public final int enabled;

    public SetContinueHeartRateTask(WearApiClient service,
            ICommonCallback callback, int enabled)
    {
        this.service = service;
        this.callback = callback;
        this.enabled = enabled;
    }

        public final void run()
        {
            long startTime = System.currentTimeMillis();
            try
            {
                if (this.service.kitWear == null)
                {
                    TdLogUtil.e("WearAPI", new Object[] { "setContinueMeasureHeartRateEnable:mApiAidl is null" });
                    // If this call throws RemoteException, the catch below calls onResult a second
                    // time.
                    this.callback.onResult(1, null);
                    return;
                }

                // The number 12 is stored as callbackType, which reply handlers read when they log
                // or choose how to forward a reply.
                TypedCallback typedCallBack = new TypedCallback(12, this.callback);

                this.service.kitWear.setContinueMeasureHeartRateEnable(this.enabled,
                        (IBaseCommonCallback) typedCallBack.proxyCallback);
                // The time logged covers only handing the request over.
                TdLogUtil.d("WearAPI", "setContinueMeasureHeartRateEnable cost time = " + (
                        System.currentTimeMillis() - startTime));
                    }
            catch (Exception e)
            {
                // The exception text goes only to the log; the caller gets code 1 with null text.
                TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(
                        e, new StringBuilder("setContinueMeasureHeartRateEnable Exception: ")) });
                try
                {
                    this.callback.onResult(1, null);
                }
                catch (RemoteException ex)
                {
                    TdLogUtil.e("WearAPI", new Object[] { "setContinueMeasureHeartRateEnable RemoteException" });
                }
            }
        }
}
