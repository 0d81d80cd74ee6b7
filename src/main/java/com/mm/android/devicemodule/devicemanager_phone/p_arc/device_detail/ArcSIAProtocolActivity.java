/*
 * Edits one alarm-receiver configuration with a primary and an optional secondary server. initData
 * lets the presenter read the launching intent and then load the stored entries, which come back
 * through showProtocolList to fill the form. The picker dialogs write their choices into the
 * presenter and read the row label back from it. On save, validateInputs checks the fields in a
 * fixed order and stops at the first failure with a toast. Only then does saveProtocol run,
 * reading the form back through the getters. The presenter is reset when the screen is destroyed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcSIAProtocolConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcSIAProtocolPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PeriodSelectHHMMSSDialog;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

import java.util.List;

public class ArcSIAProtocolActivity<T extends ArcSIAProtocolConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcSIAProtocolConstract.View {

    /**
     * Switch-like row: its on/off value is the selected state of the right icon, which the boolean
     * getters read.
     */
    private DHBasicTextView siaEnableArea;
    private ClearPasswordEditText ipEdit;
    private ClearPasswordEditText portEdit;

    private ClearPasswordEditText ip2Edit;
    private ClearPasswordEditText port2Edit;
    private DHBasicTextView ipProtocolText;
    private DHBasicTextView heartDistanceArea;
    private ClearPasswordEditText centerAccountEdit;
    private DHBasicTextView encryptStrArea;
    private ClearPasswordEditText keyEdit;
    private DHBasicTextView alarmEventArea;
    private DHBasicTextView systemEventArea;
    private DHBasicTextView operationEventArea;
    private DHBasicTextView armModeEventArea;
    /**
     * Row holding the key field, shown or hidden by setProtocolEnabled.
     */
    private View keyLayout;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_sia_protocol);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.sia_protocol);
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);
        TextView right = (TextView) findViewById(R.id.title_right_text);
        right.setText(R.string.common_save);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);

        siaEnableArea = (DHBasicTextView) findViewById(R.id.sia_enable_area);
        siaEnableArea.setRightIconClickListener((DHBasicTextView.OnRightIconClickListener) v->v.setSelected(!v.isSelected()));
        ipEdit = (ClearPasswordEditText) findViewById(R.id.ip_edit);
        portEdit = (ClearPasswordEditText) findViewById(R.id.port_edit);
        ip2Edit = (ClearPasswordEditText) findViewById(R.id.ip2_edit);
        port2Edit = (ClearPasswordEditText) findViewById(R.id.port2_edit);
        ipProtocolText = (DHBasicTextView) findViewById(R.id.ip_portocol_text);
        ipProtocolText.setOnClickListener(this);
        heartDistanceArea = (DHBasicTextView) findViewById(R.id.heart_distance_area);
        heartDistanceArea.setOnClickListener(this);
        centerAccountEdit = (ClearPasswordEditText) findViewById(R.id.center_account_edit);
        // The account passes a WordInputFilter with [^0-9A-F] and is capped at 16 characters.
        // validateInputs adds a minimum of 3, giving a length range of 3 to 16.
        centerAccountEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[^0-9A-F]"), new InputFilter.LengthFilter(16)
        });
        encryptStrArea = (DHBasicTextView) findViewById(R.id.encrypt_str_area);
        encryptStrArea.setOnClickListener(this);
        keyEdit = (ClearPasswordEditText) findViewById(R.id.key_edit);
        keyEdit.setNeedEye(true);
        // The key is capped at 32 characters, and validateInputs demands exactly 32 when it is
        // required, so a valid key fills the cap.
        keyEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[^0-9A-F]"), new InputFilter.LengthFilter(32)
        });
        alarmEventArea = (DHBasicTextView) findViewById(R.id.update_event_alarm_area);
        alarmEventArea.setRightIconClickListener((DHBasicTextView.OnRightIconClickListener) v->v.setSelected(!v.isSelected()));
        systemEventArea = (DHBasicTextView) findViewById(R.id.update_event_broke_area);
        systemEventArea.setRightIconClickListener((DHBasicTextView.OnRightIconClickListener) v->v.setSelected(!v.isSelected()));
        operationEventArea = (DHBasicTextView) findViewById(R.id.update_event_event_area);
        operationEventArea.setRightIconClickListener((DHBasicTextView.OnRightIconClickListener) v->v.setSelected(!v.isSelected()));
        armModeEventArea = (DHBasicTextView) findViewById((R.id.update_event_bcf_area));
        armModeEventArea.setRightIconClickListener((DHBasicTextView.OnRightIconClickListener) v->v.setSelected(!v.isSelected()));
        keyLayout = findViewById(R.id.key_layout);
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new ArcSIAProtocolPresenter(this, this);
    }

    @Override
    protected void initData() {
        // The intent is dispatched before loadProtocol so loading runs with whatever the presenter
        // read from it.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadProtocol();
    }

    @Override
    protected void onDestroy() {
        // super runs first; the presenter is reset only if it was created.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.resetProtocol();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Nothing is sent unless every check passes; a failed check has already shown its
            // toast.
            if (validateInputs()) {
                mPresenter.saveProtocol();
            }
        } else if (id == R.id.heart_distance_area) {
            showHeartDistanceDialog(new PeriodSelectHHMMSSDialog.PeriodSelectListener() {
                @Override
                public void onPeriodConfirm(int hour, int minute, int second, BaseDialogFragment baseDialogFragment) {
                    // The picked hours, minutes and seconds go to the presenter first; the row
                    // text that follows is display only.
                    mPresenter.setPortAndTimeout(hour, minute, second);
                    LogHelper.d("blue","Hour = " + hour + ", Minute = " + minute + ", Second = " + second,null);
                    // All zeros shows the forbidden text. Otherwise, for example, 0, 5, 30 gives 0
                    // + hour unit + 5 + minute unit + 30 + second unit.
                    if (hour == 0 && minute == 0 && second == 0) {
                        heartDistanceArea.setRightTvViewText(getString(R.string.common_forbidden));
                    } else {
                        String str = hour + getString(R.string.common_title_hour) + minute + getString(R.string.common_title_minute) + second + getString(R.string.common_title_second);
                        heartDistanceArea.setRightTvViewText(str);
                    }
                    baseDialogFragment.dismiss();
                }
            });
        } else if(id == R.id.encrypt_str_area){
            // The wheel opens on the presenter's current index into getEncryptKeys.
            SingleWheelPickerDialog singleWheelPickerDialog = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.encrypt_str), "", mPresenter.getEncryptKeys(), mPresenter.getProtocolType());
            singleWheelPickerDialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleWheelPickerDialog.dismiss();
                    // The dialog is dismissed before the double-click guard, so a rejected rapid
                    // tap still closes it without changing the choice.
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    mPresenter.setAccountType(singleWheelPickerDialog.getCurrentSelectedIndex());
                    // The label is read back from the presenter via getProtocolType, not taken
                    // from the dialog index, so it shows what the presenter holds after
                    // setAccountType.
                    encryptStrArea.setRightTvViewText(mPresenter.getEncryptKeys().get(mPresenter.getProtocolType()));
                }
            });
            singleWheelPickerDialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }else if(id == R.id.ip_portocol_text){
            // Same pattern as the encryption picker. It uses the receiver list, starts at
            // getReportMode and stores the choice with setPortNumber.
            SingleWheelPickerDialog singleWheelPickerDialog = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.ip_protocol), "", mPresenter.getReceiverList(), mPresenter.getReportMode());
            singleWheelPickerDialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleWheelPickerDialog.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    mPresenter.setPortNumber(singleWheelPickerDialog.getCurrentSelectedIndex());
                    ipProtocolText.setRightTvViewText(mPresenter.getReceiverList().get(mPresenter.getReportMode()));
                }
            });
            singleWheelPickerDialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }
    }

    @Override
    public void showProtocolEmpty() {
        // Closes the screen when the presenter reports no data.
        finish();
    }

    @Override
    public void showProtocolList(List<ArcSIAProtocolBean> data) {
        // An empty list leaves the form untouched. The first entry fills the primary server and
        // all shared settings.
        if(data.size() > 0) {
            ArcSIAProtocolBean arcSIAProtocolBean = data.get(0);
            siaEnableArea.getRightIvView().setSelected(arcSIAProtocolBean.getEnable());
            ipEdit.setText(arcSIAProtocolBean.getIp());
            portEdit.setText(String.valueOf(arcSIAProtocolBean.getPort()));
            ipProtocolText.setRightTvViewText(arcSIAProtocolBean.getConnectType());
            // formatDuration also pushes the split time into the presenter, so loading seeds the
            // presenter's stored time as well as the label.
            heartDistanceArea.setRightTvViewText(formatDuration(arcSIAProtocolBean.getHeart()));
            centerAccountEdit.setText(arcSIAProtocolBean.getAccount());
            encryptStrArea.setRightTvViewText(arcSIAProtocolBean.getEncryption());
            // The entry's encryption string is also handed to the presenter through
            // setServerAddress.
            mPresenter.setServerAddress(arcSIAProtocolBean.getEncryption());
            keyEdit.setText(arcSIAProtocolBean.getKey());
            // All four event toggles are cleared first, so only the events named in the entry end
            // up on. Unknown names are ignored, and a null list leaves all four off.
            alarmEventArea.getRightIvView().setSelected(false);
            systemEventArea.getRightIvView().setSelected(false);
            operationEventArea.getRightIvView().setSelected(false);
            armModeEventArea.getRightIvView().setSelected(false);
            if (arcSIAProtocolBean.getReportEvents() != null) {
                for (String e : arcSIAProtocolBean.getReportEvents()) {
                    if ("AlarmEvents".equals(e)) {
                        alarmEventArea.getRightIvView().setSelected(true);
                    }
                    if ("SystemEvents".equals(e)) {
                        systemEventArea.getRightIvView().setSelected(true);
                    }
                    if ("OperationEvents".equals(e)) {
                        operationEventArea.getRightIvView().setSelected(true);
                    }
                    if ("ArmModeEvents".equals(e)) {
                        armModeEventArea.getRightIvView().setSelected(true);
                    }
                }
            }
        }
        // The second entry supplies only the secondary address and port; entries after index 1 are
        // never read.
        if (data.size() > 1) {
            ArcSIAProtocolBean arcSIAProtocolBean = data.get(1);
            ip2Edit.setText(arcSIAProtocolBean.getIp());
            port2Edit.setText(String.valueOf(arcSIAProtocolBean.getPort()));
        }
    }

    @Override
    public boolean isHeartbeatOn() {
        return siaEnableArea.getRightIvView().isSelected();
    }

    @Override
    public String getProtocolName() {
        // Each getter returns the field its body reads; this one returns the trimmed primary
        // address text.
        return ipEdit.getText().toString().trim();
    }

    @Override
    public int getAccountType() {
        // The primary port text must be a decimal int, or Integer.parseInt throws
        // NumberFormatException.
        return Integer.parseInt(portEdit.getText().toString().trim());
    }

    @Override
    public String getAccountNumber() {
        return ip2Edit.getText().toString().trim();
    }

    @Override
    public int getPortNumber() {
        // The secondary port must hold a decimal int when this is called; empty or non-numeric
        // text makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(port2Edit.getText().toString().trim());
    }

    @Override
    public String getServerAddress() {
        // Returns the secondary port text without parsing it.
        return port2Edit.getText().toString().trim();
    }

    @Override
    public String getEncryptKey() {
        return centerAccountEdit.getText().toString().trim();
    }

    @Override
    public String getReceiverAddress() {
        return keyEdit.getText().toString().trim();
    }

    @Override
    public boolean isAlarmReportOn() {
        // The four report getters read the event rows in the order showProtocolList fills them:
        // AlarmEvents, SystemEvents, OperationEvents, ArmModeEvents.
        return alarmEventArea.getRightIvView().isSelected();
    }

    @Override
    public boolean isTestReportOn() {
        return systemEventArea.getRightIvView().isSelected();
    }

    @Override
    public boolean isOpenCloseReportOn() {
        return operationEventArea.getRightIvView().isSelected();
    }

    @Override
    public boolean isTamperReportOn() {
        return armModeEventArea.getRightIvView().isSelected();
    }

    @Override
    public void setProtocolEnabled(boolean enabled) {
        // GONE rather than INVISIBLE, so the hidden key row takes no space.
        if (enabled) {
            keyLayout.setVisibility(View.VISIBLE);
        } else {
            keyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Splits a count of seconds into whole hours, minutes and seconds, stores them in the
     * presenter and returns the label. Example: 3725 gives hour 3725/3600 = 1, minute
     * (3725-3600)/60 = 2 and second 3725-3600-120 = 5. Unlike the dialog callback, an input of 0
     * yields 0, 0, 0 with units, not the forbidden text.
     */
    public String formatDuration(int richTime) {
        int hour = richTime / 3600;
        int minute = (richTime - hour * 3600) / 60;
        int second = richTime - hour * 3600 - minute * 60;
        mPresenter.setPortAndTimeout(hour, minute, second);
        return hour + getString(R.string.common_title_hour)
                + minute + getString(R.string.common_title_minute)
                + second + getString(R.string.common_title_second);
    }

    private void showHeartDistanceDialog(PeriodSelectHHMMSSDialog.PeriodSelectListener listener) {
        // The dialog opens on the presenter's stored values, passed under the bundle keys hour,
        // minute and second; the title and tip come from string resources.
        PeriodSelectHHMMSSDialog periodSelectHHMMSSDialog = new PeriodSelectHHMMSSDialog();
        periodSelectHHMMSSDialog.setPeriodSelectListener(listener);
        Bundle b = new Bundle();
        b.putInt("hour", mPresenter.getHeartbeatInterval());
        b.putInt("minute", mPresenter.getRetryCount());
        b.putInt("second", mPresenter.getTimeoutSeconds());
        b.putString("dialogTitle", getString(R.string.heart_distance));
        b.putString("dialogTip", getString(R.string.forbidden_heart_distance));
        periodSelectHHMMSSDialog.setArguments(b);
        periodSelectHHMMSSDialog.show(getSupportFragmentManager(), "ArcSIATimeSelectDialog");
    }


    /**
     * Checks run in this order and stop at the first failure: primary IP present, port present,
     * account present and at least 3 characters, key when required, primary IP format, then the
     * optional secondary IP.
     */
    private boolean validateInputs() {
        //校验ip地址
        if(TextUtils.isEmpty(ipEdit.getText().toString().trim())){
            showToastInfo(R.string.ip_can_not_be_empty, Toast.LENGTH_SHORT);
            return false;
        }
        //校验端口
        if(TextUtils.isEmpty(portEdit.getText().toString().trim())){
            showToastInfo(R.string.port_can_not_be_empty, Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(centerAccountEdit.getText().toString().trim())) {
            showToastInfo(R.string.center_account_3_16, Toast.LENGTH_SHORT);
            return false;
        }
        if(centerAccountEdit.getText().toString().trim().length() < 3){
            showToastInfo(R.string.center_account_3_16, Toast.LENGTH_SHORT);
            return false;
        }
        // A key is required only when the selected encryption name equals entry 1 of
        // getEncryptKeys, ignoring case. This lookup needs the list to hold at least two entries.
        String encrypt = mPresenter.getEncryptKeys().get(mPresenter.getProtocolType());
        if (encrypt.equalsIgnoreCase(mPresenter.getEncryptKeys().get(1))) {
            if (TextUtils.isEmpty(keyEdit.getText().toString().trim())) {
                showToastInfo(R.string.key_can_not_be_empty, Toast.LENGTH_SHORT);
                return false;
            }
            // A present key must be exactly 32 characters; for example, 31 shows the length toast.
            if (keyEdit.getText().toString().trim().length() != 32) {
                showToastInfo(R.string.pwd_must_length_32, Toast.LENGTH_SHORT);
                return false;
            }
        }
        // The format check comes after the empty checks, so an empty IP gets the empty message,
        // not the format one.
        if(!StringHelper.isIP(ipEdit.getText().toString().trim())){
            showToastInfo(R.string.ip_not_right2, Toast.LENGTH_SHORT);
            return false;
        }
        // The secondary IP is optional and is checked for format only when non-empty.
        if(!TextUtils.isEmpty(ip2Edit.getText().toString().trim())) {
            if (!StringHelper.isIP(ip2Edit.getText().toString().trim())) {
                showToastInfo(R.string.ip_not_right2, Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

}
