/*
 * Single-method callback that LocationManagerUtils calls with each new GPS fix.
 */
package com.altania.tdlocationmgr.model;

import android.location.Location;

/**
 * Listener for phone location updates
 */
public interface ILoactionCallback
{
    void onLocationChanged(Location location);
}
