/*
 * Runnable that forwards a type and a startTime to endTime range to kitWear.getGpsData. The
 * caller's callback is wrapped in a TypedCallback whose proxy carries any result back. The fields
 * are final and set at construction, so every run of one instance sends the same request.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class GetGpsDataTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  public final long endTime;
  public final long startTime;
  public final int type;
  
  public GetGpsDataTask(WearApiClient api, ICommonCallback callback, int type, long startTime, long endTime)
  {
    this.api = api;
    this.callback = callback;
    this.type = type;
    this.startTime = startTime;
    this.endTime = endTime;
  }
  
  @Override
  public final void run()
  {
    long startMillis = System.currentTimeMillis();
    TypedCallback typedCallback;
    try
    {
      // Checked on every run because kitWear can be null; in that case the caller receives code 1
      // with null data and kitWear is never called.
      if (api.kitWear == null)
      {
        TdLogUtil.e("WearAPI", new Object[] { "getGpsData:mApiAidl is null" });
        callback.onResult(1, null);
        return;
      }
      typedCallback = new TypedCallback(40, callback);
      // The range is passed through unchecked, so an endTime before startTime reaches kitWear as
      // given.
      api.kitWear.getGpsData(type, startTime, endTime, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "getGpsData cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(exception, new StringBuilder("getGpsData Exception: ")) });
      try
      {
        callback.onResult(1, null);
        return;
      }
      catch (RemoteException remoteException)
      {
        TdLogUtil.e("WearAPI", new Object[] { "getGpsData RemoteException" });
      }
    }
  }
}
