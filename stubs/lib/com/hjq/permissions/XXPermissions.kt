/*
 * Stand-in for XXPermissions (com.hjq.permissions), which the registry does not serve: permission
 * checks on the platform permission calls. Only the members the app calls.
 */
package com.hjq.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object XXPermissions {
    /**
     * Checks names as given; XXPermissions adapts them per Android version.
     */
    @JvmStatic
    fun isGranted(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun isGranted(context: Context, permissions: List<String>): Boolean =
        isGranted(context, *permissions.toTypedArray())
}
