/*
 * Starts or stops a realtime measurement for one device. The numeric ID is chosen from the method
 * name given at construction, and that same ID goes both to the TypedCallback and to the kit's
 * getRealTimeData request. Only four names are recognised. An unbound service or a thrown
 * exception yields result 1 on the callback.
 */
package wear.api;

import android.os.RemoteException;

import com.altania.iwear.IRealTimeDataCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class RealTimeListenTask implements Runnable {
    /**
     * Must match one of the four case labels exactly to get a known ID; it also prefixes the
     * task's log lines.
     */
    public final String interfaceName;

    public final WearApiClient api;
    public final String deviceId;
    public final IRealTimeDataCallback callback;

    public RealTimeListenTask(WearApiClient client, String methodName, IRealTimeDataCallback callback, String deviceId) {
        this.api = client;
        this.interfaceName = methodName;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        try {
            if (api.kitWear == null) {
                TdLogUtil.e("WearAPI", this.interfaceName + ":mApiAidl is null");
                this.callback.onResult(1);
                return;
            }
            // 用作标识不同的实时监听功能
            int callbackId;
            // For example, "startReadingBodyTemperature" gives 46 and "stopReadingBodyTemperature"
            // gives 47. Any other name, including a misspelling, gives -1 after a warning, and the
            // request is still sent with -1 rather than rejected. A null name throws in the switch
            // and ends in the catch as result 1.
            switch (interfaceName) {
                case "stopReadingBloodPressure":
                    callbackId = 45;
                    break;
                case "startReadingBloodPressure":
                    callbackId = 44;
                    break;
                case "stopReadingBodyTemperature":
                    callbackId = 47;
                    break;
                case "startReadingBodyTemperature":
                    callbackId = 46;
                    break;
                default:
                    TdLogUtil.w("WearAPI", "getCallbackId realInterfaceName = " + interfaceName);
                    callbackId = -1;
                    break;
            }
            TdLogUtil.e("WearAPI", this.interfaceName + "startOrStopListening callbackId = " + callbackId);
            TypedCallback repack = new TypedCallback(callbackId, callback);
            // 开始或结束实时测量
            this.api.kitWear
                    .getRealTimeData(this.deviceId,
                            1,
                            callbackId,
                            (IBaseCommonCallback) repack.proxyCallback
                    );
            TdLogUtil.d("WearAPI", this.interfaceName + " cost time = " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            TdLogUtil.e("WearAPI", this.interfaceName + " Exception");
            try {
                this.callback.onResult(1);
            } catch (RemoteException e1) {
                TdLogUtil.e("WearAPI", "RemoteException");
            }
        }

    }
}
