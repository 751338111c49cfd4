package wear.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.altania.iwearkit.data.store.HiHealthDataStore;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.watch.StandInWatch;

/**
 * The kit's device jobs as a client app runs them: through the IHiHealthKit binder that
 * HiHealthService hands out (or HiHealthDataStore, where the app uses it), against the stand-in
 * watch.
 */
@RunWith(RobolectricTestRunner.class)
public class HiHealthKitJobsTest {
    @Rule
    public final KitHarness kit = new KitHarness();

    @Test
    public void serviceHandsOutOneKitBinder() throws Exception {
        assertSame(kit.kit().asBinder(), kit.kit().asBinder());
    }

    @Test
    public void connectByNameAndMacHandshakesTheWatch() {
        StandInWatch watch = kit.connect();
        assertEquals(1, watch.received(1, 7).size());
        assertEquals(KitHarness.NAME,
                TdDeviceMgr.getInstance(kit.app()).getConnectDeviceInfoInner(KitHarness.MAC).getDeviceName());
    }

    @Test
    public void batteryLevelOfTheWatch() {
        kit.connect().answer(1, 8, "0108" + "010155");
        HiHealthDataStore.getBatteryInfo(kit.app(), (code, message) -> kit.answer(code + " " + message));
        assertEquals("0 85", kit.next());
    }

    @Test
    public void batteryWithoutWatchIsNotConnected() throws Exception {
        kit.kit().getBatteryInfo(kit.common());
        assertEquals("9998 DEVICE_NOT_CONNECTED", kit.next());
    }

    @Test
    public void sdkLogLevelIsSetLocally() throws Exception {
        kit.kit().setSDKLogEnableAndLevel(true, 3, kit.common());
        assertEquals("0 null", kit.next());
    }
}
