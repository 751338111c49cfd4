/*
 * Coordinates Android runtime permission requests. It finds which permissions the app's manifest
 * declares but does not hold, asks the system for them, and keeps the waiting
 * PermissionsResultAction objects in a list. The activity must pass its onRequestPermissionsResult
 * data to notifyPermissionsChange. That method feeds each result to every pending action and drops
 * those that report being finished. The public instance methods synchronise on the single
 * instance, so the pending list is not changed while it is being walked.
 */
package com.altania.tdcommonmodel.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 运行时权限管理：检查权限、申请Manifest中声明的权限，并把系统的授权结果分发给等待的回调。
 */
public class PermissionsManager {
    /**
     * notifyPermissionsChange does not check this code, so any results passed to it are treated as
     * answers.
     */
    private static final int REQUEST_CODE = 1;

    private static PermissionsManager sInstance;

    /**
     * Actions stay here until they report being done, so an action whose permissions never come
     * back stays referenced.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    /**
     * An empty array counts as all granted.
     */
    public synchronized boolean hasAllPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for every permission the manifest declares that is not granted yet. With nothing
     * missing the action hears onGranted at once; otherwise it waits for notifyPermissionsChange.
     */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity,
            PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : getManifestPermissions(activity)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        // Only the missing permissions are requested and registered, so the action waits for
        // exactly those.
        String[] request = missing.toArray(new String[0]);
        if (action != null) {
            action.registerPermissions(request);
            mPendingActions.add(action);
        }
        // When action is null, the request is still made, but nobody is told the outcome.
        ActivityCompat.requestPermissions(activity, request, REQUEST_CODE);
    }

    /**
     * Hands the result of a permission request (from Activity.onRequestPermissionsResult) to the
     * waiting actions.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Uses the shorter of the two arrays, so a length mismatch cannot index past either one.
        int size = Math.min(permissions.length, results.length);
        Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
        while (iterator.hasNext()) {
            PermissionsResultAction action = iterator.next();
            // Example: an action waiting on A and B receives A granted and keeps waiting, then B
            // denied, so onDenied(B) runs, the action is removed and the loop moves on to the next
            // action.
            for (int i = 0; i < size; i++) {
                Permissions result = results[i] == PackageManager.PERMISSION_GRANTED
                        ? Permissions.GRANTED : Permissions.DENIED;
                if (action.onResult(permissions[i], result)) {
                    // Removing through the iterator is what allows the list to change during the
                    // walk without a ConcurrentModificationException.
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Returns the requested permissions from the package info; a missing package, or a manifest
     * without permissions, gives an empty array, which the caller treats as nothing to request.
     */
    private String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                return packageInfo.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
        return new String[0];
    }
}
