/*
 * Exercises TdNotificationContentProvider through the application's ContentResolver after
 * registering it under its authority. One test sets the "is_Forbidden" row of the flags URI and
 * checks that CommonUtil.isForbidden reads the new value back through the provider. The other
 * inserts into the NotificationList table and checks that the row named "connect_wear" is already
 * present and comes first, and that deleting by name reports one row.
 */
package com.altania.tdservicesmgr;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.CommonConstants;
import com.altania.tdcommonmodel.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TdNotificationContentProviderTest {
    /**
     * The table URI is the provider's authority plus the path NotificationList.
     */
    private static final Uri LIST_URI =
        Uri.parse("content://" + TdNotificationContentProvider.AUTHORITY + "/NotificationList");

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(TdNotificationContentProvider.class, TdNotificationContentProvider.AUTHORITY);
    }

    @Test
    public void doNotDisturbFlagIsReadBackByCommonUtil() {
        // The flag starts at 0 in a fresh provider.
        assertEquals(0, CommonUtil.isForbidden());
        ContentValues values = new ContentValues();
        values.put("value", 1);
        // Updates only the row whose name is is_Forbidden; isForbidden then reads its value
        // column.
        BaseApplication.getContext().getContentResolver()
            .update(Uri.parse(CommonConstants.NOTIFICATION_FLAGS_URI), values, "name=?", new String[] {"is_Forbidden"});
        assertEquals(1, CommonUtil.isForbidden());
    }

    @Test
    public void whiteListKeepsTheSdkEntryFirst() {
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", "com.example.chat");
        resolver.insert(LIST_URI, values);
        try (Cursor cursor = resolver.query(LIST_URI, null, null, null, null)) {
            // Two rows: the built-in connect_wear entry and the one just inserted.
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("connect_wear", cursor.getString(cursor.getColumnIndex("name")));
        }
        // Deleting by name removes only the inserted row and returns the count 1.
        assertEquals(1, resolver.delete(LIST_URI, "name = ?", new String[] {"com.example.chat"}));
    }
}
