/*
 * Orders health data items by ascending data frame timestamp, leaving the comparison, including
 * any null handling, to compareValues.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.entity.HealthDataItem

class HealthDataTimeComparator : Comparator<HealthDataItem> {

    override fun compare(o1: HealthDataItem, o2: HealthDataItem): Int {
        return compareValues(o1.data_frame_time_stamp, o2.data_frame_time_stamp)
    }

}
