/*
 * Immutable query criteria sent over Parcel as two longs and then two ints: startTime, endTime,
 * msgType, digiTypeId. writeToParcel and the Parcel constructor must keep that exact sequence,
 * since a Parcel carries no field names and a mismatch shifts values without any error.
 */
package com.altania.iwear;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用数据查询条件：起止时间、消息类型和数据类型ID
 */
public class TdHealthDataQuery implements Parcelable {
    private final long startTime;
    private final long endTime;
    private final int msgType;
    private final int digiTypeId;

    /**
     * No check is made that startTime precedes endTime; the values pass through exactly as given.
     */
    public TdHealthDataQuery(long startTime, long endTime, int msgType, int digiTypeId) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.msgType = msgType;
        this.digiTypeId = digiTypeId;
    }

    protected TdHealthDataQuery(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        msgType = in.readInt();
        digiTypeId = in.readInt();
    }

    public static final Creator<TdHealthDataQuery> CREATOR = new Creator<TdHealthDataQuery>() {
        @Override
        public TdHealthDataQuery createFromParcel(Parcel in) {
            return new TdHealthDataQuery(in);
        }

        @Override
        public TdHealthDataQuery[] newArray(int size) {
            return new TdHealthDataQuery[size];
        }
    };

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getDigiTypeId() {
        return digiTypeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(msgType);
        dest.writeInt(digiTypeId);
    }
}
