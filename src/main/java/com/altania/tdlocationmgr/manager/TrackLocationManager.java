/*
 * Wraps a LocationManagerUtils obtained with the application context and passes listener
 * registration and removal through to it. Callers share one instance from getInstance, which
 * builds it on first use and on each later call asks the held utils to refreshData before
 * returning it.
 */
package com.altania.tdlocationmgr.manager;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdlocationmgr.model.ILoactionCallback;
import com.altania.tdlocationmgr.util.LocationManagerUtils;

public class TrackLocationManager
{

    public static TrackLocationManager sInstance;
    public static final Object LOCK = new Object();
    public LocationManagerUtils mLocationManagerUtils = null;

    public TrackLocationManager()
    {

        mLocationManagerUtils = LocationManagerUtils.getInstance(BaseApplication.getContext());

    }

    /**
     * Get TrackLocationManager instance
     *
     * @return TrackLocationManager
     */
    public static TrackLocationManager getInstance()
    {
        // The lock makes creation and the refresh on a reused instance run one caller at a time,
        // so two concurrent first calls cannot each build an instance.
        synchronized (LOCK)
        {
            if (null == sInstance)
            {
                sInstance = new TrackLocationManager();
            }
            else
            {
                sInstance.mLocationManagerUtils.refreshData();
            }
            return sInstance;
        }
    }

    public final void startLocationManagerUtils()
    {
        // Rebuilds the utils if the public field was set to null, so the register and unregister
        // calls below do not start from a null field.
        if (mLocationManagerUtils == null)
        {
            mLocationManagerUtils = LocationManagerUtils.getInstance(BaseApplication.getContext());
        }
    }

    /**
     * reg listener
     *
     * @param callback  listener
     * @param className className
     */
    public void regLocationListener(ILoactionCallback callback, String className)
    {
        startLocationManagerUtils();
        mLocationManagerUtils.regLocationListener(callback, className);
    }

    /**
     * unreg listener
     *
     * @param className className
     */
    public void unregisterLocationListener(String className)
    {
        startLocationManagerUtils();
        mLocationManagerUtils.unregLocationListener(className);
    }
}
