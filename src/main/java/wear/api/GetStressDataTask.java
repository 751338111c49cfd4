/*
 * Reads stress data for one data type through the kitWear service handle on WearApiClient, using
 * the caller's HiDataReadOption. run forwards the option and type with the proxyCallback of a
 * TypedCallback built from tag 24 and the caller's listener. When the handle is null or the call
 * throws, the listener instead receives null data, code 1 and the fixed value 4001.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IDataReadResultListener;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.HiDataReadOption;
import com.altania.wear.IDataReadResultInterface;

public final class GetStressDataTask implements Runnable {
    public final int dataType;
    public final IDataReadResultListener listener;
    public final HiDataReadOption readOption;
    public final WearApiClient wearApi;

    public GetStressDataTask(WearApiClient wearApiClient, IDataReadResultListener listener, HiDataReadOption readOption, int dataType) {
        this.wearApi = wearApiClient;
        this.listener = listener;
        this.readOption = readOption;
        this.dataType = dataType;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "getStressData:mApiAidl is null");
                // The catch block repeats this exact triple, so the listener sees the same values
                // for both failures.
                this.listener.onResult(null, 1, 4001);
                return;
            }
            TdLogUtil.i("WearAPI", "getStressData, kitWear is: " + this.wearApi.kitWear);
            this.wearApi.kitWear.getStressData(this.readOption, this.dataType, (IDataReadResultInterface) new TypedCallback(24, this.listener).proxyCallback);
            // The logged cost ends when getStressData returns.
            TdLogUtil.d("WearAPI", "getStressData cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "getStressData Exception");
            try {
                // A RemoteException raised while reporting is only logged.
                this.listener.onResult(null, 1, 4001);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
