/*
 * Screen for adding one phone entry: a name field and four image toggles whose selected state is
 * the data. initPresenter builds the presenter, and initData hands it the launching intent. On
 * save, the activity checks the text, turns the first three toggles into one list of event names
 * and the fourth into a second list, and passes both to savePhoneNumbers. The presenter answers
 * through the view methods below. These prefill the field and toggles, or return RESULT_OK and
 * close the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPhoneManageAddConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPhoneManageAddPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.ArrayList;
import java.util.List;

public class ArcPhoneManageAddActivity<T extends ArcPhoneManageAddConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcPhoneManageAddConstract.View {

    /**
     * The four toggles keep no other state: isSelected is flipped on click and read on save.
     */
    private ImageView alarmCheck;
    private ImageView errorCheck;
    private ImageView operateCheck;
    private ImageView phoneAlarmCheck;
    private ClearPasswordEditText phoneNameEdit;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_phone_manage_add);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.time_defence_add);
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);
        TextView right = (TextView) findViewById(R.id.title_right_text);
        right.setText(R.string.common_save);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        phoneNameEdit = (ClearPasswordEditText) findViewById(R.id.phone_name);
        // Input passes a WordInputFilter built with the pattern [^0-9], then the standard
        // LengthFilter caps it at 15 characters.
        phoneNameEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[^0-9]"), new InputFilter.LengthFilter(15)
        });
        alarmCheck = (ImageView) findViewById(R.id.phone_manage_alarm_check);
        alarmCheck.setOnClickListener(this);
        errorCheck = (ImageView) findViewById(R.id.phone_manage_error_check);
        errorCheck.setOnClickListener(this);
        operateCheck = (ImageView) findViewById(R.id.phone_manage_operate_check);
        operateCheck.setOnClickListener(this);
        phoneAlarmCheck = (ImageView) findViewById(R.id.phone_manage_phone_alarm_check);
        phoneAlarmCheck.setOnClickListener(this);
        // Focus is requested after every view is bound, so the name field holds focus when the
        // screen opens.
        phoneNameEdit.setFocusable(true);
        phoneNameEdit.setFocusableInTouchMode(true);
        phoneNameEdit.requestFocus();

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcPhoneManageAddPresenter(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_left_image){
            finish();
        }else if(id == R.id.title_right_text){
            // Text is trimmed before the empty check, so a name of only spaces gets the toast and
            // nothing reaches the presenter.
            if(TextUtils.isEmpty(phoneNameEdit.getText().toString().trim())){
                showToastInfo(R.string.device_soft_ap_step8_device_name_null,Toast.LENGTH_SHORT);
                return;
            }
            // Names are added in a fixed order. For example, with the first and third toggles on,
            // the list is [AlarmEvents, OperationEvents]. With no toggle on, an empty list is
            // still passed.
            List<String>arcphoneflag = new ArrayList<>();
            if(alarmCheck.isSelected()){
                arcphoneflag.add("AlarmEvents");
            }
            if(errorCheck.isSelected()){
                arcphoneflag.add("SystemEvents");
            }
            if(operateCheck.isSelected()){
                arcphoneflag.add("OperationEvents");
            }
            // The fourth toggle feeds a separate list that holds only AlarmEvents or nothing.
            List<String>arcphonealarmflag = new ArrayList<>();
            if(phoneAlarmCheck.isSelected()){
                arcphonealarmflag.add("AlarmEvents");
            }
            mPresenter.savePhoneNumbers(phoneNameEdit.getText().toString().trim(),arcphoneflag,arcphonealarmflag);

        }else if(id == R.id.phone_manage_alarm_check){
            // All four toggle branches do the same thing: flip the clicked view's selected state.
            v.setSelected(!v.isSelected());
        }else if(id == R.id.phone_manage_error_check){
            v.setSelected(!v.isSelected());
        }else if(id == R.id.phone_manage_operate_check){
            v.setSelected(!v.isSelected());
        }else if(id == R.id.phone_manage_phone_alarm_check){
            v.setSelected(!v.isSelected());
        }
    }

    @Override
    public void showPhoneError(String editText) {
        // Writes the given string straight into the name field, replacing whatever the user typed.
        phoneNameEdit.setText(editText);
    }

    @Override
    public void setPhoneFlags(boolean alarm, boolean error, boolean operate) {
        // Sets the three event toggles in the same order the first save list is built from.
        alarmCheck.setSelected(alarm);
        errorCheck.setSelected(error);
        operateCheck.setSelected(operate);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Drives the selected state of the fourth toggle, which feeds the second list on save.
        phoneAlarmCheck.setSelected(enabled);
    }

    @Override
    public void showAddPhoneEmpty() {
        // setResult runs before finish so the launching screen receives RESULT_OK with this
        // intent.
        Intent intent = new Intent();
        intent.putExtra("addSuccess", true);
        // The caller also receives addSuccess=true.
        setResult(RESULT_OK, intent);
        finish();
    }

}
