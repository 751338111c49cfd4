/*
 * Runs the watch app's screens under Robolectric against a bound WearService and StandInWatch, a
 * scripted watch that serves the socket the phone opens. Each test grants permissions, optionally
 * bonds a watch by connecting it directly, opens MainActivity and follows the activities it starts
 * with next, clicking views and answering dialogs. Work done on other threads is awaited with
 * waitFor, and main-thread work is flushed with idle after every step. setUp resets the static SDK
 * binding and any managers that still hold an earlier test's context. tearDown destroys the device
 * manager and clears its static device status map.
 */
package com.altania.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wear.api.KitHarness.idle;
import static wear.api.KitHarness.waitFor;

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

import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;

import com.altania.tdbtsdk.btmanager.BTDeviceSendCommandUtil;
import com.altania.tdbtsdk.btsdkapi.BTSDKApi;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdservicesmgr.WearService;
import com.altania.tdservicesmgr.manager.WearServiceManager;

import org.junit.After;
import org.robolectric.shadows.ShadowBluetoothDevice;

import standin.watch.StandInWatch;
import wear.api.KitHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The watch UI's jobs, each started from MainActivity, against WearService and the stand-in
 * watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WearUiJobsTest {
    private Application app;

    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * Used both when connecting a watch directly and in the text of the connect prompt.
     */
    private static final String NAME = "HUAWEI WATCH GT 2-A1B";

    private WearService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The binding is static; each test binds afresh.
        KitHarness.resetSdk();
        // Managers created from here on take this test's application as their context.
        BaseApplication.setContext(app);
        // Threads of an earlier test can make the managers again after its teardown, on that
        // test's context; they are dropped so this test starts on its own.
        if (BTSDKApi.getBTSDKAPiInstance(app).mContext != app || TdDeviceMgr.getInstance(app).mContext != app) {
            BTSDKApi.getBTSDKAPiInstance(app).destroy();
            TdDeviceMgr.destroyInstance();
        }
        // Bluetooth and location start enabled; the location test turns location off again by
        // itself.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // Bound before any activity opens, so that a bind by WearServiceManager finds this
        // service.
        service = bindableService();
    }

    @After
    public void tearDown() {
        // Destroying the manager and clearing the static status map keeps this test's bonded
        // devices out of the next test.
        TdDeviceMgr.getInstance(app).destroy();
        TdDeviceMgr.sUsedDeviceStatus.clear();
    }

    private void grantAll() {
        // Grants location, Bluetooth scan and Bluetooth connect; the first test skips this to take
        // the refusal path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Each lifecycle step runs on its own, with a looper idle after it, so work posted by one
        // step has run before the next step starts.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        Runnable[] steps = {controller::create, controller::start, () -> controller.postCreate(null),
                controller::resume, controller::visible};
        for (Runnable step : steps) {
            try {
                step.run();
            } catch (IllegalStateException e) {
                if (!"Broadcast already finished".equals(e.getMessage())) {
                    throw e;
                }
            }
            idle();
        }
        return controller.get();
    }

    /** The screen the activity started last, which must be of the given class. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next intent off the activity's queue, so a second call sees the intent after
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The new screen is built from that exact intent, so its extras reach the screen as they
        // would in the app.
        return open(cls, intent);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener synchronously, and idle then runs whatever the listener
        // posted.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses a button of the dialog shown last. */
    private static void answerDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void permissionRequestedAtStart_refusalLeadsToSettingsOrClosesMain() {
        MainActivity main = open(MainActivity.class, new Intent());
        // The manifest's permissions are asked for when the list opens.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Denying every permission that was asked for, under request code 1, leaves MainActivity
        // in the refused state.
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(1, asked, refused);
        // Takes one queued start off, so that the next read after the dialog gets the settings
        // intent.
        shadowOf(main).getNextStartedActivity();

        // Refused: adding a device asks to grant them in the app settings ...
        click(main, R.id.add_device);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens on this app's own package URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // ... or, when that is declined too, closes the list.
        click(main, R.id.add_device);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // Declining the second prompt finishes MainActivity instead of opening settings.
        assertTrue(main.isFinishing());
    }

    /** Lets WearServiceManager bind WearService the way it does in the app. */
    private WearService bindableService() {
        // setupService runs the create lifecycle, and its binder is registered under the package
        // and WEAR_SERVICE_CLASS so that a bind to that component receives it.
        WearService wearService = Robolectric.setupService(WearService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), WearServiceManager.WEAR_SERVICE_CLASS), wearService.onBind(null));
        return wearService;
    }

    private static StandInWatch newWatch(String mac) {
        // Uses the same 34 that bondedWatch passes to connectDeviceDirectly.
        return new StandInWatch(NAME, mac, 34).withCommands(1, 5, 8, 53, 55).withCapabilityBits(5);
    }

    /** Hands the socket the phone opened to the watch, and waits until the watch is connected. */
    private void serve(StandInWatch watch) {
        // The phone opens the link on another thread, so this polls until BTSDKApi has a link for
        // the MAC with its socket set.
        waitFor(() -> link(watch.getMac()) != null && link(watch.getMac()).mBtSocket != null);
        // The watch answers on the socket the phone opened, not on one of its own.
        watch.attach(link(watch.getMac()).mBtSocket);
        KitHarness.connected(watch.getMac());
    }

    private static BTDeviceSendCommandUtil link(String mac) {
        // The lookup gives null until the phone has started a link for that MAC, which serve
        // checks before using it.
        return BTSDKApi.getBTSDKAPiInstance(null).getBtDeviceInstanceById(0, mac);
    }

    /** A watch paired earlier and connected now. */
    private StandInWatch bondedWatch(String mac) {
        StandInWatch watch = newWatch(mac);
        // Connecting directly skips the scan and pair screens, so the watch shows up as already
        // bonded.
        TdDeviceMgr.getInstance(app).connectDeviceDirectly(1, NAME, 34, mac);
        serve(watch);
        return watch;
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row view from the adapter shows its current data, so repeated reads inside
        // waitFor see the state change.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsBondedWatchesAndFollowsBroadcasts() throws Exception {
        grantAll();
        StandInWatch watch = bondedWatch(MAC);
        MainActivity main = open(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.list_devices);
        // One bonded watch gives one row, shown as connected, with the empty view hidden.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.device_connect_success), rowText(list, 0, R.id.tdwear_item_state));
        assertEquals(View.GONE, main.findViewById(R.id.cl_empty).getVisibility());

        // The dropped link is reported asynchronously, hence the wait on the row text.
        watch.leave();
        waitFor(() -> app.getString(R.string.device_connect_interput).equals(rowText(list, 0, R.id.tdwear_item_state)));

        TdDeviceMgr.getInstance(app).removeCurrentDevice(MAC);
        // Removing the device by MAC empties the list later, and the empty view then shows.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_empty).getVisibility());
    }

    @Test
    public void addWatch_unbindsScansPairsAndReturnsToList() {
        grantAll();
        // A watch with a second MAC is bonded first, so adding the new watch has to unbind it.
        bondedWatch("AA:BB:CC:DD:EE:02");
        MainActivity main = open(MainActivity.class, new Intent());
        // Takes off the intent MainActivity started when it opened, so that next(main, ...) reads
        // the device-kind screen.
        shadowOf(main).getNextStartedActivity();
        click(main, R.id.add_device);
        // Confirming the dialog unbinds the bonded watch, and the used-device list empties
        // asynchronously.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> TdDeviceMgr.getInstance(app).getUsedDeviceList().isEmpty());
        // the shadow hands out one socket, closed with the old watch's link; the new link needs a fresh one
        ShadowBluetoothDevice.reset();
        DeviceListActivity kinds = next(main, DeviceListActivity.class);
        click(kinds, R.id.watch);
        DeviceDetailActivity models = next(kinds, DeviceDetailActivity.class);
        ListView modelList = models.findViewById(R.id.product_type);
        assertEquals(13, modelList.getAdapter().getCount());
        modelList.performItemClick(modelList.getAdapter().getView(0, null, modelList), 0, 0);

        // The GT 2 scan finds the new watch and the service shows it in the search dialog.
        StandInWatch watch = newWatch(MAC);
        watch.advertise();
        // The search screen is started through the application, so its intent comes from the
        // application's queue and not from an activity's.
        SearchReusltActivity search = open(SearchReusltActivity.class, shadowOf(app).getNextStartedActivity());
        ListView results = search.findViewById(R.id.search_result_list);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        PairActivity pair = next(search, PairActivity.class);
        serve(watch);
        waitFor(() -> pair.findViewById(R.id.paired_success).getVisibility() == View.VISIBLE);
        click(pair, R.id.paired_success_button);
        // Confirming success starts MainActivity and finishes the pair screen, leaving only the
        // new MAC in the used-device list.
        Intent back = shadowOf(pair).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(pair.isFinishing());
        assertEquals(MAC, ((DeviceInfo) TdDeviceMgr.getInstance(app).getUsedDeviceList().get(0)).getDeviceIdentify());
    }

    @Test
    public void manageBondedWatch_disconnectReconnectUnpair() {
        grantAll();
        bondedWatch(MAC);
        MainActivity main = open(MainActivity.class, new Intent());
        // Takes off the intent MainActivity started when it opened, so that next(main, ...) reads
        // the screen opened by the row click.
        shadowOf(main).getNextStartedActivity();
        ListView list = main.findViewById(R.id.list_devices);
        // Clicking the only row opens the management screen for that watch.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        RemoveBondActivity device = next(main, RemoveBondActivity.class);
        TextView state = device.findViewById(R.id.remove_bond_text_connect_state);
        assertEquals(app.getString(R.string.device_connect_success), state.getText().toString());
        // The state text changes only once the link is down, hence the wait.
        click(device, R.id.dis_connct);
        waitFor(() -> app.getString(R.string.device_connect_interput).equals(state.getText().toString()));

        // the shadow hands out one socket, closed with the link; the new link needs a fresh one
        ShadowBluetoothDevice.reset();
        click(device, R.id.re_connct);
        serve(newWatch(MAC));
        waitFor(() -> app.getString(R.string.device_connect_success).equals(state.getText().toString()));

        click(device, R.id.remove_bond_unBind_Pair);
        // Confirming the unbind finishes the screen at once, while the used-device list empties
        // later.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(device.isFinishing());
        waitFor(() -> TdDeviceMgr.getInstance(app).getUsedDeviceList().isEmpty());
    }

    @Test
    public void locationOffBeforeAScan_promptsFromTheService() {
        grantAll();
        // Location is turned off after setUp enabled it, so that startSearch shows the prompt.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        // With location off, this starts BtDialogActivity, whose intent is read from the
        // application's queue.
        service.startSearch(1, Arrays.asList("HUAWEI WATCH GT 2-"));
        BtDialogActivity dialog = open(BtDialogActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.gps_notopen),
                ((TextView) dialog.findViewById(R.id.btdialog_title)).getText().toString());
        click(dialog, R.id.btdialog_confirm);
        // Confirm opens the location settings for a result, and a cancelled result finishes the
        // dialog.
        Intent settings = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(dialog).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void connectPrompt_namesTheBondedWatchAndGoesOnToTheSearch() {
        grantAll();
        bondedWatch(MAC);
        open(MainActivity.class, new Intent());
        // With content 4, the title is the reconnect text, filled with the bonded watch's name for
        // both arguments.
        Intent intent = new Intent(app, BtDialogActivity.class).putExtra("content", 4).putExtra("device_type", 1);
        BtDialogActivity dialog = open(BtDialogActivity.class, intent);
        assertEquals(app.getString(R.string.ids_btsdk_confirm_reconnect_content, NAME, NAME),
                ((TextView) dialog.findViewById(R.id.btdialog_title)).getText().toString());
        click(dialog, R.id.btdialog_confirm);
        // Confirming opens the search screen and carries device_type 1 over to it.
        Intent search = shadowOf(dialog).getNextStartedActivity();
        assertEquals(SearchReusltActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("device_type", 0));
    }
}
