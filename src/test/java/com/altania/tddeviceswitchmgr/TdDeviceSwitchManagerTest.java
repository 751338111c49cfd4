/*
 * Feeds raw reply frames to TdDeviceSwitchManager.getResult and checks how a pending request is
 * answered. The callback for a request sits in a static field, is called once with the decoded
 * code and is then set to null. A repeated reply therefore finds nothing to answer. The code in
 * the error TLV "7F04" is 000186A0 hex, which is 100000 and becomes 0, while 000186A1, which is
 * 100001, is passed on unchanged.
 */
package com.altania.tddeviceswitchmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TdDeviceSwitchManagerTest {
    private final List<Integer> mCodes = new ArrayList<>();

    private final IBaseResponseCallback mCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int code, Object data) {
            mCodes.add(code);
        }
    };

    @Test
    public void switchReplyAnswersThePendingRequestOnce() {
        TdDeviceSwitchManager manager = TdDeviceSwitchManager.getInstance();
        // The pending callback is a static field, so the test sets it directly instead of sending
        // a request.
        TdDeviceSwitchManager.callbackFor5_1_9 = mCallback;
        manager.getResult(new DeviceInfo(), HEXUtils.hexToBytes("01097F04000186A0"));
        // The duplicate reply must not reach the callback again, because the first reply already
        // nulled the field.
        manager.getResult(new DeviceInfo(), HEXUtils.hexToBytes("01097F04000186A0"));
        assertEquals(1, mCodes.size());
        assertEquals(0, (int) mCodes.get(0));
        assertNull(TdDeviceSwitchManager.callbackFor5_1_9);
    }

    @Test
    public void refusedSwitchGivesTheDeviceCode() {
        TdDeviceSwitchManager.btLostRemindEnableCallback = mCallback;
        // The same TLV carrying 000186A1 (100001) answers the btLostRemindEnableCallback slot with
        // that code as is.
        TdDeviceSwitchManager.getInstance().getResult(new DeviceInfo(), HEXUtils.hexToBytes("0B037F04000186A1"));
        assertEquals(100001, (int) mCodes.get(0));
        assertNull(TdDeviceSwitchManager.btLostRemindEnableCallback);
    }
}
