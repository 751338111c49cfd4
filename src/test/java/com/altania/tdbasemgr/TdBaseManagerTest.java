package com.altania.tdbasemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.os.Parcel;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TdBaseManagerTest {
    private static class TimeoutManager extends TdBaseManager {
        final List<Message> fired = new ArrayList<>();

        TimeoutManager() {
            super(null);
        }

        @Override
        public Integer getModuleId() {
            return 77;
        }

        @Override
        public void handleBaseHandlerMsg(Message msg) {
            fired.add(Message.obtain(msg));
        }
    }

    @Test
    public void appStartGivesTheSdkItsContext() {
        // the manifest's Application is the app's; the SDK reads the context through BaseApplication
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
    }

    @Test
    public void timeoutFiresOnceUnlessCancelledAndManagerIsFoundByModuleId() {
        TimeoutManager manager = new TimeoutManager();
        assertTrue(TdBaseManager.getManagersByModuleId(77).contains(manager));
        Object callback = new Object();
        manager.startCallbackTimeOut(1001, callback, 5000L);
        manager.startCallbackTimeOut(1002, callback, 5000L);
        manager.cancelCallbackTimeOut(1002);
        ShadowLooper.idleMainLooper(4999, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(manager.fired.isEmpty());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, manager.fired.size());
        assertEquals(1001, manager.fired.get(0).what);
        assertSame(callback, manager.fired.get(0).obj);
    }

    private static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    @Test
    public void parcelablesKeepEveryField() {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceIdentify("AA:BB:CC:DD:EE:FF");
        info.setAutoDetectSwitchStatus(1);
        info.setSecDeviceID("SN1");
        info.setDeviceConnectState(2);
        DeviceInfo info2 = roundTrip(info, DeviceInfo.CREATOR);
        assertEquals("AA:BB:CC:DD:EE:FF", info2.getDeviceIdentify());
        assertEquals(1, info2.getAutoDetectSwitchStatus());
        assertEquals("SN1", info2.getSecDeviceID());
        assertEquals(2, info2.getDeviceConnectState());
        assertEquals(-1, info2.getProductType());

        DeviceCapability capability = new DeviceCapability();
        // bit 1 (midware) and bit 4 (press auto monitor) of the 5.1.55 bitmap
        capability.configCapabilityStr("10010");
        capability.configureContacts(true);
        DeviceCapability capability2 = roundTrip(capability, DeviceCapability.CREATOR);
        assertTrue(capability2.isSupportMidware() && capability2.isSupportPressAutoMonitor() && capability2.isContacts());
        assertTrue(!capability2.isSupportMessageAlertInfo() && !capability2.isSupportCycleBloodOxygenSwitch());

        TransferFileInfo fileInfo = new TransferFileInfo();
        fileInfo.setRecordId(Arrays.asList(3, 5));
        fileInfo.setLevel(4);
        TransferFileInfo fileInfo2 = roundTrip(fileInfo, TransferFileInfo.CREATOR);
        assertEquals(Arrays.asList(3, 5), fileInfo2.getRecordId());
        assertEquals(4, fileInfo2.getLevel());
    }
}
