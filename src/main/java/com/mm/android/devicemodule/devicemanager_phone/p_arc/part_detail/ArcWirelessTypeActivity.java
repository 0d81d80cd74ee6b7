/*
 * Lets the user set an external detector's type to "NC" or "NO" and saves it through the injected
 * ArcPartWirelessPresenter. initBundle reads the device, part and part info, and initData checks
 * the row matching the part's current type. Row taps move the check, and confirm maps the visible
 * icon to a type string and calls setSensorType. The contract callback showSensorType then posts
 * the new type as an event and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartSensorTypeContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartWirelessPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * @file ArcWirelessTypeActivity
 * @description 设置无线探测器类型
 */
public class ArcWirelessTypeActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, ArcPartSensorTypeContract.View {
    private View openRow;
    private View closeRow;
    private ImageView closeIcon;
    private ImageView openIcon;

    private DeviceEntity deviceEntity;
    private AlarmPartEntity alarmPartEntity;
    private ArcPartInfo partInfo;

    /**
     * Injected by the base class; saveSensorType depends on it being set before confirm is tapped.
     */
    @InjectPresenter
    private ArcPartWirelessPresenter mArcPartWirelessPresenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_wireless_type);
    }

    @Override
    protected void initView() {
        initTitleBar();
        openRow = findViewById(R.id.arc_rl_common_open);
        closeRow = findViewById(R.id.arc_rl_common_close);
        closeIcon = (ImageView) findViewById(R.id.arc_rl_common_close_iv);
        openIcon = (ImageView) findViewById(R.id.arc_rl_common_open_iv);
        openRow.setOnClickListener(this);
        closeRow.setOnClickListener(this);
    }

    /**
     * @method initTitleBar
     * @description 加载头部视图
     */
    private void initTitleBar() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.external_detector);
        TextView submitText = (TextView) findViewById(R.id.title_right_text);
        submitText.setText(getResources().getString(R.string.common_confirm));
        submitText.setVisibility(View.VISIBLE);
        submitText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Needs partInfo from initBundle; when the stored type is neither "NC" nor "NO", no row
        // starts checked.
        if (null != partInfo) {
            if ("NC".equals(partInfo.getSensorType())) {
                closeIcon.setVisibility(View.VISIBLE);
            } else if ("NO".equals(partInfo.getSensorType())) {
                openIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        // The bundle keys are the same ones the voice setting screen reads.
        deviceEntity = (DeviceEntity) bundle.getSerializable("device");
        alarmPartEntity = (AlarmPartEntity) bundle.getSerializable("device_part");
        partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Stays null when neither icon is visible, e.g. the part had another type and the user
            // picked nothing; null is then passed on to the presenter.
            String mWirelessType = null;
            if (closeIcon.getVisibility() == View.VISIBLE) {
                mWirelessType = "NC";
            } else if (openIcon.getVisibility() == View.VISIBLE) {
                mWirelessType = "NO";
            }
            saveSensorType(mWirelessType);
        } else if (id == R.id.arc_rl_common_close) {
            // Tapping the row that is already checked does nothing, unlike the adjust screen,
            // which closes in that case.
            if (closeIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            closeIcon.setVisibility(View.VISIBLE);
        } else if (id == R.id.arc_rl_common_open) {
            if (openIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            openIcon.setVisibility(View.VISIBLE);
        }
    }

    private void hideAllIcons() {
        closeIcon.setVisibility(View.GONE);
        openIcon.setVisibility(View.GONE);
    }

    /**
     * @method saveSensorType
     * @description 保存探测器类型
     */
    private void saveSensorType(String sensorType) {
        // Device SN, user name and password come from deviceEntity and the sensor id from the part
        // SN.
        mArcPartWirelessPresenter.setSensorType(deviceEntity.getSN(), deviceEntity.getUserName(), deviceEntity.getPassWord(), alarmPartEntity.getSn(), sensorType);
    }

    @Override
    public void showSensorType(Object obj) {
        Bundle bundle = new Bundle();
        // obj is cast to String and sent under "string_param" with the modify-sensor-type event
        // before the screen closes.
        bundle.putString("string_param", (String) obj);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_sensor_type", bundle));
        finish();
    }
}
