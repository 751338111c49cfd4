/*
 * Checks that a device name resolves to its product type and Bluetooth type, and that an unknown
 * name yields null.
 */
package com.altania.tddeviceconfigmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoManagerTest {
    @Test
    public void watchNameGivesProductAndBluetoothType() {
        // The full name resolves to product type 34 with Bluetooth type 1.
        ProductInfo info = DeviceInfoManager.getProductInfoByDeviceName("huawei watch gt 2-3A1");
        assertEquals(34, info.getProductType());
        assertEquals(1, info.getBtType());
        // Exact lookup of the name without its last three characters
        assertEquals(71, DeviceInfoManager.getProductInfoByDeviceName("CMB590644-7C").getProductType());
        assertNull(DeviceInfoManager.getProductInfoByDeviceName("UNKNOWN WATCH"));
    }
}
