package com.mm.android.mobilecommon.dmss.permission;

import me.weyye.hipermission.PermissionCallback;

/** What a runtime permission request reports (close, finish, deny, grant). */
public interface PermissionExCallback extends PermissionCallback {
}
