/*
 * Runnable that hands a byte array of picture data to kitWear.sendPicToDevice, together with a
 * TypedCallback proxy around the caller's callback. The array reference is stored as given, so
 * kitWear receives whatever the array holds when the task runs, not what it held at construction.
 * Failures report code 1 with null data.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class SendPicToDeviceTask
  implements Runnable
{
  public final WearApiClient api;
  public final ICommonCallback callback;
  public final byte[] picData;
  
  public SendPicToDeviceTask(WearApiClient api, ICommonCallback callback, byte[] picData)
  {
    this.api = api;
    this.callback = callback;
    this.picData = picData;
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
        TdLogUtil.e("WearAPI", new Object[] { "sendPicToDevice:mApiAidl is null" });
        callback.onResult(1, null);
        return;
      }
      // Logs the running thread's id and name to show where the send executes.
      TdLogUtil.i("WearAPI", "Thread:" + Thread.currentThread().getId() + "——" + Thread.currentThread().getName());
      typedCallback = new TypedCallback(41, callback);
      // picData is not checked here for null or length before it is passed on.
      api.kitWear.sendPicToDevice(picData, (IBaseCommonCallback)typedCallback.proxyCallback);
      TdLogUtil.d("WearAPI", "sendPicToDevice cost time = " + (System.currentTimeMillis() - startMillis));
    }
    catch (Exception exception)
    {
      TdLogUtil.e("WearAPI", new Object[] { LogMessageUtil.appendExceptionMessage(exception, new StringBuilder("sendPicToDevice Exception: ")) });
      try
      {
        callback.onResult(1, null);
        return;
      }
      catch (RemoteException remoteException)
      {
        TdLogUtil.e("WearAPI", new Object[] { "sendPicToDevice RemoteException" });
      }
    }
  }
}
