/*
 * Runnable that starts a scan through kitWear.startLeScan with the caller's filters list and
 * scanMode, handing over a TypedCallback proxy built around the caller's callback. Failures send
 * code 1 with null data.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

import java.util.List;

public final class StartLeScanTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  /**
   * A raw List stored by reference, so kitWear receives its contents as they are at run time, not
   * at construction.
   */
  public final List filters;
  public final int scanMode;
  
  public StartLeScanTask(WearApiClient api, ICommonCallback callback, List filters, int scanMode)
  {
    this.api = api;
    this.callback = callback;
    this.filters = filters;
    this.scanMode = scanMode;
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
        TdLogUtil.e("WearAPI", new Object[] { "startLeScan:mApiAidl is null" });
        callback.onResult(1, null);
        return;
      }
      typedCallback = new TypedCallback(19, callback);
      // Neither a null filters list nor any particular scanMode value is rejected here; both go
      // straight to kitWear.
      api.kitWear.startLeScan(filters, scanMode, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "startLeScan cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(exception, new StringBuilder("startLeScan Exception: ")) });
      try
      {
        callback.onResult(1, null);
        return;
      }
      catch (RemoteException remoteException)
      {
        TdLogUtil.e("WearAPI", new Object[] { "startLeScan RemoteException" });
      }
    }
  }
}
