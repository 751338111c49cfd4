/*
 * Sends one heart-rate reminder setting for a device to the wear service. The setting is made of
 * an on/off flag and a remind type, and the caller's callback is wrapped in a TypedCallback of
 * type 13 for the reply. Failures before or during the hand-off are logged and turned into code 1
 * with null text for the caller.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class SetHeartRateRemindTask
    implements Runnable
{
    public final WearApiClient service;

    public final ICommonCallback callback;

    public final String deviceId;

    public final boolean enable;

    /**
     * Passed to the service without a range check.
     */
    public final int remindType;

    /**
     * remindType comes first in this constructor but last in the service call, so callers and the
     * service use different argument orders.
     */
    public SetHeartRateRemindTask(int remindType, WearApiClient service,
            ICommonCallback callback, String deviceId, boolean enable)
    {
        this.service = service;
        this.callback = callback;
        this.deviceId = deviceId;
        this.enable = enable;
        this.remindType = remindType;
    }

        public final void run()
        {
            long startTime = System.currentTimeMillis();
            try
            {
                if (this.service.kitWear == null)
                {
                    TdLogUtil.e("WearAPI", new Object[] { "setHeartRateRemind:mApiAidl is null" });
                    // If this call throws RemoteException, the catch below calls onResult again.
                    this.callback.onResult(1, null);
                    return;
                }
                // The number 13 is stored as callbackType, which reply handlers read when they log
                // or choose how to forward a reply.
                TypedCallback typedCallBack = new TypedCallback(13, this.callback);

                // Argument order for the service is device id, flag, then remind type.
                this.service.kitWear.setHeartRateRemind(this.deviceId, 
                        this.enable, this.remindType, (IBaseCommonCallback) typedCallBack.proxyCallback);
                TdLogUtil.d("WearAPI", "setHeartRateRemind cost time = " + (
                        System.currentTimeMillis() - startTime));
            }
            catch (Exception e)
            {
                // The exception text goes only to the log; the caller gets code 1 with null text.
                TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(
                        e, new StringBuilder("setHeartRateRemind Exception: ")) });
                try
                {
                    this.callback.onResult(1, null);
                }
                catch (RemoteException ex)
                {
                    TdLogUtil.e("WearAPI", new Object[] { "setHeartRateRemind RemoteException" });
                }
            }
        }
}
