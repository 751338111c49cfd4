/*
 * Runnable that calls kitWear.getRealTimeData for one device address with the fixed int arguments
 * 1 and 2, and a TypedCallback built with 2 around the caller's IRealTimeDataCallback. Failures
 * send result code 1 alone through that callback.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StopReadingHeartRateTask
  implements Runnable
{
  public final WearApiClient api;
  public final IRealTimeDataCallback callback;
  public final String deviceAddress;
  
  public StopReadingHeartRateTask(WearApiClient api, IRealTimeDataCallback callback, String deviceAddress)
  {
    this.api = api;
    this.callback = callback;
    this.deviceAddress = deviceAddress;
  }
  
  @Override
  public final void run()
  {
    long startMillis = System.currentTimeMillis();
    TypedCallback typedCallback;
    try
    {
      if (api.kitWear == null)
      {
        TdLogUtil.e("WearAPI", new Object[] { "stopReadingHeartRate:mApiAidl is null" });
        callback.onResult(1);
        return;
      }
      typedCallback = new TypedCallback(2, callback);
      // The two int arguments are constants rather than fields, so every run sends the same
      // request for the stored address.
      api.kitWear.getRealTimeData(deviceAddress, 1, 2, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "stopReadingHeartRate cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { "stopReadingHeartRate Exception" });
      try
      {
        // Reached for any exception, including a failed proxy cast, and reports the same code as a
        // missing kitWear.
        callback.onResult(1);
        return;
      }
      catch (RemoteException remoteException)
      {
        TdLogUtil.e("WearAPI", new Object[] { "RemoteException" });
      }
    }
  }
}
