/*
 * Lets the user tick days of the week in a list, with a title-bar toggle that selects or clears
 * all of them, and passes the choice back to the screen that launched it. initData uses the list
 * view found in initView and the presenter built in initPresenter. The presenter reads the launch
 * intent and fills the list through showWeekList. The back key and the back icon both hand the
 * adapter's rows to saveWeekSelection. handleWeekResult returns a given Intent with RESULT_OK and
 * closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceAddWeekSelectConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefenceAddWeekSelectPresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.ArcTimeDefenceWeekBean;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.ArcTimeDefenceAddWeekSelectAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class ArcTimeDefenceAddWeekSelectActivity<T extends ArcTimeDefenceAddWeekSelectConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcTimeDefenceAddWeekSelectConstract.View {

    private TextView selectAllView;
    private ListView weekListView;
    private ArcTimeDefenceAddWeekSelectAdapter weekAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_arc_week_select);
    }

    @Override
    protected void initView() {
        ImageView leftImg = (ImageView) findViewById(R.id.title_left_image);
        leftImg.setBackgroundResource(R.drawable.title_btn_back);
        leftImg.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.common_title_date);

        findViewById(R.id.title_right_image).setVisibility(View.GONE);
        selectAllView = findViewById(R.id.title_right_text);
        selectAllView.setVisibility(View.VISIBLE);
        selectAllView.setText(R.string.device_module_select_all);
        selectAllView.setOnClickListener(this);

        weekListView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcTimeDefenceAddWeekSelectPresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // The presenter is cast to its concrete class for the adapter, so a presenter of another
        // class would throw ClassCastException here.
        weekAdapter = new ArcTimeDefenceAddWeekSelectAdapter(this, R.layout.time_defence_add_week_item, ((ArcTimeDefenceAddWeekSelectPresenter<ArcTimeDefenceAddWeekSelectConstract.View>)mPresenter));
        weekListView.setAdapter(weekAdapter);
        // The intent is dispatched only after the adapter is attached, so a showWeekList call made
        // from it has an adapter to fill; earlier, weekAdapter would still be null.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run and closing is
        // left to the save path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.saveWeekSelection(weekAdapter.getData());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            mPresenter.saveWeekSelection(weekAdapter.getData());

        } else if (i == R.id.title_right_text) {
            // If every row is already checked this clears them all; otherwise it checks them all.
            // The label is then refreshed to match.
            weekAdapter.setAllChecked(!weekAdapter.isAllChecked());
            showWeekEmpty();
        }
    }

    @Override
    public void showWeekList(List<ArcTimeDefenceWeekBean> data) {
        weekAdapter.setData(data);
    }

    @Override
    public void showWeekEmpty() {
        // The label names the action the next tap performs: with all rows checked it offers
        // "unselect all".
        if (weekAdapter.isAllChecked()) {
            selectAllView.setText(R.string.device_module_unselect_all);
        } else {
            selectAllView.setText(R.string.device_module_select_all);
        }
    }

    @Override
    public void handleWeekResult(Intent result) {
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
