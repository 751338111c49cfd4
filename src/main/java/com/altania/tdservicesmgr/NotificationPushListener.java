/*
 * Runs on every posted notification and queries the provider for the package each time instead of
 * caching the list, so list edits take effect with the next notification. The send result arrives
 * asynchronously through mSendCallback.
 */
package com.altania.tdservicesmgr;

import android.app.Notification;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdnotificationmgr.TdNotificationManager;

/**
 * Mirrors the phone's notifications to the watch: a notification of an app in the notification
 * list goes to TdNotificationManager.sendNotificationToDevice unless do-not-disturb is on.
 */
public class NotificationPushListener extends NotificationListenerService {
    private static final String TAG = "NotificationPushListener";

    private final IBaseResponseCallback mSendCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int errorCode, Object data) {
            // The outcome is only logged; a failed send is not retried.
            TdLogUtil.i(TAG, "sendNotificationToDevice result " + errorCode);
        }
    };

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null || sbn.getNotification() == null) {
            return;
        }
        String packageName = sbn.getPackageName();
        // isForbidden is checked first, so while it returns 1 the provider query is skipped.
        if (CommonUtil.isForbidden() == 1 || !isInNotificationList(packageName)) {
            TdLogUtil.d(TAG, "onNotificationPosted not sent: " + packageName);
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        // Only package name, title and text are forwarded; a missing title or text is sent as an
        // empty string, not null.
        Bundle bundle = new Bundle();
        bundle.putString("packagename", packageName);
        bundle.putString("title", charSequenceToString(extras.getCharSequence(Notification.EXTRA_TITLE)));
        bundle.putString("text", charSequenceToString(extras.getCharSequence(Notification.EXTRA_TEXT)));
        TdNotificationManager.getInstance().sendNotificationToDevice(bundle, mSendCallback);
    }

    private boolean isInNotificationList(String packageName) {
        // The package name goes in as a selection argument rather than into the SQL text;
        // try-with-resources closes the cursor, and a null cursor counts as not listed.
        try (Cursor cursor = getContentResolver().query(Uri.parse(TdNotificationManager.URI_PROVIDER), null,
            "name = ?", new String[] {packageName}, null)) {
            return cursor != null && cursor.getCount() > 0;
        }
    }

    private static String charSequenceToString(CharSequence text) {
        return text == null ? "" : text.toString();
    }
}
