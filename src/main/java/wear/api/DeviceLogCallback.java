/*
 * Writes the response code and result of a device log setting to the warning log, and does nothing
 * else.
 */
package wear.api;

import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.IBaseCommonCallback;

public final class DeviceLogCallback implements IBaseCommonCallback {
    @Override
    public final void onResponse(int code, String result) {
        TdLogUtil.w("WearAPI", "setSDKLogEnableAndLevel device log ", code, result);
    }
}
