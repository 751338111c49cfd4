/*
 * Sends one connect request to the wear service on whatever thread runs this task. The caller's
 * callback is wrapped in a TypedCallback of type 10, and its proxyCallback carries the service's
 * later reply back. A failure before or during the hand-off is logged and reported to the caller
 * as code 1 with null text.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

/**
 * Runnable that asks the wear service to connect to a device by name and address.
 */
public final class ConnectDeviceTask
    implements Runnable
{
    /**
     * kitWear is read through this reference each time the task runs, so a binding that is lost
     * before run is detected here.
     */
    public final WearApiClient service;

    public final ICommonCallback callback;

    public final String address;

    public final String name;

    public ConnectDeviceTask(WearApiClient service,
            ICommonCallback callback, String name,
            String address)
    {
        this.service = service;
        this.callback = callback;
        this.name = name;
        this.address = address;
    }

        public final void run()
        {
            long startTime = System.currentTimeMillis();
            try
            {
                // As in most tasks here, a missing service is reported to the callback as code 1.
                if (this.service.kitWear == null)
                {
                    TdLogUtil.e("WearAPI", new Object[] { "connectDevice:mApiAidl is null" });
                    // If this call throws RemoteException, the catch below handles it and calls
                    // onResult a second time.
                    this.callback.onResult(1, null);
                    return;
                }
                
                // The number 10 is stored in the holder as callbackType, which reply handlers read
                // when they log or choose how to forward a reply.
                TypedCallback typedCallBack = new TypedCallback(10, this.callback);

                // The service takes the name before the address, the same order as the constructor
                // parameters.
                this.service.kitWear.connectDevice(this.name, this.address,
                        (IBaseCommonCallback) typedCallBack.proxyCallback);
                TdLogUtil.d("WearAPI", "connectDevice cost time = " + (
                        System.currentTimeMillis() - startTime));
            }
            catch (Exception e)
            {
                // The exception text goes only to the log; the caller gets code 1 with null text.
                TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(
                        e, new StringBuilder("connectDevice Exception: ")) });
                try
                {
                    this.callback.onResult(1, null);
                }
                catch (RemoteException ex)
                {
                    TdLogUtil.e("WearAPI", new Object[] { "connectDevice RemoteException" });
                }
            }
        }
}
