/*
 * Runnable that calls kitWear.queryHistoryEcgData with a startTime to endTime range and an isAsc
 * flag, passing a TypedCallback proxy that wraps the caller's callback. Failures send code 1 with
 * a text: a fixed not-ready message when kitWear is null, or the exception's message when the call
 * throws.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class QueryHistoryEcgDataTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  public final long endTime;
  public final boolean isAsc;
  public final long startTime;
  
  public QueryHistoryEcgDataTask(WearApiClient api, ICommonCallback callback, long startTime, long endTime, boolean isAsc)
  {
    this.api = api;
    this.callback = callback;
    this.startTime = startTime;
    this.endTime = endTime;
    this.isAsc = isAsc;
  }
  
  @Override
  public final void run()
  {
    long startMillis = System.currentTimeMillis();
    TypedCallback typedCallback;
    try
    {
      // Without this check a null kitWear would throw inside the try, and the caller would get
      // code 1 with the exception's message instead of this fixed text.
      if (api.kitWear == null)
      {
        TdLogUtil.e("WearAPI", new Object[] { "queryHistoryEcgData :mApiAidl is null" });
        callback.onResult(1, "wear service is not ready");
        return;
      }
      TdLogUtil.i("WearAPI", "queryHistoryEcgData, " + "kitWear is: " + api.kitWear);
      typedCallback = new TypedCallback(49, callback);
      // isAsc is passed unchanged; this task does no ordering of its own.
      api.kitWear.queryHistoryEcgData(startTime, endTime, isAsc, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "queryHistoryEcgData cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(exception, new StringBuilder("queryHistoryEcgData Exception: ")) });
      try
      {
        // The message may be null, so the caller must accept code 1 without any text.
        callback.onResult(1, exception.getMessage());
        return;
      }
      catch (RemoteException remoteException)
      {
        TdLogUtil.e("WearAPI", new Object[] { "queryHistoryEcgData RemoteException" });
      }
    }
  }
}
