/*
 * Runnable that calls kitWear.openBloodOxygenDownReport for one device address. It hands over a
 * TypedCallback proxy cast to IActiveListenerCallback rather than the IBaseCommonCallback most
 * tasks here use. The caller's IRealTimeDataCallback takes only a result code, so failures send
 * code 1 alone, with no message or data.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IActiveListenerCallback;

public final class OpenBloodOxygenDownReportTask
  implements Runnable
{
  public final WearApiClient api;
  public final IRealTimeDataCallback callback;
  public final String deviceAddress;
  
  public OpenBloodOxygenDownReportTask(WearApiClient api, IRealTimeDataCallback callback, String deviceAddress)
  {
    this.api = api;
    this.callback = callback;
    this.deviceAddress = deviceAddress;
  }
  
  @Override
  public final void run()
  {
    // This check comes before the timer and before the try, so a null callback neither reaches
    // kitWear nor gets a failure report.
    if (callback == null)
    {
      TdLogUtil.e("WearAPI", new Object[] { "openBloodOxygenDownReport callback is null" });
      return;
    }
    long startMillis = System.currentTimeMillis();
    TypedCallback typedCallback;
    try
    {
      if (api.kitWear == null)
      {
        TdLogUtil.e("WearAPI", new Object[] { "openBloodOxygenDownReport:mApiAidl is null" });
        callback.onResult(1);
        return;
      }
      typedCallback = new TypedCallback(55, callback);
      // The proxy must be an IActiveListenerCallback; if it is not, the cast throws
      // ClassCastException, which the catch below reports as code 1.
      api.kitWear.openBloodOxygenDownReport(deviceAddress, (IActiveListenerCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "openBloodOxygenDownReport cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { "openBloodOxygenDownReport Exception" });
      try
      {
        callback.onResult(1);
        return;
      }
      catch (RemoteException remoteException)
      {
        TdLogUtil.e("WearAPI", new Object[] { "openBloodOxygenDownReport RemoteException" });
      }
    }
  }
}
