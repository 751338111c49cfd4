/*
 * Converts the caller's heart-rate zone data into the form the wear service takes, then sends it.
 * The conversion runs through WearApiClient.convertToHeartRateZoneData into a new object, and only
 * a successful conversion leads to the service call. The caller's callback is wrapped in a
 * TypedCallback of type 14 for the reply. Each failure, whether a missing service, a failed
 * conversion or an exception, reaches the caller as code 1 with null text.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.HiHealthKitData;
import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.HiHealthWearData;
import com.altania.wear.IBaseCommonCallback;

public final class SetHeartRateZoneConfigTask
    implements Runnable
{
    public final WearApiClient service;

    public final ICommonCallback callback;

    public final HiHealthKitData healthData;

    public SetHeartRateZoneConfigTask(WearApiClient service,
            ICommonCallback callback,
            HiHealthKitData healthData)
    {
        this.service = service;
        this.callback = callback;
        this.healthData = healthData;
    }

    public final void run()
    {
        long startTime = System.currentTimeMillis();
        try
        {
            // The service is checked before conversion, so no conversion work is done when there
            // is no binding.
            if (this.service.kitWear == null)
            {
                TdLogUtil.e("WearAPI", new Object[] { "setHeartRateZoneConfig:mApiAidl is null" });
                this.callback.onResult(1, null);
                return;
            }
            
            // Starts empty; the converter gets it as its target together with the caller's data.
            HiHealthWearData heartRateData = new HiHealthWearData();
            boolean isConvertSuccess = WearApiClient.convertToHeartRateZoneData(
                    this.service, this.healthData, heartRateData);
            
            // A failed conversion looks to the caller exactly like a missing service: code 1 with
            // null text, and no request is sent.
            if (!isConvertSuccess)
            {
                this.callback.onResult(1, null);
                return;
            }
            // The holder is made only after a successful conversion. The number 14 is stored as
            // callbackType.
            TypedCallback typedCallBack = new TypedCallback(14, this.callback);
            
            this.service.kitWear.setHeartRateZoneConfig(heartRateData,
                    (IBaseCommonCallback) typedCallBack.proxyCallback);
            TdLogUtil.d("WearAPI", "setHeartRateZoneConfig cost time = " + (
                    System.currentTimeMillis() - startTime));
        }
        catch (Exception e)
        {
            // The exception text goes only to the log; the caller gets code 1 with null text.
            TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(
                    e, new StringBuilder("setHeartRateZoneConfig Exception: ")) });
            try
            {
                this.callback.onResult(1, null);
            }
            catch (RemoteException ex)
            {
                TdLogUtil.e("WearAPI", new Object[] { "setHeartRateZoneConfig RemoteException" });
            }
        }
    }
}
