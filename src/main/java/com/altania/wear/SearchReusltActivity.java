/*
 * Shows scanned devices in a list and hands the chosen one to pairing. onCreate and onNewIntent
 * both pass their intent to showDevices. That method copies any supplied device list into a static
 * store shared by every instance, then gives the adapter its own copy of the store. Tapping a row
 * starts the pairing screen with the device's name, identify and list position, then closes this
 * screen.
 */
package com.altania.wear;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面：显示扫描到的设备，选中后进入PairActivity配对。
 * The search side starts it (BuildConfig.DIALOG_ACTIVITY) with the devices found so far in the
 * extra "deviceList"; a later start replaces the list. Started without the extra (retry after a
 * failed pairing, or the reconnect prompt) it shows the last list it was given.
 */
public class SearchReusltActivity extends BaseActivity {
    private static final String TAG = "WearUI-SearchReusltActivity";

    public static final String EXTRA_DEVICE_LIST = "deviceList";

    /**
     * Static and locked on itself at every access, because instances started at different times
     * read it and replace it.
     */
    private static final List<DeviceInfo> sLastFoundDevices = new ArrayList<>();

    public ListView resultListView;

    public TextView searchingTextView;

    public SearchResultAdapter resultAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tdwear_search_result_layout);
        initToolBar();
        searchingTextView = findViewById(R.id.search_result_searching);
        resultListView = findViewById(R.id.search_result_list);
        resultAdapter = new SearchResultAdapter();
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a second tap that isFastDoubleClick reports for this list, so one choice
                // cannot open the pairing screen twice.
                if (isFastDoubleClick(R.id.search_result_list)) {
                    TdLogUtil.i(TAG, "result click repeat");
                    return;
                }
                DeviceInfo deviceInfo = resultAdapter.devices.get(position);
                Intent intent = new Intent(SearchReusltActivity.this, PairActivity.class);
                intent.putExtra("deviceName", deviceInfo.getDeviceName());
                intent.putExtra("deviceIdentify", deviceInfo.getDeviceIdentify());
                // The position in the found list tells the service which scanned device to pair.
                intent.putExtra("SELECT_ID", (long) position);
                startActivity(intent);
                // Finished right away, so going back from pairing does not return to this list.
                finish();
            }
        });
        showDevices(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the first one.
        setIntent(intent);
        showDevices(intent);
    }

    public final void showDevices(Intent intent) {
        if (intent != null) {
            TdLogUtil.i(TAG, "device_type:" + intent.getIntExtra("device_type", 0));
            ArrayList<DeviceInfo> found = intent.getParcelableArrayListExtra(EXTRA_DEVICE_LIST);
            // A missing extra keeps the stored list as it is, while an empty one clears it, which
            // makes the searching text show again.
            if (found != null) {
                synchronized (sLastFoundDevices) {
                    sLastFoundDevices.clear();
                    sLastFoundDevices.addAll(found);
                }
            }
        }
        synchronized (sLastFoundDevices) {
            // The adapter gets a snapshot, so replacing the shared list later cannot change the
            // rows until the next showDevices call.
            resultAdapter.devices = new ArrayList<>(sLastFoundDevices);
        }
        TdLogUtil.i(TAG, "found devices:" + resultAdapter.devices.size());
        resultAdapter.notifyDataSetChanged();
        // For example, an extra with three devices shows three rows and hides the searching text;
        // when nothing is stored, the text stays visible.
        searchingTextView.setVisibility(resultAdapter.devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per found device: its name (or its identify when it has none) and its identify.
     */
    public class SearchResultAdapter extends BaseAdapter {
        public List<DeviceInfo> devices = new ArrayList<>();

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions, the same value sent as SELECT_ID on a tap.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are recycled when the list passes back an old view; only new rows are inflated.
            if (view == null) {
                view = LayoutInflater.from(SearchReusltActivity.this)
                        .inflate(R.layout.tdwear_search_result_item, parent, false);
            }
            DeviceInfo deviceInfo = devices.get(position);
            String name = deviceInfo.getDeviceName();
            ((TextView) view.findViewById(R.id.search_result_name))
                    .setText(TextUtils.isEmpty(name) ? deviceInfo.getDeviceIdentify() : name);
            ((TextView) view.findViewById(R.id.search_result_identify)).setText(deviceInfo.getDeviceIdentify());
            return view;
        }
    }
}
