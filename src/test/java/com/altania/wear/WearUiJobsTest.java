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
 * The watch UI's jobs, each started from MainActivity, against the wear service and the stand-in
 * watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WearUiJobsTest {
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

    @Test
    public void permissionRequestedAtStart_refusalLeadsToSettingsOrClosesMain() {
        MainActivity main = open(MainActivity.class, new Intent());
        // The manifest's permissions are asked for when the list opens.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(1, asked, refused);
        shadowOf(main).getNextStartedActivity();

        // Refused: adding a device asks to grant them in the app settings ...
        click(main, R.id.add_device);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // ... or, when that is declined too, closes the list.
        click(main, R.id.add_device);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationOffPrompt_opensLocationSettingsThenCloses() {
        Intent intent = new Intent(app, BtDialogActivity.class).putExtra("content", 2);
        BtDialogActivity dialog = open(BtDialogActivity.class, intent);
        assertEquals(app.getString(R.string.gps_notopen),
                ((TextView) dialog.findViewById(R.id.btdialog_title)).getText().toString());
        click(dialog, R.id.btdialog_confirm);
        Intent settings = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(dialog).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(dialog.isFinishing());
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

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsBondedWatchesAndFollowsBroadcasts() {
        grantAll();
        service.used.add(watch(2));
        MainActivity main = open(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.list_devices);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.device_connect_success), rowText(list, 0, R.id.tdwear_item_state));
        assertEquals(View.GONE, main.findViewById(R.id.cl_empty).getVisibility());

        service.used.set(0, watch(3));
        sendState(watch(3));
        assertEquals(app.getString(R.string.device_connect_interput), rowText(list, 0, R.id.tdwear_item_state));

        service.used.clear();
        app.sendBroadcast(new Intent("com.altania.bone.action.DEVICE_LIST_CHANGED"),
                com.altania.tdcommonmodel.constants.LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_empty).getVisibility());
    }

    @Test
    public void addWatch_unbindsPicksModelPairsAndReturnsToList() {
        grantAll();
        service.used.add(watch(2));
        MainActivity main = open(MainActivity.class, new Intent());
        shadowOf(main).getNextStartedActivity();
        click(main, R.id.add_device);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Integer.valueOf(10037), service.methods.get(0));
        DeviceListActivity kinds = next(main, DeviceListActivity.class);
        click(kinds, R.id.watch);
        DeviceDetailActivity models = next(kinds, DeviceDetailActivity.class);
        ListView modelList = models.findViewById(R.id.product_type);
        assertEquals(13, modelList.getAdapter().getCount());
        View row = modelList.getAdapter().getView(0, null, modelList);
        modelList.performItemClick(row, 0, 0);
        assertEquals(Integer.valueOf(-34), service.methods.get(1));

        java.util.ArrayList<com.altania.tdcommonmodel.datatypes.DeviceInfo> found = new java.util.ArrayList<>();
        found.add(watch(0));
        Intent searchIntent = new Intent(app, SearchReusltActivity.class).putParcelableArrayListExtra("deviceList", found);
        SearchReusltActivity search = open(SearchReusltActivity.class, searchIntent);
        ListView results = search.findViewById(R.id.search_result_list);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        PairActivity pair = next(search, PairActivity.class);
        assertEquals(Integer.valueOf(10027), service.methods.get(2));
        assertEquals(View.VISIBLE, pair.findViewById(R.id.paired_ongoing).getVisibility());
        service.used.set(0, watch(2));
        sendState(watch(2));
        assertEquals(View.VISIBLE, pair.findViewById(R.id.paired_success).getVisibility());
        click(pair, R.id.paired_success_button);
        Intent back = shadowOf(pair).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(pair.isFinishing());
    }

    @Test
    public void manageBondedWatch_reconnectDisconnectUnpair() {
        grantAll();
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service.used.add(watch(3));
        MainActivity main = open(MainActivity.class, new Intent());
        shadowOf(main).getNextStartedActivity();
        ListView list = main.findViewById(R.id.list_devices);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        RemoveBondActivity device = next(main, RemoveBondActivity.class);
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
}
