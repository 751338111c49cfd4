/*
 * Shares one GPS request among many listeners. The first regLocationListener starts updates, the
 * last unregLocationListener stops them, and each fix fans out from mLocationListener to every
 * callback in mListeners on the main thread. refreshData fetches the system service again and
 * restarts the request if anyone still listens. A start failure such as a missing permission is
 * only logged, so listeners stay registered but receive no fixes.
 */
package com.altania.tdlocationmgr.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.altania.tdlocationmgr.model.ILoactionCallback;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps the Android location service: listeners are kept by class name and all of them get every
 * GPS fix while at least one is registered.
 */
public class LocationManagerUtils
{
    private static final String TAG = "LocationManagerUtils";

    /**
     * Minimum interval between fixes; the minimum distance passed with it is 0, so staying still
     * never suppresses an update.
     */
    private static final long MIN_TIME_MS = 1000L;

    private static LocationManagerUtils sInstance;

    private final Context mContext;

    private LocationManager mLocationManager;

    /**
     * Keyed by className, so a second callback under the same name replaces the first; the
     * concurrent map lets the location callback iterate while others register or unregister.
     */
    private final Map<String, ILoactionCallback> mListeners = new ConcurrentHashMap<>();

    private final LocationListener mLocationListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            for (ILoactionCallback callback : mListeners.values())
            {
                callback.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }
    };

    private LocationManagerUtils(Context context)
    {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerUtils getInstance(Context context)
    {
        if (sInstance == null)
        {
            // The context of the first call is kept for good; context arguments of later calls are
            // ignored.
            sInstance = new LocationManagerUtils(context);
        }
        return sInstance;
    }

    /**
     * Takes the location service again and restarts the updates for the registered listeners.
     */
    public void refreshData()
    {
        // The listener is removed from the current manager before the reference is replaced, so
        // the old registration does not keep delivering.
        stopUpdates();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (!mListeners.isEmpty())
        {
            startUpdates();
        }
    }

    public void regLocationListener(ILoactionCallback callback, String className)
    {
        if (callback == null || className == null)
        {
            TdLogUtil.w(TAG, "regLocationListener callback or className is null");
            return;
        }
        // Read before put: only the step from zero to one listener starts updates, and a
        // replacement under an existing name leaves the running request alone.
        boolean isFirst = mListeners.isEmpty();
        mListeners.put(className, callback);
        if (isFirst)
        {
            startUpdates();
        }
    }

    public void unregLocationListener(String className)
    {
        if (className == null)
        {
            return;
        }
        mListeners.remove(className);
        // Updates also stop here when className was never registered and the map was already
        // empty.
        if (mListeners.isEmpty())
        {
            stopUpdates();
        }
    }

    private void startUpdates()
    {
        if (mLocationManager == null)
        {
            TdLogUtil.w(TAG, "startUpdates no location service");
            return;
        }
        try
        {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0f,
                    mLocationListener, Looper.getMainLooper());
        }
        catch (SecurityException | IllegalArgumentException e)
        {
            TdLogUtil.e(TAG, "startUpdates failed:" + e.getMessage());
        }
    }

    private void stopUpdates()
    {
        if (mLocationManager != null)
        {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }
}
