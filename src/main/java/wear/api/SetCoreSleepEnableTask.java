/*
 * Runnable that forwards an int enable value to kitWear.setCoreSleepEnable, wrapping the caller's
 * callback in a TypedCallback whose proxy is what kitWear receives. On success this task makes no
 * call on the callback itself; a missing kitWear or a thrown exception sends code 1 with null
 * data.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class SetCoreSleepEnableTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  public final int enable;
  
  public SetCoreSleepEnableTask(WearApiClient api, ICommonCallback callback, int enable)
  {
    this.api = api;
    this.callback = callback;
    this.enable = enable;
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
        TdLogUtil.e("WearAPI", new Object[] { "setCoreSleepEnable:mApiAidl is null" });
        callback.onResult(1, null);
        return;
      }
      typedCallback = new TypedCallback(18, callback);
      // enable is passed exactly as given; nothing here limits it to particular values.
      api.kitWear.setCoreSleepEnable(enable, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "setCoreSleepEnable cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(exception, new StringBuilder("setCoreSleepEnable Exception: ")) });
      try
      {
        callback.onResult(1, null);
        return;
      }
      catch (RemoteException remoteException)
      {
        // Only logged: when the failure report itself fails, the task ends with no result
        // delivered.
        TdLogUtil.e("WearAPI", new Object[] { "setCoreSleepEnable RemoteException" });
      }
    }
  }
}
