// Stand-in for HiPermission (me.weyye.hipermission): answers from the permissions the app holds (no request dialog).
package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Never prompts, unlike the library: a permission not held is denied at once.
 */
public class HiPermission {

    private final Context context;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void checkSinglePermission(String permission, PermissionCallback callback) {
        if (checkPermission(context, permission)) {
            callback.onGuarantee(permission, 0);
        } else {
            callback.onDeny(permission, 0);
        }
    }
}
