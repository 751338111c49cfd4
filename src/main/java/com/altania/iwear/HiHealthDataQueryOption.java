/*
 * Immutable paging options sent over Parcel as three ints in the order offset, limit, order. The
 * Parcel constructor must read them back in that same order, or the values swap without any error.
 */
package com.altania.iwear;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询分页选项：起始偏移、条数上限和排序方式
 */
public class HiHealthDataQueryOption implements Parcelable {
    private final int offset;
    private final int limit;
    private final int order;

    /**
     * Values are stored as given, with no range checks, so a negative offset or limit is passed
     * along unchanged.
     */
    public HiHealthDataQueryOption(int offset, int limit, int order) {
        this.offset = offset;
        this.limit = limit;
        this.order = order;
    }

    protected HiHealthDataQueryOption(Parcel in) {
        offset = in.readInt();
        limit = in.readInt();
        order = in.readInt();
    }

    public static final Creator<HiHealthDataQueryOption> CREATOR = new Creator<HiHealthDataQueryOption>() {
        @Override
        public HiHealthDataQueryOption createFromParcel(Parcel in) {
            return new HiHealthDataQueryOption(in);
        }

        @Override
        public HiHealthDataQueryOption[] newArray(int size) {
            return new HiHealthDataQueryOption[size];
        }
    };

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeInt(limit);
        dest.writeInt(order);
    }
}
