/*
 * Runnable that passes an int enable value and an interval to kitWear.setBloodOxygenDownRemind,
 * with a TypedCallback proxy wrapping the caller's callback. Failure paths send code 1 with a
 * text: a fixed message when kitWear is null, or the exception's message when the call throws.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class SetBloodOxygenDownRemindTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  public final int enable;
  public final int interval;
  
  public SetBloodOxygenDownRemindTask(WearApiClient api, ICommonCallback callback, int enable, int interval)
  {
    this.api = api;
    this.callback = callback;
    this.enable = enable;
    this.interval = interval;
  }
  
  @Override
  public final void run()
  {
    // Returns before anything else when there is no callback, since every later path needs one to
    // report to.
    if (callback == null)
    {
      TdLogUtil.e("WearAPI", new Object[] { "setBloodOxygenDownRemind callback is null" });
      return;
    }
    long startMillis = System.currentTimeMillis();
    TypedCallback typedCallback;
    try
    {
      if (api.kitWear == null)
      {
        TdLogUtil.e("WearAPI", new Object[] { "setBloodOxygenDownRemind:mApiAidl is null" });
        callback.onResult(1, "KitWearService is null");
        return;
      }
      typedCallback = new TypedCallback(54, callback);
      // enable is an int, not a boolean, and it is forwarded as given with no range check.
      api.kitWear.setBloodOxygenDownRemind(enable, interval, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "setBloodOxygenDownRemind cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { "setBloodOxygenDownRemind Exception" });
      try
      {
        // getMessage can return null, so the text sent here may be absent.
        callback.onResult(1, exception.getMessage());
        return;
      }
      catch (RemoteException remoteException)
      {
        TdLogUtil.e("WearAPI", new Object[] { "setBloodOxygenDownRemind RemoteException" });
      }
    }
  }
}
