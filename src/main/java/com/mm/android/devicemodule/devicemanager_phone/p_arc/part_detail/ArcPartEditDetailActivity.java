/*
 * Edits the name of one alarm part and shows its type, SN and model. initPresenter gives the
 * presenter the launch bundle and asks it for the part entity, which arrives in showAlarmPart and
 * fills the fields. Saving trims the name and then either rejects it, closes the screen when
 * nothing changed, or asks the presenter to rename the part. On success showPartBinding posts a
 * "device_arc_part_modifyname" event with the new name, and ArcPartEditActivity2 reads that name
 * from the "alarmPartName" key.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import org.greenrobot.eventbus.EventBus;

public class ArcPartEditDetailActivity extends BaseMvpActivity implements View.OnClickListener, ArcPartConstract.View {
    private ClearPasswordEditText nameEdit;
    private TextView typeText, snText, modelText;
    private TextView rightTitleText;

    private ArcPartPresenter presenter;
    /**
     * Set by showAlarmPart and used by saveName to detect an unchanged name.
     */
    private AlarmPartEntity partEntity;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_part_edit_detail);
    }

    @Override
    protected void initView() {
        initTitleBar();

        nameEdit = (ClearPasswordEditText) findViewById(R.id.arc_part_et_edit_name);
        nameEdit.setNeedEye(false);
        typeText = (TextView) findViewById(R.id.arc_part_tv_type_text);
        snText = (TextView) findViewById(R.id.arc_part_tv_sn_text);
        modelText = (TextView) findViewById(R.id.rarc_part_tv_model_text);

        nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"),
                new NameLengthFilter(32)});
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        presenter = new ArcPartPresenter<>(this, this);
        presenter.dispatchBundleData(getBundle());
        presenter.showPartEntity();
    }

    private void initTitleBar() {
        ImageView iv_back = (ImageView) findViewById(R.id.title_left_image);
        iv_back.setBackgroundResource(R.drawable.title_manage_back_btn);
        iv_back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.device_function_edit);
        rightTitleText = (TextView) findViewById(R.id.title_right_text);
        rightTitleText.setText(getResources().getString(R.string.common_save));
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back image and the "save" text in the title bar share this listener and are told
        // apart by view id.
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();

        } else if (id == R.id.title_right_text) {
            saveName();
        }
    }

    private void saveName() {
        // A name that is empty after trimming, such as "   ", is rejected with a toast and nothing
        // is sent.
        if (nameEdit.getEditableText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            return;
        }

        // If the trimmed text equals the current name, the screen closes without a request. When
        // partEntity is still null the comparison is skipped and the rename is sent.
        if (partEntity != null && partEntity.getName().equals(nameEdit.getEditableText().toString().trim())) {
            finish();
            return;
        }

        hideSoftKeyBoard();
        presenter.modifyPartName(nameEdit.getText().toString().trim());
    }

    @Override
    public void showPartBinding(Device device, String alarmPartName, String alarmPartSN) {
        // The name, the SN and the device travel in the event bundle. The edit page compares
        // "alarmPartSN" with its own part, and the name is read back under "alarmPartName".
        Bundle bundle = new Bundle();
        bundle.putString("alarmPartName", alarmPartName);
        bundle.putString("alarmPartSN", alarmPartSN);
        bundle.putSerializable(AppConstant.DEVICE, device);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modifyname", bundle));

        finish();
    }

    @Override
    public void showAlarmPart(AlarmPartEntity alarmPart) {
        partEntity = alarmPart;
        nameEdit.setText(alarmPart.getName());
        // The label is chosen from the type. For "AlarmBell" it also depends on the model:
        // "ARA13-W2" gets warning_signal and "ARA12-W2" gets gatewarning_detector. Any other
        // AlarmBell model, and any unlisted type, leave typeText unchanged.
        if ("PassiveInfrared".equals(alarmPart.getType())) {
            typeText.setText(getResources().getString(R.string.gatepir_detector));
        } else if ("DoorMagnetism".equals(alarmPart.getType())) {
            typeText.setText(getResources().getString(R.string.gatemagnetism_detector));
        } else if ("AlarmBell".equals(alarmPart.getType())) {
            if ("ARA13-W2".equals(alarmPart.getModel())) {
                typeText.setText(getResources().getString(R.string.warning_signal));
            } else if ("ARA12-W2".equals(alarmPart.getModel())) {
                typeText.setText(getResources().getString(R.string.gatewarning_detector));
            }
        } else if ("RemoteControl".equals(alarmPart.getType())) {
            typeText.setText(getResources().getString(R.string.gatecontrol_detector));
        } else if ("ProRepeater".equals(alarmPart.getType())) {
            typeText.setText(R.string.gaterepeater_detector);
        } else if ("SingleChannel".equals(alarmPart.getType())) {
            typeText.setText(R.string.single_channel_detector);
        }
        snText.setText(alarmPart.getSn());
        modelText.setText(alarmPart.getModel());
    }

    @Override
    public void showPartInfo(ArcPartInfo partInfo) {

    }

    @Override
    public void showPartEmpty() {

    }

    @Override
    public void showPartCaps(DeviceCaps caps) {

    }

    @Override
    public void showPartMessage(String action, String value) {

    }

    @Override
    public void setPartEnabled(boolean status) {

    }
}
