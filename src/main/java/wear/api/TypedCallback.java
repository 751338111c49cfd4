/*
 * Wraps a caller's callback in a forwarder chosen by a numeric type, and that forwarder is what
 * gets passed to the wear service. The constructor stores the type and the original callback, then
 * its switch builds one of five forwarder classes with this wrapper, so the forwarder can later
 * reach callbackType and the original callback. An unknown type is logged and leaves proxyCallback
 * null. For example type 36 gives RealTimeResponseCallback and type 16 gives
 * CommonResultForwarder.
 */
package wear.api;

import com.altania.tdlogsmodel.TdLogUtil;

// 根据type，分配回调处理类
public final class TypedCallback {
    public final int callbackType;
    /**
     * Typed as Object so one field can hold any forwarder; each task casts it to
     * IBaseCommonCallback.
     */
    public final Object proxyCallback;
    public final Object callback;

    public TypedCallback(int type, Object callback) {
        this.callbackType = type;
        // Set before the switch so each forwarder built below can already read it; proxyCallback,
        // by contrast, is still unassigned while the forwarder's constructor runs.
        this.callback = callback;
        TdLogUtil.i("WearAPI", "initCallback type: " + type);
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 44:
            case 45:
            case 46:
            case 47:
            case 50:
            case 51:
                proxyCallback = new RealTimeResponseCallback(this);
                return;
            case 6:
            case 7:
            case 24:
            case 48:
                proxyCallback = new DataReadResultForwarder(this);
                return;
            case 52:
            case 55:
                proxyCallback = new ActiveListenerForwarder(this);
                return;
            case 59:
            case 60:
            case 61:
                proxyCallback = new P2PListenerForwarder(this);
                return;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
            case 26:
            case 40:
            case 41:
            case 42:
            case 43:
            case 49:
            case 53:
            case 54:
            case 56:
            case 57:
            case 58:
            case 1001:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
                proxyCallback = new CommonResultForwarder(this);
                return;
            default:
                TdLogUtil.e("WearAPI", new Object[]{"initCallback, error type!"});
                proxyCallback = null;
        }
    }
}
