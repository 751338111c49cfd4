/*
 * Runnable that calls kitWear.stopReadingGyro for one device address, passing a TypedCallback
 * proxy around the caller's IRealTimeDataCallback. Failures send the single result code 1 through
 * that callback.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StopReadingGyroTask
  implements Runnable
{
  public final WearApiClient api;
  public final IRealTimeDataCallback callback;
  public final String deviceAddress;
  
  public StopReadingGyroTask(WearApiClient api, IRealTimeDataCallback callback, String deviceAddress)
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
        TdLogUtil.e("WearAPI", new Object[] { "stopReadingGyro:mApiAidl is null" });
        callback.onResult(1);
        return;
      }
      typedCallback = new TypedCallback(39, callback);
      // The stop request carries only deviceAddress; nothing here links it to the mode, rate or
      // range used when reading began.
      api.kitWear.stopReadingGyro(deviceAddress, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "stopReadingGyro cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      // The exception is not included in this log, so its cause is lost here.
      TdLogUtil.e("WearAPI", new Object[] { "stopReadingGyro Exception" });
      try
      {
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
