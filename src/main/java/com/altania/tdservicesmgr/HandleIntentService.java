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

        // A null intent is possible on restarts, so it is skipped instead of being sent. The
        // component that addressed this service is dropped, so the broadcast reaches receivers.
        if (intent != null) {
            BroadcastManagerUtil.sendBroadcast(this, new Intent(intent).setComponent(null));
        }
        return Service.START_NOT_STICKY;
    }
}
