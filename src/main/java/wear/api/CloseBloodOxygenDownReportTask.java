/*
 * Runnable that calls kitWear.closeBloodOxygenDownReport for one device address, passing a
 * TypedCallback proxy so results flow back to the caller's callback. Unlike the tasks that report
 * null data, its failure paths send code 1 with a text: a fixed message when kitWear is absent, or
 * the exception's message when the call throws.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class CloseBloodOxygenDownReportTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  public final String deviceAddress;
  
  public CloseBloodOxygenDownReportTask(WearApiClient api, ICommonCallback callback, String deviceAddress)
  {
    this.api = api;
    this.callback = callback;
    this.deviceAddress = deviceAddress;
  }
  
  @Override
  public final void run()
  {
    long startMillis = System.currentTimeMillis();
    // A null callback ends the task at once with only a log line, because no failure could be
    // reported to it.
    if (callback == null)
    {
      TdLogUtil.e("WearAPI", new Object[] { "closeBloodOxygenDownReport callback is null" });
      return;
    }
    TypedCallback typedCallback;
    try
    {
      if (api.kitWear == null)
      {
        TdLogUtil.e("WearAPI", new Object[] { "closeBloodOxygenDownReport:mApiAidl is null" });
        callback.onResult(1, "KitWearService is null");
        return;
      }
      typedCallback = new TypedCallback(56, callback);
      api.kitWear.closeBloodOxygenDownReport(deviceAddress, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "closeBloodOxygenDownReport cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { "closeBloodOxygenDownReport Exception" });
      try
      {
        // getMessage may return null, in which case the caller receives code 1 with no text.
        callback.onResult(1, exception.getMessage());
        return;
      }
      catch (RemoteException remoteException)
      {
        TdLogUtil.e("WearAPI", new Object[] { "closeBloodOxygenDownReport RemoteException" });
      }
    }
  }
}
