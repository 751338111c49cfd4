/*
 * Runnable that forwards one shake request to the kitWear service held by a WearApiClient, passing
 * the enabled flag, sensitivity, duration and count. The caller's callback is wrapped in a
 * TypedCallback, and that object's proxy is what kitWear receives, so on success this task never
 * calls the callback itself. Every failure path instead reports result code 1 with no data.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class ActiveShakeTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  public final int count;
  public final int duration;
  public final boolean enabled;
  public final int sensitivity;
  
  public ActiveShakeTask(WearApiClient api, ICommonCallback callback, boolean enabled, int sensitivity, int duration, int count)
  {
    this.api = api;
    this.callback = callback;
    this.enabled = enabled;
    this.sensitivity = sensitivity;
    this.duration = duration;
    this.count = count;
  }
  
  @Override
  public final void run()
  {
    long startMillis = System.currentTimeMillis();
    TypedCallback typedCallback;
    try
    {
      // kitWear is read when the task runs, not when it is built, so a task queued while kitWear
      // is null still reaches this check.
      if (api.kitWear == null)
      {
        TdLogUtil.e("WearAPI", new Object[] { "activeShake:mApiAidl is null" });
        callback.onResult(1, null);
        return;
      }
      TdLogUtil.i("WearAPI", "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
      typedCallback = new TypedCallback(43, callback);
      api.kitWear.activeShake(enabled, sensitivity, duration, count, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "activeShake cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(exception, new StringBuilder("activeShake Exception: ")) });
      try
      {
        callback.onResult(1, null);
        return;
      }
      catch (RemoteException remoteException)
      {
        // If even the failure report cannot be delivered, the error is logged and dropped, and the
        // caller gets no result at all.
        TdLogUtil.e("WearAPI", new Object[] { "activeShake RemoteException" });
      }
    }
  }
}
