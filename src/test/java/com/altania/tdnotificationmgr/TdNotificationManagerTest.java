/*
 * Writes and reads the notification white list through TdNotificationManager, backed by the
 * registered TdNotificationContentProvider. Both calls answer the shared callback, which keeps
 * only the last code and data. The test checks that a read returns the stored list as JSON,
 * without the entry whose package name is empty, and that a new set replaces rather than extends
 * the list.
 */
package com.altania.tdnotificationmgr;

import static org.junit.Assert.assertEquals;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdservicesmgr.TdNotificationContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TdNotificationManagerTest {
    /**
     * Holds only the latest response, so each assert reads the call just before it.
     */
    private final Object[] mResult = new Object[2];

    private final IBaseResponseCallback mCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int code, Object data) {
            mResult[0] = code;
            mResult[1] = data;
        }
    };

    @Before
    public void setUp() {
        // Registers the provider under its authority so the manager's resolver calls reach it in
        // this test.
        Robolectric.setupContentProvider(TdNotificationContentProvider.class, TdNotificationContentProvider.AUTHORITY);
    }

    @Test
    public void whiteListIsReadBackWholeAndReplaced() {
        TdNotificationManager manager = TdNotificationManager.getInstance();
        // The third entry has an empty package name and does not come back in the read.
        manager.setNotificationWhiteList("[{\"packageName\":\"com.a\"},{\"packageName\":\"com.b\"},"
                + "{\"packageName\":\"\"}]", mCallback);
        assertEquals(0, mResult[0]);
        manager.queryNotificationWhiteList(mCallback);
        assertEquals("[{\"packageName\":\"com.a\"},{\"packageName\":\"com.b\"}]", mResult[1]);

        // After the second set only com.c remains, so a set replaces the list.
        manager.setNotificationWhiteList("[{\"packageName\":\"com.c\"}]", mCallback);
        manager.queryNotificationWhiteList(mCallback);
        assertEquals("[{\"packageName\":\"com.c\"}]", mResult[1]);
    }
}
