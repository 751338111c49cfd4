/*
 * Base callback for one permission request. Subclasses implement onGranted and onDenied, while
 * PermissionsManager registers the awaited permissions and feeds results in one at a time through
 * onResult.
 */
package com.altania.tdcommonmodel.utils.permission;

/**
 * 权限请求结果回调：所有权限授予时回调onGranted，任一权限被拒绝时回调onDenied。
 */
public abstract class PermissionsResultAction {
    /**
     * The permissions still awaiting a result; the set shrinks as results arrive, and its
     * emptiness decides when onGranted fires.
     */
    private final java.util.Set<String> mPermissions = new java.util.HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    final void registerPermissions(String[] permissions) {
        java.util.Collections.addAll(mPermissions, permissions);
    }

    /**
     * Records one permission's result. A denial ends the action at once; the last grant of the
     * awaited set calls onGranted. Returns true when the action is finished.
     */
    final synchronized boolean onResult(String permission, Permissions result) {
        // Removed first, so a denied permission is no longer awaited either; a result for an
        // unregistered permission changes nothing, but it can still trigger onGranted when the set
        // is already empty.
        mPermissions.remove(permission);
        if (result == Permissions.DENIED) {
            onDenied(permission);
            return true;
        }
        if (mPermissions.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
