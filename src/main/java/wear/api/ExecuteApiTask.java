/*
 * Runs one generic kit request on whatever thread executes it. The type string picks which kit
 * service method gets the name, param and payload. A TypedCallback, built from a per-kind number
 * and the caller's callback, is passed to that method as the reply channel. An unbound service, an
 * unknown type or any thrown exception is instead reported straight to the caller's callback.
 */
package wear.api;

import android.os.RemoteException;
import android.util.Log;

import com.altania.iwear.ICommonCallback;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.kitbinder.KitWearImp;
import com.altania.wear.IBaseCommonCallback;

public final class ExecuteApiTask implements Runnable {
    public final WearApiClient api;
    /**
     * Receives every failure that this task reports itself; the kit service is handed the
     * TypedCallback's proxy, not this object.
     */
    public final ICommonCallback callback;

    // prams
    public final String type;
    public final String name;
    public final String param;
    public final String payload;

    public ExecuteApiTask(WearApiClient api, ICommonCallback callback, String type, String name, String param, String payload) {
        this.api = api;
        this.callback = callback;
        this.type = type;
        this.name = name;
        this.param = param;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            // The service reference is read once per run. A null here means no service is bound
            // when the task runs, and the caller gets code 1 with the text "API is null".
            KitWearImp kitWearImp = this.api.kitWear;
            if (kitWearImp == null) {
                TdLogUtil.e("WearAPI", "executeAPI:mApiAidl is null");
                try {
                    this.callback.onResult(1,"API is null");
                } catch (RemoteException e) {
                    Log.e("WearAPI", "executeAPI RemoteException");
                }
                return;
            }
            TypedCallback typedCallback;
            // A null type makes the string switch throw NullPointerException, which the outer
            // catch turns into result 1 with that exception's message.
            switch (this.type) {
                case "query":
                    typedCallback = new TypedCallback(2001, this.callback);
                    // Each case hands the service the wrapper's proxyCallback cast to the kit's
                    // callback interface; a proxy of another type would throw ClassCastException
                    // and end in the outer catch.
                    this.api.kitWear.queryAPI(this.name, this.param, this.payload, (IBaseCommonCallback) typedCallback.proxyCallback);
                    break;
                case "set":
                    typedCallback = new TypedCallback(2002, this.callback);
                    this.api.kitWear.setAPI(this.name, this.param, this.payload, (IBaseCommonCallback) typedCallback.proxyCallback);
                    break;
                case "subscribe":
                    typedCallback = new TypedCallback(2003, this.callback);
                    this.api.kitWear.subscribeAPI(this.name, this.param, this.payload, (IBaseCommonCallback) typedCallback.proxyCallback);
                    break;
                case "unsubscribe":
                    typedCallback = new TypedCallback(2004, this.callback);
                    this.api.kitWear.unsubscribeAPI(this.name, this.param, this.payload, (IBaseCommonCallback) typedCallback.proxyCallback);
                    break;
                case "send":
                    typedCallback = new TypedCallback(2005, this.callback);
                    this.api.kitWear.sendAPI(this.name, this.param, this.payload, (IBaseCommonCallback) typedCallback.proxyCallback);
                    break;
                case "file":
                    typedCallback = new TypedCallback(2005, this.callback);
                    this.api.kitWear.fileAPI(this.name, this.param, this.payload, (IBaseCommonCallback) typedCallback.proxyCallback);
                    break;
                default:
                    try {
                        // Any type outside the six listed strings gets result 1003 with
                        // "NOT_SUPPORT". Matching is exact and case-sensitive, so "Query" lands
                        // here.
                        this.callback.onResult(1003, "NOT_SUPPORT");
                    } catch (RemoteException e) {
                        Log.e("WearAPI", "executeAPI RemoteException");
                    }
                    break;
            }

        } catch (Exception e) {
            Log.e("WearAPI", "executeAPI Exception: " + e.getMessage());
            try {
                // Exceptions thrown by the kit calls also end here, and their message is passed on
                // as-is, which may be null.
                this.callback.onResult(1, e.getMessage());
            } catch (RemoteException e2) {
                Log.e("WearAPI", "executeAPI RemoteException");
            }
        }

    }
}
