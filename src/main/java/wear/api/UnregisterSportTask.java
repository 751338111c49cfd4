/*
 * Removes the client's realtime sport listener from the kit service by passing api.listener to
 * unregisterRealTimeSportCallback. No callback is involved, so an unbound service or an exception
 * is only logged and the caller never learns the outcome.
 */
package wear.api;

import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.kitbinder.KitWearImp;

public final class UnregisterSportTask implements Runnable {
    public final WearApiClient api;

    public UnregisterSportTask(WearApiClient client) {
        this.api = client;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        try {
            // Read once into a local, so the null check and the call use the same reference.
            KitWearImp kitWearImp = this.api.kitWear;
            if (kitWearImp == null) {
                TdLogUtil.e("WearAPI", "unregisterRealTimeSportCallback:mApiAidl is null");
                return;
            }
            kitWearImp.unregisterRealTimeSportCallback(this.api.listener);
            TdLogUtil.d("WearAPI", "unregisterRealTimeSportCallback cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "unregisterRealTimeSportCallback Exception");
        }
    }
}
