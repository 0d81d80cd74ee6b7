/*
 * Displays and edits a device's alarm siren settings: an on/off switch and the chosen alarm ring.
 * initData first hands the launch intent to the presenter, then asks it to load the switch state
 * and the ring configuration. The View callbacks below take the replies and swap the progress bars
 * for real controls. The switch state lives only in the ImageView tag ("1" on, "0" off), and both
 * the click handler and the save callback read it. Choosing a ring opens a separate screen for a
 * result; its reply updates the presenter's config and is broadcast on EventBus.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SirenConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SirenConfigPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingConfigActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 设置-报警声音界面
 */
public class SirenConfigActivity<T extends SirenConfigConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, SirenConfigConstract.View {

    private ProgressBar ringNameProgress;
    private ProgressBar switchProgress;
    private ImageView switchView;
    private TextView ringNameText;
    private View soundSettingView;
    /**
     * Shown only when the switch state comes back empty; nothing in this class hides it again.
     */
    private TextView switchErrorText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_siren_config);
    }

    @Override
    protected void initView() {
        initTitleBar();

        switchView = (ImageView)findViewById(R.id.siren_switch);
        switchView.setOnClickListener(this);
        soundSettingView = (View)findViewById(R.id.siren_sound_setting);
        soundSettingView.setOnClickListener(this);
        ringNameText = (TextView)findViewById(R.id.ring_name);

        ringNameProgress = (ProgressBar)findViewById(R.id.ring_name_progressbar);
        switchProgress = (ProgressBar)findViewById(R.id.siren_switch_progressbar);
        switchErrorText = (TextView)findViewById(R.id.siren_switch_error);

        // Until a ring name arrives, the ring row is disabled and both rows show a spinner; the
        // switch itself stays hidden until setSirenEnabled runs.
        soundSettingView.setEnabled(false);
        ringNameProgress.setVisibility(View.VISIBLE);
        switchProgress.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.GONE);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T)new SirenConfigPresenter(this);
    }

    @Override
    protected void initData() {
        // Runs first so the presenter has the intent data before the loads and the getDevice()
        // call in refreshSoundSettingVisibility.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadSirenSwitch();
        mPresenter.loadRingstoneConfig();
        refreshSoundSettingVisibility();
    }

    private void refreshSoundSettingVisibility() {
        DeviceEntity deviceEntity = mPresenter.getDevice().getCloudDevice();
        // Cloud entities of type 13 or 14 get no ring row; a null cloud entity keeps the row
        // visible.
        if (deviceEntity != null && (deviceEntity.getDeviceType() == 13 || deviceEntity.getDeviceType() == 14)) {
            soundSettingView.setVisibility(View.GONE);
        } else {
            soundSettingView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Handles the initial switch load: it hides the spinner, reveals the switch and records the
     * state in the tag that later clicks and showSirenSaved read.
     */
    @Override
    public void setSirenEnabled(boolean enabled) {
        switchProgress.setVisibility(View.GONE);
        switchView.setVisibility(View.VISIBLE);
        if (enabled) {
            switchView.setImageResource(R.drawable.common_body_switchon_n);
            switchView.setTag("1");
        } else {
            switchView.setImageResource(R.drawable.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }

    @Override
    public void showSirenEmpty() {
        switchProgress.setVisibility(View.GONE);
        switchErrorText.setVisibility(View.VISIBLE);
    }

    /**
     * Called after a save: it flips the stored state rather than reading a value back, so tag "0"
     * becomes "1" with the on image, and the reverse.
     */
    @Override
    public void showSirenSaved() {
        if ("0".equals(switchView.getTag().toString())) {
            switchView.setImageResource(R.drawable.common_body_switchon_n);
            switchView.setTag("1");
        } else {
            switchView.setImageResource(R.drawable.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }

    /**
     * Shows only the toast text for a failed switch setting and leaves the switch display as it
     * was.
     */
    @Override
    public void showSirenLoading() {
        showToastInfo(R.string.device_function_siren_switch_setfail);
    }

    /**
     * On a failed ring load, load-failure text replaces the spinner, and the ring row stays
     * disabled because only showSirenName enables it.
     */
    @Override
    public void showSirenError() {
        ringNameProgress.setVisibility(View.GONE);
        ringNameText.setText(R.string.device_function_common_load_fail);
    }

    /**
     * Enables the ring row even for a null name, in which case the text already shown is kept; an
     * empty string from getRingName clears the text.
     */
    @Override
    public void showSirenName(String ringName) {
        soundSettingView.setEnabled(true);
        ringNameProgress.setVisibility(View.GONE);
        if (ringName != null) {
            ringNameText.setText(ringName);
        }
    }

    private void initTitleBar() {
        ImageView backImageView = (ImageView)findViewById(R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImageView.setOnClickListener(this);

        ImageView titleRightImg = findViewById(R.id.title_right_image);
        titleRightImg.setVisibility(View.INVISIBLE);

        TextView textView = findViewById(R.id.title_center);
        textView.setText(getResources().getString(R.string.alarm_tone_setting));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.siren_switch) {
            // Tag "0" means the siren is currently off, so turning it on needs confirmation while
            // turning it off is sent at once. The argument is the requested new state, which is
            // true when the siren is off.
            if ("0".equals(switchView.getTag().toString())) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                builder.setMessage(R.string.device_function_siren_switch_tag);
                builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Re-reads the tag when confirmed, so the request matches the state at
                        // that moment.
                        mPresenter.setSirenSwitch("0".equals(switchView.getTag().toString()));
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                    }
                });
                builder.show();
            } else {
                mPresenter.setSirenSwitch("0".equals(switchView.getTag().toString()));
            }
        } else if (id == R.id.siren_sound_setting) {
            // Passes the channel, the current ring config and the device's getIp() value under the
            // "deviceSN" key; request code 136 matches the check in onActivityResult.
            Intent intent = new Intent(SirenConfigActivity.this, CustomRingConfigActivity.class);
            intent.putExtra("channelNum", mPresenter.getChannelNum());
            intent.putExtra("config", mPresenter.getRingstoneConfig());
            intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
            goToActivityForResult(intent, 136);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 136 && resultCode == Activity.RESULT_OK) {
            // An index of -1, meaning the extra is missing, leaves everything unchanged.
            int index = data.getIntExtra("index", -1);
            RingstoneConfig config = (RingstoneConfig)data.getSerializableExtra("config");
            if (index != -1) {
                // The returned config replaces the presenter's config before the index is applied,
                // so getRingName reads from the new playlist.
                mPresenter.setRingstoneConfig(config);
                mPresenter.getRingstoneConfig().setRingIndex(index);
                showSirenName(getRingName(mPresenter.getRingstoneConfig()));

                Bundle bundle = new Bundle();
                bundle.putString("alarm_ring", getRingName(mPresenter.getRingstoneConfig()));
                // Broadcasts the new ring name under the "device_modify_alarm_ring" event key for
                // any EventBus subscribers.
                EventBus.getDefault()
                        .post(new DeviceManagerCommonEvent("device_modify_alarm_ring", bundle));
            }
        }
    }

    /**
     * Returns the name of the playlist entry at the config's ring index, or "" when the list is
     * null or the index falls outside it; for example, a three-entry list with index 3 yields "".
     */
    private String getRingName(RingstoneConfig config) {
        String ringName = "";
        List<RingstoneConfig.RingBean> playlist = config.getList();
        int index = config.getRingIndex();
        if (playlist != null && playlist.size() > index && index >= 0) {
            ringName = playlist.get(index).getName();
        }
        return ringName;
    }

}
