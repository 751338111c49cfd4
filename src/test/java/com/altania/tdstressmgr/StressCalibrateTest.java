/*
 * Checks the stress calibration that TdStressManager computes from parallel arrays of RR intervals
 * and quality flags plus a third value, by reading the callback's JSON array of floats. The test
 * reads its holders right after the call, so it relies on the callback having run before
 * stressCalibrate returns.
 */
package com.altania.tdstressmgr;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonmodel.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stress calibration from RRI/SQI lists through TdStressManager and its algorithm.
 */
@RunWith(RobolectricTestRunner.class)
public class StressCalibrateTest {
    @Before
    public void setUp() {
        // Setup writes the static context field directly, before the manager is first used.
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void validIntervalsGiveFeaturesAndCalibratedFlag() {
        // Array slots let the anonymous callback hand the code and data back to the test.
        final Object[] result = new Object[2];
        // the 3000 ms interval and the zero-quality one are left out
        TdStressManager.getInstance().stressCalibrate(new int[] {800, 900, 1000, 3000, 700},
                new int[] {1, 1, 1, 1, 0}, 45, new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int code, Object data) {
                        result[0] = code;
                        result[1] = data;
                    }
                });
        // Only 800, 900 and 1000 remain, so index 0 holds their mean of 900, and index 15 echoes
        // the 45 passed in.
        float[] values = new Gson().fromJson((String) result[1], float[].class);

        assertEquals(0, result[0]);
        assertEquals(19, values.length);
        assertEquals(900.0F, values[0], 0.01F);
        assertEquals(100.0F, values[2], 0.01F);
        assertEquals(45.0F, values[15], 0.0F);
        assertEquals(2.0F, values[16], 0.0F);
        assertEquals(2.0F, values[17], 0.0F);
        assertEquals(3.0F, values[18], 0.0F);
    }

    @Test
    public void tooFewValidIntervalsStayUncalibrated() {
        final Object[] result = new Object[1];
        // Only the 900 interval has quality 1, too few to compute with, so index 0 stays 0 and so
        // does index 17.
        TdStressManager.getInstance().stressCalibrate(new int[] {800, 900}, new int[] {0, 1}, 45,
                new IBaseResponseCallback() {
                    @Override
                    public void onResponse(int code, Object data) {
                        result[0] = data;
                    }
                });
        float[] values = new Gson().fromJson((String) result[0], float[].class);

        assertEquals(0.0F, values[17], 0.0F);
        assertEquals(0.0F, values[0], 0.0F);
    }
}
