/*
 * Parcelable wrapper around a single Bundle of int and float values keyed by string; the whole
 * Bundle is written and read back as one unit.
 */
package com.altania.iwear;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户端传给手表的键值数据（身高、体重、心率区间等）
 */
public class HiHealthKitData implements Parcelable {
    private final Bundle values;

    public HiHealthKitData() {
        values = new Bundle();
    }

    protected HiHealthKitData(Parcel in) {
        // The class loader is handed to the Bundle for unparcelling its contents.
        values = in.readBundle(HiHealthKitData.class.getClassLoader());
    }

    public static final Creator<HiHealthKitData> CREATOR = new Creator<HiHealthKitData>() {
        @Override
        public HiHealthKitData createFromParcel(Parcel in) {
            return new HiHealthKitData(in);
        }

        @Override
        public HiHealthKitData[] newArray(int size) {
            return new HiHealthKitData[size];
        }
    };

    public void putInt(String key, int value) {
        values.putInt(key, value);
    }

    public void putFloat(String key, float value) {
        values.putFloat(key, value);
    }

    /**
     * Bundle returns 0 (or 0.0f in getFloat) when the key is missing or holds another type, so a
     * stored 0 cannot be told apart from an absent key.
     */
    public int getInt(String key) {
        return values.getInt(key);
    }

    public float getFloat(String key) {
        return values.getFloat(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }
}
