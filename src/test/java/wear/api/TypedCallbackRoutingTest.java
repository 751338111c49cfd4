/*
 * Checks how TypedCallback's proxyCallback turns a device answer into a call on the client's
 * callback, chosen by the number passed with the client. Each test builds a client that records
 * its calls, invokes the proxy directly and compares the whole recorded list, so a wrong or extra
 * call fails.
 */
package wear.api;

import static org.junit.Assert.assertEquals;

import com.altania.iwear.ICommonCallback;
import com.altania.iwear.IP2PListener;
import com.altania.iwear.IRealTimeDataCallback;
import com.altania.wear.IActiveListenerCallback;
import com.altania.wear.IBaseCommonCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper each kit task hands to KitWearImp decides which client callback method a device
 * answer reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class TypedCallbackRoutingTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void deviceListJsonReachesOnChange() {
        IRealTimeDataCallback client = new IRealTimeDataCallback.Stub() {
            @Override
            public void onResult(int state) {
                calls.add("result " + state);
            }

            @Override
            public void onChange(int resultCode, String data) {
                calls.add("change " + resultCode + " " + data);
            }
        };
        ((IBaseCommonCallback) new TypedCallback(5, client).proxyCallback).onResponse(0, "[{\"deviceMac\":\"m\"}]");
        // With 5, onResponse reaches onChange with code and text unchanged, and onResult is never
        // called.
        assertEquals(List.of("change 0 [{\"deviceMac\":\"m\"}]"), calls);
    }

    @Test
    public void batteryLevelReachesCommonCallbackWithItsText() {
        ICommonCallback client = new ICommonCallback.Stub() {
            @Override
            public void onResult(int resultCode, String message) {
                calls.add(resultCode + " " + message);
            }
        };
        ((IBaseCommonCallback) new TypedCallback(42, client).proxyCallback).onResponse(0, "85");
        // With 42, the same onResponse reaches the plain onResult, with the text "85" passed
        // through.
        assertEquals(List.of("0 85"), calls);
    }

    @Test
    public void customCommandSendResultAndWatchReplyAreTwoCalls() {
        IP2PListener client = new IP2PListener.Stub() {
            @Override
            public void onResult(int resultCode, String message) {
                calls.add("result " + resultCode + " " + message);
            }

            @Override
            public void onNotify(int resultCode, String message) {
                calls.add("notify " + resultCode + " " + message);
            }
        };
        // With 60 the proxy is an IActiveListenerCallback: onResult maps to the client's onResult
        // and onChanged to onNotify, in the order called.
        IActiveListenerCallback proxy = (IActiveListenerCallback) new TypedCallback(60, client).proxyCallback;
        proxy.onResult(0, "");
        proxy.onChanged(100000, "1701");
        assertEquals(List.of("result 0 ", "notify 100000 1701"), calls);
    }
}
