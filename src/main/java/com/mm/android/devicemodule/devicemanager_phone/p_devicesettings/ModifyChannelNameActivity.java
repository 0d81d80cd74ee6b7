/*
 * Edit screen for a channel name, linked to a ModifyChannelNamePresenter through the
 * ModifyChannelNameConstract view interface. initData hands the launch intent to the presenter,
 * which can fill the field through setChannelName and read the trimmed input through
 * getInputChannelName. Saving first checks the input locally and then calls the presenter's
 * saveChannelName.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ModifyChannelNameConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ModifyChannelNamePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ModifyChannelNameActivity<T extends ModifyChannelNameConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ModifyChannelNameConstract.View {

    private ClearPasswordEditText nameEdit;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_fragment_modify_channel_name);
    }

    @Override
    protected void initView() {
        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        backBtn.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_right_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.common_save);
        titleText.setOnClickListener(this);

        TextView titleCenterText = (TextView) findViewById(R.id.title_center);
        titleCenterText.setText(R.string.push_channel_name);

        nameEdit = (ClearPasswordEditText) findViewById(R.id.area_name_edit);

        InputFilter filter[] = new InputFilter[] { new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"),
                new InputFilter.LengthFilter(63) };
        nameEdit.setFilters(filter);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ModifyChannelNamePresenter(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        // Focus is requested after the presenter has handled the intent, so the field gets focus
        // with whatever name it was given.
        nameEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            saveChannelName();
        }
    }

    private void saveChannelName() {
        // The checks run in order: a name that is blank after trimming shows the empty-name toast,
        // and a name that StringHelper.stringFilter rejects shows the invalid-name toast. Only a
        // name that passes both reaches the presenter.
        if (nameEdit.getText().toString().trim().equals("")) {
            showToastInfo(R.string.error_name_is_null,Toast.LENGTH_SHORT);
            return;
        }
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            return;
        }
        if (nameEdit.getText() != null && nameEdit.getText().toString().trim().length() > 0) {
            mPresenter.saveChannelName();
        } else {
            Toast.makeText(this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setChannelName(String name) {
        nameEdit.setText(name);
    }

    @Override
    public String getInputChannelName(){
        return nameEdit.getText().toString().trim();
    }

    @Override
    public void showNameEmptyError() {
        finish();
    }
}
