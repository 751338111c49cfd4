/*
 * Hands one notification Bundle to the wear service for delivery to a device. The caller's
 * callback is wrapped in a TypedCallback of type 15, whose proxyCallback receives the service's
 * later reply. A missing service or any exception during the hand-off is logged and reported to
 * the caller as code 1 with null text.
 */
package wear.api;

import android.os.Bundle;
import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class SendNotificationTask
    implements Runnable
{
    public final WearApiClient service;

    public final ICommonCallback callback;

    /**
     * Passed to the service as given; this task neither reads nor checks its contents.
     */
    public final Bundle notification;

    public SendNotificationTask(WearApiClient service,
            ICommonCallback callback, Bundle notification)
    {
        this.service = service;
        this.callback = callback;
        this.notification = notification;
    }

        public final void run()
        {
            long startTime = System.currentTimeMillis();
            try
            {
                // A missing binding is reported at once instead of being queued; the caller has to
                // retry later.
                if (this.service.kitWear == null)
                {
                    TdLogUtil.e("WearAPI", new Object[] { "sendNotificationToDevice:mApiAidl is null" });
                    // If this call throws RemoteException, the catch below calls onResult again.
                    this.callback.onResult(1, null);
                    return;
                }
                // The number 15 is stored as callbackType, which reply handlers read when they log
                // or choose how to forward a reply.
                TypedCallback typedCallBack = new TypedCallback(15, this.callback);

                this.service.kitWear.sendNotificationToDevice(this.notification, 
                        (IBaseCommonCallback) typedCallBack.proxyCallback);
                TdLogUtil.d("WearAPI", "sendNotificationToDevice cost time = " + (
                        System.currentTimeMillis() - startTime));
            }
            catch (Exception e)
            {
                // The exception text goes only to the log; the caller sees code 1 with null text.
                TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(
                        e, new StringBuilder("sendNotificationToDevice Exception: ")) });
                try
                {
                    this.callback.onResult(1, null);
                }
                catch (RemoteException ex)
                {
                    TdLogUtil.e("WearAPI", new Object[] { "sendNotificationToDevice RemoteException" });
                }
            }
        }
}
