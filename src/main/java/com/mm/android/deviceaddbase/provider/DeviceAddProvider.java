/*
 * Opens the device-add page through ARouter and passes the chosen add way as the "addWay" int
 * extra. Way 100 needs the camera: if that permission is missing, a dialog explains why, and its
 * button starts the permission request. The page opens whether the user grants or refuses, with a
 * toast on refusal. The many entry points all end in the two startAddDevice overloads, except
 * startDeviceAddForResult, which fixes the way at 100, skips the camera check and returns a
 * result. The Class getters hand out the activity classes for callers that start them directly.
 */
package com.mm.android.deviceaddbase.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_wificheck.WifiCheckActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceAdd;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * ARouter finds this provider by this path, so the path must match what callers look up.
 */
@Route(path = "/deviceaddmodule/provider/DeviceAddProvider")
public class DeviceAddProvider implements IDMSSDeviceAdd {

    /**
     * Needs no setup; calls work without init.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void startAddDevice(Context context, final int addWay) {
        // Only way 100 checks the camera. Any other value, e.g. 1, goes straight to the page at
        // the outer else.
        if (addWay == 100) {
            //需要相机权限，先检查权限
            if (!HiPermission.checkPermission(context, Manifest.permission.CAMERA)) {
                // Stays empty if the package lookup fails, so the tip still formats, just without
                // a name.
                String appName = "";
                try {
                    // Reads "app_name" from the application's meta-data to fill the placeholder in
                    // the camera tip.
                    appName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Nothing opens until the user presses the dialog's one button, which is what
                // starts the permission request.
                new CommonAlertDialog.Builder(context).setMessage(String.format(context.getString(R.string.permission_camera_tips), appName)).setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        final Context ctx = context;
                        // Both the grant and the refusal path open the same page; onClose and
                        // onFinish do nothing.
                        HiPermission.create(ctx).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                // A refusal still opens the page, so that page has to cope with no
                                // camera access.
                                Toast.makeText(ctx, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
                            }
                        });
                    }
                }).show();
            } else {
                ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
            }
        } else {
            ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
        }
    }

    @Override
    public void startAddDevice(final Activity activity, final int addWay, final Bundle bundle) {
        // Same flow as the Context overload, but the caller's bundle goes into every route as
        // well.
        if (addWay == 100) {
            //需要相机权限，先检查权限
            if (!HiPermission.checkPermission(activity, Manifest.permission.CAMERA)) {
                String appName = "";
                try {
                    appName = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                new CommonAlertDialog.Builder(activity).setMessage(String.format(activity.getString(R.string.permission_camera_tips), appName)).setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        HiPermission.create(activity).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                Toast.makeText(activity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                // addWay is set after with(bundle), so the argument replaces any
                                // "addWay" key the bundle already holds.
                                ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").with(bundle).withInt("addWay", addWay).navigation();
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").with(bundle).withInt("addWay", addWay).navigation();
                            }
                        });
                    }
                }).show();
            } else {
                ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").with(bundle).withInt("addWay", addWay).navigation();
            }
        } else {
            ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").with(bundle).withInt("addWay", addWay).navigation();
        }
    }

    /**
     * The Wi-Fi check page class, used by callers that start it themselves.
     */
    @Override
    public Class getWifiCheckClass() {
        return WifiCheckActivity.class;
    }

    /**
     * Returns the same class as getWifiCheckClass.
     */
    @Override
    public Class getWifiToolActivity() {
        return getWifiCheckClass();
    }

    @Override
    public Class getDeviceAddActivityClass() {
        return AddDeviceActivity.class;
    }

    /**
     * These aliases add no logic; each forwards to one of the two startAddDevice overloads.
     */
    @Override
    public void startDeviceAdd(Context context, int addWay) {
        startAddDevice(context, addWay);
    }

    @Override
    public void goDeviceAdd(Activity activity, int addWay) {
        startAddDevice(activity, addWay);
    }

    @Override
    public void startAddDeviceActivity(FragmentActivity activity, int addWay) {
        startAddDevice(activity, addWay);
    }

    /**
     * Forwards to the bundle overload, so way 100 still goes through the camera check.
     */
    @Override
    public void startDeviceAddActivity(Activity activity, int addWay, Bundle outData) {
        startAddDevice(activity, addWay, outData);
    }

    @Override
    public void startAddDeviceForResult(Activity activity, int addWay, Bundle bundle) {
        startAddDevice(activity, addWay, bundle);
    }

    @Override
    public void startDeviceAddForResult(Activity activity, int requestCode, Bundle bundle) {
        // Unlike startAddDevice, the way is always 100 and the camera is not checked.
        // navigation(activity, requestCode) starts the page for a result, which comes back to the
        // activity's onActivityResult.
        ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").with(bundle).withInt("addWay", 100).navigation(activity, requestCode);
    }

    /** The scan way, with the add page's result coming back under requestCode. */
    @Override
    public void startDeviceAddActivity(Activity activity, int requestCode) {
        startDeviceAddForResult(activity, requestCode, null);
    }

    /**
     * Holds nothing to release.
     */
    @Override
    public void uninit() {

    }
}
