/*
 * Hands a binder to IPC callers. Under HiHealthService's shared lock it logs the caller's uid and
 * package name, then creates a HiHealthKitBinder on first use, stores it on the service and
 * returns that same instance to every caller. serviceName is never read, so every name gets the
 * same binder.
 */
package wear.api;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.altania.iwear.IBinderInterceptor;
import com.altania.iwearservice.HiHealthService;
import com.altania.tdlogsmodel.TdLogUtil;

public final class BinderInterceptor extends IBinderInterceptor.Stub
{
  public final HiHealthService service;
  
  public BinderInterceptor(HiHealthService service)
  {
    this.service = service;
  }
  
  @Override
  public final IBinder getServiceBinder(String serviceName)
  {
    // Holding the lock makes the null check and the creation one step, so concurrent callers
    // cannot build two binders.
    synchronized (HiHealthService.lock)
    {
      // During a binder transaction this is the uid of the remote caller, not of this process.
      int callingUid = Binder.getCallingUid();
      Context context = service.getApplicationContext();
      String packageName = context.getPackageManager().getNameForUid(callingUid);
      TdLogUtil.i("HiH_HiHealthService", new Object[] { "getServiceBinder uid:" + callingUid + " packageName:" + packageName });
      if (!TextUtils.isEmpty(packageName)) {
        String basePackageName = packageName.split(":")[0];
      }
      if (service.binder == null) {
        service.binder = new HiHealthKitBinder(context);
      }
      return service.binder;
    }
  }
}
