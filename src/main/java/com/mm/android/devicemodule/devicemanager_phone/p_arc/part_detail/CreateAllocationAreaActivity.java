/*
 * Screen where the user names a new area. The typed name is filtered as it is entered, must be
 * non-blank and must pass StringHelper.stringFilter, and is then handed to
 * AllocationAreaPresenter.addArea. The presenter receives the launching bundle at start-up and
 * answers through restoreAreaState, which returns a bundle to the calling screen with RESULT_OK
 * and closes this one. The room and picker callbacks of the view contract do nothing here.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AllocationAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AllocationAreaPresenter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.List;

public class CreateAllocationAreaActivity extends BaseMvpActivity implements View.OnClickListener, AllocationAreaConstract.View {

    /**
     * Source of the area name; its filters are set in initView, so text that reaches onClick
     * contains none of the listed emoji ranges and has at most 30 characters.
     */
    private ClearPasswordEditText areaNameEdit;

    private AllocationAreaPresenter presenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_allocation_area);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.gate_area);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView save = (TextView) findViewById(R.id.title_right_text);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.common_save);
        save.setOnClickListener(this);

        areaNameEdit = (ClearPasswordEditText) findViewById(R.id.area_name_edit);
        // Reject emoji input and limit the name to 30 characters
        areaNameEdit.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),new InputFilter.LengthFilter(30)});
    }

    @Override
    protected void initPresenter() {
        // The presenter gets the launching bundle here, before any click can reach addArea, so it
        // works from the data this screen was opened with.
        presenter = new AllocationAreaPresenter(this);
        presenter.dispatchBundleData(getBundle());
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();

        } else if (i == R.id.title_right_text) {

            // The text is trimmed before every check, so a name made only of spaces counts as
            // empty and gets the same toast as no text at all.
            if (areaNameEdit.getText().toString().trim().equals("")) {
                showToastInfo(R.string.error_name_is_null, Toast.LENGTH_SHORT);
                return;
            }

            // A non-blank name that fails StringHelper.stringFilter gets a separate invalid-name
            // message and never reaches the presenter.
            if(!StringHelper.stringFilter(areaNameEdit.getText().toString().trim())){
                showToastInfo(R.string.common_name_invalid,Toast.LENGTH_SHORT);
                return;
            }


            if (areaNameEdit.getText() != null && areaNameEdit.getText().toString().trim().length() > 0) {
                // The trimmed text is sent, not the raw text, so leading or trailing spaces are
                // never part of the new area name.
                presenter.addArea(areaNameEdit.getText().toString().trim());
            } else {
                showToastInfo(R.string.error_name_is_null, Toast.LENGTH_SHORT);
            }
        }
    }


    @Override
    public void restoreAreaState(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showAreaRooms(List<AreaRoomBean> areaRoomBeans) {

    }

    @Override
    public void showAreaPicker() {

    }

    @Override
    public void hideAreaPicker() {
    }





}
