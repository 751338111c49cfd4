/*
 * Lists product model names from an array handed in at construction. Each row's text is the array
 * entry at its position, and item ids are the positions themselves.
 */
package com.altania.wear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wear.R;

/**
 * 产品型号列表适配器，每行显示一个型号名称（product_type_name）。
 */
public class ProductTypeAdapter extends BaseAdapter {
    private final Context mContext;

    private final String[] mProducts;

    /**
     * products may be null (an unknown device type); the list is then empty.
     */
    public ProductTypeAdapter(Context context, String[] products) {
        mContext = context;
        mProducts = products == null ? new String[0] : products;
    }

    @Override
    public int getCount() {
        return mProducts.length;
    }

    @Override
    public Object getItem(int position) {
        // Reads the array directly, so a position outside 0 to getCount() minus 1 throws.
        return mProducts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflated only when the list has no row to recycle; the name is set again every time.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.tdwear_product_type_item, parent, false);
        }
        TextView name = view.findViewById(R.id.product_type_name);
        name.setText(mProducts[position]);
        return view;
    }
}
