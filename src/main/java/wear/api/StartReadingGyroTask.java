/*
 * Runnable that calls kitWear.startReadingGyro with a gyroMode string, a sampleRate and a range,
 * passing a TypedCallback proxy built around the caller's IRealTimeDataCallback. That callback
 * takes only a result code, so failures send code 1 alone.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StartReadingGyroTask
  implements Runnable
{
  public final WearApiClient api;
  public final IRealTimeDataCallback callback;
  public final String gyroMode;
  public final int range;
  public final int sampleRate;
  
  public StartReadingGyroTask(WearApiClient api, IRealTimeDataCallback callback, String gyroMode, int sampleRate, int range)
  {
    this.api = api;
    this.callback = callback;
    this.gyroMode = gyroMode;
    this.sampleRate = sampleRate;
    this.range = range;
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
        TdLogUtil.e("WearAPI", new Object[] { "startReadingGyro:mApiAidl is null" });
        callback.onResult(1);
        return;
      }
      typedCallback = new TypedCallback(38, callback);
      // The proxy is cast to IBaseCommonCallback even though the wrapped callback is an
      // IRealTimeDataCallback; if the cast fails, the catch below reports code 1.
      api.kitWear.startReadingGyro(gyroMode, sampleRate, range, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "startReadingGyro cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      // This log keeps no exception detail, unlike the tasks that append the exception's message.
      TdLogUtil.e("WearAPI", new Object[] { "startReadingGyro Exception" });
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
