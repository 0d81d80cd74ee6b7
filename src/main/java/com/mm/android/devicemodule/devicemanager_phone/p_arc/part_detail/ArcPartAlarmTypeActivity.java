/*
 * Lets the user choose one of five alarm types (Intrusion, Fire, Medical, Panic, Gas) for an alarm
 * part and saves the change through the injected ArcPartWirelessPresenter. initBundle reads the
 * device, the part and the part info, and initData then marks the current type by showing that
 * row's check icon. Icon visibility is the only selection state the screen keeps. On confirm, the
 * visible icon is mapped back to a type string and saved only when it differs from the starting
 * type. The presenter answers through showSensorType, which posts two DeviceManagerCommonEvents
 * and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.text.TextUtils;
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
 * 警报类型
 */
public class ArcPartAlarmTypeActivity extends AbstractMultiPresenterActivity implements View.OnClickListener,ArcPartSensorTypeContract.View {
    /**
     * Each row view pairs with the icon of the same name; a visible icon marks that row as the
     * selected type.
     */
    private View intrusionView,fireView,medicalView,panicView, gasView;
    private ImageView intrusionIcon,fireIcon,medicalIcon,panicIcon, gasIcon;
    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    private ArcPartInfo arcPartInfo;
    /**
     * Type the part had on entry, kept so confirm can tell whether the choice changed.
     */
    private String alarmType;
    /**
     * Assigned by the multi-presenter base through the InjectPresenter annotation, not in this
     * class.
     */
    @InjectPresenter
    private ArcPartWirelessPresenter mArcPartWirelessPresenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_alarm_type);
    }

    @Override
    protected void initView() {

        setupTitleBar();
        intrusionView = (View) findViewById(R.id.arc_rl_intrusion);
        fireView = (View) findViewById(R.id.arc_rl_fire);
        medicalView = (View) findViewById(R.id.arc_rl_medical_help);
        panicView = (View) findViewById(R.id.arc_rl_panic_button);
        gasView = (View) findViewById(R.id.arc_rl_gas);
        intrusionIcon = (ImageView) findViewById(R.id.arc_rl_intrusion_iv);
        fireIcon = (ImageView) findViewById(R.id.arc_rl_fire_iv);
        medicalIcon = (ImageView) findViewById(R.id.arc_rl_medical_help_iv);
        panicIcon = (ImageView) findViewById(R.id.arc_rl_panic_button_iv);
        gasIcon = (ImageView) findViewById(R.id.arc_rl_gas_iv);
        intrusionView.setOnClickListener(this);
        fireView.setOnClickListener(this);
        medicalView.setOnClickListener(this);
        panicView.setOnClickListener(this);
        gasView.setOnClickListener(this);
    }

    private void setupTitleBar() {
        ImageView back = (ImageView)findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        ((TextView)findViewById(R.id.title_center)).setText(R.string.alarm_type);
        TextView save = (TextView)findViewById(R.id.title_right_text);
        save.setText(getResources().getString(R.string.common_confirm));
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads arcPartInfo as filled by initBundle; a missing or unrecognised type leaves every
        // icon at its layout visibility.
        if (arcPartInfo != null) {
            alarmType = arcPartInfo.getAlarmType();
            if ("Intrusion".equals(arcPartInfo.getAlarmType())){
                intrusionIcon.setVisibility(View.VISIBLE);
            } else if ("Fire".equals(arcPartInfo.getAlarmType())) {
                fireIcon.setVisibility(View.VISIBLE);
            } else if ("Medical".equals(arcPartInfo.getAlarmType())) {
                medicalIcon.setVisibility(View.VISIBLE);
            } else if ("Panic".equals(arcPartInfo.getAlarmType())) {
                panicIcon.setVisibility(View.VISIBLE);
            } else if ("Gas".equals(arcPartInfo.getAlarmType())) {
                gasIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initBundle() {
        Bundle options = getBundle();
        // Bundle keys are the same ones the sibling part screens read.
        device = (DeviceEntity) options.getSerializable("device");
        devicePart = (AlarmPartEntity)options.getSerializable("device_part");
        arcPartInfo = (ArcPartInfo)options.getSerializable("ArcPartInfo");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // This local shadows the field: the local is the on-screen choice and this.alarmType
            // is the original type.
            String alarmType = null;
            if (intrusionIcon.getVisibility()==View.VISIBLE) {
                    alarmType = "Intrusion";
            } else  if (fireIcon.getVisibility()==View.VISIBLE) {
                    alarmType = "Fire";
            } else if (medicalIcon.getVisibility()==View.VISIBLE) {
                    alarmType = "Medical";
            } else if (panicIcon.getVisibility()==View.VISIBLE) {
                    alarmType = "Panic";
            } else if (gasIcon.getVisibility()==View.VISIBLE) {
                alarmType = "Gas";
            }
            // The screen simply closes when no original type was known or the choice is unchanged.
            // For example, starting at Fire with Fire still checked just finishes, while changing
            // Fire to Gas calls saveAlarmType.
            if (TextUtils.isEmpty(this.alarmType) || this.alarmType.equals(alarmType)) {
                finish();
            } else {
                saveAlarmType(alarmType);
            }
        } else if (id == R.id.arc_rl_intrusion) {
            // Tapping the row that is already selected is ignored; otherwise every icon is hidden
            // and only this one shown, so at most one stays visible.
            if (intrusionIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            intrusionIcon.setVisibility(View.VISIBLE);
        } else if (id == R.id.arc_rl_fire) {
            if (fireIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            fireIcon.setVisibility(View.VISIBLE);

        } else if (id == R.id.arc_rl_medical_help) {
            if (medicalIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            medicalIcon.setVisibility(View.VISIBLE);
        } else if (id == R.id.arc_rl_panic_button) {
            if (panicIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            panicIcon.setVisibility(View.VISIBLE);
        } else if (id == R.id.arc_rl_gas) {
            if (gasIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            gasIcon.setVisibility(View.VISIBLE);
        }
    }

    private void saveAlarmType(String alarmType) {
        // The request goes through the presenter, whose result arrives later in showSensorType
        // rather than as a return value.
        mArcPartWirelessPresenter.setSensorStatus(device.getSN(),device.getUserName(),device.getPassWord(),devicePart.getSn(),alarmType);
    }

    private void hideAllIcons() {
        intrusionIcon.setVisibility(View.GONE);
        fireIcon.setVisibility(View.GONE);
        medicalIcon.setVisibility(View.GONE);
        panicIcon.setVisibility(View.GONE);
        gasIcon.setVisibility(View.GONE);
    }

    @Override
    public void showSensorType(Object obj) {
        Bundle bundle = new Bundle();
        String alarmType = (String)obj;
        bundle.putString("string_param", alarmType);
        bundle.putString("alarmPartSN", devicePart.getSn());
        // The first event tells listeners the part's new alarm type, keyed by the part serial.
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_alarm_type", bundle));

        Bundle bundle2 = new Bundle();
        // The second event carries a flag that is false only for Intrusion and true for every
        // other type; for example, Gas gives true.
        if ("Intrusion".equals(alarmType)) {
            bundle2.putBoolean("bool_param", false);
        } else {
            bundle2.putBoolean("bool_param", true);
        }

        bundle2.putString("string_param", alarmType);
        bundle2.putString("alarmPartSN", devicePart.getSn());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_defenceswitch24h", bundle2));
        // The screen closes only after both events are posted, so listeners see the change before
        // returning.
        finish();
    }

}
