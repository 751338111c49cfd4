/*
 * Computes great-circle distances between Android locations and applies a polynomial-and-sine
 * coordinate offset to points inside a fixed latitude/longitude box. transformLocation is the
 * shared step: outOfChina decides whether to offset at all, transformLat and transformLon produce
 * raw offsets from the point's distance to longitude 105 and latitude 35, and the results are
 * scaled by latitude-dependent factors. getLocationDistance offsets both points before measuring,
 * and convertLocation writes the offset back into the Location passed in. The public static fields
 * are the only shared state.
 */
package com.altania.tdlocationmgr.util;

import android.content.Context;
import android.location.Location;

import com.altania.tdlogsmodel.TdLogUtil;

/**
 * Helpers for location distance and coordinate offset calculations.
 */
public abstract class LocationManagerCommonUtils
{
    private static final String TAG = "Track_LocationManagerCommonUtils";

    private static final double LON_KEY_3 = 3.0d;

    private static final double LON_KEY_2 = 2.0d;

    private static final double LON_KEY_160 = 160.0d;

    private static final double LON_KEY_150 = 150.0d;

    private static final double LON_KEY_320 = 320.0d;

    private static final double LON_KEY_40 = 40.0d;

    private static final double LON_KEY_20 = 20.0d;

    private static final double LON_KEY_30 = 30.0d;

    private static final double LON_KEY_180 = 180.0d;

    private static final double LON_KEY_12 = 12.0d;

    private static final double LON_KEY_0_2 = 0.2d;

    private static final double LON_KEY_0_1 = 0.1d;

    private static final double LON_KEY_300 = 300.0d;

    private static final float EARTH_RADIUS_MULTIPLE_OF_F = 10000.0f;

    private static final double LON_KEY_35 = 35d;

    /**
     * AA, EARTH_RADIUS, EE and PI are public and not final, so an assignment anywhere changes the
     * result of every later call.
     */
    public static double AA = 6378245.0;

    public static double EARTH_RADIUS = 6378137;

    public static double EE = 0.00669342162296594323;

    public static double PI = 3.1415926535897932384626;

    /**
     * Distance in meters between two locations, rounded to four decimal places.
     * 
     * @param location1 location1
     * @param location2 location2
     * @return the distance, or 0 if either location is null
     */
    public static float getLocationDistance(Location location1, Location location2)
    {
        double doubleLatitude;
        double doubleLongitude;
        double doubleLatitude2;
        double doubleLongitude2;
        // Either location being null yields 0, the same value returned for two identical points.
        if (location1 != null && location2 != null)
        {
            // Both points go through the same offset, so for points inside the box the distance is
            // measured between offset coordinates, not raw ones.
            double location1LatTransform[] = transformLocation(location1.getLatitude(), location1.getLongitude());
            double location2LatTransform[] = transformLocation(location2.getLatitude(), location2.getLongitude());
            doubleLatitude = rad(location1LatTransform[0]);
            doubleLongitude = rad(location1LatTransform[1]);
            doubleLatitude2 = rad(location2LatTransform[0]);
            doubleLongitude2 = rad(location2LatTransform[1]);
        }
        else
        {
            return 0.0f;
        }
        double a = doubleLatitude - doubleLatitude2;
        double b = doubleLongitude - doubleLongitude2;
        // Haversine form: a and b are the latitude and longitude differences in radians, s is the
        // central angle, and multiplying by EARTH_RADIUS turns it into a distance.
        double s = 2
                * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2.0) + Math.cos(doubleLatitude) * Math.cos(doubleLatitude2)
                        * Math.pow(Math.sin(b / 2), 2.0)));
        s = s * EARTH_RADIUS;
        // Math.round returns a long, and dividing by the float 10000 keeps four decimals, e.g.
        // 1234.56789 becomes round(12345678.9) = 12345679, then 1234.5679.
        s = Math.round(s * LON_KEY_10_000) / EARTH_RADIUS_MULTIPLE_OF_F;
        return (float)s;
    }

    /**
     * Declared after its use above, but as a compile-time constant it is inlined, so declaration
     * order does not matter.
     */
    private static final double LON_KEY_10_000 = 10000d;

    /**
     * Converts degrees to radians.
     * 
     * @param doubleSure angle in degrees
     * @return angle in radians
     */
    public static double rad(double doubleSure)
    {
        return doubleSure * 3.141592653589793 / 180.0;
    }

    /**
     * Replaces the coordinates of the given location with their transformed values.
     *
     * @param context context
     * @param location location
     * @return the same location instance, or null if it was null
     */
    public static Location convertLocation(Context context, Location location)
    {
        // Null is logged and handed back unchanged.
        if (location == null)
        {
            TdLogUtil.d(TAG, "convertLocation, location is null");
            return location;
        }
        // The same Location object is modified in place and returned, so any other holder of it
        // sees the new coordinates.
        double location2Transform[] = transformLocation(location.getLatitude(), location.getLongitude());
        if (location2Transform.length == LON_KEY_2)
        {
            location.setLatitude(location2Transform[0]);
            location.setLongitude(location2Transform[1]);
        }
        return location;
    }

    // Applies the offset transformation; coordinates outside China are returned unchanged.
    public static double[] transformLocation(double latitude, double longitude)
    {
        double[] myPoint = new double[2];

        // Outside the box the input is copied through unchanged, e.g. longitude 2.35 is below
        // 72.004, so no offset is applied.
        if (outOfChina(latitude, longitude))
        {
            myPoint[0] = latitude;
            myPoint[1] = longitude;
            return myPoint;
        }

        // In both calls x is the longitude difference and y the latitude difference.
        double dLat = transformLat(longitude - LON_KEY_105, latitude - LON_KEY_35);
        double dLon = transformLon(longitude - LON_KEY_105, latitude - LON_KEY_35);
        double radLat = latitude / LON_KEY_180 * PI;
        double magic = Math.sin(radLat);
        // magic is 1 - EE·sin²(lat). magic·sqrtMagic, sqrtMagic, AA and cos(lat) then scale the
        // raw offsets into degree offsets that are added to the input.
        magic = LON_KEY_1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * LON_KEY_180) / ((AA * (LON_KEY_1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * LON_KEY_180) / (AA / sqrtMagic * Math.cos(radLat) * PI);
        myPoint[0] = latitude + dLat;
        myPoint[1] = longitude + dLon;
        return myPoint;
    }

    /**
     * Raw latitude offset: a polynomial in x and y plus three sine pairs, each weighted by 2/3,
     * e.g. at x = y = 0 every sine and square-root term is zero and the result is -100.
     */
    public static double transformLat(double x, double y)
    {
        double myRet = LON_KEY_NM100 + LON_KEY_2 * x + LON_KEY_3 * y + LON_KEY_0_2 * y * y + LON_KEY_0_1 * x * y + LON_KEY_0_2
                * Math.sqrt(Math.abs(x));
        myRet += (LON_KEY_20 * Math.sin(LON_KEY_6 * x * PI) + LON_KEY_20 * Math.sin(LON_KEY_2 * x * PI)) * LON_KEY_2 / LON_KEY_3;
        myRet += (LON_KEY_20 * Math.sin(y * PI) + LON_KEY_40 * Math.sin(y / LON_KEY_3 * PI)) * LON_KEY_2 / LON_KEY_3;
        myRet += (LON_KEY_160 * Math.sin(y / LON_KEY_12 * PI) + LON_KEY_320 * Math.sin(y * PI / LON_KEY_30)) * LON_KEY_2 / LON_KEY_3;
        return myRet;
    }

    /**
     * Same shape as transformLat, but every sine pair depends on x only, e.g. at x = y = 0 the
     * result is 300.
     */
    public static double transformLon(double x, double y)
    {
        double myRet = LON_KEY_300 + x + LON_KEY_2 * y + LON_KEY_0_1 * x * x + LON_KEY_0_1 * x * y + LON_KEY_0_1
                * Math.sqrt(Math.abs(x));
        myRet += (LON_KEY_20 * Math.sin(LON_KEY_6 * x * PI) + LON_KEY_20 * Math.sin(LON_KEY_2 * x * PI)) * LON_KEY_2 / LON_KEY_3;
        myRet += (LON_KEY_20 * Math.sin(x * PI) + LON_KEY_40 * Math.sin(x / LON_KEY_3 * PI)) * LON_KEY_2 / LON_KEY_3;
        myRet += (LON_KEY_150 * Math.sin(x / LON_KEY_12 * PI) + LON_KEY_300 * Math.sin(x / LON_KEY_30 * PI)) * LON_KEY_2 / LON_KEY_3;
        return myRet;
    }

    private static final double LON_KEY_105 = 105d;

    private static final double LON_KEY_6 = 6d;

    private static final double LON_KEY_1 = 1d;

    private static final double LON_KEY_NM100 = -100d;

    /**
     * True when longitude lies outside 72.004..137.8347 or latitude outside 0.8293..55.8271. The
     * comparisons are strict, so a point exactly on an edge counts as inside, e.g. latitude 39.9,
     * longitude 116.4 is inside.
     */
    public static boolean outOfChina(double latitude, double longitude)
    {
        return (longitude < LON_KEY_072 || longitude > LON_KEY_137 || latitude < LON_KEY_008 || latitude > LON_KEY_055);
    }

    private static final double LON_KEY_137 = 137.8347d;

    private static final double LON_KEY_072 = 72.004d;

    private static final double LON_KEY_008 = 0.8293d;

    private static final double LON_KEY_055 = 55.8271d;
}
