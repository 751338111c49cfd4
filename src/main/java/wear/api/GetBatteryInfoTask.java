/*
 * Runnable that calls kitWear.getBatteryInfo with no arguments, wrapping the caller's callback in
 * a TypedCallback and passing its proxy. When kitWear is absent or the call throws, the callback
 * gets code 1 with null data.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class GetBatteryInfoTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  
  public GetBatteryInfoTask(WearApiClient api, ICommonCallback callback)
  {
    this.api = api;
    this.callback = callback;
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
        TdLogUtil.e("WearAPI", new Object[] { "getBatteryInfo:mApiAidl is null" });
        callback.onResult(1, null);
        return;
      }
      // Logs the id and name of the thread running the task, since the Runnable does not decide
      // where it executes.
      TdLogUtil.i("WearAPI", "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
      typedCallback = new TypedCallback(42, callback);
      api.kitWear.getBatteryInfo((IBaseCommonCallback)typedCallback.proxyCallback);
      // This timing line runs only after a normal return; a throwing call skips it and goes
      // straight to the failure report.
      TdLogUtil.d("WearAPI", "getBatteryInfo cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(exception, new StringBuilder("getBatteryInfo Exception: ")) });
      try
      {
        callback.onResult(1, null);
        return;
      }
      catch (RemoteException remoteException)
      {
        TdLogUtil.e("WearAPI", new Object[] { "getBatteryInfo RemoteException" });
      }
    }
  }
}
