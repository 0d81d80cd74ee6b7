/*
 * Shows the settings screen for one cloud device, built from three intent extras: a DeviceEntity
 * under "device", a Device under "device_arc" and a defence status string under "defence". The
 * device's rows open other screens and pass them the same entity. The name screen is started for a
 * result, and onActivityResult copies the returned name back into the entity and the views. The
 * password row opens only when the device is disarmed; an unknown status is first resolved through
 * DefenceStatusUtils. onCreate must load the extras before building views, and must build views
 * before binding the linked channel list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.views.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.LinkChannelCloudAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.callback.DefenceCallBack;
import com.mm.android.devicemodule.devicemanager_phone.utils.DefenceStatusUtils;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.ext.CopyExtKt;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class CloudDeviceEditActivity extends BaseActivity {

    private TextView titleCenterText, saveText;
    private ImageView backImage, copyImage;
    private TextView snText, nameText;
    private RelativeLayout nameLayout, modifyPwdLayout;
    private View closeView, pirArea;
    private DeviceEntity deviceEntity;
    /**
     * Holds the name of an AppConstant.Defence constant; any other value, or null, makes the
     * password row ignore clicks.
     */
    private String defenceStatus;
    /**
     * Used only when the defence status is unknown, as the device handed to DefenceStatusUtils.
     */
    private Device device;
    private DefenceStatusUtils defenceStatusUtils;
    //LinkChannel
    private TextView linkChannelTitle;
    private ListView linkChannelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_cloud_device_edit);
        // Must run before initViews, which reads deviceEntity to fill text and to hide or disable
        // rows.
        loadIntentExtras();
        initViews();
        // Created after the views, which is enough because it is only used from a click listener.
        defenceStatusUtils = new DefenceStatusUtils();
        // Must come after initViews, because it uses the link channel views that are assigned at
        // the end of that method.
        bindLinkChannels();
    }

    private void loadIntentExtras() {
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("device");
        device = (Device) getIntent().getSerializableExtra("device_arc");
        defenceStatus = getIntent().getStringExtra("defence");
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleCenterText = (TextView) findViewById(R.id.title_center);
        titleCenterText.setText(R.string.device_function_edit);

        saveText = (TextView) findViewById(R.id.title_right_text);
        saveText.setText(getResources().getString(R.string.common_save));
        saveText.setVisibility(View.VISIBLE);
        // Save only closes the screen; name and password changes are committed by the child
        // screens themselves.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        copyImage = (ImageView) findViewById(R.id.copy_iv);
        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // snText is assigned further down, but this listener can only fire after initViews
                // has returned, so it is set by then.
                String sn = snText.getText().toString().trim();
                // A null deviceEntity leaves the SN blank, so nothing is copied and no toast is
                // shown.
                if (StringUtils.notNullNorEmpty(sn)) {
                    CopyExtKt.copyStr(CloudDeviceEditActivity.this, sn);
                    showToast(R.string.copy_success);
                }
            }
        });
        snText = (TextView) findViewById(R.id.sn_text);
        nameText = (TextView) findViewById(R.id.name_text);
        findViewById(R.id.cloud_device_timearea_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("deviceEntity", deviceEntity);
                intent.putExtra("type", 1);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceTimeZoneActivity.class);
                goToActivity(intent);
            }
        });
        modifyPwdLayout = (RelativeLayout) findViewById(R.id.modify_pwd);
        modifyPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password change is refused with a toast while the device is armed and opened
                // directly when it is disarmed. For an unknown status it asks DefenceStatusUtils
                // and repeats the same branching on the result.
                if (AppConstant.Defence.defence.name().equals(defenceStatus)) {
                    showToast(R.string.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                } else if (AppConstant.Defence.unDefence.name().equals(defenceStatus)) {
                    Intent intent = new Intent();
                    intent.putExtra("device", deviceEntity);
                    intent.setClass(CloudDeviceEditActivity.this, CloudDeviceModifyPwdActivity.class);
                    goToActivity(intent);
                } else if (AppConstant.Defence.unKnown.name().equals(defenceStatus)) {
                    // The callback's parameter shadows the field, and the field is never updated,
                    // so every click made while the status is unknown triggers a new check.
                    defenceStatusUtils.checkDefenceStatus(device, null, new DefenceCallBack() {
                        @Override
                        public void onDefenceSelected(AppConstant.Defence defenceStatus) {
                            if (AppConstant.Defence.defence.equals(defenceStatus)) {
                                showToast(R.string.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                            } else if (AppConstant.Defence.unDefence.equals(defenceStatus)) {
                                Intent intent = new Intent();
                                intent.putExtra("device", deviceEntity);
                                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceModifyPwdActivity.class);
                                goToActivity(intent);
                            } else if (AppConstant.Defence.unKnown.equals(defenceStatus)) {
                                // The status is still unknown even after the check, so only a
                                // generic error is shown.
                                showToast(R.string.common_msg_unknow_error, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        });
        // When deviceEntity is null, both the SN and the name stay blank.
        snText.setText(null == deviceEntity ? "" : deviceEntity.getSN());
        nameText.setText(null == deviceEntity ? "" : deviceEntity.getDeviceName());
        nameLayout = (RelativeLayout) findViewById(R.id.name_text_layout);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("device", deviceEntity);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceNameActivity.class);
                // The request code 111 must match the one checked in onActivityResult.
                goToActivityForResult(intent, 111);
            }
        });
        closeView = findViewById(R.id.start);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pirArea = findViewById(R.id.pir_area);
        pirArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // When deviceEntity is null, the motion screen receives an empty SN.
                intent.putExtra("sn", deviceEntity == null ? "" : deviceEntity.getSN());
                intent.setClass(CloudDeviceEditActivity.this, VTOMotionActivity.class);
                goToActivity(intent);
            }
        });
        // Platform 0 hides both the time zone row and the PIR row. Platform 2 hides only the PIR
        // row, and only when the device type is not 5. For example, platform 2 with type 5 keeps
        // both rows, and platform 1 keeps both rows whatever the type.
        if (null != deviceEntity && 0 == deviceEntity.getDevPlatform()) {
            findViewById(R.id.cloud_device_timearea_setting).setVisibility(View.GONE);
            pirArea.setVisibility(View.GONE);
        } else if (null != deviceEntity && deviceEntity.getDevPlatform() == 2 && deviceEntity.getDeviceType() != 5) {
            pirArea.setVisibility(View.GONE);
        }
        // The online flag is a string compared case-insensitively; only "false" dims and disables
        // the name row, the password row and save, while null or any other value leaves them
        // active.
        if (null != deviceEntity && "false".equalsIgnoreCase(deviceEntity.getIsOnline())) {
            nameLayout.setEnabled(false);
            nameLayout.setAlpha(0.5f);
            modifyPwdLayout.setEnabled(false);
            modifyPwdLayout.setAlpha(0.5f);
            saveText.setEnabled(false);
            saveText.setAlpha(0.5f);
        }
        // Unlike the offline case, the save text is left enabled here.
        if (null != deviceEntity && 1 == deviceEntity.getIsShared()) {   //分享设备不能修改设备名称，密码
            nameLayout.setEnabled(false);
            nameLayout.setAlpha(0.5f);
            modifyPwdLayout.setEnabled(false);
            modifyPwdLayout.setAlpha(0.5f);
        }
        // These are looked up last, and bindLinkChannels relies on them being set.
        linkChannelTitle = findViewById(R.id.link_channel_title);
        linkChannelList = findViewById(R.id.link_channel_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the name screen always supplies "deviceName". The title is overwritten with
        // that name as well, replacing the edit caption.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            String deviceName = data.getStringExtra("deviceName");
            deviceEntity.setDeviceName(deviceName);
            nameText.setText(deviceName);
            titleCenterText.setText(deviceName);
        }
    }

    /**
     * The channel list appears only when the channel count is above 1, so a device with one
     * channel hides both the title and the list. Channels are read from the ChannelDao of the
     * account returned by getUsername(3) and filtered by the device SN.
     */
    private void bindLinkChannels() {
        if (null != deviceEntity && deviceEntity.getChannelCount() > 1) {
            linkChannelTitle.setVisibility(View.VISIBLE);
            linkChannelList.setVisibility(View.VISIBLE);
            List<ChannelEntity> linkChannels =
                    ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3))
                            .getChannelListBySN(deviceEntity.getSN());
            LinkChannelCloudAdapter adapter = new LinkChannelCloudAdapter(this, R.layout.link_channel_cloud_item);
            adapter.setData(linkChannels);
            linkChannelList.setAdapter(adapter);
        } else {
            linkChannelTitle.setVisibility(View.GONE);
            linkChannelList.setVisibility(View.GONE);
        }
    }
}
