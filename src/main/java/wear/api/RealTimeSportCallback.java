package wear.api;

import com.altania.wear.IRealTimeSportCallback;

/**
 * Implements IRealTimeSportCallback with nothing but an empty no-argument constructor.
 */
public final class RealTimeSportCallback implements IRealTimeSportCallback {
    public RealTimeSportCallback() {
    }
}
