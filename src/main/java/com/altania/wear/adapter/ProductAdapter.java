/*
 * Backs the bound-device list. addDevice swaps in a new list and refreshes the view, getDevice
 * gives click handlers a bounds-checked lookup, and getView draws each row from the device's name
 * and connect state. The adapter owns its own list, so later changes to the caller's list do not
 * show until addDevice runs again.
 */
package com.altania.wear.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.wear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定设备列表适配器：每行显示设备图片、名称和连接状态。
 */
public class ProductAdapter extends BaseAdapter {
    private final Context mContext;

    private final List<DeviceInfo> mDevices = new ArrayList<>();

    public ProductAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole list with the given devices.
     */
    public void addDevice(List<DeviceInfo> devices) {
        // Clearing first means a null argument empties the list instead of being ignored.
        mDevices.clear();
        if (devices != null) {
            mDevices.addAll(devices);
        }
        notifyDataSetChanged();
    }

    /**
     * The device shown at the position, or null when there is none.
     */
    public DeviceInfo getDevice(int position) {
        if (position < 0 || position >= mDevices.size()) {
            return null;
        }
        return mDevices.get(position);
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null here rather than throwing.
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as is; every field below is set again, so nothing from the
        // row's previous device is left.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.tdwear_product_item, parent, false);
        }
        ImageView image = view.findViewById(R.id.tdwear_item_img);
        TextView name = view.findViewById(R.id.tdwear_item_name);
        TextView state = view.findViewById(R.id.tdwear_item_state);
        DeviceInfo deviceInfo = mDevices.get(position);
        String deviceName = deviceInfo.getDeviceName();
        // Same rules as the device screen: a name with "HUAWEI WATCH " gets the watch image, and
        // the identify stands in for a missing name.
        boolean isWatch = !TextUtils.isEmpty(deviceName) && deviceName.contains("HUAWEI WATCH ");
        name.setText(TextUtils.isEmpty(deviceName) ? deviceInfo.getDeviceIdentify() : deviceName);
        int connectState = deviceInfo.getDeviceConnectState();
        // State 2 shows the on image with device_connect_success, and 1 shows the on image with
        // device_connect_onging. Any other value, such as 0, shows the off image with
        // device_connect_interput.
        if (connectState == 2) {
            image.setImageResource(isWatch ? R.mipmap.watch_on : R.mipmap.band_on);
            state.setText(R.string.device_connect_success);
        } else if (connectState == 1) {
            image.setImageResource(isWatch ? R.mipmap.watch_on : R.mipmap.band_on);
            state.setText(R.string.device_connect_onging);
        } else {
            image.setImageResource(isWatch ? R.mipmap.watch_off : R.mipmap.band_off);
            state.setText(R.string.device_connect_interput);
        }
        return view;
    }
}
