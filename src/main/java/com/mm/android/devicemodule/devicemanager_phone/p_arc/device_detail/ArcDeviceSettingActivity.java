/*
 * Settings screen for one device. Toggle rows send the opposite of their current selected state to
 * the presenter instead of flipping the view, and the presenter's set callbacks then mark each
 * icon. Each callback belongs to a row by the field it touches: setSirenEnabled marks
 * allDefenceArea, setChimeEnabled soundSetArea, setNightMode protectLinkWarningArea,
 * setVoiceEnabled systemIntegrityCheckArea and setPushEnabled ledIndicatorArea. Every navigation
 * row passes the presenter's getDeviceName result as the deviceSN extra. showModeSetting collects
 * fault reasons into a dialog that offers a forced arm, and showDeviceCaps shows or hides the rows
 * that depend on capabilities.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDeviceSettingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcDeviceSettingPresenter;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.dialog.CommonScrollDialog;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.entity.arc.mode.DeviceFaultElement;
import com.mm.android.mobilecommon.entity.arc.mode.ZoneAbnormalElement;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * T is assigned by casting an ArcDeviceSettingPresenter in initPresenter, so any T used must be a
 * type that object satisfies.
 */
public class ArcDeviceSettingActivity<T extends ArcDeviceSettingConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcDeviceSettingConstract.View {
    private DHBasicTextView allDefenceArea;//全部设防
    private TextView allDefenceTips;
    private DHBasicTextView soundSetArea;//声音提示
    private DHBasicTextView protectLinkWarningArea;//防拆联动
    private DHBasicTextView systemIntegrityCheckArea;//系统完整性检测
    private DHBasicTextView ledIndicatorArea;//LED灯关闭
    private TextView systemIntegrityCheckTip;

    /**
     * Built on first need and then reused, so a later fault report replaces its listener and
     * messages rather than creating a second dialog.
     */
    private CommonScrollDialog forceArmDialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_device_setting);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.gate_set);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        allDefenceArea = findViewById(R.id.all_defence_area);
        allDefenceArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                // This toggle reads the clicked view's selected state, while the others read
                // getRightIvView(), which the setter callbacks update.
                mPresenter.setAlarmEnabled(!view.isSelected());
            }
        });
        allDefenceTips = findViewById(R.id.all_defence_area_tips);
        findViewById(R.id.time_defence_area).setOnClickListener(this);

        soundSetArea = findViewById(R.id.sound_set_area);
        soundSetArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                mPresenter.setTamperEnabled(!view.isSelected());
            }
        });
        findViewById(R.id.phone_manage_area).setOnClickListener(this);
        findViewById(R.id.test_mode_area).setOnClickListener(this);
        findViewById(R.id.heart_keep_area).setOnClickListener(this);
        findViewById(R.id.dclould_connected).setOnClickListener(this);
        protectLinkWarningArea = findViewById(R.id.protect_link_warning_area);
        protectLinkWarningArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                mPresenter.setDelayEnabled(!protectLinkWarningArea.getRightIvView().isSelected());
            }
        });
        systemIntegrityCheckArea = findViewById(R.id.system_integrity_check_area);
        systemIntegrityCheckArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                mPresenter.setSensorEnabled(!systemIntegrityCheckArea.getRightIvView().isSelected());
            }
        });
        // Tapping the row's right-hand text reloads capabilities and puts the row into its loading
        // state. setVoiceEnabled hides that text again.
        systemIntegrityCheckArea.getRightTvView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadCaps();
                systemIntegrityCheckArea.setLoading();
            }
        });
        systemIntegrityCheckTip = findViewById(R.id.system_integrity_check_tip);
        findViewById(R.id.sia_protocol).setOnClickListener(this);
        ledIndicatorArea = findViewById(R.id.led_indicator);
        ledIndicatorArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                mPresenter.setSilentEnabled(!ledIndicatorArea.getRightIvView().isSelected());
            }
        });
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast. The presenter is built directly, with this activity as both context and
        // view.
        mPresenter = (T) new ArcDeviceSettingPresenter(this, this);
    }

    @Override
    protected void initData() {
        // The launching Intent reaches the presenter first. Refresh, save, capability load and
        // reset then run in that order.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.refreshSettings();
        mPresenter.saveSettings();
        mPresenter.loadCaps();
        mPresenter.resetSettings();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.time_defence_area) {
            Intent intent = new Intent();
            intent.setClass(this, ArcTimeDefenceActivity.class);
            intent.putExtra("deviceSN", mPresenter.getDeviceName());
            goToActivity(intent);
        } else if (id == R.id.phone_manage_area) {
            Intent intent2 = new Intent();
            intent2.setClass(this, ArcPhoneManageActivity.class);
            intent2.putExtra("deviceSN", mPresenter.getDeviceName());
            goToActivity(intent2);
        } else if (id == R.id.test_mode_area) {
            Intent intent3 = new Intent();
            intent3.setClass(this, ArcTestModeActivity.class);
            intent3.putExtra("deviceSN", mPresenter.getDeviceName());
            goToActivity(intent3);
        } else if (id == R.id.dclould_connected) {
            Intent intent5 = new Intent();
            intent5.setClass(this, ArcCloudServiceConnectActivity.class);
            intent5.putExtra("deviceSN", mPresenter.getDeviceName());
            goToActivity(intent5);
        } else if (id == R.id.heart_keep_area) {
            // Heart-keep opens only when the local database for the current account holds at least
            // one part for this device. A null or empty result shows a toast instead.
            List<AlarmPartEntity> parts = AlarmPartDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).
                    getArcDeviceGateWayPartsByDeviceSn(mPresenter.getDeviceName());
            if (parts != null && parts.size() > 0) {
                Intent intent4 = new Intent();
                intent4.setClass(this, ArcHeartKeepActivity.class);
                intent4.putExtra("deviceSN", mPresenter.getDeviceName());
                goToActivity(intent4);
            } else {
                showToastInfo(R.string.heart_keep_no_part, Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.sia_protocol) {
            Intent intent6 = new Intent();
            intent6.setClass(this, ArcSIAProtocolActivity.class);
            intent6.putExtra("deviceSN", mPresenter.getDeviceName());
            goToActivity(intent6);
        }
    }

    @Override
    public void setSirenEnabled(boolean enabled) {
        allDefenceArea.getRightIvView().setSelected(enabled);
    }

    @Override
    public void setChimeEnabled(boolean enabled) {
        soundSetArea.getRightIvView().setSelected(enabled);
    }

    @Override
    public void setNightMode(boolean enabled) {
        protectLinkWarningArea.getRightIvView().setSelected(enabled);
    }

    @Override
    public void setVoiceEnabled(boolean enabled) {
        // Besides the toggle, this hides the retry text shown while loading, and switches the tip
        // between its on and off text and colour.
        systemIntegrityCheckArea.setRightIvSelect(enabled);
        systemIntegrityCheckArea.getRightTvView().setVisibility(View.GONE);
        if (enabled) {
            systemIntegrityCheckTip.setText(R.string.system_integrity_check_on_tip);
            systemIntegrityCheckTip.setTextColor(this.getResources().getColor(R.color.color_common_level2_text));
        } else {
            systemIntegrityCheckTip.setText(R.string.system_integrity_check_off_tip);
            systemIntegrityCheckTip.setTextColor(this.getResources().getColor(R.color.color_common_btn_delete_bg_h));
        }
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        ledIndicatorArea.getRightIvView().setSelected(enabled);
    }

    @Override
    public void showModeSetting(ArcSetModeBean result) {
        // A null result, or one that yields no fault or zone messages, is reported as a failed
        // save.
        if (result != null) {
            List<String> errorMsgs = new ArrayList<>();
            // Each device fault becomes one line: the presenter's mode name, a space, then the
            // fault's reason.
            if (result.getDeviceFault() != null && result.getDeviceFault().size() > 0) {
                for (DeviceFaultElement deviceFaultElement : result.getDeviceFault()) {
                    errorMsgs.add(mPresenter.getModeName() + " " + deviceFaultElement.getReason());
                }
            }
            if (result.getDetail() != null && result.getDetail().size() > 0) {
                for (DetailElement detailElement : result.getDetail()) {
                    if (detailElement.getZoneAbnormal() != null && detailElement.getZoneAbnormal().size() > 0) {
                        for (ZoneAbnormalElement zoneAbnormal : detailElement.getZoneAbnormal()) {
                            // Each abnormal zone becomes one line from the format string, with
                            // zone name, reason and area number as its three arguments.
                            errorMsgs.add(String.format(getString(R.string.text_arc_set_mode_detail_error), zoneAbnormal.getName(),
                                    zoneAbnormal.getReason(), String.valueOf(detailElement.getArea())));
                        }
                    }
                }
            }
            if (errorMsgs.size()>0){
                if (forceArmDialog==null){
                    forceArmDialog = new CommonScrollDialog(ArcDeviceSettingActivity.this, getString(R.string.text_arc_set_mode_error_dialog_title),
                            getString(R.string.text_arc_set_mode_error_dialog_check), getString(R.string.text_arc_set_mode_error_dialog_arm));
                }
                // The listener is replaced on each report and reads allDefenceArea's state at
                // click time. Force arm sends the opposite of that state together with the name
                // "Force".
                forceArmDialog.setCanceledOnTouchOutside(false);
                forceArmDialog.setOnForceArmListener(new CommonScrollDialog.OnForceArmListener() {
                    @Override
                    public void onForceArm() {
                        //change state
                        mPresenter.setNameAndEnabled(!allDefenceArea.getRightIvView().isSelected(),"Force");
                    }
                });
                forceArmDialog.show();
                // Messages are given to the dialog after show() runs, in the order collected:
                // device faults first, then zone lines.
                forceArmDialog.setMgs(errorMsgs);
            }else {
                showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
            }
        } else {
            showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showDeviceName(String deviceName) {
        // Only sets the text that the integrity row shows when loading fails.
        systemIntegrityCheckArea.setLoadFailMsg(getString(R.string.try_once_more));

    }

    @Override
    public void showDeviceCaps(DeviceCaps caps) {
        // The SIA row follows getSupSIA, and the LED row and its tip are shown or hidden together
        // by getSupDisableLed. Null caps hide all three.
        if (caps != null) {
            if (caps.getSupSIA()) {
                findViewById(R.id.sia_protocol).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.sia_protocol).setVisibility(View.GONE);
            }
            if (caps.getSupDisableLed()) {
                findViewById(R.id.led_indicator).setVisibility(View.VISIBLE);
                findViewById(R.id.led_indicator_tip).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.led_indicator).setVisibility(View.GONE);
                findViewById(R.id.led_indicator_tip).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.sia_protocol).setVisibility(View.GONE);
            findViewById(R.id.led_indicator).setVisibility(View.GONE);
            findViewById(R.id.led_indicator_tip).setVisibility(View.GONE);
        }
    }
}
