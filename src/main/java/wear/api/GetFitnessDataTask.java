/*
 * Reads fitness data of one data type through the kitWear service handle on WearApiClient, using
 * the caller's HiDataReadOption. run forwards the option and type with the proxyCallback of a
 * TypedCallback built from tag 6 and the caller's listener. When the handle is null or the read
 * throws, the listener instead gets null data, code 1 and the fixed value 4000.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IDataReadResultListener;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.HiDataReadOption;
import com.altania.wear.IDataReadResultInterface;

public final class GetFitnessDataTask implements Runnable {
    public final int dataType;
    public final IDataReadResultListener listener;
    public final HiDataReadOption readOption;
    public final WearApiClient wearApi;

    public GetFitnessDataTask(WearApiClient wearApiClient, IDataReadResultListener listener, HiDataReadOption readOption, int dataType) {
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
                TdLogUtil.e("WearAPI", "getFitnessData:mApiAidl is null");
                // The catch block sends the same triple, so the listener cannot tell a missing
                // handle from a thrown exception by the values alone.
                this.listener.onResult(null, 1, 4000);
                return;
            }
            TdLogUtil.i("WearAPI", "getFitnessData, kitWear is: " + this.wearApi.kitWear);
            this.wearApi.kitWear.getFitnessData(this.readOption, this.dataType, (IDataReadResultInterface) new TypedCallback(6, this.listener).proxyCallback);
            // The logged cost ends when getFitnessData returns.
            TdLogUtil.d("WearAPI", "getFitnessData cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "getFitnessData Exception");
            try {
                // A RemoteException from this report is only logged.
                this.listener.onResult(null, 1, 4000);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
