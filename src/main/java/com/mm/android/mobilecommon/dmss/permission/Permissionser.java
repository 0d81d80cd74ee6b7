/*
 * Process-wide singleton that passes permission checks and requests on to HiPermission.
 * checkSinglePermission builds a new HiPermission from the given context on every call and reports
 * the outcome through the callback.
 */
package com.mm.android.mobilecommon.dmss.permission;

import android.content.Context;

import me.weyye.hipermission.HiPermission;

/** Checks and requests runtime permissions through HiPermission. */
public class Permissionser {
    private static final Permissionser INSTANCE = new Permissionser();

    public static Permissionser getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context, String permission) {
        return HiPermission.checkPermission(context, permission);
    }

    public void checkSinglePermission(Context context, String permission, PermissionExCallback callback) {
        HiPermission.create(context).checkSinglePermission(permission, callback);
    }
}
