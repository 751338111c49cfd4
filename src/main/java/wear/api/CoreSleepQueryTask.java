/*
 * A Runnable that asks the wear service for core sleep results between startTime and endTime,
 * filtered by sleepType and flags, and routes the answer to the caller's ICommonCallback. The
 * caller's callback is wrapped in a TypedCallback of type 16, whose switch picks
 * CommonResultForwarder, and that forwarder is what the service receives. When kitWear is null or
 * any exception is thrown, the task calls onResult(1, null) on the caller's callback itself
 * instead.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

/**
 * 获取睡眠数据的runnable
 */
public final class CoreSleepQueryTask implements Runnable {
    /**
     * The caller's callback, reached through the forwarder on success or called directly with code
     * 1 on failure.
     */
    public final ICommonCallback callback;
    public final int flags;
    public final long startTime;
    public final long endTime;
    public final int sleepType;
    public final WearApiClient client;

    public CoreSleepQueryTask(WearApiClient client, ICommonCallback callback, long startTime, long endTime, int type, int flags) {
        this.client = client;
        this.callback = callback;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sleepType = type;
        this.flags = flags;
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            if (client.kitWear == null) {
                TdLogUtil.e("WearAPI", new Object[]{"execQueryCoreSleepResult:mApiAidl is null"});
                this.callback.onResult(1, null);
                return;
            }
            TdLogUtil.i("WearAPI", "execQueryCoreSleepResult, kitWear is: " + client.kitWear);
            TypedCallback typedCallback = new TypedCallback(16, this.callback);
            client.kitWear.execQueryCoreSleepResult(this.startTime, this.endTime, this.sleepType, this.flags, (IBaseCommonCallback) typedCallback.proxyCallback);
            // The logged time runs from the timestamp at the top of run until
            // execQueryCoreSleepResult returns.
            TdLogUtil.d("WearAPI", "execQueryCoreSleepResult cost time = " + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            TdLogUtil.e("WearAPI", new Object[]{LogMessageUtil.appendExceptionMessage(e, new StringBuilder("execQueryCoreSleepResult Exception: "))});
            // A RemoteException while reporting the failure is logged and not rethrown.
            try {
                this.callback.onResult(1, null);
            } catch (RemoteException e2) {
                TdLogUtil.e("WearAPI", new Object[]{"execQueryCoreSleepResult RemoteException"});
            }
        }
    }
}
