/*
 * Checks that a HiHealthDataStore request fails promptly when its service cannot be bound.
 */
package com.altania.iwearkit.data.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiHealthDataStoreTest {

    /**
     * A call made while the kit service cannot be bound is answered with 1 instead of waiting
     * forever for a connection.
     */
    @Test
    public void callFailsWhenKitServiceCannotBeBound() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric makes bindService fail for this action.
        shadowOf(app).declareActionUnbindable(HiHealthDataStore.ACTION_HIHEALTH_SERVICE);
        List<Integer> codes = new ArrayList<>();
        HiHealthDataStore.getBatteryInfo(app, (resultCode, message) -> codes.add(resultCode));
        // The callback ran exactly once, with code 1, before the assert; nothing runs the looper
        // between the call and the check.
        assertEquals(List.of(1), codes);
    }
}
