/*
 * Parcelable query criteria carried across the AIDL boundary, where HiHealthDataStore.execQuery
 * passes it along with its sample type. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them. The nested option travels as a Parcelable that may be null.
 */
package com.altania.iwear;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 健康数据查询条件：采样类型、起止时间和分页选项
 */
public class HiHealthDataQuery implements Parcelable {
    private int sampleType;
    private long startTime;
    private long endTime;
    private HiHealthDataQueryOption hiHealthDataQueryOption;

    /**
     * Leaves sampleType, startTime and endTime at 0 and the option null until the setters run.
     */
    public HiHealthDataQuery() {
    }

    protected HiHealthDataQuery(Parcel in) {
        sampleType = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        // Reading a nested Parcelable needs a class loader that can find HiHealthDataQueryOption;
        // a null option written by writeToParcel comes back as null.
        hiHealthDataQueryOption = in.readParcelable(HiHealthDataQueryOption.class.getClassLoader());
    }

    public static final Creator<HiHealthDataQuery> CREATOR = new Creator<HiHealthDataQuery>() {
        @Override
        public HiHealthDataQuery createFromParcel(Parcel in) {
            return new HiHealthDataQuery(in);
        }

        @Override
        public HiHealthDataQuery[] newArray(int size) {
            return new HiHealthDataQuery[size];
        }
    };

    public int getSampleType() {
        return sampleType;
    }

    public void setSampleType(int sampleType) {
        this.sampleType = sampleType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public HiHealthDataQueryOption getHiHealthDataQueryOption() {
        return hiHealthDataQueryOption;
    }

    public void setHiHealthDataQueryOption(HiHealthDataQueryOption hiHealthDataQueryOption) {
        this.hiHealthDataQueryOption = hiHealthDataQueryOption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sampleType);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        // flags are handed on to the nested option unchanged.
        dest.writeParcelable(hiHealthDataQueryOption, flags);
    }
}
