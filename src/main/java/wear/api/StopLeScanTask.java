/*
 * Runnable that calls kitWear.stopLeScan with only a TypedCallback proxy around the caller's
 * callback and no scan arguments of its own. A missing kitWear or a thrown exception reports code
 * 1 with null data to the callback.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class StopLeScanTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  
  public StopLeScanTask(WearApiClient api, ICommonCallback callback)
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
        TdLogUtil.e("WearAPI", new Object[] { "stopLeScan:mApiAidl is null" });
        callback.onResult(1, null);
        return;
      }
      typedCallback = new TypedCallback(20, callback);
      // Nothing ties this call to an earlier StartLeScanTask; it is sent whether or not a scan was
      // started.
      api.kitWear.stopLeScan((IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "stopLeScan cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(exception, new StringBuilder("stopLeScan Exception: ")) });
      try
      {
        callback.onResult(1, null);
        return;
      }
      catch (RemoteException remoteException)
      {
        // Logged only; the caller then gets no failure report.
        TdLogUtil.e("WearAPI", new Object[] { "stopLeScan RemoteException" });
      }
    }
  }
}
