/*
 * Guides the user through two settings that affect push delivery: battery optimization and
 * notification permission. setupViews may rewrite the tip text with the app name and wires the
 * buttons. Each button flips its icon and opens the matching system settings page, and onResume
 * re-reads the real states on return so the icons match the user's choice. Notification state
 * comes from NotificationManagerCompat on Android 7.0 and later, and from AppOpsManager reflection
 * before that.
 */
package com.mm.android.messagemodule.phone;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MsgNotReceiverTipActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * The selected state mirrors whether the app is exempt from battery optimization;
     * msgNotification likewise mirrors whether notifications are allowed.
     */
    private ImageView batteryBetter;
    private ImageView msgNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_msg_not_receiver_tip);
        setupViews();
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    private void setupViews() {
        String appName = ProviderManager.getDMSSLocalDataProvider().getAppName();
        // Only custom builds and the two listed app names rewrite the tip; all other builds keep
        // the string resource unchanged.
        if (OEMMoudle.instance().isCustomVersion()
                || (appName != null && "EasyViewerPlus".equals(appName))
                || (appName != null && "EasyViewerLite".equals(appName))) {
            String notReceiverTip = getString(R.string.msg_not_receive_tip);
            // Each "DMSS" in the tip is replaced with the "app_name" meta-data value from the
            // manifest.
            if (notReceiverTip.contains("DMSS")) {
                String appString = "";
                try {
                    PackageManager pm = getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);//注意此处填写包名

                    appString = info.metaData.getString("app_name");
                    ((TextView) findViewById(R.id.not_receive_tip)).setText(notReceiverTip.replace("DMSS", appString));

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    if (("EasyViewerPlus".equals(appString))) {
                        ((TextView) findViewById(R.id.not_receive_tip)).setText(notReceiverTip.replace("DMSS", "EasyViewer Pro"));
                    } else {
                        ((TextView) findViewById(R.id.not_receive_tip)).setText(notReceiverTip.replace("DMSS", "APP"));
                    }
                }
            }
        }

        batteryBetter = (ImageView) findViewById(R.id.battery_better);
        msgNotification = (ImageView) findViewById(R.id.msg_notification);
        findViewById(R.id.msg_more_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MsgNotReceiverTipActivity.this, MsgNotReceiverMoreHelpActivity.class);
                startActivity(intent);
            }
        });
        batteryBetter.setOnClickListener(this);
        msgNotification.setOnClickListener(this);
        View back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_back_btn_s);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String packageName = getPackageName();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Both checks run only on Android 6.0 and above; on older versions the icons keep whatever
        // selection they already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
                batteryBetter.setSelected(true);
            } else {
                batteryBetter.setSelected(false);
            }
            // Runs on every resume, so returning from a settings screen replaces the state guessed
            // by the toggle methods with the real one.
            if (isNotificationEnabled()) {
                msgNotification.setSelected(true);
            } else {
                msgNotification.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.battery_better) {
            toggleBatteryOptimization();
        } else if (viewId == R.id.msg_notification) {
            toggleNotification();
        }
    }

    private void toggleNotification() {
        // Flipped immediately as feedback; onResume overwrites it with the actual setting once the
        // user returns.
        msgNotification.setSelected(!msgNotification.isSelected());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            openNotificationSettings();
        }

    }

    private void toggleBatteryOptimization() {
        batteryBetter.setSelected(!batteryBetter.isSelected());
        // Below Android 6.0 only the icon flips and no settings page opens; this action opens the
        // system list of apps, not a prompt for this app alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * On Android 7.0 and later the compat call answers directly; earlier versions go through the
     * reflection path, and any failure there reports notifications as disabled.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return NotificationManagerCompat.from(this).areNotificationsEnabled();
        }
        AppOpsManager mAppOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = getApplicationInfo();
        String pkg = getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are hidden from the public SDK, so they are
            // looked up by reflection; a missing method or field lands in the catch.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode, such as ignored or default,
            // returns false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openNotificationSettings() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 8.0 and later take the package through the "android.provider.extra.APP_PACKAGE"
        // extra, and Android 5.0 to 7.1 use the "app_package" and "app_uid" extras. Older versions
        // fall back to the app details page, addressed by a package: URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

            // 开启这个页面不需要额外的intent.setData之类的操作

            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        startActivity(intent);
    }
}
