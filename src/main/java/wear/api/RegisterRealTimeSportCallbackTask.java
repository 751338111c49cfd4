/*
 * Registers a fresh RealTimeSportCallback with the kitWear service handle on WearApiClient and
 * also stores it in the client's listener field. No caller callback exists here, so a null handle
 * or an exception is only logged.
 */
package wear.api;

import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.kitbinder.KitWearImp;

public final class RegisterRealTimeSportCallbackTask implements Runnable {
    public final WearApiClient wearApi;

    public RegisterRealTimeSportCallbackTask(WearApiClient wearApiClient) {
        this.wearApi = wearApiClient;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            WearApiClient client = this.wearApi;
            KitWearImp kitWear = client.kitWear;
            if (kitWear == null) {
                TdLogUtil.e("WearAPI", "registerRealTimeSportCallback:mApiAidl is null");
                // Returning here leaves client.listener untouched.
                return;
            }
            // Keep the callback on the client and hand the same instance to the service
            kitWear.registerRealTimeSportCallback(client.listener = new RealTimeSportCallback());
            TdLogUtil.d("WearAPI", "registerRealTimeSportCallback cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            // If the service call throws, listener already holds the new instance, because the
            // assignment runs before the call.
            TdLogUtil.e("WearAPI", "registerRealTimeSportCallback Exception");
        }
    }
}
