package com.altania.tdservicesmgr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.altania.tdcommonmodel.utils.BroadcastManagerUtil;

/**
 * Relays each start intent as a broadcast; it is not bindable and not restarted after being
 * killed.
 */
public class HandleIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A null intent is possible on restarts, so it is skipped instead of being sent.
        if (intent != null) {
            BroadcastManagerUtil.sendBroadcast(this, intent);
        }
        return Service.START_NOT_STICKY;
    }
}
