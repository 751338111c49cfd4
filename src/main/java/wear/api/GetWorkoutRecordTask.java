/*
 * Runnable that requests records between startTime and endTime from kitWear.getWorkoutRecord and
 * routes the answer through a TypedCallback proxy built around the caller's callback. Any
 * exception from the call is caught, logged with its message and turned into code 1 with null data
 * for the caller.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class GetWorkoutRecordTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  public final long endTime;
  public final long startTime;
  
  public GetWorkoutRecordTask(WearApiClient api, ICommonCallback callback, long startTime, long endTime)
  {
    this.api = api;
    this.callback = callback;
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
      if (api.kitWear == null)
      {
        TdLogUtil.e("WearAPI", new Object[] { "getWorkoutRecord:mApiAidl is null" });
        callback.onResult(1, null);
        return;
      }
      // A new TypedCallback is built on each run, so repeated runs never share one proxy.
      typedCallback = new TypedCallback(17, callback);
      api.kitWear.getWorkoutRecord(startTime, endTime, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "getWorkoutRecord cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(exception, new StringBuilder("getWorkoutRecord Exception: ")) });
      try
      {
        callback.onResult(1, null);
        return;
      }
      catch (RemoteException remoteException)
      {
        // Reached when reporting the failure itself fails; the caller then hears nothing.
        TdLogUtil.e("WearAPI", new Object[] { "getWorkoutRecord RemoteException" });
      }
    }
  }
}
