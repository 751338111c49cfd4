/*
 * Builds the TLV byte payload for setting the sedentary reminder.
 */
package com.altania.tdfitnessmgr.deviceadapter;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tddeviceswitchmgr.datatype.ActivityReminder;

/**
 * fitness 命令的 TLV 组包
 */
public abstract class FitnessPackage {
    /**
     * 5.7.7 久坐提醒：81 { 02 开关 }
     *
     * @param activityReminder 久坐提醒设置
     * @return 命令内容
     */
    public static byte[] setActivityReminder(ActivityReminder activityReminder) {
        // The flag becomes 1 or 0 under tag 2. That TLV is then nested as the value of outer tag
        // 129, which is 0x81 in the method comment. A null reminder throws.
        String tlv = HEXUtils.buildTlvHex(2, HEXUtils.intToHex(activityReminder.isEnabled() ? 1 : 0));
        return HEXUtils.hexToBytes(HEXUtils.buildTlvHex(129, tlv));
    }
}
