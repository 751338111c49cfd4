/*
 * Reads fitness status for one data type through the kitWear service handle on WearApiClient,
 * using the caller's HiDataReadOption. run forwards the option and type with the proxyCallback of
 * a TypedCallback built from tag 7 and the caller's listener. When the handle is null or the call
 * throws, the listener instead receives null data, code 1 and the fixed value 4001.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IDataReadResultListener;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.HiDataReadOption;
import com.altania.wear.IDataReadResultInterface;

public final class GetFitnessStatusTask implements Runnable {
    public final int dataType;
    public final IDataReadResultListener listener;
    public final HiDataReadOption readOption;
    public final WearApiClient wearApi;

    public GetFitnessStatusTask(WearApiClient wearApiClient, IDataReadResultListener listener, HiDataReadOption readOption, int dataType) {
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
                TdLogUtil.e("WearAPI", "getFitnessStatus:mApiAidl is null");
                // The catch block sends the identical triple, so both failures look alike to the
                // listener.
                this.listener.onResult(null, 1, 4001);
                return;
            }
            TdLogUtil.i("WearAPI", "getFitnessStatus, kitWear is: " + this.wearApi.kitWear);
            this.wearApi.kitWear.getFitnessStatus(this.readOption, this.dataType, (IDataReadResultInterface) new TypedCallback(7, this.listener).proxyCallback);
            // The logged cost ends when getFitnessStatus returns, whatever the listener hears
            // later.
            TdLogUtil.d("WearAPI", "getFitnessStatus cost time = " + (System.currentTimeMillis() - tTotal));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", "getFitnessStatus Exception");
            try {
                // onResult is declared to throw RemoteException, and such a failure is only
                // logged.
                this.listener.onResult(null, 1, 4001);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }
    }
}
