/*
 * Logs the given arguments under the tag, then returns whatever WearApiClient.getInstance()
 * supplies.
 */
package wear.api;

import com.altania.tdlogsmodel.TdLogUtil;

public abstract class ApiProvider
{
  public static WearApiClient logAndGetApi(String tag, Object[] args)
  {
    TdLogUtil.i(tag, args);
    WearApiClient client = WearApiClient.getInstance();
    return client;
  }
}
