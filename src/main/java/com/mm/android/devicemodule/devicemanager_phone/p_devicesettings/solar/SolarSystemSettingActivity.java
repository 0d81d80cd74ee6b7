/*
 * Shows a solar system's editable name and read-only id, and saves a new name. initData asks the
 * presenter to read the launching intent, then fills both fields from the presenter's setting. The
 * text watcher keeps the title-bar save button enabled only while the trimmed text differs from
 * the stored name. Saving validates the name, shows a wait dialog and hands the trimmed name to
 * the presenter. The presenter answers through showChargeLevel, which hides the dialog and, on
 * success, returns the name to the caller and finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SolarSystemSettingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemSettingPresenterImpl;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class SolarSystemSettingActivity<T extends SolarSystemSettingConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, SolarSystemSettingConstract.View {
    private TextView saveButton;
    private ClearPasswordEditText nameEdit;
    private TextView idValue;
    private TextView titleCenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_solar_system_setting);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initNameEditor();
    }

    /**
     * Wires the back image and the save text in the title bar. Save starts dimmed to 0.33 alpha
     * and disabled, so nothing can be sent until the name differs from the stored one.
     */
    private void initTitleBar() {
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        saveButton.setAlpha(0.33F);
        saveButton.setEnabled(false);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.common_setting);
    }

    /**
     * idValue is only looked up here; its text is set later in initData.
     */
    private void initNameEditor() {
        nameEdit = (ClearPasswordEditText) findViewById(R.id.solar_name_editview);
        idValue = (TextView) findViewById(R.id.solar_setting_id_value);
        setupEditSelection();
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is trimmed before comparing, so a stored name "Roof" and a typed "Roof
                // " count as equal and save stays disabled.
                String nowText = charSequence.toString().trim();
                LogUtil.i("info", "nowText=" + nowText);
                // The stored name is fetched from the presenter on every change, so the presenter
                // must already hold a setting whenever the text changes.
                if (nowText.equals(((SolarSystemSettingConstract.Presenter) mPresenter).getSolarSystemSetting().getName())) {
                    saveButton.setAlpha(0.33F);
                    saveButton.setEnabled(false);
                }else {
                    saveButton.setAlpha(1.0F);
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void setupEditSelection() {
        // The cursor is placed at the trimmed length, which never exceeds the full length, so the
        // index is always in range. With trailing spaces the cursor lands before them: "abc  "
        // puts it at 3, not 5.
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());//始终保持光标在最后
        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean b) {
                // The cursor moves only when the field gains focus; losing focus leaves it where
                // it is.
                if (b) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());//始终保持光标在最后
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast to T, and every later call casts mPresenter back to the
        // contract Presenter type.
        mPresenter = (T) new SolarSystemSettingPresenterImpl(this);
    }

    @Override
    protected void initData() {
        ((SolarSystemSettingConstract.Presenter) mPresenter).dispatchIntentData(getIntent());
        // This runs after dispatchIntentData, so the name and id read here come from the setting
        // built from the launching intent.
        nameEdit.setText(((SolarSystemSettingConstract.Presenter) mPresenter).getSolarSystemSetting().getName());
        idValue.setText(((SolarSystemSettingConstract.Presenter) mPresenter).getSolarSystemSetting().getId());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            saveName();
        }
    }

    /**
     * The keyboard is hidden before validation, so it closes even when the name is rejected and
     * focus is sent back to the field.
     */
    private void saveName() {
        hideSoftKeyBoard();
        if (!validateName()){
            return;
        }
        // The wait dialog stays up until the presenter calls showChargeLevel, which hides it for
        // every result code.
        showProgressDialog(R.string.common_msg_wait, false);
        ((SolarSystemSettingConstract.Presenter) mPresenter).saveSolarSystemSetting(nameEdit.getText().toString().trim());
    }

    /**
     * The checks run in a fixed order and stop at the first failure, and each failure shows a
     * toast and refocuses the field. The order is: empty after trimming, rejected by
     * StringHelper.stringFilter, then longer than 63 characters. A 64-letter name passes the first
     * two checks and fails the third; "   " fails the first and never reaches the filter.
     */
    private boolean validateName() {
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if(nameEdit.getText().toString().trim().length()>63){
            showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void showChargeLevel(int cmdResult) {
        // The dialog is hidden before branching, so it closes on success, on a name clash and on
        // any other code.
        hideProgressDialog();
        // 3149880: saved, 3149881: name already in use
        if(3149880 == cmdResult){
            // The trimmed field text goes back to the caller under "new_solar_name" with result
            // code 211, and then the screen finishes.
            String solarName = nameEdit.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("new_solar_name", solarName);
            setResult(211, intent);
            showToastInfo(R.string.emap_save_success);
            finish();
        }else if(3149881 == cmdResult){
            showToastInfo(R.string.Solar_name_already_exist);
        }else {
            // Any code other than the two above is shown as a failed save, and the screen stays
            // open for another try.
            showToastInfo(R.string.emap_save_failed);
        }
    }
}
