/*
 * Reads data under one String key through the kitWear service handle on WearApiClient, using the
 * caller's TdDataReadOption. run forwards the option and key with the proxyCallback of a
 * TypedCallback built from tag 48 and the caller's listener. When the handle is null or the call
 * throws, the listener instead receives null data, code 1 and the fixed value 2299.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IDataReadResultListener;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IDataReadResultInterface;
import com.altania.wear.TdDataReadOption;

public final class GetTdDataTask implements Runnable {
    public final String dataKey;
    public final IDataReadResultListener listener;
    public final TdDataReadOption readOption;
    public final WearApiClient wearApi;

    public GetTdDataTask(WearApiClient wearApiClient, IDataReadResultListener listener, TdDataReadOption readOption, String dataKey) {
        this.wearApi = wearApiClient;
        this.listener = listener;
        this.readOption = readOption;
        this.dataKey = dataKey;
    }

    @Override
    public final void run() {
        long tTotal = System.currentTimeMillis();
        try {
            if (this.wearApi.kitWear == null) {
                TdLogUtil.e("WearAPI", "getTdData:mApiAidl is null");
                // The catch block sends the same triple, so the two failure causes are
                // indistinguishable to the listener.
                this.listener.onResult(null, 1, 2299);
                return;
            }
            TdLogUtil.i("WearAPI", "getTdData, kitWear is: " + this.wearApi.kitWear);
            this.wearApi.kitWear.getTdData(this.readOption, this.dataKey, (IDataReadResultInterface) new TypedCallback(48, this.listener).proxyCallback);
            // The logged cost ends when getTdData returns.
            TdLogUtil.d("WearAPI", "getTdData cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "getTdData Exception");
            try {
                // onResult is declared to throw RemoteException, which is only logged here.
                this.listener.onResult(null, 1, 2299);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
