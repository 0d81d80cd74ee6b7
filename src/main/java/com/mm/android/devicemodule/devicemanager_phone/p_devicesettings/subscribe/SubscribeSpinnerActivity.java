/*
 * Lists the options of one alarm type for single or multiple selection. The adapter is built
 * around the presenter and attached before dispatchIntentData, and the presenter then fills the
 * title and rows through showSpinnerHint and showSpinnerItems. The back image and the back key
 * both hand the adapter data to applySpinnerSelection and finish with RESULT_OK. For face events
 * with group push support, tapping a row opens SubscribeFaceSelectActivity, and a RESULT_OK return
 * reloads the rows.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeSpinnerBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeSpinnerConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SubscribeSpinnerPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SubscribeSpinnerAdapter;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class SubscribeSpinnerActivity<T extends SubscribeSpinnerConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, AdapterView.OnItemClickListener, SubscribeSpinnerConstract.View{

    private TextView titleCenter;
    private ListView spinnerList;
    private TextView selectAllButton;
    private SubscribeSpinnerAdapter spinnerAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_spinner_layout);
    }

    @Override
    protected void initView() {
        titleCenter = (TextView) findViewById(R.id.title_center);

        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.drawable.title_btn_back);

        selectAllButton = (TextView) findViewById(R.id.title_right_text);
        selectAllButton.setText(R.string.device_module_select_all);
        selectAllButton.setOnClickListener(this);
        // Select-all is shown by default, and showSpinnerItems hides it in single-select mode.
        selectAllButton.setVisibility(View.VISIBLE);

        spinnerList = (ListView) findViewById(R.id.spinner_list);
        spinnerList.setOnItemClickListener(this);

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SubscribeSpinnerPresenter(this, this);
    }

    @Override
    protected void initData() {
        spinnerAdapter = new SubscribeSpinnerAdapter(this, R.layout.device_module_subscribe_item, (SubscribeSpinnerPresenter) mPresenter);
        spinnerList.setAdapter(spinnerAdapter);
        ((SubscribeSpinnerConstract.Presenter)mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it saves through finishWithSelection instead of closing
        // without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSelection();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finishWithSelection();
        } else if (id == R.id.title_right_text) {
            // This flips the whole list: the label first, then the adapter. Unlike the
            // second-level screen, the presenter is not told until finishWithSelection passes it
            // the adapter data.
            boolean allSelected = spinnerAdapter.isAllSelected();
            setSpinnerEnabled(!allSelected);
            spinnerAdapter.setAllSelected(!allSelected);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 99 comes from the face picker opened in onItemClick, which always returns RESULT_OK, so
        // the rows are reloaded after every visit.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            ((SubscribeSpinnerConstract.Presenter) mPresenter).loadSpinnerItems();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setSpinnerEnabled(boolean loading) {
        // true shows the "unselect all" label and false shows "select all"; only the text changes.
        if (loading) {
            selectAllButton.setText(R.string.device_module_unselect_all);
        } else {
            selectAllButton.setText(R.string.device_module_select_all);
        }
    }

    @Override
    public void showSpinnerHint(String hint) {
        titleCenter.setText(hint);
    }

    @Override
    public void showSpinnerItems(List<SubscribeSpinnerBean> data, boolean singleSelect) {
        spinnerAdapter.setSelectMode(singleSelect);
        spinnerAdapter.setData(data);
        setSpinnerEnabled(spinnerAdapter.isAllSelected());
        // In single-select mode the select-all control is removed with GONE; otherwise it is
        // shown, and its label follows the adapter's all-selected state.
        selectAllButton.setVisibility(singleSelect?View.GONE:View.VISIBLE);
    }

    private void finishWithSelection() {
        ((SubscribeSpinnerConstract.Presenter) mPresenter).applySpinnerSelection(spinnerAdapter.getData());
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows react in this method only when group push is supported and the presenter's
        // selection is the face event id; any other tap does nothing here.
        if (SubscribeManager.getInstance().isGroupPushSupported() && ((SubscribeSpinnerConstract.Presenter) mPresenter).getSpinnerSelection() == AppDefine.AlarmId.FACE_EVENT_ID) {
            Intent intent = new Intent();
            // The row's type code goes to the picker as "currentChannel".
            intent.putExtra("currentChannel", ((SubscribeSpinnerBean)(spinnerAdapter.getItem(position))).getTypeCode());
            intent.setClass(this, SubscribeFaceSelectActivity.class);
            goToActivityForResult(intent, 99);
        }
    }
}
