/*
 * Changes the local log settings for a tag and reports success to the caller. Then, if a kit
 * service is bound, it also sets the device's log level. The caller's result is sent before the
 * device request, so it reflects only the local change. The device request reports through a new
 * DeviceLogCallback instead.
 */
package wear.api;

import android.os.RemoteException;
import android.util.Log;

import com.altania.iwear.ICommonCallback;
import com.altania.tdservicesmgr.kitbinder.KitWearImp;

public final class SetLogLevelTask implements Runnable {
    public final WearApiClient api;
    public final String logTag;
    public final boolean logEnabled;
    public final int logLevel;
    public final ICommonCallback callback;

    public SetLogLevelTask(int logLevel, WearApiClient client, ICommonCallback callback, String logTag, boolean logEnabled) {
        this.api = client;
        this.logTag = logTag;
        this.logEnabled = logEnabled;
        this.logLevel = logLevel;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            com.altania.tdlogsmodel.TdLogUtil.changeLogLevel(this.logTag, this.logEnabled, this.logLevel);

            try {
                this.callback.onResult(0, null); // 0是成功
            } catch (RemoteException e) {
                Log.e("WearAPI", "setSDKLogEnableAndLevel RemoteException");
            }
            com.altania.tdservicesmgr.kitbinder.KitWearImp kitImp = this.api.kitWear;
            // instanceof is false for null, so the device step is also skipped when no service is
            // bound, without any failure report.
            if (kitImp instanceof KitWearImp) {
                KitWearImp kitWearimp = kitImp;
                String devicelogLevel;
                // Levels below 5 map to device level "4" and all others to "2". For example, 3
                // gives "4", while 5 and 6 give "2".
                if (this.logLevel < 5) {
                    devicelogLevel = "4";
                } else {
                    devicelogLevel = "2";
                }

                kitWearimp.setDeviceLogLevel(devicelogLevel, new DeviceLogCallback());
            }
        } catch (Exception e) {
            Log.e("WearAPI", "setSDKLogEnableAndLevel Exception: " + e.getMessage());
            try {
                this.callback.onResult(1, null);
            } catch (RemoteException e2) {
                Log.e("WearAPI", "setSDKLogEnableAndLevel RemoteException");
            }
        }

    }
}
