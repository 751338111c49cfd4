/*
 * Sends a user profile to the wearable. The caller's HiHealthKitData is converted into a fresh
 * HiHealthWearData through WearApiClient.convertToUserInfoData. The result is passed to the kit's
 * setDeviceUserInfo with a TypedCallback built from the number 8. An unbound service or any
 * exception, including one thrown during conversion, gives result 1 with a null message, and the
 * exception text goes only to the log.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.HiHealthKitData;
import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.HiHealthWearData;
import com.altania.wear.IBaseCommonCallback;

public final class SetUserInfoTask implements Runnable {
    public final WearApiClient api;
    public final ICommonCallback callback;
    public final HiHealthKitData userInfo;

    public SetUserInfoTask(WearApiClient api, ICommonCallback callback, HiHealthKitData userInfo) {
        this.api = api;
        this.callback = callback;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        try {
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", "setDeviceUserInfo:mApiAidl is null");
                this.callback.onResult(1,null);
                return;
            }
            HiHealthWearData userData = new HiHealthWearData();
            // Conversion runs before the wrapper and the service call, so a failure here means the
            // kit is never contacted.
            WearApiClient.convertToUserInfoData(this.api, this.userInfo, userData);
            TypedCallback repack = new TypedCallback(8, this.callback);
            this.api.kitWear
                    .setDeviceUserInfo(userData, (IBaseCommonCallback) repack.proxyCallback);

            TdLogUtil.d("WearAPI", "setDeviceUserInfo cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", LogMessageUtil.appendExceptionMessage(e, new StringBuilder("setDeviceUserInfo Exception: ")));
            try {
                this.callback.onResult(1,null);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "setDeviceUserInfo RemoteException");
            }
        }
    }
}
