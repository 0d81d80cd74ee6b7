/*
 * Shows a device's current firmware version with the note that it is already the latest, and
 * offers only a back button. initLayout sets the layout, initView binds the title bar and texts,
 * and initData reads the device and version from the intent and fills the texts, so initView must
 * run before initData.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * 云设备升级
 */
public class CloudUpgradeLatestActivity extends BaseMvpActivity implements View.OnClickListener {
    private TextView upgradeDescriptionText;
    private TextView currentVersionText;
    /**
     * Read from the intent in initData; only formatVersion uses it, for its type-15 check.
     */
    private Device device;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_cloud_device_update_latest);
    }

    @Override
    protected void initView() {
        /*初始化标题栏*/
        ImageView titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView titleCenterText;
        ImageView titleRightImage;
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);
        titleCenterText = (TextView) findViewById(R.id.title_center);
        titleCenterText.setText(R.string.device_settings_cloud_upgrade_title);
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);

        currentVersionText = (TextView) findViewById(R.id.current_version);
        upgradeDescriptionText = (TextView) findViewById(R.id.upgrage_description);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // getExtras must be non-null; the version string comes from the same extras under
        // currentVersion.
        device =  (Device) getIntent().getExtras().getSerializable("device");
        String currentVersion = getIntent().getStringExtra("currentVersion");
        currentVersionText.setText(formatVersion(currentVersion));
        // The description slot shows the already-latest text in place of an upgrade description.
        upgradeDescriptionText.setText(R.string.device_upgrade_alreay_latest_version);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image){
            finish();
        }
    }
    /**
     * Same rules as CloudUpgradeActivity.formatVersion, except that the type-15 check goes through
     * getCloudDevice and is skipped when either is null; e.g. v2.610.0000000.0.R.190506 becomes
     * V2.610.R.190506.
     */
    public String formatVersion(String version) {
        if (version == null || TextUtils.isEmpty(version) || (device != null && device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 15)) {
            return version;
        }

        version = version.toUpperCase();

        StringBuilder builder = new StringBuilder();

        String[] versionArray = version.split("\\.");
        if (versionArray.length >= 4) {
            if (!versionArray[0].contains("V")) {
                return version;
            }

            if (versionArray[0].length() < 2) {
                return version;
            }
            String firstPart = versionArray[0].substring(versionArray[0].length() - 2, versionArray[0].length());
            String secondPart = versionArray[1];
            String forthPart = versionArray[versionArray.length - 1];
            String thirdPart = (versionArray.length >= 2) ? versionArray[versionArray.length - 2] : "R";
            builder.append(firstPart).append(".").append(secondPart).append(".").append(thirdPart).append(".").
                    append(forthPart);
        } else {
            builder.append(version);
        }
        return builder.toString();
    }

}
