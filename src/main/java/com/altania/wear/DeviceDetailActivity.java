/*
 * Shows the product models of one category and, when the user taps a model, hands a list of device
 * name strings plus two integers for that model to the wear service. onCreate reads the "type"
 * extra, which DeviceListActivity sets to "watch" or "band", starts the service binding if no
 * binder exists yet, then calls init. init picks the toolbar title and string array for that
 * category, fills the list and installs the click handler. Each tap rebuilds the shared
 * mDeviceNameFilterList from scratch, matches the row's displayed text against string resources,
 * and passes the list to addDevice, which sends the binder call through sendToWearService.
 */
package com.altania.wear;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.manager.WearServiceManager;
import com.altania.wear.adapter.ProductTypeAdapter;

import java.util.ArrayList;

public class DeviceDetailActivity extends BaseActivity {
    private static final String TAG = "DeviceDetailActivity";

    /**
     * Accepted values of the "type" extra; init compares chooseType against WATCH and BAND with
     * equals called on the constant, so a null chooseType goes to the error branch instead of
     * throwing.
     */
    private static final String WATCH = "watch";

    private static final String BAND = "band";

    /**
     * Must equal the literal key DeviceListActivity.jumpAddDeviceActivity uses with putExtra, or
     * getStringExtra returns null and init ends the activity.
     */
    private static final String KEY_TYPE = "type";

    /**
     * Each constant from here on is one entry in the name lists built by the click handler; one
     * product's list may hold several of them, and some lists are shared by two products whose
     * addDevice calls differ only in the second argument.
     */
    private static final String BAND_ANDROID_DEVICE_NAME = "HUAWEI B6-";

    private static final String BAND_ANDROID_DEVICE_B7_NAME = "HUAWEI B7-";

    private static final String WATCH_ANDROID_DEVICE_NAME = "HUAWEI WATCH GT 2-";

    private static final String WATCH_ANDROID_DEVICE_NAME_PRO = "HUAWEI WATCH GT 2 Pro-";

    private static final String BAND_ANDROID_DEVICE_NAME_P = "HUAWEI Band 4 Pro-";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND4 = "HUAWEI Band 4-";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND6 = "HUAWEI Band 6-";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_FIT = "HUAWEI WATCH FIT-";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND7 = "HUAWEI Band 7";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND7TN = "HUAWEI Band BA-570";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND7NEW = "CMB590644";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND7REDNEW = "CMB590423";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND8 = "HUAWEI Band 8";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND8_TN = "HUAWEI Band BA-580";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND8_NEW = "CMB590659";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND8_HA = "HUAWEI Band HA580";

    private static final String BRAND_ANDROID_DEVICE_NAME_BAND8_DEUNY = "HUAWEI HAY10-";

    private static final String BRAND_ANDROID_DEVICE_NAME_DSN = "HUAWEI WATCH D";

    private static final String BRAND_ANDROID_DEVICE_NAME_DSN_TN = "HUAWEI WATCH B9-D10";

    private static final String BRAND_ANDROID_DEVICE_NAME_DSN_NEW = "CMB590422";

    private static final String BRAND_ANDROID_DEVICE_NAME_GT3 = "HUAWEI WATCH GT 3";

    private static final String BRAND_ANDROID_DEVICE_NAME_GT3_TN = "HUAWEI WATCH B5";

    private static final String BRAND_ANDROID_DEVICE_NAME_BUDS = "HUAWEI WATCH Buds";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_2 = "HUAWEI WATCH 3-";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_2_TN = "HUAWEI WATCH B7-536-";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_4 = "HUAWEI WATCH H7546";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_4pro = "HUAWEI WATCH 4";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_FIT3 = "HUAWEI WATCH FIT 3";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_FIT3_TN = "HUAWEI SOLO";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_FIT3_OY = "au Smart Watch";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_D2 = "HUAWEI WATCH D2";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_D2_TN = "HUAWEI WATCH H9-D20";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_D2_TN2 = "HUAWEI WATCH H9D20";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_GT4 = "HUAWEI WATCH GT4";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_GT4_TN = "HUAWEI WATCH GT 4";

    private static final String BRAND_ANDROID_DEVICE_NAME_WATCH_GT4_TN2 = "HUAWEI WATCH H5546";

    /**
     * Rebuilt on every item tap: the handler clears it before adding entries, so names from an
     * earlier tap never reach the service, and addDevice sends a copy, so the next clear does not
     * change a call that is still pending.
     */
    public ArrayList mDeviceNameFilterList = new ArrayList();

    /**
     * Set once in onCreate from the intent extra before init runs; it may be null when the extra
     * is absent.
     */
    public String chooseType;

    public Intent intent;

    public ListView prodouctTypeListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.td_activity_device_detail);

        // With no intent there is nothing to choose a category from, so the activity finishes and
        // returns before any toolbar or list setup.
        intent = getIntent();
        if (intent == null) {
            TdLogUtil.e(TAG, "do not get intent so finish");
            finish();
            return;
        }
        // Runs before init, which sets the title on actionBar and skips that step when actionBar
        // is null.
        initToolBar();
        // Starts the binding only when no binder exists yet; taps that arrive before it completes
        // are still sent once the service is bound, through sendToWearService.
        if (WearServiceManager.getWearServiceBinder() == null) {
            TdLogUtil.i(TAG, "wear service binder is null");
            initWearService();
        }
        // Null when the caller set no "type" extra; init then reaches its error branch.
        chooseType = intent.getStringExtra(KEY_TYPE);

        TdLogUtil.i(TAG, "choose type " + chooseType);
        init();
    }

    /**
     * Chooses the title resource and the product string array from chooseType, builds the adapter
     * from that array, and installs the tap handler that turns a row label into an addDevice call.
     */
    public final void init() {
        String[] products;
        prodouctTypeListView = findViewById(R.id.product_type);
        if (WATCH.equals(chooseType)) {
            if (actionBar != null) {
                actionBar.setTitle(R.string.td_product_type_watch);
            }
            products = getResources().getStringArray(R.array.td_watch);
        } else if (BAND.equals(chooseType)) {
            if (actionBar != null) {
                actionBar.setTitle(R.string.td_product_type_band);
            }
            products = getResources().getStringArray(R.array.td_band);
        } else {
            TdLogUtil.i(TAG, "choose type is error");
            finish();
            products = null;
        }
        ProductTypeAdapter productTypeAdapter = new ProductTypeAdapter(this, products);
        prodouctTypeListView.setAdapter(productTypeAdapter);
        // The handler reads the tapped row's text rather than its position, so every branch
        // depends on the label in R.array.td_watch or R.array.td_band matching one of the string
        // resources below exactly.
        prodouctTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first keeps each tap's list to just the names of the selected product.
                mDeviceNameFilterList.clear();
                TextView productTypeName = view.findViewById(R.id.product_type_name);
                // A missing TextView or empty label is only logged; no toast is shown and nothing
                // is sent.
                if (productTypeName != null && !TextUtils.isEmpty(productTypeName.getText())) {
                    // contentEquals compares the resource String with the CharSequence returned by
                    // getText by content, so a styled label still matches. Branches are tested in
                    // order and the first match wins; for example, a label equal to td_watch_gt2
                    // gives a two-name list and addDevice(list, 1, 34).
                    if (getResources().getString(R.string.td_watch_gt2).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(WATCH_ANDROID_DEVICE_NAME);
                        mDeviceNameFilterList.add(WATCH_ANDROID_DEVICE_NAME_PRO);
                        addDevice(mDeviceNameFilterList, 1, 34);
                    } else if (getResources().getString(R.string.td_band6).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BAND_ANDROID_DEVICE_NAME);
                        addDevice(mDeviceNameFilterList, 1, 58);
                    } else if (getResources().getString(R.string.td_band_b7).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BAND_ANDROID_DEVICE_B7_NAME);
                        addDevice(mDeviceNameFilterList, 1, 88);
                    } else if (getResources().getString(R.string.td_watch_fit).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_FIT);
                        // From here some branches pass 2 instead of 1 as the second argument; both
                        // integers go to the service unchanged.
                        addDevice(mDeviceNameFilterList, 2, 61);
                    } else if (getResources().getString(R.string.td_band_4pro).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BAND_ANDROID_DEVICE_NAME_P);
                        addDevice(mDeviceNameFilterList, 2, 19);
                    } else if (getResources().getString(R.string.td_band4).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND4);
                        addDevice(mDeviceNameFilterList, 2, 45);
                    } else if (getResources().getString(R.string.td_band_6).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND6);
                        addDevice(mDeviceNameFilterList, 2, 71);
                    } else if (getResources().getString(R.string.td_band_7).contentEquals(productTypeName.getText())) {
                        // Four names are sent with (2, 71), the same integers as the td_band_6
                        // branch before it and the td_band_8 branch after it, so for these three
                        // products only the name list differs.
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND7);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND7TN);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND7NEW);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND7REDNEW);
                        addDevice(mDeviceNameFilterList, 2, 71);
                    } else if (getResources().getString(R.string.td_band_8).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND8);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND8_TN);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND8_NEW);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND8_HA);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BAND8_DEUNY);
                        addDevice(mDeviceNameFilterList, 2, 71);
                    } else if (getResources().getString(R.string.td_watch_d).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_DSN);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_DSN_TN);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_DSN_NEW);
                        addDevice(mDeviceNameFilterList, 2, 73);
                    } else if (getResources().getString(R.string.td_watch_gt3).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_GT3);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_GT3_TN);
                        addDevice(mDeviceNameFilterList, 1, 72);
                    } else if (getResources().getString(R.string.td_watch_gt3_ble).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_GT3);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_GT3_TN);
                        addDevice(mDeviceNameFilterList, 2, 72);
                    } else if (getResources().getString(R.string.td_watch_3).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_2);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_2_TN);
                        addDevice(mDeviceNameFilterList, 1, 57);
                    } else if (getResources().getString(R.string.td_watch_buds).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_BUDS);
                        addDevice(mDeviceNameFilterList, 1, 80);
                    } else if (getResources().getString(R.string.td_watch_gt4).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_GT4);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_GT4_TN);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_GT4_TN2);
                        addDevice(mDeviceNameFilterList, 1, 72);
                    } else if (getResources().getString(R.string.td_watch_gt4_ble).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_GT4);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_GT4_TN);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_GT4_TN2);
                        addDevice(mDeviceNameFilterList, 2, 72);
                    } else if (getResources().getString(R.string.td_watch_4).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_4pro);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_4);
                        addDevice(mDeviceNameFilterList, 1, 85);
                    } else if (getResources().getString(R.string.td_watch_fit3).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_FIT3);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_FIT3);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_FIT3_TN);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_FIT3_OY);
                        addDevice(mDeviceNameFilterList, 1, 94);
                    } else if (getResources().getString(R.string.td_watch_d2).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_D2);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_D2_TN);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_D2_TN2);
                        addDevice(mDeviceNameFilterList, 1, 86);
                    } else if (getResources().getString(R.string.td_watch_d2_ble).contentEquals(productTypeName.getText())) {
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_D2);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_D2_TN);
                        mDeviceNameFilterList.add(BRAND_ANDROID_DEVICE_NAME_WATCH_D2_TN2);
                        addDevice(mDeviceNameFilterList, 2, 86);
                    } else {
                        TdLogUtil.i(TAG, "do not have text:" + productTypeName.getText());
                        Toast.makeText(DeviceDetailActivity.this, getResources().getString(R.string.td_unknown_error),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    TdLogUtil.i(TAG, "do not get item text");
                }
            }
        });
    }

    /**
     * Registers a product with the wear service; while the service is still binding, the call is
     * sent once it is bound. A RemoteException is only logged.
     */
    public final void addDevice(ArrayList nameList, int bleSupport, int deviceType) {
        // The list field is cleared on the next tap, so the service gets its own copy.
        ArrayList names = new ArrayList(nameList);
        // The two ints are passed through unchanged, with an empty string and three nulls for the
        // remaining binder arguments; the lambda captures the copy, not the shared field.
        sendToWearService(binder -> binder.addDevice(bleSupport, deviceType, "", names, null, null, null));
    }
}
