package com.altania.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import com.altania.tdservicesmgr.manager.WearServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The watch UI screens that compile without MainActivity (which waits for NotificationPushListener),
 * against the wear service binding.
 */
@RunWith(RobolectricTestRunner.class)
public class WearUiScreensTest {
    private Application app;

    private FakeService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The binding is static; each test binds afresh.
        WearServiceManager.sWearServiceBinder = null;
        WearServiceManager.sIsBinding = false;
        WearServiceManager.sIsBound = false;
        service = bindableService();
    }

    private void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the activity started last, which must be of the given class. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the dialog shown last. */
    private static void answerDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Bound in place of WearService (not in the tree yet): it keeps the used devices and records
     * the requests the screens send.
     */
    static class FakeService extends com.altania.tdservicesmgr.IWearPhoneServiceAIDL.Stub {
        java.util.List<com.altania.tdcommonmodel.datatypes.DeviceInfo> used = new java.util.ArrayList<>();
        java.util.List<Integer> methods = new java.util.ArrayList<>();
        public java.util.List<com.altania.tdcommonmodel.datatypes.DeviceInfo> getUsedDeviceList() { return used; }
        public String dialogMessage(com.altania.tddevicemgr.dmsdatatype.datatype.DeviceDialogMessage m, com.altania.tdservicesmgr.IBaseCallback cb) { methods.add(m.getMethod()); return "W"; }
        public void addDevice(int a, int b, String c, java.util.List d, com.altania.tdservicesmgr.IBaseCallback e, String f, String g) { methods.add(-b); }
        public void sendDeviceData(com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand c) { }
        public void getFile(com.altania.tdcommonmodel.datatypes.TransferFileInfo i, com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback c) { }
        public void startTransferFile(String a, String b, int c, com.altania.tdservicesmgr.IOTAResultAIDLCallback d) { }
        public void startRequestFile(String a, int b, boolean c, com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback d) { }
        public void startRequestFileWithTime(String a, int b, int c, int d, com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback e) { }
        public void startRequestDictFileWithTime(String a, int b, int c, long d, long e, com.altania.tdservicesmgr.ITransferSleepAndDFXFileCallback f) { }
        public com.altania.tdcommonmodel.datatypes.DeviceCapability getDeviceCapability() { return null; }
        public java.util.Map getDeviceCapabilityMap() { return null; }
        public void registerDeviceStateCallback(com.altania.tdservicesmgr.IDeviceStateAIDLCallback c) { }
    }

    /** Lets WearServiceManager bind the service the way it does in the app. */
    private FakeService bindableService() {
        FakeService service = new FakeService();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), WearServiceManager.WEAR_SERVICE_CLASS), service);
        return service;
    }

    private static com.altania.tdcommonmodel.datatypes.DeviceInfo watch(int state) {
        com.altania.tdcommonmodel.datatypes.DeviceInfo info = new com.altania.tdcommonmodel.datatypes.DeviceInfo();
        info.setDeviceName("HUAWEI WATCH GT 2-A1B");
        info.setDeviceIdentify("00:11:22:33:44:55");
        info.setDeviceConnectState(state);
        return info;
    }

    private void sendState(com.altania.tdcommonmodel.datatypes.DeviceInfo info) {
        Intent intent = new Intent("com.altania.bone.action.CONNECTION_STATE_CHANGED");
        intent.putExtra("deviceinfo", info);
        app.sendBroadcast(intent, com.altania.tdcommonmodel.constants.LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void manageBondedWatch_reconnectDisconnectUnpair() {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service.used.add(watch(3));
        // As MainActivity opens it for a tapped row.
        Intent intent = new Intent(app, RemoveBondActivity.class).putExtra("deviceinfo", watch(3));
        RemoveBondActivity device = open(RemoveBondActivity.class, intent);
        TextView state = device.findViewById(R.id.remove_bond_text_connect_state);
        assertEquals(app.getString(R.string.device_connect_interput), state.getText().toString());
        click(device, R.id.re_connct);
        assertEquals(Integer.valueOf(10035), service.methods.get(0));
        sendState(watch(2));
        assertEquals(app.getString(R.string.device_connect_success), state.getText().toString());
        click(device, R.id.dis_connct);
        assertEquals(Integer.valueOf(10036), service.methods.get(1));
        sendState(watch(3));
        assertEquals(app.getString(R.string.device_connect_interput), state.getText().toString());
        click(device, R.id.remove_bond_unBind_Pair);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Integer.valueOf(10037), service.methods.get(2));
        assertTrue(device.isFinishing());
    }

    @Test
    public void addWatch_pickKindAndModel_sendsAddDevice() {
        DeviceListActivity kinds = open(DeviceListActivity.class, new Intent());
        click(kinds, R.id.watch);
        DeviceDetailActivity models = next(kinds, DeviceDetailActivity.class);
        ListView modelList = models.findViewById(R.id.product_type);
        assertEquals(13, modelList.getAdapter().getCount());
        modelList.performItemClick(modelList.getAdapter().getView(0, null, modelList), 0, 0);
        // GT 2: classic Bluetooth, product type 34.
        assertEquals(Integer.valueOf(-34), service.methods.get(0));
    }
}
